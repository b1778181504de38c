package dalmelix.gles.game;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Vertex data by model key: 14 floats a vertex (position, normal, uv, tangent, bitangent),
 * read from assets/models.txt and kept in GL buffers (and in memory, to upload again after the GL
 * context is lost). Each line of that file is
 * "key box width height depth [x y z]" (a box centred at x, y, z) or "key v" and 14 floats
 * (one vertex); lines of one key add up.
 */
public class ResourceManager {
    public static final int FLOATS = 14;

    private static class Model {
        int bufferHolder;
        int vertexCount;
        FloatBuffer data;
    }

    private final Context context;
    private final HashMap<String, Model> models = new HashMap<>();
    private HashMap<String, ArrayList<String[]>> sources;

    public ResourceManager(Context context) {
        this.context = context;
    }

    public boolean isLoaded(String key) {
        return models.containsKey(key);
    }

    public boolean hasModel(String key) {
        return isLoaded(key);
    }

    /** Reads the model and uploads it; reCreate replaces one already loaded. */
    public void loadSingleModelData(String key, boolean reCreate) {
        if (reCreate || !isLoaded(key)) {
            putSingleModelData(key, loadBuffer(key), FLOATS * 4);
        }
    }

    /** The model's interleaved floats, not uploaded. An unknown key gives no vertices. */
    public FloatBuffer loadBuffer(String key) {
        ArrayList<String[]> lines = sources().get(key);
        ArrayList<float[]> parts = new ArrayList<>();
        int count = 0;
        if (lines == null) {
            Log.w("ResourceManager", "no model " + key);
        } else {
            for (String[] f : lines) {
                float[] part = "box".equals(f[1]) ? box(f) : vertex(f);
                parts.add(part);
                count += part.length;
            }
        }
        FloatBuffer buffer = ByteBuffer.allocateDirect(Math.max(1, count) * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        for (float[] part : parts) {
            buffer.put(part);
        }
        buffer.position(0);
        buffer.limit(count);
        return buffer;
    }

    /** Uploads the data as the key's buffer, replacing any before; stride in bytes. */
    public void putSingleModelData(String key, FloatBuffer data, int strideBytes) {
        Model model = models.get(key);
        if (model == null) {
            model = new Model();
            int[] name = new int[1];
            GLES20.glGenBuffers(1, name, 0);
            model.bufferHolder = name[0];
            models.put(key, model);
        }
        model.data = data;
        upload(model);
        model.vertexCount = data.remaining() * 4 / strideBytes;
    }

    /** A new GL context replaced the old one: uploads every model again under its buffer name. */
    public void reload() {
        for (Model model : models.values()) {
            upload(model);
        }
    }

    private static void upload(Model model) {
        model.data.position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, model.bufferHolder);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, model.data.remaining() * 4, model.data, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public int getBufferHolder(String key) {
        Model model = models.get(key);
        return model != null ? model.bufferHolder : 0;
    }

    public int getVertexCount(String key) {
        Model model = models.get(key);
        return model != null ? model.vertexCount : 0;
    }

    /** The number of vertices in the buffer. */
    public static int getBufferIndexCount(FloatBuffer buffer, int strideBytes) {
        return buffer.capacity() * 4 / strideBytes;
    }

    static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                out.write(chunk, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    private HashMap<String, ArrayList<String[]>> sources() {
        if (sources == null) {
            sources = new HashMap<>();
            try {
                for (String line : readAsset(context, "models.txt").split("\n")) {
                    String[] f = line.trim().split("\\s+");
                    if (f.length >= 2 && !f[0].startsWith("#")) {
                        ArrayList<String[]> lines = sources.get(f[0]);
                        if (lines == null) {
                            lines = new ArrayList<>();
                            sources.put(f[0], lines);
                        }
                        lines.add(f);
                    }
                }
            } catch (IOException e) {
                Log.w("ResourceManager", "no models.txt");
            }
        }
        return sources;
    }

    private static float[] vertex(String[] f) {
        float[] v = new float[FLOATS];
        for (int i = 0; i < FLOATS && i + 2 < f.length; i++) {
            v[i] = Float.parseFloat(f[i + 2]);
        }
        return v;
    }

    /** 36 vertices of a box, each face with its normal, one 4x4-atlas cell (uv 0..0.25) and its tangents. */
    private static float[] box(String[] f) {
        float[] size = { Float.parseFloat(f[2]) / 2, Float.parseFloat(f[3]) / 2, Float.parseFloat(f[4]) / 2 };
        float[] centre = new float[3];
        for (int i = 0; i < 3 && i + 5 < f.length; i++) {
            centre[i] = Float.parseFloat(f[i + 5]);
        }
        float[] out = new float[36 * FLOATS];
        int o = 0;
        // each face: normal axis and sign; tangent (u) and bitangent (v) axes follow
        for (int axis = 0; axis < 3; axis++) {
            for (int sign = 1; sign >= -1; sign -= 2) {
                int ua = (axis + 1) % 3, va = (axis + 2) % 3;
                float[][] corners = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, -1 }, { 1, 1 }, { -1, 1 } };
                for (float[] c : corners) {
                    float cu = sign > 0 ? c[0] : -c[0];
                    float[] p = new float[3], n = new float[3], t = new float[3], b = new float[3];
                    p[axis] = centre[axis] + sign * size[axis];
                    p[ua] = centre[ua] + cu * size[ua];
                    p[va] = centre[va] + c[1] * size[va];
                    n[axis] = sign;
                    t[ua] = sign;
                    b[va] = 1;
                    System.arraycopy(p, 0, out, o, 3);
                    System.arraycopy(n, 0, out, o + 3, 3);
                    out[o + 6] = (c[0] + 1) / 8;
                    out[o + 7] = (1 - c[1]) / 8;
                    System.arraycopy(t, 0, out, o + 8, 3);
                    System.arraycopy(b, 0, out, o + 11, 3);
                    o += FLOATS;
                }
            }
        }
        return out;
    }
}
