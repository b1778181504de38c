// Lit, normal-mapped meshes: normal, tangent and bitangent go to eye space.
uniform mat4 mvp;
uniform mat3 uNormalMatrix;
attribute vec3 aPosition;
attribute vec3 aNormal;
attribute vec2 aTextureCoord;
attribute vec3 aTangent;
attribute vec3 aBitangent;
varying vec2 vUv;
varying vec3 vNormal;
varying vec3 vTangent;
varying vec3 vBitangent;
void main() {
    vUv = aTextureCoord;
    vNormal = uNormalMatrix * aNormal;
    vTangent = uNormalMatrix * aTangent;
    vBitangent = uNormalMatrix * aBitangent;
    gl_Position = mvp * vec4(aPosition, 1.0);
}
