/*
 * Base of the timed actors: start() zeroes the clock and marks the object as animated, a
 * subclass's run(timer) advances it by the frame's seconds, and end() clears that mark and hands
 * the actor to the listener, which queues it until actionsRun removes it from the scene.
 */
package dalmelix.gles.animation;

import dalmelix.gles.objects.GLESObject;

/**
 * Animates one object over time. A scene runs its started, unfinished actors each frame; end()
 * hands the actor to the listener, which calls the scene's onActionsAfter.
 */
public abstract class AnimationActor {
    protected GLESObject obj;
    protected String tag;
    /**
     * Start and end values whose meaning, position or scale, each subclass sets in its own start
     * or setup calls.
     */
    protected float sx, sy, sz, ex, ey, ez;
    protected float timeEnd, currentTime, delay;
    protected boolean reverse;

    private final AnimationActorListener listener;
    private boolean started, finished;

    public AnimationActor(GLESObject obj, AnimationActorListener listener) {
        this.obj = obj;
        this.listener = listener;
    }

    public void start() {
        started = true;
        finished = false;
        currentTime = 0f;
        if (obj != null) {
            obj.isAnimated = true;
        }
    }

    public abstract void run(float timer);

    protected void end() {
        finished = true;
        if (obj != null) {
            obj.isAnimated = false;
        }
        if (listener != null) {
            listener.onActorEnd(this);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public GLESObject getObject() {
        return obj;
    }
}
