// Skybox of the coloured worlds: one colour, a little darker towards the bottom.
uniform mat4 mvp;
attribute vec3 aPosition;
varying float vHeight;
void main() {
    vHeight = aPosition.y;
    gl_Position = mvp * vec4(aPosition, 1.0);
}
