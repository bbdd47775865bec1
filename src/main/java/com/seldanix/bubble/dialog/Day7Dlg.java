/*
 * Seven-day login reward dialog built on a layout with panels Panel_1 to Panel_7. show marks each
 * panel claimed, claimable or locked from the custom data's day count and today-complete flag, and
 * only the claimable panel accepts touches. Pressing that panel adds its coins and props to game
 * data, flags today complete, pops the check mark and runs the screen's coin animation, whose
 * callback hides the dialog. On day 7 the dialog also opens a chest spine and waits 0.7 seconds
 * first. hide restores the coin panel, add-coin button and banner that show changed.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.ClipGroup;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

public class Day7Dlg extends BaseDialog{

    /**
     * Set true once a reward is granted, and back to false in the coin-animation callback right
     * after hide.
     */
    public boolean isCollectCoin = false;
    private final MySpineActor starSpine;
    private final MySpineActor boxSpine;

    public Day7Dlg(BubbleGame game) {
        super(game, "7dayDlg");
        ClickButton ClickButton = new ClickButton("closeannu", 684, 1031, new MyClickEvent() {

            @Override
            public void touchUp() {
                hide();
            }
    });
    getGroup().addActor(ClickButton);


    // Panel_7 carries the chest. The 569x190 clip group is raised 15 pixels and inserted before
    // boxSpine, so it draws beneath the chest.
    Group group = (Group) getGroup().findActor("Panel_"+7);

    //箱子
    boxSpine = new MySpineActor(BubbleGame.getRender(), "spine/chest.json");
    boxSpine.setPosition(292.5f, 100, Align.center);
    group.addActor(boxSpine);

    //剪切
    ClipGroup clipGroup = new ClipGroup(569, 190);
    clipGroup.setY(clipGroup.getY() + 15);
    group.addActorBefore(boxSpine, clipGroup);


    //领取奖励
    starSpine = new MySpineActor(BubbleGame.getRender(), "spine/xingxing.json");
    getGroup().addActor(starSpine);


        // Indexed by day minus one: day 1 gives 50 coins, days 4 and 5 give 160, and days 6 and 7
        // give 200.
        long[] coinsNum = {50,80,120,160,160,200,200};

        for (int i = 1; i <= 7; i++) {

        Group group1 = (Group) getGroup().findActor("Panel_"+i);

        Actor kaobei = group1.findActor("yuanjiaojuxing_5_kaobei");
        Actor kaobei1 = group1.findActor("yuanjiaojuxing_5_kaobei_1");
        group1.findActor("yuanjiaojuxing_5_kaobei_2");
        Actor duigou= group1.findActor("duigou_0");

        // Effectively final copy of the loop index for use inside the listeners.
        int finalI = i;
        group1.addListener(new ClickListener(){
            @Override
            public  boolean touchDown(InputEvent event, float x, float y, int pointer, int button){

                group1.setTouchable(Touchable.disabled);
                group1.setScale(0.9f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Runs on every release of a press that began on the panel, with no check that the
                // pointer is still over it. The whole dialog stays untouchable until the next show
                // enables it again.
                super.touchUp(event, x, y, pointer, button);

                setTouchable(Touchable.disabled);
                SoundPlayer.instance.playsound("sound/daily_chest.ogg");
                starSpine.setVisible(false);
                // Example: day 4 adds 160 coins and one of prop 1, day 1 adds coins only, and day
                // 7 adds 200 coins and one each of props 3 and 2.
                getGame().getGameData().setCoinNum(getGame().getGameData().getCoinNum() + coinsNum[finalI -1]);
                if (finalI == 2) {
                    getGame().getGameData().setPropNum(0, getGame().getGameData().getPropNum(0) + 1);
                } else if (finalI == 3) {
                    getGame().getGameData().setPropNum(4, getGame().getGameData().getPropNum(4) + 1);
                } else if (finalI == 4) {
                    getGame().getGameData().setPropNum(1, getGame().getGameData().getPropNum(1) + 1);
                } else if (finalI == 5) {
                    getGame().getGameData().setPropNum(2, getGame().getGameData().getPropNum(2) + 1);
                } else if (finalI == 6) {
                    getGame().getGameData().setPropNum(3, getGame().getGameData().getPropNum(3) + 1);
                } else if (finalI == 7) {
                    getGame().getGameData().setPropNum(3, getGame().getGameData().getPropNum(3) + 1);
                    getGame().getGameData().setPropNum(2, getGame().getGameData().getPropNum(2) + 1);
                }

                // Makes the next show mark this day as claimed rather than claimable.
                getGame().getCustomData().setTodayComplete(true);
                group1.setScale(1f);
                // The check mark is snapped to scale 0 before it becomes visible, then swings to
                // full size over 0.1 s, so it never appears at full size first.
                duigou.addAction(Actions.sequence(Actions.scaleTo(0,0), Actions.visible(true), Actions.scaleTo(1,1, 0.1f, Interpolation.swing)));
                ((CustomScreen)getGame().getScreen()).getDailyBtn().setAnimation("animation",false);
                isCollectCoin = true;
                // Day 7 hides the daily button, plays the chest's second animation, and delays the
                // coin animation by 0.7 s through an action hosted on kaobei1.
                if (finalI == 7){
                    ((CustomScreen)getGame().getScreen()).getDailyBtn().setVisible(false);
                    boxSpine.setAnimation("animation2", false);
                    kaobei1.addAction(Actions.delay(0.7f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            ((CustomScreen)getGame().getScreen()).addCoinAnimation(String.valueOf(finalI), coinsNum[finalI -1], new Runnable() {
                                @Override
                                public void run() {
                                    hide();
                                    isCollectCoin = false;
                                }
                            });
                        }
                    })));
                }else {
                    ((CustomScreen)getGame().getScreen()).addCoinAnimation(String.valueOf(finalI), coinsNum[finalI -1], new Runnable() {
                        @Override
                        public void run() {
                            hide();
                            isCollectCoin = false;

                        }
                    });
                }
                // The panel switches to its claimed look at once, while the animations keep
                // running.
                kaobei1.setVisible(true);
                kaobei.setVisible(false);
                group1.setTouchable(Touchable.disabled);
            }
        });

    }
    addMaskListener();
}

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public boolean show()
    {
        // The body runs only when super.show succeeds; true is returned either way.
        if(super.show())
        {
            // Undoes the dialog-wide disable left by a previous claim.
            setTouchable(Touchable.enabled);
            BaseScreen screen = (BaseScreen)getGame().getScreen();
            screen.showCoinPanel(true);
            screen.showAddCoinBtn(false);
            int num = getGame().getCustomData().get7DayNum();
            for (int i = 1; i <= 7; i++) {

                Group group1 = (Group) getGroup().findActor("Panel_"+i);
                // Status 1 means claimed, 2 claimable and 3 locked. Example: with num=3 and today
                // not complete, days 1-2 are claimed, day 3 is claimable and days 4-7 are locked;
                // once today is complete, day 3 also shows as claimed.
                int status = 3;
                if (num > i) {
                    status = 1;
                } else if (num == i) {
                    if (!getGame().getCustomData().isTodayComplete()) {
                        status = 2;
                    } else {
                        status = 1;
                    }
                }
                Actor kaobei = group1.findActor("yuanjiaojuxing_5_kaobei");
                Actor kaobei1 = group1.findActor("yuanjiaojuxing_5_kaobei_1");
                Actor kaobei2 = group1.findActor("yuanjiaojuxing_5_kaobei_2");
                Actor duigou= group1.findActor("duigou_0");
                if(status==1) {
                    kaobei1.setVisible(true);
                    kaobei2.setVisible(false);
                    kaobei.setVisible(false);
                    duigou.setVisible(true);
                }else if(status==2){
                    kaobei.setVisible(true);
                    kaobei1.setVisible(false);
                    kaobei2.setVisible(false);
                    duigou.setVisible(false);
                    // The star plays the animation named after the day, over the claimable panel's
                    // centre, offset by (-10,-30) for days 1-6 and (0,+10) for day 7.
                    starSpine.setVisible(true);
                    starSpine.setAnimation(String.valueOf(i));
                    float x = group1.getX(Align.center);
                    float y = group1.getY(Align.center);
                    if (i == 7) {
                        y += 10;
                    } else {
                        x -= 10;
                        y -= 30;
                    }
                    starSpine.setPosition(x, y);
                }else{
                    kaobei1.setVisible(false);
                    kaobei2.setVisible(true);
                    kaobei.setVisible(false);
                    duigou.setVisible(false);
                }
                if(status==2){
                    group1.setTouchable(Touchable.enabled);
                }else {
                    group1.setTouchable(Touchable.disabled);
                }

            }
            getGame().getDoodleHelper().showBanner(false);
        }

        return true;
    }

    @Override
    public boolean hide()
    {
        // Reverses what show changed, and clears the reward spine only when the current screen is
        // a CustomScreen; true is returned either way.
        if(super.hide())
        {
            BaseScreen screen = (BaseScreen)getGame().getScreen();
            screen.showCoinPanel(false);
            screen.showAddCoinBtn(true);
            if(screen instanceof CustomScreen)
            {
                ((CustomScreen)screen).hideRewardSpine();
            }
            getGame().getDoodleHelper().showBanner(true);
        }
        return true;
    }
}
