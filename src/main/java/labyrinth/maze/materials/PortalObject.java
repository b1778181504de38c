/*
 * A drawable portal mesh. setType stores a type clamped to 0 or 1, a camera and an alpha, which is
 * 0.6 when omitted. While visible is true, draw writes the distance factor, type and alpha
 * uniforms and then hands off to the base draw.
 */
package labyrinth.maze.materials;

import android.opengl.GLES20;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.GLESCamera;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.objects.Custom3DNoNormals;

public class PortalObject extends Custom3DNoNormals
{
    protected int type;
    private GLESCamera camera;
    public float alpha;
    public boolean visible = true;

    public PortalObject(Texture texture, MaterialPortal material, ResourceManager resources, String resModelKey)
    {
        super(texture, material, resources, resModelKey);
    }

    public void setType(int type, GLESCamera camera)
    {
        setType(type, camera, 0.6f);
    }

    public void setType(int type, GLESCamera camera, float alpha)
    {
        // Only 1 survives as is; any other value, such as 2 or -1, becomes 0.
        this.type = type == 1 ? 1 : 0;
        this.camera = camera;
        this.alpha = alpha;
    }

    public void setAlpha(float alpha)
    {
        this.alpha = alpha;
    }

    @Override
    public void draw(float[] viewMatrix, float[] projectionMatrix, float timer)
    {
        // A hidden portal skips both the uniform writes and the base draw.
        if(visible)
        {
            GLES20.glUniform1f(((MaterialPortal) material).uDistanceKoef, 1.2f);
            GLES20.glUniform1i(((MaterialPortal) material).uPortalType, type);
            GLES20.glUniform1f(((MaterialPortal) material).uAlpha, alpha);
            super.draw(viewMatrix, projectionMatrix, timer);
        }
    }
}
