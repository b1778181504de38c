package labyrinth.maze.zigzag;

import android.opengl.GLES20;
import android.opengl.Matrix;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.materials.Material;
import dalmelix.gles.math.MyMath;

import labyrinth.d3D.maze.LevelGeneration;
import labyrinth.maze.mazes.MazeColoredMaterial;

public class ZigZagViewColored extends ZigZagView {
	/**
	 * Stays all zeros until setLevelParams gets non-null params.
	 */
	public float[] mazeColor = new float[4]; // level color from LevelGeneration params

	
	public ZigZagViewColored(Texture texture, Texture normalMap, Material material, ZigZagModel zigZagModel) {
		super(texture, normalMap, material, zigZagModel);
	}

	/**
	 * add level specific params, to apply to texture of standart normal maze
	 */
	@Override
	public void setLevelParams(LevelGeneration.LevelParams levelParams) {
		// null is taken as the max level, which is unlocked but hidden, and mazeColor is left
		// unchanged.
		if(levelParams != null)
		{
			uoffset = levelParams.uOffset;
			voffset = levelParams.vOffset;
			unlocked = levelParams.unlocked;
			MyMath.rgba8888ToFloats(mazeColor, levelParams.mazeColor);
			visible = true;
		}
		else // if we on max level
		{
			unlocked = true;
			visible = false;
		}
	}
	
	
	/**
	 * For Colored zigzag view
	 */
	@Override
	public void draw(float[] v, float[] p, float timer) {
		if(!visible)
			return;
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
				// Rewind, since pointers read from the current position and the model's writes
				// move it.
				modelBuffer.position(0);
				GLES20.glEnableVertexAttribArray(material.aPosition);
				GLES20.glVertexAttribPointer(material.aPosition, 3, GLES20.GL_FLOAT, false, STRIDE, modelBuffer);
				modelBuffer.position(3);
				GLES20.glEnableVertexAttribArray(material.aNormal);
				GLES20.glVertexAttribPointer(material.aNormal, 3, GLES20.GL_FLOAT, false, STRIDE, modelBuffer);
				GLES20.glUniform4f(((MazeColoredMaterial)material).uColor, mazeColor[0], mazeColor[1], mazeColor[2], mazeColor[3]);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, indexCount); // Draw the cubes.
	}
}
