/*
 * Polled each frame with the touch controller: it remembers where the current press began, reports
 * the signed distance while under the threshold, makes one direction call once past it, and
 * cancels if the finger lifts first.
 */
package dalmelix.gles.controllers;

/**
 * Turns drags of the touch controller into swipes: a drag longer than the threshold (GUI units)
 * reports once, its direction by the larger axis; a release before that cancels.
 */
public class SliderActor {
    public interface SliderActions {
        void onSlideLeft();

        void onSlideRight();

        void onSlideTop();

        void onSlideBottom();

        void onSlideCancel(float distance);

        void onSlideChanges(float distance);
    }

    private final float threshold;
    private final SliderActions actions;
    private boolean tracking, fired;
    private final float[] start = new float[2];
    private float distance;
    private int press;

    public SliderActor(float threshold, SliderActions actions) {
        this.threshold = threshold;
        this.actions = actions;
    }

    public void moveByController(float timer, GameControllers controllers) {
        Controller touch = controllers.getControllerByType(4);
        if (!touch.isEnable()) {
            if (tracking && !fired) {
                actions.onSlideCancel(distance);
            }
            tracking = false;
            return;
        }
        float[] pos = touch.getGlPositions();
        // The presses counter catches a new finger even when no released frame fell between two
        // presses.
        if (!tracking || press != touch.presses) {
            // measured from where the finger went down
            tracking = true;
            fired = false;
            press = touch.presses;
            start[0] = touch.origin[0];
            start[1] = touch.origin[1];
            distance = 0f;
        }
        if (fired) {
            return;
        }
        float dx = pos[0] - start[0], dy = pos[1] - start[1];
        // Signed offset along the larger axis; ties go to x.
        distance = Math.abs(dx) >= Math.abs(dy) ? dx : dy;
        // Example: threshold 0.3, dx 0.4 and dy -0.1 pass on x and call onSlideRight once; later
        // frames of this press return at the fired check.
        if (Math.abs(dx) > threshold || Math.abs(dy) > threshold) {
            fired = true;
            if (Math.abs(dx) >= Math.abs(dy)) {
                if (dx < 0) actions.onSlideLeft(); else actions.onSlideRight();
            } else {
                // GUI y grows upward, so a positive dy is a swipe toward the top.
                if (dy > 0) actions.onSlideTop(); else actions.onSlideBottom();
            }
        } else if (distance != 0f) {
            actions.onSlideChanges(distance);
        }
    }
}
