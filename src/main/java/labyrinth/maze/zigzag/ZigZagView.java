package labyrinth.maze.zigzag;

import android.opengl.GLES20;
import android.opengl.Matrix;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.materials.Material;

import java.nio.FloatBuffer;

import labyrinth.d3D.maze.LevelGeneration;
import labyrinth.maze.materials.MazePlayerMaterial;
import labyrinth.maze.mazes.LevelView;
import labyrinth.maze.mazes.MazeMaterial;

public class ZigZagView extends LevelView {	
	/**
	 * Hidden until setLevelParams receives params. draw does nothing while this is false.
	 */
	public boolean visible = false;
	protected  final ZigZagModel model;
	protected final FloatBuffer modelBuffer;// buffer to hold model vertices
	
	public ZigZagView(Texture texture, Texture normalMap, Material material, ZigZagModel zigZagModel) {
		super(texture, normalMap, material);
		model = zigZagModel;
		indexCount = model.getIndexCount();
		// Shares the model's buffer, so cubes rewritten by replaceLastBuffer show at the next
		// draw. The vertex count stays fixed.
		modelBuffer = model.getBuffer();
	}

	/**
	 * add level specific params, to apply to texture of standart normal maze
	 */
	@Override
	public void setLevelParams(LevelGeneration.LevelParams levelParams) {
		// null is taken as the max level, which is unlocked but not drawn.
		if(levelParams != null)
		{
			uoffset = levelParams.uOffset;
			voffset = levelParams.vOffset;
			unlocked = levelParams.unlocked;
			visible = true;
		}
		else // if we on max level
		{
			unlocked = true;
			visible = false;
		}
	}

	@Override
	public boolean isUnlocked() {
		return unlocked;
	}
	
	
	/**
	 * material must be both a MazePlayerMaterial and a MazeMaterial, or the casts below throw
	 * ClassCastException.
	 */
	@Override
	public void draw(float[] v, float[] p, float timer) {
		if(!visible)
			return;
		// update shader with custom texture offsets
		GLES20.glUniform2f(((MazePlayerMaterial) material).uVec2TextureOffset, uoffset, voffset);
		 // BEGIN DRAW // this is copy of SIMPLE mesh view as we can expect ZIGZAG no to move itself - setting identity matrix
        Matrix.setIdentityM(mMVMatrix, 0);
		GLES20.glUniformMatrix4fv(material.um, 1, false, mObjectMatrix, 0);
		Matrix.multiplyMM(mMVMatrix, 0, v, 0, mObjectMatrix, 0);
        setNormalMatrix();
		GLES20.glUniformMatrix3fv(material.uNormalMatrix, 1, false, tmpNormalMatrix, 0);
        // modelViewMatrix = camera * world/objectMatrix
        Matrix.multiplyMM(mObjectMVPMatrix, 0, p, 0, mMVMatrix, 0);
        GLES20.glUniformMatrix4fv(material.umvp, 1, false, mObjectMVPMatrix, 0);
        mTexture.use(material.uBaseMap);
				// Client-side pointers read from the buffer's current position, which the model's
				// writes move, so each attribute sets it first. With a 56-byte (14-float) stride:
				// position at 0, normal 3, texture coords 6, tangent 8, bitangent 11.
				modelBuffer.position(0);
				GLES20.glEnableVertexAttribArray(material.aPosition);
				GLES20.glVertexAttribPointer(material.aPosition, 3, GLES20.GL_FLOAT, false, STRIDE, modelBuffer);
				modelBuffer.position(3);
				GLES20.glEnableVertexAttribArray(material.aNormal);
				GLES20.glVertexAttribPointer(material.aNormal, 3, GLES20.GL_FLOAT, false, STRIDE, modelBuffer);
				modelBuffer.position(6);
				GLES20.glEnableVertexAttribArray(material.aTextureCoord);
				GLES20.glVertexAttribPointer(material.aTextureCoord, 2, GLES20.GL_FLOAT, false, STRIDE, modelBuffer);
				 //Send tangent and bitangent attributes, needed for lighting calculations        
	            modelBuffer.position(8);
	            GLES20.glEnableVertexAttribArray(material.aTangent);
	            GLES20.glVertexAttribPointer(material.aTangent, 3, GLES20.GL_FLOAT, false, STRIDE, modelBuffer);
	            modelBuffer.position(11);
	            GLES20.glEnableVertexAttribArray(material.aBitangent);
	            GLES20.glVertexAttribPointer(material.aBitangent, 3, GLES20.GL_FLOAT, false, STRIDE, modelBuffer);
	            normalMap.use(material.uNormalMap);
	            GLES20.glUniform1i(((MazeMaterial) material).uDrawplane, 0);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, indexCount); // Draw the cubes.
	}
}
