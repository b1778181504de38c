package dalmelix.gles.animation;

import dalmelix.gles.interfaces.QuaternionObject;
import dalmelix.gles.objects.GLESObject;

/**
 * The click pulse: scales the object toward (x, y, z) times its size and back, then ends.
 */
public class AnimationClickButton extends AnimationActor {
    private float speed = 1f;
    private float applied = 1f;

    public AnimationClickButton(GLESObject obj, AnimationActorListener listener) {
        super(obj, listener);
        ex = ey = ez = 1f;
    }

    public void scaleTo(float x, float y, float z, float speed) {
        ex = x;
        ey = y;
        ez = z;
        this.speed = speed;
    }

    @Override
    public void start() {
        super.start();
        // out and back, each the scale's change over speed (units a second, as the other actors)
        float change = (float) Math.sqrt((ex - 1f) * (ex - 1f) + (ey - 1f) * (ey - 1f) + (ez - 1f) * (ez - 1f));
        timeEnd = speed > 0 ? 2f * change / speed : 0f;
        applied = 0f;
    }

    @Override
    public void run(float timer) {
        if (delay > 0) {
            delay -= timer;
            return;
        }
        currentTime += timer;
        float t = timeEnd > 0 ? Math.min(currentTime, timeEnd) / timeEnd : 1f;
        float k = t < 0.5f ? t * 2f : (1f - t) * 2f;
        scale(k);
        if (currentTime >= timeEnd) {
            end();
        }
    }

    /** Brings the object to 1 + k * (target - 1) of its size. */
    private void scale(float k) {
        float fx = 1f + k * (ex - 1f), fy = 1f + k * (ey - 1f), fz = 1f + k * (ez - 1f);
        float px = 1f + applied * (ex - 1f), py = 1f + applied * (ey - 1f), pz = 1f + applied * (ez - 1f);
        if (obj instanceof QuaternionObject) {
            QuaternionObject q = (QuaternionObject) obj;
            q.scaleI(q.getScaleX() / px * fx, q.getScaleY() / py * fy, q.getScaleZ() / pz * fz);
        } else {
            obj.scaleM(fx / px, fy / py, fz / pz);
        }
        applied = k;
    }
}
