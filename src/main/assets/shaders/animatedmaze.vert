// Menu maze: as the maze shader, each wall piece flying in from uDisplacement until uTimer passes its aLifeTime.
uniform mat4 mvp;
uniform mat3 uNormalMatrix;
uniform vec2 uVec2TextureOffset;
attribute vec3 aPosition;
attribute vec3 aNormal;
attribute vec2 aTextureCoord;
attribute vec3 aTangent;
attribute vec3 aBitangent;
varying vec2 vUv;
varying vec3 vNormal;
varying vec3 vTangent;
varying vec3 vBitangent;
varying vec2 vTile;
uniform float uTimer;
uniform vec4 uDisplacement;
attribute float aLifeTime;
void main() {
    vUv = aTextureCoord + uVec2TextureOffset;
    vTile = aTextureCoord;
    vNormal = uNormalMatrix * aNormal;
    vTangent = uNormalMatrix * aTangent;
    vBitangent = uNormalMatrix * aBitangent;
    float away = max(aLifeTime - uTimer, 0.0);
    gl_Position = mvp * vec4(aPosition + uDisplacement.xyz * away, 1.0);
}
