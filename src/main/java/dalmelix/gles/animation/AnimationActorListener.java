package dalmelix.gles.animation;

import java.util.ArrayList;

import dalmelix.gles.game.GameScene;

/**
 * Collects the actors that ended during a frame; actionsRun removes them from the scene and
 * calls its onActionsAfter for each, after the actors have run.
 */
public class AnimationActorListener {
    private final GameScene scene;
    private final ArrayList<AnimationActor> ended = new ArrayList<>();

    public AnimationActorListener(GameScene scene) {
        this.scene = scene;
    }

    void onActorEnd(AnimationActor actor) {
        ended.add(actor);
    }

    public void actionsRun() {
        if (ended.isEmpty()) {
            return;
        }
        ArrayList<AnimationActor> done = new ArrayList<>(ended);
        ended.clear();
        for (AnimationActor actor : done) {
            scene.actors.remove(actor);
            scene.onActionsAfter(actor.getTag(), actor.getObject());
        }
    }
}
