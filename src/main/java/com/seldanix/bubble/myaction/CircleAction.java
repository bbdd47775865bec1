package com.seldanix.bubble.myaction;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Moves the target round a circle forever, starting from where it stands (the circle's left
 * point) and going anticlockwise, one turn per PERIOD seconds. Used on the guide hand.
 */
public class CircleAction extends Action {
    private static final float RADIUS = 80;
    private static final float PERIOD = 1.6f;
    private boolean begun;
    private float centerX, centerY;
    private float time;

    @Override
    public boolean act(float delta) {
        if (!begun) {
            begun = true;
            centerX = target.getX() + RADIUS;
            centerY = target.getY();
            time = 0;
        }
        time += delta;
        float angle = MathUtils.PI + MathUtils.PI2 * time / PERIOD;
        target.setPosition(centerX + RADIUS * MathUtils.cos(angle), centerY + RADIUS * MathUtils.sin(angle));
        return false;
    }

    @Override
    public void restart() {
        begun = false;
    }
}
