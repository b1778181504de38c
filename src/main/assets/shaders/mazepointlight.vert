// Maze walls (uDrawplane 0, atlas cell uVec2TextureOffset) and floor (1, tile uTileStart of size uTileSize).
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
void main() {
    vUv = aTextureCoord + uVec2TextureOffset;
    vTile = aTextureCoord;
    vNormal = uNormalMatrix * aNormal;
    vTangent = uNormalMatrix * aTangent;
    vBitangent = uNormalMatrix * aBitangent;
    gl_Position = mvp * vec4(aPosition, 1.0);
}
