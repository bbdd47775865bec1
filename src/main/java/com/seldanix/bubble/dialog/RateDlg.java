/*
 * Asks the player to rate the game, then hands over to GameScreen's win dialog. The rate button's
 * animation3 completion calls goToRate, disables the button and hides. The close button also
 * hides, so both paths end in hide, which opens the win dialog.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

public class RateDlg extends BaseDialog{

    public RateDlg(final BubbleGame game){
        super(game, "rateDlg");//评论界面

        final MySpineActor rateBtn = new MySpineActor(BubbleGame.getRender(),"spine/anniu_2.json","rate2", 360f, 121f,469f,145);
        rateBtn.setAnnu();
        rateBtn.setAnimation("animation2", false,0);
        rateBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if (entry.getAnimation().getName().equals("animation3")){
                    game.getDoodleHelper().goToRate();
                    // Disabled so the rate action cannot fire twice; nothing in this class enables
                    // it again.
                    rateBtn.setTouchable(Touchable.disabled);
                    hide();
                }
            }
        });

        MySpineActor actor = new MySpineActor(BubbleGame.getRender(), "spine/rate.json");
        actor.setAnimation("animation2");
        actor.setPosition(360f, 566.5f, Align.center);

        ClickButton closeAnnu = new ClickButton("closeannu", 681.5f, 668f, new MyClickEvent() {
            @Override
            public void touchUp() {
                hide();
            }
        });

        getGroup().addActor(closeAnnu);

        getGroup().addActor(actor);
        getGroup().addActor(rateBtn);
    }

    @Override
    public boolean hide() {
        // The win dialog opens only when the base hide reports success, whether the player rated
        // or closed.
        if (super.hide()){
            ((GameScreen)getGame().getScreen()).getWinDlg().show();
        }
        return true;
    }
}
