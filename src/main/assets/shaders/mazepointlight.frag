precision mediump float;
uniform sampler2D uBaseMap;
uniform sampler2D uNormalMap;
uniform vec4 uLightPos;
uniform vec3 uLightColor;
uniform float uLightPower;
uniform vec3 uAmbient;
uniform vec3 uDiffuse;
varying vec2 vUv;
varying vec3 vNormal;
varying vec3 vTangent;
varying vec3 vBitangent;
vec3 light(vec3 base, vec3 n) {
    vec3 l = normalize(uLightPos.xyz);
    float diffuse = max(dot(n, l), 0.0);
    float specular = pow(max(dot(reflect(-l, n), vec3(0.0, 0.0, 1.0)), 0.0), max(uLightPower, 1.0));
    return base * (uAmbient + uDiffuse + uLightColor * diffuse) + uLightColor * specular * 0.3;
}
vec3 mapped(vec2 uv) {
    vec3 t = texture2D(uNormalMap, uv).xyz * 2.0 - 1.0;
    return normalize(mat3(normalize(vTangent), normalize(vBitangent), normalize(vNormal)) * t);
}
uniform int uDrawplane;
uniform vec2 uTileSize;
uniform vec2 uTileStart;
varying vec2 vTile;
void main() {
    // the floor repeats one tile of the atlas; the walls use their cell
    vec2 uv = uDrawplane == 1 ? uTileStart + fract(vTile) * uTileSize : vUv;
    vec4 base = texture2D(uBaseMap, uv);
    gl_FragColor = vec4(light(base.rgb, mapped(uv)), base.a);
}
