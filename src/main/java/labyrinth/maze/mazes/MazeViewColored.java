/*
 * Draws the maze mesh that MazeView builds, in flat colours. setLevelParams turns the level's
 * packed RGBA8888 maze and plane colours into float arrays. draw binds the mesh without texture
 * attributes, then draws the wall range in the maze colour and, when the mesh has a floor, its
 * last 6 vertices in the plane colour. A null level hides the view and leaves both colour arrays
 * as they were.
 */
package labyrinth.maze.mazes;

import android.opengl.GLES20;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.math.MyMath;

import labyrinth.d3D.maze.LevelGeneration;
import labyrinth.d3D.maze.MazeModel;

/**
 * Flat-colour maze of the coloured world: walls in the level's maze colour, floor in its plane
 * colour. The material must be a MazeColoredMaterial.
 */
public class MazeViewColored extends MazeView
{
    public float[] mazeColor = new float[4];
    public float[] planeColor = new float[4];

    public MazeViewColored(Texture texture, Texture normals, Texture planebase, Texture planenormals,
            MazeMaterial material, ResourceManager loaderManager, MazeModel mazeModel, boolean plane)
    {
        // The short form uses unit scale and always rebuilds the buffer under the key "fullmaze",
        // even when a model with that key already exists.
        this(texture, normals, planebase, planenormals, material, loaderManager, mazeModel, "fullmaze", 1, 1, 1, plane, true);
    }

    public MazeViewColored(Texture texture, Texture normals, Texture planebase, Texture planenormals,
            MazeMaterial material, ResourceManager loaderManager, MazeModel mazeModel, String resModelKey,
            float xf, float yf, float zf, boolean plane, boolean reCreate)
    {
        super(texture, normals, planebase, planenormals, material, loaderManager, mazeModel, resModelKey,
                xf, yf, zf, plane, reCreate);
    }

    @Override
    public void setLevelParams(LevelGeneration.LevelParams levelParams)
    {
        super.setLevelParams(levelParams);
        // The super call has already hidden the view. The colours stay stale, but draw returns
        // early while the view is hidden, so they are never used.
        if (levelParams == null)
            return;
        MyMath.rgba8888ToFloats(mazeColor, levelParams.mazeColor);
        MyMath.rgba8888ToFloats(planeColor, levelParams.planeColor);
    }

    @Override
    public void draw(float[] viewMatrix, float[] projectionMatrix, float timer)
    {
        if (!visible)
            return;
        MazeColoredMaterial m = (MazeColoredMaterial) material;
        bindMesh(viewMatrix, projectionMatrix, false);
        // uDrawplane is 0 for the wall range and 1 for the floor range. It has to be set again
        // before each draw call, since the floor draw leaves it at 1.
        GLES20.glUniform1i(m.uDrawplane, 0);
        GLES20.glUniform4f(m.uColor, mazeColor[0], mazeColor[1], mazeColor[2], mazeColor[3]);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, indexCountWalls);
        // indexCount exceeds indexCountWalls by exactly 6 only when the mesh was built with a
        // plane. Otherwise this check skips the floor.
        if (indexCount > indexCountWalls)
        {
            GLES20.glUniform1i(m.uDrawplane, 1);
            GLES20.glUniform4f(m.uColor, planeColor[0], planeColor[1], planeColor[2], planeColor[3]);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, indexCountWalls, 6);
        }
        unbind();
    }
}
