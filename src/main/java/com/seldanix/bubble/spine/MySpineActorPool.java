package com.seldanix.bubble.spine;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Pool of spine actors for one skeleton data. A freed actor is taken off its parent and comes
 * back with no actions, no animation, no state listeners, no skin and the setup pose.
 */
public class MySpineActorPool extends Pool<MySpineActor> {
    private final SkeletonRenderer renderer;
    private final SkeletonData skeletonData;
    private final AnimationStateData stateData;
    private final Array<MySpineActor> obtained = new Array<MySpineActor>(false, 16);

    public MySpineActorPool(SkeletonRenderer renderer, SkeletonData skeletonData, AnimationStateData stateData) {
        this.renderer = renderer;
        this.skeletonData = skeletonData;
        this.stateData = stateData;
    }

    @Override
    protected MySpineActor newObject() {
        return new MySpineActor(renderer, new Skeleton(skeletonData), new AnimationState(stateData));
    }

    @Override
    public MySpineActor obtain() {
        MySpineActor actor = super.obtain();
        obtained.add(actor);
        return actor;
    }

    @Override
    public void free(MySpineActor actor) {
        obtained.removeValue(actor, true);
        super.free(actor);
    }

    @Override
    protected void reset(MySpineActor actor) {
        actor.clearActions();
        actor.remove();
        AnimationState state = actor.getAnimationState();
        state.clearListeners();
        state.clearTracks();
        Skeleton skeleton = actor.getSkeleton();
        skeleton.setSkin((Skin) null);
        skeleton.setToSetupPose();
        actor.setVisible(true);
    }

    /**
     * Frees every actor still out of the pool.
     */
    public void freeComplete() {
        for (int i = obtained.size - 1; i >= 0; i--) {
            free(obtained.get(i));
        }
    }
}
