// Coloured maze, zigzag and text buttons: flat uColor, lit by the vertex normals.
uniform mat4 mvp;
uniform mat3 uNormalMatrix;
attribute vec3 aPosition;
attribute vec3 aNormal;
varying vec3 vNormal;
void main() {
    vNormal = uNormalMatrix * aNormal;
    gl_Position = mvp * vec4(aPosition, 1.0);
}
