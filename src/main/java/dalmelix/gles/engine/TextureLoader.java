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
import java.util.HashMap;

/**
 * Loads textures and hands them out by index, in load order.
 */
public class TextureLoader {
    private final Context context;
    private final ArrayList<Texture> textures = new ArrayList<>();
    /** What each texture was made from: a raw resource id, a bitmap, or null for a cube map. */
    private final ArrayList<Object> sources = new ArrayList<>();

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
        sources.add(null);
        return texture;
    }

    /** A 2D texture from a raw resource, on the unit. */
    public Texture loadSingleTexture(int rawResId, int unit, Texture.Compression compression) {
        Texture texture = new Texture(genTexture(), GLES20.GL_TEXTURE_2D, unit, compression);
        add(texture, rawResId);
        return texture;
    }

    /** A 2D texture from a bitmap (the font atlas), on the unit. */
    public Texture loadSingleTexture(Bitmap bitmap, int unit) {
        Texture texture = new Texture(genTexture(), GLES20.GL_TEXTURE_2D, unit, Texture.Compression.PNG);
        add(texture, bitmap);
        return texture;
    }

    /** A new GL context replaced the old one: uploads every texture again under its name. */
    public void reload() {
        // the texture last bound on each unit is bound there again afterwards
        HashMap<Integer, Texture> bound = new HashMap<>();
        for (Texture texture : textures) {
            Texture other = bound.get(texture.getSlot());
            if (other == null || texture.lastBound > other.lastBound) {
                bound.put(texture.getSlot(), texture);
            }
        }
        for (int i = 0; i < textures.size(); i++) {
            Texture texture = textures.get(i);
            if (texture.getTarget() == GLES20.GL_TEXTURE_CUBE_MAP) {
                texture.reBind();
                setParams(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_CLAMP_TO_EDGE, false);
                texture.load(context);
            } else {
                upload(texture, sources.get(i));
            }
        }
        for (Texture texture : bound.values()) {
            texture.reBind();
        }
    }

    private void add(Texture texture, Object source) {
        upload(texture, source);
        textures.add(texture);
        sources.add(source);
    }

    /** Uploads a raw resource id (decoded as the texture's compression says) or a bitmap. */
    private void upload(Texture texture, Object source) {
        texture.reBind();
        boolean mipmap = false;
        if (source instanceof Bitmap) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, (Bitmap) source, 0);
        } else {
            try (InputStream in = context.getResources().openRawResource((Integer) source)) {
                if (texture.getCompression() == Texture.Compression.ETC1) {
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
                Log.w("TextureLoader", "texture " + source + " not loaded: " + e.getMessage());
            }
        }
        setParams(GLES20.GL_TEXTURE_2D, source instanceof Bitmap ? GLES20.GL_CLAMP_TO_EDGE : GLES20.GL_REPEAT, mipmap);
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
