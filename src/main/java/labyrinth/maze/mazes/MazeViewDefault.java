/*
 * Draws the maze mesh that MazeView builds, with textures. bindMesh also feeds uv, tangent and
 * bitangent here. The walls use the view's texture and normal map, shifted by the level's atlas
 * offset. When the mesh has a floor, the floor swaps in the plane textures with a zero offset and
 * the tile window that setLevelParams copied from the level.
 */
package labyrinth.maze.mazes;

import android.opengl.GLES20;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.ResourceManager;

import labyrinth.d3D.maze.MazeModel;

/**
 * Textured maze: walls from the wall atlas cell of the level, floor from its plane tile, both
 * normal-mapped. The material must be a MazeMaterialDefault.
 */
public class MazeViewDefault extends MazeView
{
    public MazeViewDefault(Texture texture, Texture normals, Texture planebase, Texture planenormals,
            MazeMaterial material, ResourceManager loaderManager, MazeModel mazeModel, boolean plane)
    {
        this(texture, normals, planebase, planenormals, material, loaderManager, mazeModel, "fullmaze", 1, 1, 1, plane, true);
    }

    public MazeViewDefault(Texture texture, Texture normals, Texture planebase, Texture planenormals,
            MazeMaterial material, ResourceManager loaderManager, MazeModel mazeModel, String resModelKey,
            float xf, float yf, float zf, boolean plane, boolean reCreate)
    {
        super(texture, normals, planebase, planenormals, material, loaderManager, mazeModel, resModelKey,
                xf, yf, zf, plane, reCreate);
    }

    @Override
    public void draw(float[] viewMatrix, float[] projectionMatrix, float timer)
    {
        if (!visible)
            return;
        // This cast throws ClassCastException when the view was built with any other material.
        MazeMaterialDefault m = (MazeMaterialDefault) material;
        bindMesh(viewMatrix, projectionMatrix, true);

        // walls: the level's atlas cell
        mTexture.use(m.uBaseMap);
        normalMap.use(m.uNormalMap);
        GLES20.glUniform2f(m.uVec2TextureOffset, uoffset, voffset);
        GLES20.glUniform1i(m.uDrawplane, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, indexCountWalls);

        // floor: the last 6 vertices, with the level's tile window
        if (indexCount > indexCountWalls)
        {
            planebasetexture.use(m.uBaseMap);
            planenormalstexture.use(m.uNormalMap);
            // The offset is zeroed so that the wall's atlas shift, still set on this uniform, does
            // not move the floor's texture lookup.
            GLES20.glUniform2f(m.uVec2TextureOffset, 0, 0);
            GLES20.glUniform1i(m.uDrawplane, 1);
            // The 0.25 tile size on each axis, together with tileStartX and tileStartY from the
            // level params, selects the floor's window of the plane texture.
            GLES20.glUniform2f(m.uTileSize, 0.25f, 0.25f);
            GLES20.glUniform2f(m.uTileStart, tileStartX, tileStartY);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, indexCountWalls, 6);
        }
        unbind();
    }
}
