/*
 * Moves a GLES object in a straight line at constant speed from its current position by a given
 * offset, then notifies a slot listener on arrival and can play the move back. moveAt must be
 * called before start, because start derives the direction and duration from the endpoints and
 * speed that moveAt stores. run then advances currentTime on each frame once any delay has run
 * out.
 */
package labyrinth.maze.menu;

import dalmelix.gles.animation.AnimationActor;
import dalmelix.gles.animation.AnimationActorListener;
import dalmelix.gles.objects.GLESObject;

public class AnimationSlot extends AnimationActor {
    private final AnimationSlotListener slotListener;
    private float speed;
    private float normX, normY, normZ;
    public AnimationSlot(GLESObject obj, AnimationActorListener listener, AnimationSlotListener slotListener) {
        super(obj, listener);
        this.slotListener = slotListener;
    }

    @SuppressWarnings("SameParameterValue")
    public void moveAt(float x, float y, float z, float speed) {
        if(obj!=null) {
            sx = obj.position[0];
            sy = obj.position[1];
            sz = obj.position[2];
            ex = sx + x;
            ey = sy + y;
            ez = sz + z;
            this.speed = speed;
        }
    }
    @Override
    public void start() {
        super.start();
        float ax=ex-sx;
        float ay=ey-sy;
        float az=ez-sz;
        float length=(float) Math.sqrt(ax*ax+ay*ay+az*az);
        // The direction is normalised and scaled by speed, so the duration below is distance over
        // speed: moveAt(0, 1, 0, 2) gives norm (0, 2, 0) and timeEnd 1/2 = 0.5.
        normX = (ax / length) *speed;
        normY = (ay / length) *speed;
        normZ = (az / length) *speed;

        // Dividing by the first nonzero component avoids a 0/0 on an axis the move does not use.
        if(ax!=0)      timeEnd = ax/normX;
        else if(ay!=0) timeEnd = ay/normY;
        else           timeEnd = az/normZ;
    }

    /**
     * Starting from timeEnd with reverse set makes run count currentTime down toward zero.
     */
    public void toReverse() {
        currentTime = timeEnd;
        reverse = true;
    }

    @Override
    public void run(float timer) {
        if(delay > 0) {
            delay -= timer;
        } else {
            if(reverse)
                currentTime -= timer;
            else
                currentTime += timer;

            if(currentTime<=timeEnd && currentTime>=0) {
                if(!reverse)
                    obj.setPositionI(normX * currentTime + sx, normY * currentTime + sy, normZ * currentTime + sz);
                else
                    obj.setPositionI(-normX * currentTime + sx, -normY * currentTime + sy, -normZ * currentTime + sz);
            } else if(currentTime<0) {
                obj.setPositionI(sx,sy,sz);
                end();
            } else {
                obj.setPositionI(ex,ey,ez);
                reverse = true;
                slotListener.onSlotReverse(tag, obj);
            }
        }
    }

    public interface AnimationSlotListener {
        void onSlotReverse(String tag, GLESObject glesObject);
    }
}
