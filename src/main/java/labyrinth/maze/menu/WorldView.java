/*
 * Draws a shared model at the atlas cell of either a world or a level. setWorldParams and
 * setLevelParams each copy a uv offset and the lock state, or, on null, mark the slot unlocked and
 * hidden. Whichever setter ran last decides the cell. draw sends that offset as uVec2TextureOffset
 * and then hands off to LevelView's draw.
 */
package labyrinth.maze.menu;

import android.opengl.GLES20;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.materials.Material;

import labyrinth.d3D.maze.LevelGeneration;
import labyrinth.d3D.maze.WorldGeneration;
import labyrinth.maze.materials.MazePlayerMaterial;
import labyrinth.maze.mazes.LevelView;
import labyrinth.maze.mazes.MazeMaterial;

/**
 * A model (world frame, zigzag particle) drawn in the atlas cell of a world or a level. A null
 * world or level is the slot past either end of the list: unlocked but not drawn.
 */
public class WorldView extends LevelView
{
    public boolean visible = true;

    public WorldView(Texture texture, Texture normal, Material material, ResourceManager loaderManager, String resModelKey)
    {
        super(texture, normal, material, loaderManager, resModelKey);
    }

    public void setWorldParams(WorldGeneration.WorldParams worldParams)
    {
        if (worldParams == null)
        {
            unlocked = true;
            visible = false;
            return;
        }
        uoffset = worldParams.uOffset;
        voffset = worldParams.vOffset;
        unlocked = worldParams.unlocked;
        visible = true;
    }

    @Override
    public void setLevelParams(LevelGeneration.LevelParams levelParams)
    {
        if (levelParams == null)
        {
            unlocked = true;
            visible = false;
            return;
        }
        uoffset = levelParams.uOffset;
        voffset = levelParams.vOffset;
        unlocked = levelParams.unlocked;
        visible = true;
    }

    @Override
    public boolean isUnlocked()
    {
        return unlocked;
    }

    @Override
    public void draw(float[] viewMatrix, float[] projectionMatrix, float timer)
    {
        if (!visible)
            return;
        // The material must be a MazePlayerMaterial, or this cast throws. The offset is uploaded
        // before super.draw runs, so the model uses this view's cell.
        GLES20.glUniform2f(((MazePlayerMaterial) material).uVec2TextureOffset, uoffset, voffset);
        // Only MazeMaterial has uDrawplane. It is set to the wall value 0 because the maze views
        // leave it at 1 after drawing a floor.
        if (material instanceof MazeMaterial)
            GLES20.glUniform1i(((MazeMaterial) material).uDrawplane, 0);
        super.draw(viewMatrix, projectionMatrix, timer);
    }
}
