// Gem: lit by its vertex normals, the texture moved to the atlas cell uVec2TextureOffset.
uniform mat4 mvp;
uniform mat3 uNormalMatrix;
uniform vec2 uVec2TextureOffset;
attribute vec3 aPosition;
attribute vec3 aNormal;
attribute vec2 aTextureCoord;
varying vec2 vUv;
varying vec3 vNormal;
void main() {
    vUv = aTextureCoord + uVec2TextureOffset;
    vNormal = uNormalMatrix * aNormal;
    gl_Position = mvp * vec4(aPosition, 1.0);
}
