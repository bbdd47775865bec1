/*
 * Factory methods for scene2d actions. labelScaleTo and fall take a pooled instance through
 * Actions.action and set it up. remove returns a one-shot action that detaches its target and
 * frees it into the given pool, which lets a pooled pop-up clean itself up at the end of a
 * sequence.
 */
package com.seldanix.bubble.myaction;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;

public class MyActions {

    public static Action labelScaleTo(float x, float y, float duration) {
        // A null interpolation leaves the TemporalAction progressing linearly.
        return labelScaleTo(x, y, duration, null);
    }

    /**
     * Scales a label's font (labels draw their text by font scale) or, for any other actor, its
     * scale, to (x, y).
     */
    public static Action labelScaleTo(float x, float y, float duration, Interpolation interpolation) {
        // The instance comes from a pool and goes back to it once finished, so callers must not
        // keep or reuse it after that.
        LabelScaleToAction action = Actions.action(LabelScaleToAction.class);
        action.setScale(x, y);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    /**
     * Takes the actor off its parent and frees it into the pool.
     */
    public static <T extends Actor> Action remove(final Pool<T> pool) {
        return new Action() {
            @Override
            @SuppressWarnings("unchecked")
            public boolean act(float delta) {
                // The cast is unchecked, so this action must only run on an actor of the pool's
                // type.
                T actor = (T) target;
                actor.remove();
                pool.free(actor);
                // Returning true ends the action on its first act.
                return true;
            }
        };
    }

    public static FallAction fall(int con, int impactPoint) {
        FallAction action = Actions.action(FallAction.class);
        action.init(con, impactPoint);
        return action;
    }

    public static class LabelScaleToAction extends TemporalAction {
        private float startX, startY;
        private float endX, endY;

        @Override
        protected void begin() {
            // A label's text size follows its font scale, so the font scale is animated instead of
            // the actor's scale.
            if (target instanceof Label) {
                startX = ((Label) target).getFontScaleX();
                startY = ((Label) target).getFontScaleY();
            } else {
                startX = target.getScaleX();
                startY = target.getScaleY();
            }
        }

        @Override
        protected void update(float percent) {
            // Linear blend after interpolation, e.g. from 1 to 2 at percent 0.25 gives 1.25. The
            // start values come from begin, so they are taken when the action starts running.
            float x = startX + (endX - startX) * percent;
            float y = startY + (endY - startY) * percent;
            if (target instanceof Label) {
                ((Label) target).setFontScale(x, y);
            } else {
                target.setScale(x, y);
            }
        }

        public void setScale(float x, float y) {
            endX = x;
            endY = y;
        }
    }
}
