precision mediump float;
uniform samplerCube uBaseMap;
varying vec3 vDirection;
void main() {
    gl_FragColor = textureCube(uBaseMap, vDirection);
}
