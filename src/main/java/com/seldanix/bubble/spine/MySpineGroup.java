/*
 * Wraps a single MySpineActor child in a Group and passes renderer, skeleton, animation and clip
 * calls through to it. Because the skeleton is drawn as a child, the group's own position, origin,
 * scale and rotation apply to it. getActor exposes the child for bone click listeners and button
 * setups.
 */
package com.seldanix.bubble.spine;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

public class MySpineGroup extends Group {
    /**
     * Created by every constructor and added as the only child, so the pass-through methods can
     * use it without null checks.
     */
    protected MySpineActor actor;

    public MySpineGroup(SkeletonRenderer renderer, Skeleton skeleton, AnimationState state) {
        actor = new MySpineActor(renderer, skeleton, state);
        addActor(actor);
    }

    public MySpineGroup(SkeletonRenderer renderer, SkeletonData skeletonData) {
        actor = new MySpineActor(renderer, skeletonData);
        addActor(actor);
    }

    public MySpineGroup(SkeletonRenderer renderer, String skeletonName) {
        actor = new MySpineActor(renderer, skeletonName);
        addActor(actor);
    }

    public MySpineGroup(SkeletonRenderer renderer, String skeletonName, float width, float height) {
        this(renderer, skeletonName);
        // The child stays at (0,0) with the same size as the group, and both origins are centered,
        // so scaling or rotating the group pivots on the skeleton's center.
        actor.setOrigin(Align.center);
        actor.setSize(width, height);
        setOrigin(Align.center);
        setSize(width, height);
    }

    public MySpineGroup(SkeletonRenderer renderer, String skeletonName, float x, float y, float width, float height) {
        actor = new MySpineActor(renderer, skeletonName);
        addActor(actor);
        actor.setOrigin(Align.center);
        actor.setSize(width, height);
        setSize(width, height);
        setOrigin(Align.center);
        // Size is set before the centered position; for example, width 100 at x=200 puts the
        // group's left edge at 150.
        setPosition(x, y, Align.center);
    }

    public MySpineGroup(SkeletonRenderer renderer, MySpineStatus status) {
        actor = new MySpineActor(renderer, status);
        addActor(actor);
    }

    public SkeletonRenderer getRenderer() {
        return actor.getRenderer();
    }

    public void setRenderer(SkeletonRenderer renderer) {
        actor.setRenderer(renderer);
    }

    public Skeleton getSkeleton() {
        return actor.getSkeleton();
    }

    /**
     * Only the child's skeleton changes; the group keeps its size and transform.
     */
    public void setSkeleton(Skeleton skeleton) {
        actor.setSkeleton(skeleton);
    }

    public AnimationState getAnimationState() {
        return actor.getAnimationState();
    }

    public void setAnimation(String name) {
        actor.setAnimation(name, true, 0);
    }
    public void setAnimation(String name, boolean loop) {
        actor.setAnimation(name, loop, 0);
    }

    public void setAnimation(String name, boolean loop, int index) {
        actor.setAnimation(name, loop, index);
    }

    public void setAnimationState(AnimationState state) {
        actor.setAnimationState(state);
    }

    public void setClip(boolean clip) {
        actor.setClip(clip);
    }

    public MySpineActor getActor() {
        return actor;
    }
}
