/*
 * Button model whose hit test checks only a flat x/y box centered on its position.
 */
package dalmelix.gles.objects;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.materials.Material;

public class Button3D extends Custom3D {
    public Button3D(Texture texture, Texture textureNormal, Material material, ResourceManager resourceManager, String modelKey) {
        super(texture, textureNormal, material, resourceManager, modelKey);
    }

    @Override
    public boolean isCollidePoint(float[] glPos){
        boolean result = false;
        // The point must lie strictly inside half the geometry's width and height on each side,
        // and z is ignored; for example, position x 0 and width 2 accept x in (-1, 1), with the
        // edges excluded.
        if((glPos[0] > position[0]-(geometry[0]*0.5f)) && (glPos[0]<position[0]+(geometry[0]*0.5f))){
            if((glPos[1] > position[1]-(geometry[1]*0.5f)) && (glPos[1]<position[1]+(geometry[1]*0.5f))){
                result = true;
            }
        }
        return result;
    }
}
