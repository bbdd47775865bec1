/*
 * Out-of-bubbles offer dialog: for 150 coins it adds 10 bubbles to the running GameScreen. Instead
 * of the base scale-and-fade, it slides its content group in from the left and out to the right
 * around the group's starting x, and it shows the coin panel while open. When coins are short, the
 * play-on button opens the screen's ad dialog and this dialog stays open.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

public class MoreBallDlg extends BaseDialog {

    /**
     * The content group's x at construction. Both slides are measured from it.
     */
    float oriX;

    public MoreBallDlg(BubbleGame game) {
        super(game, "moreBubblesDlg");
        ClickButton clickButton = new ClickButton("closeannu", 761, 709f, new MyClickEvent() {
            @Override
            public void touchUp() {
                hide();
            }
        });
        getGroup().addActor(clickButton);
        oriX = getGroup().getX();
        final MySpineActor playOnBtn = new MySpineActor(BubbleGame.getRender(), "spine/anniu_2.json", "playon", 453.5f, 115.5f, 469, 145);
        playOnBtn.setAnnu();
        playOnBtn.setAnimation("animation2", false, 0);
        playOnBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if (entry.getAnimation().getName().equals("animation3")) {
                    GameScreen screen = (GameScreen) getGame().getScreen();
                    long coinNum = getGame().getGameData().getCoinNum();
                    // Example: 200 coins leaves 50 after purchase. 149 coins does not buy and
                    // opens the ad dialog instead.
                    if (coinNum >= 150) {
                        getGame().getGameData().setCoinNum(coinNum - 150);
                        screen.addBubbles(10);
                        screen.updateBallNum();
                        screen.hideAdd10Balls();
                        getGame().getDoodleHelper().flurry("Level", "level_morebubble", String.valueOf(getGame().screenLogic.customNum));
                        hide();
                    } else {
                        screen.getAdDlg().show();
                    }
                    // Touch comes back after every finished press animation, whether or not the
                    // purchase went through.
                    playOnBtn.setTouchable(Touchable.enabled);
                }
            }
        });
        getGroup().addActor(playOnBtn);
        MySpineActor spineActor = new MySpineActor(BubbleGame.getRender(), "spine/guangquan.json");
        spineActor.setAnimation("animation");
        spineActor.setPosition(452, 460, Align.center);
        // The looping spine halo is inserted right after "Image_3" in the draw order, centred at
        // (452, 460).
        getGroup().addActorAfter(getGroup().findActor("Image_3"), spineActor);
    }

    /**
     * Overrides show without calling the base version, so there is no scale pop and no mask fade.
     * It repeats the escCtrl, touchability and showMask bookkeeping itself.
     */
    @Override
    public boolean show() {
        if (escCtrl) return false;

        setTouchable(Touchable.enabled);
        escCtrl = true;
        stopClickActor.setTouchable(Touchable.disabled);
        ((BaseScreen) getGame().getScreen()).showMask(this, true);
        setVisible(true);

        getGroup().clearActions();
        // The group jumps to 400 units left of oriX, is made visible (hide had made it invisible),
        // then slides to oriX in 0.3s with pow5Out.
        getGroup().addAction(Actions.sequence(Actions.moveTo(oriX - 400, getGroup().getY()),
                Actions.visible(true),
                Actions.moveTo(oriX, getGroup().getY(), 0.3f, Interpolation.pow5Out)));
        ((BaseScreen) getGame().getScreen()).showCoinPanel(true);
        return true;
    }

    @Override
    public boolean hide() {
        if (!escCtrl) return false;

        escCtrl = false;
        setTouchable(Touchable.disabled);
        stopClickActor.setTouchable(Touchable.enabled);
        ((BaseScreen) getGame().getScreen()).showMask(this, false);

        getGroup().clearActions();
        // The group slides to 400 units right of oriX in 0.3s with pow5In and is then hidden. The
        // run step hides the dialog itself. The next show always restarts the slide from the left.
        getGroup().addAction(Actions.sequence(Actions.moveTo(oriX + 400, getGroup().getY(), 0.3f, Interpolation.pow5In),
                Actions.visible(false),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setVisible(false);
                    }
                })
        ));
        ((BaseScreen) getGame().getScreen()).showCoinPanel(false);
        return true;
    }
}
