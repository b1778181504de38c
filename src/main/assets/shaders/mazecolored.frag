precision mediump float;
uniform vec4 uColor;
uniform vec4 uLightPos;
uniform vec3 uLightColor;
uniform vec3 uAmbient;
uniform vec3 uDiffuse;
varying vec3 vNormal;
void main() {
    float diffuse = max(dot(normalize(vNormal), normalize(uLightPos.xyz)), 0.0);
    gl_FragColor = vec4(uColor.rgb * (uAmbient + uDiffuse + uLightColor * diffuse), uColor.a);
}
