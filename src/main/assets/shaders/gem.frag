precision mediump float;
uniform sampler2D uBaseMap;
uniform vec4 uLightPos;
uniform vec3 uLightColor;
uniform float uLightPower;
uniform vec3 uAmbient;
uniform vec3 uDiffuse;
varying vec2 vUv;
varying vec3 vNormal;
void main() {
    vec3 n = normalize(vNormal);
    vec3 l = normalize(uLightPos.xyz);
    vec4 base = texture2D(uBaseMap, vUv);
    float diffuse = max(dot(n, l), 0.0);
    gl_FragColor = vec4(base.rgb * (uAmbient + uDiffuse * 0.5 + uLightColor * diffuse * uLightPower), base.a);
}
