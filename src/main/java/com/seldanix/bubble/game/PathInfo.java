package com.seldanix.bubble.game;

import com.badlogic.gdx.math.Vector2;
import com.seldanix.bubble.actor.BubbleActor;

/**
 * One straight segment of the aiming path, or one wall. The points are copies, so the vectors
 * passed in can be reused by the caller.
 */
public class PathInfo {
    public Vector2 startPos = new Vector2();
    public Vector2 endPos = new Vector2();

    public PathInfo() {
    }

    public PathInfo(Vector2 startPos, Vector2 endPos) {
        set(startPos, endPos);
    }

    public void set(Vector2 startPos, Vector2 endPos) {
        this.startPos.set(startPos);
        this.endPos.set(endPos);
    }

    public void set(float x1, float y1, float x2, float y2) {
        startPos.set(x1, y1);
        endPos.set(x2, y2);
    }

    /**
     * Moves the start point up by dh bubble rows (down when dh is negative), as the top of the
     * grid does.
     */
    public void startMove(int dh) {
        startPos.y += dh * (BubbleActor.get2R() - 10);
    }

    /**
     * Moves the end point up by dh bubble rows (down when dh is negative).
     */
    public void endMove(int dh) {
        endPos.y += dh * (BubbleActor.get2R() - 10);
    }
}
