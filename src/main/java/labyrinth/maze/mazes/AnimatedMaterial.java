/*
 * A maze shader material that adds a build-up animation to the player material. The constructor
 * picks one of two displacement vectors from the parity of the current millisecond clock. After
 * the base parameters, each applyMaterialParams steps a counter up to 500 and uploads it along
 * with the displacement. setCumTime and setDisplacement replace either value between frames.
 */
package labyrinth.maze.mazes;

import android.opengl.GLES20;

import dalmelix.gles.engine.ShaderManager;

import labyrinth.maze.materials.MazePlayerMaterial;

public class AnimatedMaterial extends MazePlayerMaterial
{
    public int aLifeTime;
    private int uDisplacement;
    public int uTimer;
    public int uDrawplane;
    public int uTileStart;
    public int uTileSize;
    private float cumTime = 0;
    private float speed = 1;
    private float[] displacement;

    public AnimatedMaterial(ShaderManager shaders)
    {
        super(shaders, "animatedmaze");
        // Even milliseconds pick the first vector, odd ones the second.
        if(System.currentTimeMillis() % 2L == 0L)
            displacement = new float[]{0, -0.1f, -0.1f, 0,};
        else
            displacement = new float[]{0, 0.5f, 0, 0,};
    }
    @Override
    public void initializeShaderParam()
    {
        super.initializeShaderParam();
        uTimer = glGetUniformLocation(shaderProgramHandler, "uTimer");
        aLifeTime = glGetAttribLocation(shaderProgramHandler, "aLifeTime");
        uDrawplane = glGetUniformLocation(shaderProgramHandler, "uDrawplane");
        uTileSize = glGetUniformLocation(shaderProgramHandler, "uTileSize");
        uTileStart = glGetUniformLocation(shaderProgramHandler, "uTileStart");
        uDisplacement = glGetUniformLocation(shaderProgramHandler, "uDisplacement");
    }

    @Override
    public void applyMaterialParams(float[] viewMatrix, float[] projectionMatrix, float timer)
    {
        super.applyMaterialParams(viewMatrix, projectionMatrix, timer);
        // The counter moves by speed per call, not by the timer argument: from 0, 500 applies
        // reach the cap, and a value set above 500 through setCumTime is pulled back to 500 on the
        // next apply.
        if(cumTime < 500)
            cumTime += speed;
        else
        {
            cumTime = 500;
        }
        GLES20.glUniform1f(uTimer, cumTime);
        GLES20.glUniform4f(uDisplacement, displacement[0], displacement[1], displacement[2], displacement[3]);
    }

    public void setCumTime(float cumTime)
    {
        this.cumTime = cumTime;
    }

    public void setDisplacement(float[] displacement)
    {
        // Keeps the caller's array itself, which needs at least four floats, so later changes to
        // it show up in the next apply.
        this.displacement = displacement;
    }
}
