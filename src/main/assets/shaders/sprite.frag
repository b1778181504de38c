precision mediump float;
uniform sampler2D uBaseMap;
uniform float uAlpha;
varying vec2 vUv;
void main() {
    vec4 base = texture2D(uBaseMap, vUv);
    gl_FragColor = vec4(base.rgb, base.a * uAlpha);
}
