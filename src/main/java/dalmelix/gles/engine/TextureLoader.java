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
import java.util.ArrayList;

/**
 * Loads textures and hands them out by index, in load order.
 */
public class TextureLoader {
    private final Context context;
    private final ArrayList<Texture> textures = new ArrayList<>();

    public TextureLoader(Context context) {
        this.context = context;
    }

    public Texture getTexture(int index) {
        return textures.get(index);
    }

    public int size() {
        return textures.size();
    }

    /** An empty cube map on the unit; its faces come later through Texture.load. */
    public Texture createEmptyCubeMapTexture(int unit, Texture.Compression compression) {
        Texture texture = new Texture(genTexture(), GLES20.GL_TEXTURE_CUBE_MAP, unit, compression);
        texture.reBind();
        setParams(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_CLAMP_TO_EDGE, false);
        textures.add(texture);
        return texture;
    }

    /** A 2D texture from a raw resource, on the unit. */
    public Texture loadSingleTexture(int rawResId, int unit, Texture.Compression compression) {
        Texture texture = new Texture(genTexture(), GLES20.GL_TEXTURE_2D, unit, compression);
        texture.reBind();
        boolean mipmap = false;
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            if (compression == Texture.Compression.ETC1) {
                ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, in);
            } else {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                    bitmap.recycle();
                    mipmap = true;
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.w("TextureLoader", "texture " + rawResId + " not loaded: " + e.getMessage());
        }
        setParams(GLES20.GL_TEXTURE_2D, GLES20.GL_REPEAT, mipmap);
        textures.add(texture);
        return texture;
    }

    /** A 2D texture from a bitmap (the font atlas), on the unit. */
    public Texture loadSingleTexture(Bitmap bitmap, int unit) {
        Texture texture = new Texture(genTexture(), GLES20.GL_TEXTURE_2D, unit, Texture.Compression.PNG);
        texture.reBind();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        setParams(GLES20.GL_TEXTURE_2D, GLES20.GL_CLAMP_TO_EDGE, false);
        textures.add(texture);
        return texture;
    }

    private static int genTexture() {
        int[] name = new int[1];
        GLES20.glGenTextures(1, name, 0);
        return name[0];
    }

    private static void setParams(int target, int wrap, boolean mipmap) {
        if (mipmap) {
            GLES20.glGenerateMipmap(target);
        }
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER,
                mipmap ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrap);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrap);
    }
}
