/*
 * Exposes per-axis scale values and a method taking three axis scales.
 */
package dalmelix.gles.interfaces;

public interface QuaternionObject {

    float getScaleX();
    float getScaleY();
    float getScaleZ();

    void scaleI(float scale_x, float scale_y, float scale_z);
}
