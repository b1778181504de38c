// Sky: a cube around the camera, each point looking up its own direction in the cube map.
uniform mat4 mvp;
attribute vec3 aPosition;
varying vec3 vDirection;
void main() {
    vDirection = aPosition;
    gl_Position = (mvp * vec4(aPosition, 1.0)).xyww;
}
