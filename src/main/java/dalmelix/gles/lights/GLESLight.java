/*
 * Abstract light that builds on GLESObject's texture and material; subclasses supply getMV, which
 * returns a float array for a view array, and an integer type.
 */
package dalmelix.gles.lights;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.materials.Material;
import dalmelix.gles.objects.GLESObject;

public abstract class GLESLight extends GLESObject{
    public GLESLight(Texture texture, Material material) {
        super(texture, material);
    }
    public abstract float[] getMV(float view[]);
    public abstract int getType();
}
