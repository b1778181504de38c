package dalmelix.gles.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * A GL texture name with its target (2D or cube map) and the texture unit (GL_TEXTUREn) it sits
 * on.
 */
public class Texture {
    public enum Compression { ETC1, PNG }

    private final int textureName;
    private final int target;
    private int slot;
    private final Compression compression;
    private int[] cubemapResIds;
    private static long binds;
    /** When it was last bound, counted in binds. */
    long lastBound;

    public Texture(int textureName, int target, int slot, Compression compression) {
        this.textureName = textureName;
        this.target = target;
        this.slot = slot;
        this.compression = compression;
    }

    public int getTarget() {
        return target;
    }

    public Compression getCompression() {
        return compression;
    }

    public int getSlot() {
        return slot;
    }

    /** Binds the texture on its unit. */
    public void reBind() {
        lastBound = ++binds;
        GLES20.glActiveTexture(slot);
        GLES20.glBindTexture(target, textureName);
    }

    /** Moves the texture to another unit and binds it there. */
    public void reBind(int unit) {
        slot = unit;
        reBind();
    }

    /** Records the unit only; nothing is bound. */
    public void setSlot(int unit) {
        slot = unit;
    }

    /** Points the sampler uniform at this texture's unit; binds nothing. */
    public void use(int samplerLocation) {
        GLES20.glUniform1i(samplerLocation, slot - GLES20.GL_TEXTURE0);
    }

    /** The six cube-map faces, as raw resource ids: the four sides, then up and down. */
    public void setCubemapResId(int side1, int side2, int side3, int side4, int up, int down) {
        cubemapResIds = new int[] { side1, side2, side3, side4, up, down };
    }

    /**
     * Uploads the cube-map faces set by setCubemapResId into this texture name. Runs on the GL
     * thread. A face that cannot be read is left empty.
     */
    public void load(Context context) {
        if (cubemapResIds == null) {
            return;
        }
        // sides are +Z, -X, -Z, +X around the viewer, then +Y and -Y
        int[] faces = { GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z, GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X,
                GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X,
                GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y, GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y };
        reBind();
        for (int i = 0; i < 6; i++) {
            try (InputStream in = context.getResources().openRawResource(cubemapResIds[i])) {
                if (compression == Compression.ETC1) {
                    ETC1Util.loadTexture(faces[i], 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, in);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        GLUtils.texImage2D(faces[i], 0, bitmap, 0);
                        bitmap.recycle();
                    }
                }
            } catch (IOException | RuntimeException e) {
                Log.w("Texture", "cube map face " + i + " not loaded: " + e.getMessage());
            }
        }
    }
}
