/*
 * Sets up a level before play. show shows the stars already earned for customNum and the level
 * number, and passes the level to DlgPropState, which manages three booster slots. Tapping a slot
 * records it as the current buy and opens CustomScreen's PropShopDlg for the prop DlgPropState
 * maps it to. After a purchase, PropShopDlg calls updatePropNum to refresh that slot. The play
 * button's animation3 stores the level in game.screenLogic and enters either a LoadingScreen or a
 * GameScreen.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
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

public class ReadyGoDlg extends BaseDialog {

    /**
     * Defaults to level 1; setCustomNum must be called before show to present another level.
     */
    private int customNum = 1;
    private final Actor[] stars;
    private Label levelLab;

    private DlgPropState dlgPropState;

    public ReadyGoDlg(final BubbleGame game){
        super(game, "readyGoDlg");

        ClickButton closeBtn = new ClickButton("closeannu", 607.5f, 798.5f, new MyClickEvent() {
            @Override
            public void touchUp() {
                hide();
            }
        });

        getGroup().addActor(closeBtn);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = Assets.getInstance().getFont();
        I18NBundle bundle = Assets.getI18NBundle();
        Label label = findActor("textLab");
        label.setStyle(labelStyle);
        label.setText(bundle.get("add_boosters"));

        levelLab = getGroup().findActor("level");
        final MySpineActor playBtn = new MySpineActor(BubbleGame.getRender(),"spine/anniu_1.json","play", 323.5f, 120.5f,469f,145);
        playBtn.setAnnu();
        playBtn.setAnimation("animation2", false,0);
        playBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if (entry.getAnimation().getName().equals("animation3")){
                    // Shared state that the next screen starts from; OutofBubbleDlg also reads it
                    // for its analytics calls.
                    game.screenLogic.customNum = customNum;
                    // A bad phone goes through LoadingScreen with its load counter reset to 0;
                    // other phones enter GameScreen directly.
                    if(game.isBadPhone()){
                        game.setLoadingLoad(0);
                        ((BaseScreen)game.getScreen()).setEnterScreen(new LoadingScreen(game));
                    }else{
                        ((BaseScreen)game.getScreen()).setEnterScreen(new GameScreen(game));
                    }
                    hide();
                }
            }
        });


        stars = new Actor[3];
        for (int i=0;i<stars.length;i++){
            stars[i] = getGroup().findActor("star"+(i+1));
        }

        Group[] groups = new Group[3];
        for (int i=0;i<3;i++){
            groups[i] = (Group) getGroup().findActor("FileNode_"+(i+1));
            // A final copy of i, so each listener keeps its own slot index.
            final int buyIndex=i;
            actorAddListener(groups[i], new MyClickEvent() {
                @Override
                public void touchUp() {
                    dlgPropState.setCurrentBuy(buyIndex);
                    ((CustomScreen)game.getScreen()).getPropShopDlg().setProp(dlgPropState.getWhichBuy(buyIndex));
                    ((CustomScreen)game.getScreen()).getPropShopDlg().show();
                }
            });
        }
        // Created after the listeners that use it; this works because they read the field only
        // when tapped, after this assignment.
        dlgPropState = new DlgPropState(getGame(), groups);

        getGroup().addActor(playBtn);
        addMaskListener();
    }

    public void updatePropNum(){
        // Refreshes the slot recorded by the last tap, which is the one whose prop was just
        // bought.
        dlgPropState.setProp(dlgPropState.getCurrentBuy());
    }

    public void setCustomNum(int customNum){
        this.customNum = customNum;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public boolean show() {
        if (super.show()){
            int starNum = getGame().getCustomData().getCustomStarNum(customNum);
            for (int i=0;i<stars.length;i++){
                // Example: starNum 2 shows star1 and star2 and hides star3; 0 hides all three.
                if (starNum>=i+1){
                    stars[i].setVisible(true);
                }else{
                    stars[i].setVisible(false);
                }
            }

            // The slots are set for the current level on each show, because customNum can change
            // between showings.
            dlgPropState.setWhichBuy(customNum);
            levelLab.setText(String.valueOf(customNum));
            calcTitleCenter(getGroup().findActor("level_39"), levelLab);
        }
        return true;
    }

    /**
     * Counts decimal digits by repeated division by 10: 305 gives 3, and 0 or any negative number
     * gives 0.
     */
    int getNumDigit(int num){
        int result = 0;
        while(num>0){
            num/=10;
            result++;
        }
        return result;
    }

}
