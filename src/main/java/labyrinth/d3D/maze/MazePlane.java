/*
 * Builds one flat, upward-facing quad at height startY from two triangles and appends its
 * interleaved vertex data to sumBuffer. Each vertex gets 14 floats in this order: position,
 * normal, UV, tangent, bitangent, so each call adds 84 floats. The quad spans x from startX to
 * startX+sizeX and z from startZ-sizeZ to startZ. The UV range is size/20, so the texture repeats
 * once per 20 world units, shifted along V by textureOffsetZ.
 */
package labyrinth.d3D.maze;

import java.nio.FloatBuffer;

public class MazePlane {

	public void createPlane(FloatBuffer sumBuffer, float startX, float startY, float startZ, float sizeX, float sizeZ, float textureOffsetZ, boolean limitTextureSize) {

		float textureScaleX = sizeX / 20.0f;
		float textureScaleZ = sizeZ / 20.0f;

		// Small planes would otherwise get a tiny UV range; for example sizeX 2 gives 0.1, which
		// is raised to 0.25.
		if (limitTextureSize) {
			textureScaleX = Math.max(textureScaleX, 0.25f);
			textureScaleZ = Math.max(textureScaleZ, 0.25f);
		}

		float[] vertics = {

		1.0f * sizeX + startX, 0.0f + startY, 0.0f * sizeZ + startZ,
				1.0f * sizeX + startX, 0.0f + startY, -1.0f * sizeZ + startZ,
				0.0f * sizeX + startX, 0.0f + startY, -1.0f * sizeZ + startZ,

				0.0f * sizeX + startX, 0.0f + startY, 0.0f * sizeZ + startZ,
				1.0f * sizeX + startX, 0.0f + startY, 0.0f * sizeZ + startZ,
				0.0f * sizeX + startX, 0.0f + startY, -1.0f * sizeZ + startZ,

		};

		float[] normals = {

		0.0f, 1.0f, 0.0f,
				0.0f, 1.0f, 0.0f,
				0.0f, 1.0f, 0.0f,

				0.0f, 1.0f, 0.0f,
				0.0f, 1.0f, 0.0f,
				0.0f, 1.0f, 0.0f

		};

		float[] textures = {

		1f*textureScaleX, 1f*textureScaleZ + textureOffsetZ,
				1f*textureScaleX, 0f*textureScaleZ + textureOffsetZ,
				0f*textureScaleX, 0f*textureScaleZ + textureOffsetZ,

				0f*textureScaleX, 1f*textureScaleZ + textureOffsetZ,
				1f*textureScaleX, 1f*textureScaleZ + textureOffsetZ,
				0f*textureScaleX, 0f*textureScaleZ + textureOffsetZ

		};

		// There are two passes, since 18 vertex floats divided by 9 floats per triangle gives 2.
		for (int i = 0; i < vertics.length / 9; i++) {

			int idv = i * 9;

			Vertex3 v0 = new Vertex3(vertics[idv + 0], vertics[idv + 1], vertics[idv + 2]);
			Vertex3 v1 = new Vertex3(vertics[idv + 3], vertics[idv + 4], vertics[idv + 5]);
			Vertex3 v2 = new Vertex3(vertics[idv + 6], vertics[idv + 7], vertics[idv + 8]);

			int idt = i * 6;

			Vertex2 uv0 = new Vertex2(textures[idt + 0], textures[idt + 1]);
			Vertex2 uv1 = new Vertex2(textures[idt + 2], textures[idt + 3]);
			Vertex2 uv2 = new Vertex2(textures[idt + 4], textures[idt + 5]);

			Vertex3 deltaPos1 = DIF(v1, v0);
			Vertex3 deltaPos2 = DIF(v2, v0);

			Vertex2 deltaUV1 = DIF(uv1, uv0);
			Vertex2 deltaUV2 = DIF(uv2, uv0);

			// r is the inverse of the UV triangle's determinant, so the UV triangle must have
			// non-zero area. When limitTextureSize is false, a size of 0 makes the determinant 0
			// and r infinite.
			float r = 1.0f / (deltaUV1.u * deltaUV2.v - deltaUV1.v * deltaUV2.u);

			Vertex3 tleft = MULCONST(deltaPos1, deltaUV2.v);
			Vertex3 tright = MULCONST(deltaPos2, deltaUV1.v);

			// Worked case for the first triangle with no clamp and no offset: deltaUV1=(0,-tz),
			// deltaUV2=(-tx,-tz) and r=-1/(tx*tz). The tangent comes out as (sx/tx,0,0)=(20,0,0)
			// and the bitangent as (0,0,sz/tz)=(0,0,20). These vectors are not normalized.
			Vertex3 tangent = MULCONST(DIF(tleft, tright), r);

			Vertex3 bleft = MULCONST(deltaPos2, deltaUV1.u);
			Vertex3 bright = MULCONST(deltaPos1, deltaUV2.u);

			Vertex3 bitangent = MULCONST(DIF(bleft, bright), r);

			for (int j = 0; j < 3; j++) {

				int ijv = j * 3;

				sumBuffer.put(vertics[idv + 0 + ijv]);
				sumBuffer.put(vertics[idv + 1 + ijv]);
				sumBuffer.put(vertics[idv + 2 + ijv]);

				// Normals share the vertex layout of three floats per vertex, so the same idv+ijv
				// index selects the matching normal.
				sumBuffer.put(normals[idv + 0 + ijv]);
				sumBuffer.put(normals[idv + 1 + ijv]);
				sumBuffer.put(normals[idv + 2 + ijv]);

				int ijt = j * 2;

				sumBuffer.put(textures[idt + 0 + ijt]);
				sumBuffer.put(textures[idt + 1 + ijt]);

				// All three vertices of a triangle receive the same tangent and bitangent.
				sumBuffer.put(tangent.x);
				sumBuffer.put(tangent.y);
				sumBuffer.put(tangent.z);

				sumBuffer.put(bitangent.x);
				sumBuffer.put(bitangent.y);
				sumBuffer.put(bitangent.z);

			}
		}

	}

	/**
	 * Returns the first argument minus the second, component by component.
	 */
	public Vertex3 DIF(Vertex3 v0, Vertex3 v1) {

		return new Vertex3(v0.x - v1.x, v0.y - v1.y, v0.z - v1.z);
	}

	public Vertex2 DIF(Vertex2 uv0, Vertex2 uv1) {

		return new Vertex2(uv0.u - uv1.u, uv0.v - uv1.v);
	}

	public Vertex3 MULCONST(Vertex3 v0, float c1) {

		return new Vertex3(v0.x * c1, v0.y * c1, v0.z * c1);
	}

	/**
	 * These are non-static inner classes, so each instance keeps a reference to its MazePlane.
	 */
	private class Vertex3 {
		public float x;
		public float y;
		public float z;

		public Vertex3(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}
	}

	private class Vertex2 {
		public float u;
		public float v;

		public Vertex2(float u, float v) {
			this.u = u;
			this.v = v;
		}
	}

}
