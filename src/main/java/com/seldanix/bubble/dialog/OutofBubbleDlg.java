/*
 * Shows a slide-in dialog that offers to continue play in two ways: paying 150 coins, or watching
 * a reward video. Both paths add five bubbles and an extra prop to the current GameScreen and then
 * hide the dialog. Closing the dialog, or skipping the video, sets isShowLose, so the lose dialog
 * opens once the slide-out finishes. escCtrl guards show and hide against repeated calls, and both
 * slide the group relative to oriX. adCountNum and subClassAct let the ad button switch on later
 * if a video becomes ready while the dialog is already open.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.myGroup.ClipGroup;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

public class OutofBubbleDlg extends BaseDialog implements CloseDlgInterface{


    /**
     * Kept as a field because show and subClassAct switch this button between its enabled
     * animation2 state and its disabled animation4 state.
     */
    private final MySpineActor adBtn;
    /**
     * The group's resting x, captured after layout. show slides in from oriX-400 and hide slides
     * out to oriX+400, both measured from this value.
     */
    float oriX;

    /**
     * A value of 0 means the ad button is still disabled and subClassAct may enable it. A value of
     * 1 means the button has been settled for this showing and subClassAct leaves it alone.
     */
    int adCountNum = 0;

    /**
     * Set only by closeDlg. It is read and cleared in the runnable at the end of hide's slide, so
     * a plain hide after a successful continue does not open the lose dialog.
     */
    private boolean isShowLose = false;

    public OutofBubbleDlg(final BubbleGame game){
        super(game, "outOfBubbleDlg");

        ClickButton closeAnnu = new ClickButton("closeannu", 761, 739.5f, new MyClickEvent() {
            @Override
            public void touchUp() {
                closeDlg();
            }
        });
        getGroup().addActor(closeAnnu);
        oriX = getGroup().getX();

        final MySpineActor playOnBtn = new MySpineActor(BubbleGame.getRender(),"spine/anniu_2.json","playon", 453.5f, 113.5f,469f,145);
        playOnBtn.setAnimation("animation2", false,0);
        playOnBtn.setAnnu();
        playOnBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Only the completion of animation3 acts on the tap; completions of other
                // animations on this track are ignored.
                if (entry.getAnimation().getName().equals("animation3")){
                    long coinNum = game.getGameData().getCoinNum();
                    GameScreen gameScreen = (GameScreen)game.getScreen();
                    // Example: 200 coins pays 150 and leaves 50, then the dialog hides. 149 coins
                    // charges nothing and opens the ad dialog on top instead.
                    if (coinNum>=150){
                        game.getDoodleHelper().flurry("Level", "level_playon", String.valueOf(game.screenLogic.customNum));
                        gameScreen.addBubbles(5);
                        game.getGameData().setCoinNum(coinNum-150);
                        ((GameScreen)game.getScreen()).addExtraProp();
                        hide();
                    }else{
                        gameScreen.getAdDlg().show();
                    }
                    // Re-enabled in both branches, so the player can tap again after returning
                    // from the ad dialog.
                    playOnBtn.setTouchable(Touchable.enabled);
                }
            }
        });

        adBtn = new MySpineActor(BubbleGame.getRender(), "spine/anniu_2.json", "watch", 452.5f, 293f, 399,110);
        adBtn.setAnnu();
        adBtn.setAnimation("animation2", false,0);
        adBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if (entry.getAnimation().getName().equals("animation3")){
                    //播放广告
                    game.getDoodleHelper().showFreeCoinVideoAds(new Runnable() {
                        @Override
                        public void run() {
                            // A skipped video counts as declining, so closeDlg runs and the lose
                            // dialog follows the slide-out.
                            if(!game.isVideoSkip()){
                                game.getDoodleHelper().flurry("View", "Videoads_show", "Videoads_show");
                                game.getDoodleHelper().flurry("Level", "level_playonads", String.valueOf(game.screenLogic.customNum));
                                ((GameScreen)game.getScreen()).addBubbles(5);
                                ((GameScreen)game.getScreen()).addExtraProp();
                                hide();
                            }else{
                                closeDlg();
                            }
                        }
                    });
                    // Re-enabled as soon as the video is requested, not when the callback runs.
                    adBtn.setTouchable(Touchable.enabled);
                }
            }
        });

        ClipGroup mClipGroup = new ClipGroup(846f,280f);

        mClipGroup.setPosition(452f, 526f, Align.center);
        // Inserting after Image_3 keeps the clip group above that layout image but below the two
        // buttons added next.
        getGroup().addActorAfter(getGroup().findActor("Image_3"),mClipGroup);
        getGroup().addActor(playOnBtn);
        getGroup().addActor(adBtn);
    }

    @Override
    public void subClassAct() {
        super.subClassAct();
        // Runs every frame, but the adCountNum check limits the enable-and-reset to one time per
        // showing, when a video becomes ready after show found none.
        if (getGame().getDoodleHelper().isFreeCoinVideoAdsReady()&&adCountNum==0){
            adBtn.setTouchable(Touchable.enabled);
            adBtn.getAnimationState().setAnimation(0, "animation2", false);
            adCountNum++;
        }
    }

    @Override
    public void closeDlg(){
        isShowLose = true;
        hide();
    }

    @Override
    public boolean show() {
        // escCtrl is true while the dialog is shown, so a second show returns false and leaves the
        // running actions untouched.
        if(escCtrl) return false;
        setTouchable(Touchable.enabled);
        escCtrl = true;
        stopClickActor.setTouchable(Touchable.disabled);
        ((BaseScreen)getGame().getScreen()).showMask(this, true);
        setVisible(true);

        // Clearing actions cancels a hide slide that is still in progress, so its runnable cannot
        // hide the dialog or open the lose dialog after it has been reopened.
        getGroup().clearActions();
        getGroup().addAction(Actions.sequence(Actions.moveTo(oriX-400, getGroup().getY()),
                Actions.visible(true),
                Actions.moveTo(oriX, getGroup().getY(), 0.3f, Interpolation.pow5Out)));

        // If a video is ready at open, the button is enabled and adCountNum is 1. If not, the
        // button shows animation4 disabled and adCountNum is 0, so subClassAct can enable it
        // later.
        if (getGame().getDoodleHelper().isFreeCoinVideoAdsReady()){
            adBtn.setTouchable(Touchable.enabled);
            adBtn.getAnimationState().setAnimation(0, "animation2", false);
            adCountNum = 1;
        }else{
            adBtn.setTouchable(Touchable.disabled);
            adBtn.getAnimationState().setAnimation(0, "animation4", false);
            adCountNum = 0;
        }
        // When the screen's isAdOutofbubble is false, the ad option is forced off whatever the
        // video readiness. Setting adCountNum to 1 stops subClassAct from turning it back on.
        if (!((GameScreen)getGame().getScreen()).isAdOutofbubble){
            adCountNum = 1;
            adBtn.setTouchable(Touchable.disabled);
            adBtn.getAnimationState().setAnimation(0, "animation4", false);
        }
        ((BaseScreen) getGame().getScreen()).showCoinPanel(true);
        return true;
    }

    @Override
    public boolean hide() {
        // Hiding an already hidden dialog returns false and does nothing.
        if (!escCtrl) return false;
        escCtrl = false;
        setTouchable(Touchable.disabled);
        stopClickActor.setTouchable(Touchable.enabled);
        ((BaseScreen)getGame().getScreen()).showMask(this, false);
        ((GameScreen)getGame().getScreen()).setTouch(false);
        getGroup().clearActions();
        getGroup().addAction(Actions.sequence(
                Actions.moveTo(oriX+400, getGroup().getY(), 0.3f, Interpolation.pow5In),
                Actions.visible(false),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setVisible(false);
                        // The lose dialog opens only after the slide, so the two dialogs never
                        // animate at the same time.
                        if (isShowLose){
                            ((GameScreen)getGame().getScreen()).showLoseDlg();
                            isShowLose = false;
                        }
                        ((GameScreen)getGame().getScreen()).setTouch(true);
                    }
                })
        ));
        ((BaseScreen) getGame().getScreen()).showCoinPanel(false);
        return true;
    }
}
