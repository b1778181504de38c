/*
 * Abstract base for drawable level objects built on Custom3D. It adds public texture offsets and
 * an unlocked flag, mirrors both Custom3D constructors, and leaves subclasses to apply level
 * parameters and report whether they are unlocked.
 */
package labyrinth.maze.mazes;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.materials.Material;
import dalmelix.gles.objects.Custom3D;

import labyrinth.d3D.maze.LevelGeneration;

public abstract class LevelView extends Custom3D
{
    public float uoffset,voffset;
    public boolean unlocked;

    public LevelView(Texture texture, Texture normal, Material material, ResourceManager loaderManager, String resModelKey)
    {
        super(texture,normal,material,loaderManager,resModelKey);
    }

    public LevelView(Texture texture, Texture normal, Material material)
    {
        super(texture,normal,material);
    }

    public abstract void setLevelParams(LevelGeneration.LevelParams levelParams);

    public abstract boolean isUnlocked();
}
