// Text: glyph quads from the font atlas.
uniform mat4 mvp;
attribute vec3 aPosition;
attribute vec2 aTextureCoord;
varying vec2 vUv;
void main() {
    vUv = aTextureCoord;
    gl_Position = mvp * vec4(aPosition, 1.0);
}
