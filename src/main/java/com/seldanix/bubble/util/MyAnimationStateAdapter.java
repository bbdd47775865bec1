package com.seldanix.bubble.util;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.game.BubbleGame;

/**
 * Listener on a screen's transition overlay. When the closing animation "1" (started by
 * BaseScreen.setEnterScreen) completes, the overlay covers the screen and the game switches to
 * the screen registered with setReadyGoScreen; the new screen then plays "2".
 */
public class MyAnimationStateAdapter extends AnimationState.AnimationStateAdapter {
    @Override
    public void complete(AnimationState.TrackEntry entry) {
        super.complete(entry);
        if ("1".equals(entry.getAnimation().getName())) {
            // The event arrives while the old stage is acting, so the switch (which disposes the
            // old screen) runs on the next frame.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    BubbleGame.getGame().setEnterSscren();
                }
            });
        }
    }
}
