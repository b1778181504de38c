/*
 * A portal that also binds its own base texture and can swap its mesh per world. setWorldParams
 * maps the world id to one of three model keys and passes it to setWPModel. setWPModel loads the
 * model if the resource manager lacks it, then takes that model's vertex count and buffer handle,
 * so draw renders whichever mesh was chosen last.
 */
package labyrinth.maze.materials;

import android.opengl.GLES20;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.ResourceManager;

import labyrinth.d3D.maze.WorldGeneration;

public class PortalTexturedObject extends PortalObject
{

    public PortalTexturedObject(Texture texture, MaterialPortal material, ResourceManager resources,
            String resModelKey)
    {
        super(texture, material, resources, resModelKey);
    }

    @Override
    public void draw(float[] viewMatrix, float[] projectionMatrix, float timer)
    {
        if(visible)
        {
            GLES20.glUniform1f(((MaterialPortal) material).uDistanceKoef, 1.2f);
            GLES20.glUniform1i(((MaterialPortal) material).uPortalType, type);
            GLES20.glUniform1f(((MaterialPortal) material).uAlpha, alpha);
            mTexture.use(material.uBaseMap);
            super.draw(viewMatrix, projectionMatrix, timer);
        }
    }

    public void setWorldParams(WorldGeneration.WorldParams worldParams, ResourceManager modelLoader)
    {
        if(worldParams != null)
        {

            // Ids 1, 17 and 33 give wpcolor; 2, 16 and 32 give wpclassic; any other id, such as 0,
            // gives wpdefault.
            switch (worldParams.id)
            {
                default:
                    setWPModel(modelLoader, "wpdefault");
                    break;
                case 1:
                    setWPModel(modelLoader, "wpcolor");
                    break;
                case 2:
                case 16:
                case 32:
                    setWPModel(modelLoader, "wpclassic");
                    break;
                case 17:
                case 33:
                    setWPModel(modelLoader, "wpcolor");
                    break;
            }
        }else
        {
            // Nothing here sets visible back to true, so a later non-null call leaves a hidden
            // portal hidden.
            visible = false;
        }
    }

    public void setWPModel(ResourceManager modelLoader, String model)
    {
        if(!modelLoader.isLoaded(model))
            modelLoader.loadSingleModelData(model, false);
        // Count and buffer handle come from the same key, so the draw reads as many vertices as
        // that model holds.
        indexCount = modelLoader.getVertexCount(model);
        vntBufferHolder = modelLoader.getBufferHolder(model);
    }
}
