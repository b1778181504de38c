/*
 * Moves the object along the segment from its position at start() to a fixed or offset target,
 * taking length divided by speed seconds, and can run back the same way before ending.
 */
package dalmelix.gles.animation;

import dalmelix.gles.objects.GLESObject;

/**
 * Moves the object in a straight line at a speed in units a second.
 */
public class AnimationLinear extends AnimationActor {
    private float dx, dy, dz;
    private boolean relative, goAndBack, returnToStart;
    private float speed = 1f;

    public AnimationLinear(GLESObject obj, AnimationActorListener listener) {
        super(obj, listener);
    }

    /** By an offset from where the object is when the actor starts; goAndBack returns after. */
    public void moveAt(float dx, float dy, float dz, float speed, boolean goAndBack) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.speed = speed;
        this.goAndBack = goAndBack;
        relative = true;
    }

    /** To an absolute target. */
    public void moveTo(float x, float y, float z, float speed, boolean goAndBack) {
        ex = x;
        ey = y;
        ez = z;
        this.speed = speed;
        this.goAndBack = goAndBack;
        relative = false;
    }

    /** When the move ends, the object jumps back to where it started. */
    public void setReturnToStart(boolean returnToStart) {
        this.returnToStart = returnToStart;
    }

    @Override
    public void start() {
        super.start();
        // The start point is read here, not in moveAt, so an offset applies to wherever the object
        // is when the actor starts.
        sx = obj.position[0];
        sy = obj.position[1];
        sz = obj.position[2];
        if (relative) {
            ex = sx + dx;
            ey = sy + dy;
            ez = sz + dz;
        }
        float length = (float) Math.sqrt((ex - sx) * (ex - sx) + (ey - sy) * (ey - sy) + (ez - sz) * (ez - sz));
        // Example: from (0, 0, 0) with moveAt(3, 4, 0, 2, false) the length is 5 and timeEnd 2.5
        // s; a speed of zero or less gives 0, so the first run finishes the leg.
        timeEnd = speed > 0 ? length / speed : 0f;
        reverse = false;
    }

    @Override
    public void run(float timer) {
        if (delay > 0) {
            delay -= timer;
            return;
        }
        currentTime += reverse ? -timer : timer;
        if (!reverse && currentTime >= timeEnd) {
            if (goAndBack) {
                reverse = true;
                // Clamping to timeEnd lets the lines below place the object exactly at the target
                // before the clock starts counting down.
                currentTime = timeEnd;
            } else {
                obj.setPositionI(returnToStart ? sx : ex, returnToStart ? sy : ey, returnToStart ? sz : ez);
                end();
                return;
            }
        } else if (reverse && currentTime <= 0) {
            obj.setPositionI(sx, sy, sz);
            end();
            return;
        }
        // After 1 s of the example k is 0.4, putting the object at (1.2, 1.6, 0).
        float k = timeEnd > 0 ? currentTime / timeEnd : 1f;
        obj.setPositionI(sx + (ex - sx) * k, sy + (ey - sy) * k, sz + (ez - sz) * k);
    }
}
