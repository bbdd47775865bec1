/*
 * Moves an actor along a thrown arc. init sets the launch speeds, and the first act call picks a
 * horizontal direction. Each act call after that moves the actor, bounces it off the stage's side
 * edges and applies gravity. reset zeroes both speeds, so init has to be called again before the
 * action is reused.
 */
package com.seldanix.bubble.myaction;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.game.BubbleGame;

/**
 * 掉落动作
 */
public class FallAction extends Action {
    private boolean begun;

    private float gravity = 2000;  //重力加速度
    private float vx;
    private float vy;
    private float horizontalAccel = 50;

    /**
     * Speed grows with the distance between con and impactPoint, which is raised to at least 2.
     * For example, con 5, impactPoint 2 and a random 20 give base 60, so vy is 460 and vx is 100;
     * base is capped at 400.
     */
    public void init(int con, int impactPoint) {
        impactPoint = Math.abs(con - impactPoint);
        if (impactPoint <= 2) {
            impactPoint = 2;
        }
        int base = MathUtils.random(40) * impactPoint;
        if (base > 400) {
            base = 400;
        }
        vy = base + 400;
        vx = base + 40;
    }

    @Override
    public boolean act(float delta) {
        if (!begun) {
            begin();
            begun = true;
        }
        // vx is flipped only while it still points outward, so an actor that stays inside the R
        // margin for several frames is not flipped back and forth.
        if (actor.getX() <= BubbleActor.getR()) {
            if (vx < 0) {
                vx = -vx;
            }
        }
        if (actor.getX() >= actor.getStage().getWidth() - BubbleActor.getR()) {
            if (vx > 0) {
                vx = -vx;
            }
        }
        float moveX = vx * delta;
        float moveY = vy * delta;
        actor.moveBy(moveX, moveY);
        vy -= gravity * delta;
        vx += horizontalAccel * delta;

        // Returning true ends the action, so it keeps running only while y stays above this
        // threshold.
        if (actor.getY() > BubbleGame.getShipeiExtendViewport().getModY() * 1.5 + 220) {
            return false;
        }
        return true;
    }

    private void begin() {
        float x = actor.getX();
        // The farther right the actor starts, the likelier it is sent left; horizontalAccel then
        // points the same way as vx.
        if (MathUtils.random(actor.getStage().getWidth() - actor.getWidth()) <= x) {
            vx *= -1;
        }
        if (vx > 0) {
            horizontalAccel = 10;
        } else {
            horizontalAccel = -10;
        }
    }

    @Override
    public void restart() {
        super.restart();
        begun = false;
    }

    @Override
    public void reset() {
        super.reset();
        begun = false;
        vx = 0;
        vy = 0;
    }

}
