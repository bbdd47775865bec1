/*
 * Sells packs of three of one of five props. The prop is chosen by index through setProp before
 * show. show makes only the matching spine ball visible and fills in the title, description and
 * price from the parallel arrays. The buy button works as a press-and-release: touchDown disables
 * it, touchUp plays animation3 only if the finger is released inside it, and the completion of
 * animation3 performs the purchase. A purchase refreshes the prop counts on GameScreen and its
 * lose dialog, or on CustomScreen's ReadyGoDlg; too few coins opens that screen's ad dialog
 * instead.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myaction.MyActions;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.MyClickEvent;

public class PropShopDlg extends BaseDialog{

    /**
     * One spine group per prop. Positions line up with titleTexts, contentTexts, coinNums and
     * Constant.SPINE_PROPBALLS. All five sit at the same spot, and show leaves only actors[index]
     * visible.
     */
    private final MySpineGroup[] actors;
    private final Label title;
    private final Label content;
    private Label coinLab;
    /**
     * Must be 0 to 4, because show and the purchase index the five-element arrays with it.
     */
    private int index = 0;
    private String[] titleTexts = {"火球", "彩虹球", "闪电", "星星", "火箭"};
    /**
     * Coin price for one purchase, which grants three of the matching prop.
     */
    private int[] coinNums = {150, 100, 150, 200, 150};

    private String[] contentTexts = {"发射火球,清除一片泡泡!",
                                        "可以和任意颜色配对!", "清除一行!",
                                        "清除相同颜色的所有泡泡.", "清除一条线上的所有泡泡!"};

    public PropShopDlg(BubbleGame game) {
        super(game, "PropShopDlg");

        ClickButton closeannu = new ClickButton("closeannu", 608.5F, 798.5F, new MyClickEvent() {
            @Override
            public void touchUp() {
                hide();
            }
        });

        getGroup().addActor(closeannu);
        final MySpineActor buyBtn = new MySpineActor(BubbleGame.getRender(),"spine/anniu_1.json","buy400",323.5f,120f,493f,168);
        buyBtn.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The button is disabled on press to block repeat taps. It is re-enabled either on
                // a release outside the button or after the animation3 purchase completes.
                event.getListenerActor().setTouchable(Touchable.disabled);
                SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                coinLab.clearActions();
                coinLab.addAction(MyActions.labelScaleTo(0.9f, 0.9f, 0.1f));
                buyBtn.getAnimationState().setAnimation(0, "animation1", false);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // The touch point is converted to parent coordinates so it can be compared with
                // getX and getY, which are parent-space bounds.
                Vector2 vector2 = new Vector2(x,y);
                event.getListenerActor().localToParentCoordinates(vector2);

                coinLab.clearActions();
                coinLab.addAction(MyActions.labelScaleTo(1, 1, 0.05f));
                // If the finger slides off the button before release, the point falls outside
                // these bounds. The button then returns to animation2 and is re-enabled with no
                // purchase.
                if (vector2.x > event.getListenerActor().getX(Align.left) && vector2.x < event.getListenerActor().getX(Align.right)
                        && vector2.y > event.getListenerActor().getY(Align.bottom) && vector2.y < event.getListenerActor().getY(Align.top)){
                    buyBtn.getAnimationState().setAnimation(0, "animation3", false);
                }else{
                    event.getListenerActor().setTouchable(Touchable.enabled);
                    buyBtn.getAnimationState().setAnimation(0, "animation2", false);
                }
            }
        });
        buyBtn.setAnimation("animation2", false,0);
        buyBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if (entry.getAnimation().getName().equals("animation3")){
                    BaseScreen currentScreen = (BaseScreen) game.getScreen();
                    long coinNum = game.getGameData().getCoinNum();
                    // Example: 160 coins at index 0 (price 150) leaves 10 coins and raises prop 0
                    // by 3. 120 coins at index 3 (price 200) opens the ad dialog and changes
                    // nothing.
                    if (coinNum>=coinNums[index]){
                        game.getGameData().setCoinNum(coinNum-coinNums[index]);
                        game.getGameData().setPropNum(index, game.getGameData().getPropNum(index)+3);
                        // Any screen that is not a GameScreen is cast to CustomScreen, so this
                        // dialog assumes it is used on only those two screens.
                        if (currentScreen instanceof GameScreen){
                            ((GameScreen)currentScreen).updatePropBallNum(index);
                            ((GameScreen)currentScreen).getLoseDlg().updatePropNum();
                        }else{
                            ((CustomScreen)currentScreen).getReadyGoDlg().updatePropNum();
                        }
                        hide();
                    }else{
                        if (currentScreen instanceof GameScreen){
                            ((GameScreen)currentScreen).getAdDlg().show();
                        }else{
                            ((CustomScreen)currentScreen).getAdDlg().show();
                        }
                    }
                    // Re-enabled in both branches, so another purchase is possible once the ad
                    // dialog closes.
                    buyBtn.setTouchable(Touchable.enabled);
                }
            }
        });


        actors = new MySpineGroup[5];
        for (int i=0;i<actors.length;i++){
            actors[i] = new MySpineGroup(BubbleGame.getRender(), Constant.SPINE_PROPBALLS[i]);
            getGroup().addActor(actors[i]);
            actors[i].setPosition(324.5f, 504.5f, Align.center);
            actors[i].setAnimation("animation");
            actors[i].setScale(1.5f);
        }

        title = (Label) getGroup().findActor("title");
        content = (Label) getGroup().findActor("content");
        // Looked up by name in the loaded layout; a missing name here would leave the field null.
        coinLab = (Label) getGroup().findActor("coin");
        game.getLabelUtil().setLabel(content, 54,248f,536f,98);

        getGroup().addActor(buyBtn);

        // Brought to the front after the buy button is added, so the price label draws over the
        // button.
        coinLab.toFront();

        MySpineActor lightEffect = new MySpineActor(BubbleGame.getRender(), "spine/guangquan.json");
        lightEffect.setAnimation("animation");
        lightEffect.setPosition(322f, 504.5f, Align.center);
        // Placing the effect after bb8_1 puts it among the layout children, ahead of the prop
        // balls appended above, so it draws behind them.
        getGroup().addActorAfter(getGroup().findActor("bb8_1"),lightEffect);

        Actor actor = getGroup().findActor("_3");
        actor.toFront();
    }

    public void setProp(int index){
        this.index= index;
    }


    @Override
    public boolean show() {
        // Fields are refreshed only when the base show succeeds, but the method reports true
        // either way.
        if (super.show()){
            for (int i=0;i<actors.length;i++){
                if (i==index){
                    actors[i].setVisible(true);
                }else{
                    actors[i].setVisible(false);
                }
            }

            title.setText(titleTexts[index]);
            content.setText(contentTexts[index]);
            coinLab.setText(String.valueOf(coinNums[index]));

            ((BaseScreen)getGame().getScreen()).showCoinPanel(true);
            getGame().getDoodleHelper().showBanner(false);
        }
        return true;
    }

    @Override
    public boolean hide() {
        // The coin panel and banner are restored only when the base hide actually hid the dialog.
        if (super.hide()){
            ((BaseScreen) getGame().getScreen()).showCoinPanel(false);
            getGame().getDoodleHelper().showBanner(true);
        }
        return true;
    }
}
