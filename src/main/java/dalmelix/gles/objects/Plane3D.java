package dalmelix.gles.objects;

import java.nio.FloatBuffer;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.materials.MaterialSprite;

/**
 * A flat textured rectangle of size {x, y, z} from its position on: lying over x 0..x and
 * z 0..z (facing up) when y is 0, else standing over x 0..x and y 0..y. The maze's bridges rest
 * on this: their collisions take position to position + geometry.
 */
public class Plane3D extends GLESObject {
    private FloatBuffer vertices;
    private final float[] size;
    private final boolean flag;

    public Plane3D(Texture texture, MaterialSprite material, float[] size, boolean flag) {
        super(texture, material);
        this.size = size.clone();
        this.flag = flag;
        setGeometry(size[0], size[1], size[2]);
        vertices = build(new float[] { 1f, 1f }, null);
    }

    /** The texture repeats repeatUV times, shifted by offsetUV (may be null). */
    public void setTextureBounds(float[] repeatUV, float[] offsetUV) {
        vertices = build(repeatUV, offsetUV);
    }

    private FloatBuffer build(float[] repeat, float[] offset) {
        float u0 = offset != null ? offset[0] : 0f, v0 = offset != null ? offset[1] : 0f;
        FloatBuffer quad = Sprite2D.quad(u0, v0, u0 + repeat[0], v0 + repeat[1]);
        boolean lying = size[1] == 0f;
        for (int i = 0; i < 6; i++) {
            float x = quad.get(i * 5) + 0.5f, y = quad.get(i * 5 + 1) + 0.5f;
            quad.put(i * 5, x * size[0]);
            quad.put(i * 5 + 1, lying ? 0f : y * size[1]);
            // lying, the quad's top edge goes to z 0 so that it faces up; v runs along z
            quad.put(i * 5 + 2, lying ? (1f - y) * size[2] : 0f);
        }
        return quad;
    }

    @Override
    public void draw(float[] view, float[] projection, float timer) {
        Sprite2D.drawQuad(this, vertices, view, projection);
    }
}
