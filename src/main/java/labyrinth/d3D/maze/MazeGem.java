/*
 * Draws a game gem as a textured 3D model whose texture atlas cell is chosen for each instance.
 * setModel turns a cell number into UV offsets on a 4x4 grid, and draw uploads those offsets to
 * the gem material before the base class draws. setModelByIndex picks the cell and texture for
 * each gem kind, and two separate tests check collision with the player and with a point.
 */
package labyrinth.d3D.maze;

import android.opengl.GLES20;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.engine.TextureLoader;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.objects.Custom3D;
import dalmelix.gles.objects.GLESObject;

import labyrinth.maze.materials.MaterialGem;

public class MazeGem extends Custom3D {

    /**
     * Holds the index last given to setModelByIndex, unchanged even in the default case: 7 is
     * stored as 7 though it is drawn as cell 5.
     */
    public int modelIndex;
    /**
     * Offsets start at 0, so the gem shows cell 0 until setModel is called.
     */
    float uoffset, voffset;

    public MazeGem(Texture baseMap, MaterialGem material, ResourceManager res, String modelKey) {
        super(baseMap, material, res, modelKey);
    }

    @Override
    public void setGeometry(float sx, float sy, float sz) {
        super.setGeometry(sx, sy, sz);
    }

    @Override
    public void draw(float[] viewMatrix, float[] projectionMatrix, float timer) {
        // Must be set before super.draw issues the draw call, or the gem would use the previous
        // object's offset.
        GLES20.glUniform2f(((MaterialGem) material).uVec2TextureOffset, uoffset, voffset);
        super.draw(viewMatrix, projectionMatrix, timer);
    }

    public void setModel(int offset_pos) {
        // Column is the cell number mod 4 and row is cell number / 4: cell 5 gives (0.25, 0.25)
        // and cell 4 gives (0, 0.25).
        uoffset = (offset_pos % 4) * 0.25f;
        voffset = (offset_pos / 4) * 0.25f;
    }

    public void setModel(int offset_pos, Texture base) {
        uoffset = (offset_pos % 4) * 0.25f;
        voffset = (offset_pos / 4) * 0.25f;
        mTexture = base;
    }

    /**
     * A square test of half-width 0.5 on X and Z only; height is ignored.
     */
    public boolean isCollision(GLESObject player) {
        return (Math.abs(player.position[0] - position[0]) < 0.5f)
                && (Math.abs(player.position[2] - position[2]) < 0.5f);
    }

    public void setModelByIndex(int index, TextureLoader textureLoader) {
        switch (index) {
            case 0:
                setModel(4, textureLoader.getTexture(6));
                break;

            case 1:
                setModel(0, textureLoader.getTexture(6));
                break;

            case 2:
                setModel(4, textureLoader.getTexture(3));
                break;

            default:
                setModel(5, textureLoader.getTexture(6));
                break;
        }
        modelIndex = index;
    }

    @Override
    public boolean isCollidePoint(float[] mPos) {
        // Tests X and Y against a box of the gem's geometry with strict bounds, so a point exactly
        // on an edge is outside; Z is ignored.
        return mPos[0] > position[0] - (geometry[0] * 0.5f) && mPos[0] < position[0] + (geometry[0] * 0.5f)
                && mPos[1] > position[1] - (geometry[1] * 0.5f) && mPos[1] < position[1] + (geometry[1] * 0.5f);
    }
}
