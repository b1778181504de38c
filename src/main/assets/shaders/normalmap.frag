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
void main() {
    vec3 t = texture2D(uNormalMap, vUv).xyz * 2.0 - 1.0;
    vec3 n = normalize(mat3(normalize(vTangent), normalize(vBitangent), normalize(vNormal)) * t);
    vec3 l = normalize(uLightPos.xyz);
    float diffuse = max(dot(n, l), 0.0);
    float specular = pow(max(dot(reflect(-l, n), vec3(0.0, 0.0, 1.0)), 0.0), max(uLightPower, 1.0));
    vec4 base = texture2D(uBaseMap, vUv);
    gl_FragColor = vec4(base.rgb * (uAmbient + uDiffuse * uLightColor * diffuse) + uLightColor * specular * 0.3, base.a);
}
