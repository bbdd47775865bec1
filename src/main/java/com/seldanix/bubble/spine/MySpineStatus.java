/*
 * Pairs a fresh skeleton with an animation state for the same skeleton data, so the two can be
 * posed and animated on their own.
 */
package com.seldanix.bubble.spine;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

/**
 * A new skeleton and animation state for one skeleton data.
 */
public class MySpineStatus {
    public final Skeleton skeleton;
    public final AnimationState animationState;

    public MySpineStatus(SkeletonData skeletonData) {
        skeleton = new Skeleton(skeletonData);
        // Each instance builds its own AnimationStateData, so no mix durations set elsewhere carry
        // over.
        animationState = new AnimationState(new AnimationStateData(skeletonData));
    }
}
