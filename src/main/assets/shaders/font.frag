precision mediump float;
uniform sampler2D uBaseMap;
uniform vec4 uColor;
varying vec2 vUv;
void main() {
    gl_FragColor = vec4(uColor.rgb, uColor.a * texture2D(uBaseMap, vUv).a);
}
