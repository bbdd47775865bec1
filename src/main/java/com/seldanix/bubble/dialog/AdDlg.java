/*
 * Dialog that offers coins for watching a rewarded video. The Spine ad button shows its state
 * through animations: animation2 while an ad is ready, animation4 while not. When animation3
 * finishes, the video is requested; its callback grants 150 coins unless the game reports the
 * video as skipped, then disables the button. adCountNum is a latch that lets subClassAct
 * re-enable the button once when an ad becomes ready while the dialog is open. Showing and hiding
 * also toggle the screen's coin panel and add-coin button.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

public class AdDlg extends BaseDialog{
    private final MySpineActor adBtn = new MySpineActor(BubbleGame.getRender(), "spine/anniu_1.json", "okay", 322, 120, 469, 145);
    /**
     * 0 means the button still has to be re-armed when an ad becomes ready; nonzero means that has
     * been done.
     */
    int adCountNum = 0;

    public AdDlg(final BubbleGame game) {
        super(game, "adDlg");
        adBtn.setAnnu();
        adBtn.setAnimation("animation2", false, 0);
        adBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Only the end of animation3 triggers the video; other animations finishing are
                // ignored.
                if(entry.getAnimation().getName().equals("animation3")){
                    getGame().getDoodleHelper().showFreeCoinVideoAds(new Runnable() {
                        @Override
                        public void run() {
                            if (!getGame().isVideoSkip()) {
                                getGame().getDoodleHelper().flurry("View","Videoads_show","Videoads_show");
                                // The same 150 goes to the stored balance and to the screen's coin
                                // animation; for example, 300 becomes 450.
                                getGame().getGameData().setCoinNum(getGame().getGameData().getCoinNum() + 150L);
                                ((BaseScreen)getGame().getScreen()).addCoinAnimation("free", 150L, null);
                            }
                            // Runs whether or not the video was skipped. The button switches to
                            // its unavailable look and stops taking touches, and the latch resets
                            // so subClassAct can re-arm it later.
                            adBtn.getAnimationState().setAnimation(0, "animation4", false);
                            adBtn.setTouchable(Touchable.disabled);
                            adCountNum = 0;
                        }
                    });
                }
            }
        });

        MySpineActor lightCircle = new MySpineActor(BubbleGame.getRender(), "spine/guangquan.json");
        lightCircle.setAnimation("animation");
        lightCircle.setPosition(322,530.5f, Align.center);
        ClickButton closeButton = new ClickButton("closeannu", 608.5f,798.5f, new MyClickEvent() {
            @Override
            public void touchUp() {
                AdDlg.this.hide();
            }
        });

        getGroup().addActor(closeButton);


        I18NBundle i18NBundle = Assets.getI18NBundle();
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = Assets.getInstance().getFont();
        labelStyle.fontColor = new Color(32f / 255f,57f / 255f,86f / 255f,1);
        // Requires the adDlg layout to hold an actor named BitmapFontLabel_1; without it,
        // findActor yields null and the next line throws.
        Label adTipLabel = (Label) findActor("BitmapFontLabel_1");
        adTipLabel.setFontScale(1.1f);
        adTipLabel.setStyle(labelStyle);
        adTipLabel.setText(i18NBundle.get("watch_video_for_coin"));
        // Inserts the light circle right after bb8_3 in draw order. It draws above that actor and
        // below actors added later, such as the ad button.
        getGroup().addActorAfter(getGroup().findActor("bb8_3"), lightCircle);
        getGroup().addActor(adBtn);
    }


    @Override
    public void subClassAct() {
        super.subClassAct();
        // Checked every frame while the dialog is open. The latch stops animation2 from restarting
        // on each frame once it has been set.
        if(getGame().getDoodleHelper().isFreeCoinVideoAdsReady() && adCountNum == 0) {
            adBtn.setTouchable(Touchable.enabled);
            adBtn.getAnimationState().setAnimation(0, "animation2", false);
            adCountNum++;
        }
    }

    @Override
    public boolean show() {
        // The result is always true, even when the base class refused because the dialog was
        // already open.
        if (super.show()) {

            BaseScreen baseScreen = ((BaseScreen)getGame().getScreen());
            baseScreen.showCoinPanel(true);
            baseScreen.showAddCoinBtn(false);

            // Arms the latch so subClassAct does nothing until an ad callback or a not-ready show
            // resets it.
            if (getGame().getDoodleHelper().isFreeCoinVideoAdsReady()){
                adBtn.setTouchable(Touchable.enabled);
                adBtn.getAnimationState().setAnimation(0, "animation2", false);
                adCountNum = 1;
            }else {
                adBtn.setTouchable(Touchable.disabled);
                adBtn.getAnimationState().setAnimation(0, "animation4", false);
                adCountNum = 0;
            }
        }
        return true;
    }

    @Override
    public boolean hide() {
        // Restores the screen's coin controls only if the dialog was actually open.
        if (super.hide()) {

            BaseScreen baseScreen = ((BaseScreen)getGame().getScreen());
            baseScreen.showCoinPanel(false);
            baseScreen.showAddCoinBtn(true);
        }
        return true;
    }
}
