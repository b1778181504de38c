/*
 * Turns a program name into a linked GL program id, reading shaders/NAME.vert and
 * shaders/NAME.frag from the assets on the first request and caching the id by name. Materials
 * register themselves weakly; after a context loss rebuild empties the cache and passes this
 * manager to each live material's reload, so programs are compiled again on demand.
 */
package dalmelix.gles.engine;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import dalmelix.gles.materials.Material;

/**
 * Compiles and links the named GLSL programs (assets shaders/NAME.vert and shaders/NAME.frag)
 * once and caches them; after the GL context is lost it builds them again for the live materials.
 */
public class ShaderManager {
    private final Context context;
    private final HashMap<String, Integer> programs = new HashMap<>();
    /**
     * Weak references keep registration from holding a material alive; collected ones are dropped
     * in rebuild.
     */
    private final ArrayList<WeakReference<Material>> materials = new ArrayList<>();

    public ShaderManager(Context context) {
        this.context = context;
    }

    public int getProgram(String name) {
        Integer program = programs.get(name);
        // A failed compile or link is only logged, so the resulting id is cached and returned on
        // later calls too.
        if (program == null) {
            program = link(name, compile(GLES20.GL_VERTEX_SHADER, read(name + ".vert")),
                    compile(GLES20.GL_FRAGMENT_SHADER, read(name + ".frag")));
            programs.put(name, program);
        }
        return program;
    }

    public void register(Material material) {
        materials.add(new WeakReference<>(material));
    }

    /** A new GL context replaced the old one: compiles again and hands the live materials their new programs. */
    public void rebuild() {
        // The old ids belong to the lost context, so none may be reused.
        programs.clear();
        for (Iterator<WeakReference<Material>> it = materials.iterator(); it.hasNext(); ) {
            Material material = it.next().get();
            if (material == null) {
                // Drops the entry whose material was collected, through the iterator, so the loop
                // keeps going.
                it.remove();
            } else {
                material.reload(this);
            }
        }
    }

    private String read(String file) {
        try (InputStream in = context.getAssets().open("shaders/" + file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            // A missing or unreadable asset surfaces as IllegalArgumentException naming the file,
            // with the IOException as its cause.
            throw new IllegalArgumentException("no shader " + file, e);
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // The shader id is returned even when compilation fails; the log holds the driver's
        // message.
        if (status[0] == 0) {
            Log.e("ShaderManager", "compile: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static int link(String name, int vertex, int fragment) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("ShaderManager", name + " link: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }
}
