/*
 * Lays out a whole number as one quad per digit and draws it through the shared sprite quad
 * routine. setNumber rebuilds the whole vertex buffer from the shared unit quad each time the
 * value changes.
 */
package dalmelix.gles.objects;

import android.graphics.Paint;

import java.nio.FloatBuffer;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.materials.MaterialSprite;

/**
 * A whole number drawn from the digit strip of the GUI atlas: digit d is the cell at
 * u = d / 16, on the atlas's last row (v 15/16 to 1). Always in GUI units.
 */
public class Number2D extends GLESObject {
    private final float digitW, digitH;
    private final Paint.Align align;
    private FloatBuffer vertices;

    public Number2D(Texture texture, MaterialSprite material, int value, float digitW, float digitH, Paint.Align align) {
        super(texture, material);
        gui = true;
        this.digitW = digitW;
        this.digitH = digitH;
        this.align = align;
        setNumber(value);
    }

    public void setNumber(int value) {
        // The sign is dropped, so -42 shows as 42.
        String digits = Integer.toString(Math.abs(value));
        float width = digits.length() * digitW;
        // Three digits of width 0.1 start at x 0 for LEFT, -0.3 for RIGHT and -0.15 for CENTER.
        float x = align == Paint.Align.LEFT ? 0f : align == Paint.Align.RIGHT ? -width : -width / 2f;
        float[] data = new float[digits.length() * 30];
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            FloatBuffer quad = Sprite2D.quad(d / 16f, 15f / 16f, (d + 1) / 16f, 1f);
            for (int v = 0; v < 6; v++) {
                // The unit quad spans -0.5..0.5, so adding 0.5 places the digit from x to x +
                // digitW. y stays centred on the position, scaled to digitH, and z is left at 0.
                data[i * 30 + v * 5] = x + (quad.get(v * 5) + 0.5f) * digitW;
                data[i * 30 + v * 5 + 1] = quad.get(v * 5 + 1) * digitH;
                data[i * 30 + v * 5 + 3] = quad.get(v * 5 + 3);
                data[i * 30 + v * 5 + 4] = quad.get(v * 5 + 4);
            }
            x += digitW;
        }
        vertices = java.nio.ByteBuffer.allocateDirect(data.length * 4).order(java.nio.ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(data).position(0);
    }

    @Override
    public void draw(float[] view, float[] projection, float timer) {
        Sprite2D.drawQuad(this, vertices, view, projection);
    }
}
