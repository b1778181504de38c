/*
 * Draws a 3D button mesh with its own GLES20 pass that either samples a texture shifted by a UV
 * offset or fills with a flat RGBA color. draw builds the model-view, normal and MVP matrices from
 * the object matrix, then binds the interleaved vertex buffer and sets attributes at fixed byte
 * offsets before one triangle draw. The material is cast to MazePlayerMaterial when a texture is
 * set and to MazeColoredMaterial otherwise, so the material given must match that choice.
 * setTextures, setModel and setColor only store state that the next draw reads.
 */
package labyrinth.d3D.maze;

import android.opengl.GLES20;
import android.opengl.Matrix;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.materials.Material;
import dalmelix.gles.math.MyMath;
import dalmelix.gles.objects.Button3D;

import labyrinth.maze.materials.MazePlayerMaterial;
import labyrinth.maze.mazes.MazeColoredMaterial;

public class MazeButton3D extends Button3D {

	private float uoffset;
	private float voffset;
	
	/**
	 * RGBA components as floats, filled by setColor and all zero until then.
	 */
	private float[] buttonColor;
	
	public MazeButton3D(Texture tex, Texture normalMap, Material material,
			ResourceManager resources, String modelName) {
		super(tex, normalMap, material, resources, modelName);
		buttonColor = new float[4];
	}
	
	public MazeButton3D(Material material, ResourceManager resources, String modelName) {
		super(null, null, material, resources, modelName);
		buttonColor = new float[4];
	}

	public void setModel(float u, float v){
		uoffset = u;
		voffset = v;
	}
	
	@Override
	public void draw(float[] viewMatrix, float[] projectionMatrix, float timer) {
		// Reset the model view matrix
		Matrix.setIdentityM(mMVMatrix, 0);

		// set uModel matrix, model view projection matrix and normal matrix
		// uniform
		GLES20.glUniformMatrix4fv(material.um, 1, false, mObjectMatrix, 0);

		// Set uModelView matrix to make some fancy normal mapping
		Matrix.multiplyMM(mMVMatrix, 0, viewMatrix, 0, mObjectMatrix, 0);
		setNormalMatrix();
		GLES20.glUniformMatrix3fv(material.uNormalMatrix, 1, false,
				tmpNormalMatrix, 0);

		Matrix.multiplyMM(mObjectMVPMatrix, 0, projectionMatrix, 0, mMVMatrix, 0);
		GLES20.glUniformMatrix4fv(material.umvp, 1, false, mObjectMVPMatrix, 0);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vntBufferHolder);
		
		//Set texture if tex isn't null, otherwise use the plain color
		if (mTexture != null) {
			mTexture.use(material.uBaseMap);
			
			// Set TextureCoords
			GLES20.glEnableVertexAttribArray(material.aTextureCoord);
			// Interleaved layout within STRIDE: position at byte 0, normal at 12, texture
			// coordinates at 24, tangent at 32, bitangent at 44.
			GLES20.glVertexAttribPointer(material.aTextureCoord, 2, GLES20.GL_FLOAT, false, STRIDE, 24);

			GLES20.glUniform2f(((MazePlayerMaterial)material).uVec2TextureOffset, uoffset, voffset);
		} else{
			GLES20.glUniform4f(((MazeColoredMaterial)material).uColor, buttonColor[0], buttonColor[1], buttonColor[2], buttonColor[3]);
		}
		// Set Positions and Normals
		GLES20.glEnableVertexAttribArray(material.aPosition);
		GLES20.glVertexAttribPointer(material.aPosition, 3, GLES20.GL_FLOAT, false, STRIDE, 0);
		
		GLES20.glEnableVertexAttribArray(material.aNormal);
		GLES20.glVertexAttribPointer(material.aNormal, 3, GLES20.GL_FLOAT, false, STRIDE, 12);
		
		if (normalMap != null) {
			GLES20.glEnableVertexAttribArray(material.aTangent);
			GLES20.glVertexAttribPointer(material.aTangent, 3, GLES20.GL_FLOAT, false, STRIDE, 32);
			GLES20.glEnableVertexAttribArray(material.aBitangent);
			GLES20.glVertexAttribPointer(material.aBitangent, 3, GLES20.GL_FLOAT, false, STRIDE, 44);
			normalMap.use(material.uNormalMap);
		}

		// Draw
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, indexCount);

		// Cleanup
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	/**
	 * Passing a null texture switches draw to the plain color path, which needs a
	 * MazeColoredMaterial.
	 */
	public void setTextures(Texture tex, Texture normalMap) {
		this.mTexture = tex;
		this.normalMap = normalMap;
	}

	public void setColor(int rgba) {
		MyMath.rgba8888ToFloats(buttonColor, rgba);
	}

}
