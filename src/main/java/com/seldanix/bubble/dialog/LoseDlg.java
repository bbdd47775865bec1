/*
 * Level-failed dialog. It shows the failed level number, three booster slots that open the prop
 * shop, a retry button and a close button. Retrying restarts the current GameScreen when the
 * button's "animation3" completes. Closing queues a move to CustomScreen, or to LoadingScreen on
 * phones the game marks as bad. DlgPropState owns the booster slots: show points it at the level,
 * and updatePropNum refreshes the slot that was last picked.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.I18NBundle;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.DlgPropState;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.screen.LoadingScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

public class LoseDlg extends BaseDialog implements CloseDlgInterface {

    /**
     * Displays the level number, centred next to the "levelsd" icon on each show.
     */
    Label levelLab;
    DlgPropState dlgPropState;

    public LoseDlg(BubbleGame game) {
        super(game, "loseDlg");
        final MySpineActor restartBtn = new MySpineActor(BubbleGame.getRender(), "spine/anniu_2.json", "retry", 324.5f, 120f, 469, 145);
        restartBtn.setAnimation("animation2", false, 0);
        restartBtn.setAnnu();
        restartBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if (entry.getAnimation().getName().equals("animation3")) {
                    hide();
                    ((GameScreen) getGame().getScreen()).reStartGame();
                    restartBtn.setTouchable(Touchable.enabled);
                }
            }
        });
        Label.LabelStyle normalGs = new Label.LabelStyle();
        normalGs.font = Assets.getInstance().getFont();

        I18NBundle i18NBundle = Assets.getI18NBundle();
        Label label = findActor("textLab");
        label.setStyle(normalGs);
        label.setText(i18NBundle.get("add_boosters"));
        levelLab = (Label) getGroup().findActor("level");
        Group[] groups = new Group[3];
        for (int i = 0; i < groups.length; i++) {
            // The booster slots are the layout nodes FileNode_1 to FileNode_3, kept at indexes 0
            // to 2.
            groups[i] = (Group) getGroup().findActor("FileNode_" + (i + 1));
            // A final copy of the loop index for the anonymous listener to capture.
            final int propIndex = i;
            actorAddListener(groups[i], new MyClickEvent() {
                @Override
                public void touchUp() {
                    // The chosen slot is recorded so that updatePropNum can refresh it later, and
                    // its prop is passed to the shop dialog before that dialog opens.
                    dlgPropState.setCurrentBuy(propIndex);
                    ((GameScreen) getGame().getScreen()).getPropShopDlg().setProp(dlgPropState.getWhichBuy(propIndex));
                    ((GameScreen) getGame().getScreen()).getPropShopDlg().show();
                }
            });
        }
        ClickButton clickButton = new ClickButton("closeannu", 607.5f, 798.5f, new MyClickEvent() {
            @Override
            public void touchUp() {
                closeDlg();
            }
        });
        getGroup().addActor(clickButton);
        getGroup().addActor(restartBtn);
        // dlgPropState is created after the listeners. They read the field only when tapped, by
        // which point it is set.
        dlgPropState = new DlgPropState(getGame(), groups);
    }

    @Override
    public void subClassAct() {
        super.subClassAct();
    }

    @Override
    public void closeDlg() {
        hide();
        // On bad phones the load step is set to 1 and LoadingScreen is queued instead of going
        // straight to CustomScreen.
        if (getGame().isBadPhone()) {
            getGame().setLoadingLoad(1);
            ((BaseScreen) getGame().getScreen()).setEnterScreen(new LoadingScreen(getGame()));
        } else {
            ((BaseScreen) getGame().getScreen()).setEnterScreen(new CustomScreen(getGame()));
        }
    }

    public void updatePropNum() {
        // Refreshes only the slot stored by the last booster tap.
        dlgPropState.setProp(dlgPropState.getCurrentBuy());
    }

    @Override
    public boolean show() {
        boolean show = super.show();
        // An already open dialog keeps its current contents.
        if (!show) return true;
        levelLab.setText(String.valueOf(getGame().screenLogic.customNum));
        calcTitleCenter(getGroup().findActor("levelsd"), levelLab);
        dlgPropState.setWhichBuy(getGame().screenLogic.customNum);

        return true;
    }

    @Override
    public boolean hide() {
        boolean hide = super.hide();
        if (!hide) return true;

        // An interstitial is shown, and an "Ads_show" event logged, only when both the ad helper
        // allows one and one is ready. This happens only on a real close, after super.hide
        // succeeded.
        if (getGame().getAdHelper().checkShowInterstitial()&&getGame().getDoodleHelper().hasInterstitialAdsReady()){
            getGame().getDoodleHelper().showInterstitial();
            getGame().getDoodleHelper().flurry("View","Ads_show","Ads_show");
        }
        return true;
    }
}
