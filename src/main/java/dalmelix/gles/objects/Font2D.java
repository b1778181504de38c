/*
 * Builds and draws a line of text as textured quads over a glyph atlas. generateFontAtlas paints
 * ASCII 32 to 127 into a 16-column grid of 64-pixel cells and records each glyph's width in the
 * static advances table. setText reads that table to lay out one quad per character and set the
 * geometry. Draw uploads the colour and passes the buffer to the shared sprite quad routine.
 * Before any atlas is generated, every glyph advances half a cell.
 */
package dalmelix.gles.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.view.Gravity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.materials.MaterialFont;

/**
 * A line of text drawn from the font atlas, always in GUI units. A font size of 100 is one GUI
 * unit (half the screen height) high.
 */
public class Font2D extends GLESObject {
    /**
     * 96 glyphs in 16 columns fill 6 rows of 64 pixels, so the glyphs occupy only the top 384 rows
     * of the 1024-pixel atlas.
     */
    private static final int FIRST = 32, COUNT = 96, COLUMNS = 16, CELL = 64, ATLAS = 1024;
    /** Advance of each glyph, as a fraction of the cell. */
    private static final float[] advances = new float[COUNT];

    private FloatBuffer vertices;
    private int vertexCount;
    private final float[] color = { 1f, 1f, 1f, 1f };

    public Font2D(Texture atlas, MaterialFont material, String text, int fontSize) {
        super(atlas, material);
        gui = true;
        setText(text, fontSize, Gravity.CENTER);
    }

    /** Draws the printable ASCII glyphs of the asset font into a white-on-clear atlas. */
    public static Bitmap generateFontAtlas(Context context, String assetFontFile) {
        Bitmap bitmap = Bitmap.createBitmap(ATLAS, ATLAS, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), assetFontFile));
        paint.setTextSize(CELL * 0.75f);
        paint.setColor(Color.WHITE);
        char[] glyph = new char[1];
        for (int i = 0; i < COUNT; i++) {
            glyph[0] = (char) (FIRST + i);
            float x = (i % COLUMNS) * CELL, y = (i / COLUMNS) * CELL;
            canvas.drawText(glyph, 0, 1, x, y + CELL * 0.75f, paint);
            float width = paint.measureText(glyph, 0, 1);
            // A zero width falls back to half a cell, and the fraction is capped at 1 so a glyph's
            // uv never reaches into the next cell.
            advances[i] = Math.min(1f, (width > 0 ? width : CELL * 0.5f) / CELL);
        }
        return bitmap;
    }

    private static float advance(int glyph) {
        return advances[glyph] > 0 ? advances[glyph] : 0.5f;
    }

    private String text;
    private int fontSize;

    public void setText(String text) {
        setText(text, fontSize, Gravity.CENTER);
    }

    /** gravity LEFT starts the line at the position, RIGHT ends it there, else it is centred. */
    public void setText(String text, int fontSize, int gravity) {
        this.text = text;
        this.fontSize = fontSize;
        String line = text != null ? text : "";
        // Height is in GUI units: fontSize 50 gives 0.5, and a glyph with advance 0.6 then adds
        // 0.3 to the width.
        float height = fontSize / 100f, width = 0f;
        for (int i = 0; i < line.length(); i++) {
            width += advance(index(line.charAt(i))) * height;
        }
        // With width 2, x starts at 0 for LEFT, -2 for RIGHT and -1 otherwise, and the quads run
        // rightwards from there.
        float x = gravity == Gravity.LEFT ? 0f : gravity == Gravity.RIGHT ? -width : -width / 2f;
        float[] data = new float[line.length() * 30];
        for (int i = 0; i < line.length(); i++) {
            int g = index(line.charAt(i));
            float w = advance(g) * height;
            float u0 = (g % COLUMNS) * CELL / (float) ATLAS, v0 = (g / COLUMNS) * CELL / (float) ATLAS;
            // u1 stops at the glyph's advance, so only its measured part of the cell is shown; v0,
            // the cell's top in the bitmap, is paired with the quad's top edge.
            float u1 = u0 + advance(g) * CELL / ATLAS, v1 = v0 + CELL / (float) ATLAS;
            float[] quad = { x, -height / 2, 0, u0, v1, x + w, -height / 2, 0, u1, v1, x + w, height / 2, 0, u1, v0,
                    x, -height / 2, 0, u0, v1, x + w, height / 2, 0, u1, v0, x, height / 2, 0, u0, v0 };
            System.arraycopy(quad, 0, data, i * 30, 30);
            x += w;
        }
        setGeometry(Math.max(width, 0f), height, 0f);
        // At least 4 bytes are allocated so an empty line still gets a buffer; draw skips it
        // because vertexCount is 0.
        vertices = ByteBuffer.allocateDirect(Math.max(1, data.length) * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(data).position(0);
        vertexCount = line.length() * 6;
    }

    private static int index(char c) {
        // Characters outside printable ASCII are drawn as '?'.
        return c >= FIRST && c < FIRST + COUNT ? c - FIRST : '?' - FIRST;
    }

    /** An android ARGB colour. */
    public void setColor(int argb) {
        color[0] = Color.red(argb) / 255f;
        color[1] = Color.green(argb) / 255f;
        color[2] = Color.blue(argb) / 255f;
        color[3] = Color.alpha(argb) / 255f;
    }

    public void setAlpha(float alpha) {
        color[3] = alpha;
    }

    public float[] getColor() {
        return color;
    }

    @Override
    public void draw(float[] view, float[] projection, float timer) {
        if (vertexCount == 0) {
            return;
        }
        GLES20.glUniform4f(((MaterialFont) material).uColor, color[0], color[1], color[2], color[3]);
        Sprite2D.drawQuad(this, vertices, view, projection);
    }
}
