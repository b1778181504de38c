/*
 * Runs animation actors inside a bare GameScene without GL, stepping them frame by frame with
 * fixed times and checking sprite positions and scale matrices. Each frame runs the actors first
 * and then lets the listener deliver finished actions, which land in log as tag, sprite and the
 * number of actors still listed. The scene and both sprites are rebuilt before each test.
 */
package dalmelix.gles.animation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import dalmelix.gles.game.GameScene;
import dalmelix.gles.objects.GLESObject;
import dalmelix.gles.objects.Sprite2D;

public class ActorsTest {
    private final List<String> log = new ArrayList<>();
    private Scene scene;
    private Sprite2D a, b;

    /** Runs its actors the way the games' onDrawFrame does. */
    class Scene extends GameScene {
        Scene() {
            // actorsRun needs no GL context or resources, so the scene is built and initialised
            // with nulls.
            super(null);
        }

        /**
         * Runs the actors for t seconds, then delivers the listener's queued reports.
         */
        void frame(float t) {
            actorsRun(t);
            actorsListener.actionsRun();
        }

        @Override
        public void onActionsAfter(String tag, GLESObject obj) {
            // Names the sprite only as a or b; actors.size() shows how many actors are still
            // listed when the report arrives.
            log.add(tag + " " + (obj == a ? "a" : "b") + " " + actors.size());
        }
    }

    @Before
    public void scene() {
        scene = new Scene();
        scene.init(null, null, null, null, null, null);
        a = new Sprite2D(null, null, new float[] { 0, 0, 1, 1 });
        b = new Sprite2D(null, null, new float[] { 0, 0, 1, 1 });
    }

    private void frames(int n, float t) {
        for (int i = 0; i < n; i++) {
            scene.frame(t);
        }
    }

    /** Distance over speed: (1,0,0) to (4,4,0) at 2.5 takes 2 s; unstarted actors wait. */
    @Test
    public void linearReachesTargetInTimeThenReportsOnce() {
        a.setPositionI(1, 0, 0);
        AnimationLinear move = new AnimationLinear(a, scene.actorsListener);
        move.setTag("MOVE");
        move.moveTo(4, 4, 0, 2.5f, false);
        AnimationLinear queued = new AnimationLinear(b, scene.actorsListener);
        queued.moveAt(5, 0, 0, 1, false);
        scene.actors.add(move);
        scene.actors.add(queued);
        move.start();

        // After 1.5 of the 2 seconds the sprite is 75% of the way: x = 1 + 0.75 * 3 = 3.25, y =
        // 0.75 * 4 = 3.
        frames(3, 0.5f);
        assertArrayEquals(new float[] { 3.25f, 3f, 0f }, a.position, 1e-5f);
        assertTrue(a.isAnimated() && !b.isAnimated);
        assertTrue(log.isEmpty());
        // The fourth half-second passes the end and lands exactly on the target, with one actor
        // left in the list.
        scene.frame(0.5f);
        assertArrayEquals(new float[] { 4f, 4f, 0f }, a.position, 0f);
        assertFalse(a.isAnimated);
        // reported after the actors ran, already out of the list
        assertEquals(List.of("MOVE a 1"), log);
        // Five more frames leave b untouched because its actor was added but never started; a's
        // actor does not report again.
        frames(5, 0.5f);
        assertArrayEquals(new float[] { 0f, 0f, 0f }, b.position, 0f);
        assertEquals(1, log.size());

        // started later, the queued move goes from where b is then
        b.setPositionI(0, 1, 0);
        queued.start();
        // moveAt is relative: 5 along x at speed 1 takes 5 s, so two 2.5 s frames take b from
        // (0,1,0) to (5,1,0); it has no tag, so the log shows null.
        frames(2, 2.5f);
        assertArrayEquals(new float[] { 5f, 1f, 0f }, b.position, 0f);
        assertEquals(List.of("MOVE a 1", "null b 0"), log);
    }

    /** goAndBack pushes and returns; returnToStart drops back when the move ends. */
    @Test
    public void returningMovesEndWhereTheyStarted() {
        a.setPositionI(2, 0, 3);
        AnimationLinear push = new AnimationLinear(a, scene.actorsListener);
        // Goes one unit down z at 2 a second and comes back: 0.5 s out and 0.5 s back.
        push.moveAt(0, 0, -1, 2, true);
        b.setPositionI(6, 25, 8);
        AnimationLinear drop = new AnimationLinear(b, scene.actorsListener);
        drop.setReturnToStart(true);
        // 23 units down y at 40 a second take 0.575 s, so after 0.5 s y is 25 - 20 = 5.
        drop.moveTo(6, 2, 8, 40, false);
        for (AnimationLinear actor : new AnimationLinear[] { push, drop }) {
            scene.actors.add(actor);
            actor.start();
        }
        frames(2, 0.25f);
        assertEquals(2f, a.position[2], 1e-5f);
        assertEquals(5f, b.position[1], 1e-5f);
        assertTrue(log.isEmpty());
        // At 0.75 s the drop has passed its end and snaps back to where it began; the push is
        // halfway back, at z 2.5.
        scene.frame(0.25f);
        assertEquals(2.5f, a.position[2], 1e-5f);
        assertArrayEquals(new float[] { 6, 25, 8 }, b.position, 0f);
        assertEquals(List.of("null b 1"), log);
        scene.frame(0.25f);
        assertArrayEquals(new float[] { 2, 0, 3 }, a.position, 0f);
        assertEquals(List.of("null b 1", "null a 0"), log);
    }

    /** The click pulse scales toward the target and back to the exact size, then reports. */
    @Test
    public void clickPulseScalesAndRestores() {
        a.scaleM(0.2f, 0.2f, 1f);
        a.setPositionI(1, 1, 0);
        AnimationClickButton click = new AnimationClickButton(a, scene.actorsListener);
        click.setTag("CLICK");
        // scaleTo multiplies the current scale, so 0.2 becomes 0.1 at the far end of the pulse.
        click.scaleTo(0.5f, 0.5f, 1f, 2f);
        scene.actors.add(click);
        click.start();
        float half = (float) Math.sqrt(0.5) / 2f; // the change 0.707 at 2 a second, out
        scene.frame(half / 2);
        // Halfway out the x scale is 0.15; at the end of the outward half it is 0.1, while z stays
        // 1.
        assertEquals(0.15f, a.mObjectMatrix[0], 1e-5f);
        scene.frame(half / 2);
        assertEquals(0.1f, a.mObjectMatrix[0], 1e-5f);
        assertEquals(1f, a.mObjectMatrix[10], 1e-6f);
        assertTrue(log.isEmpty() && a.isAnimated);
        // Another 1.5 times the outward time is past the return, which ends at exactly 0.2 and
        // leaves the position as it was.
        frames(3, half / 2);
        assertEquals(0.2f, a.mObjectMatrix[0], 1e-6f);
        assertArrayEquals(new float[] { 1, 1, 0 }, a.position, 0f);
        assertEquals(List.of("CLICK a 0"), log);
    }
}
