precision mediump float;
uniform vec4 uColor;
varying float vHeight;
void main() {
    gl_FragColor = vec4(uColor.rgb * (0.75 + 0.25 * clamp(vHeight + 0.5, 0.0, 1.0)), 1.0);
}
