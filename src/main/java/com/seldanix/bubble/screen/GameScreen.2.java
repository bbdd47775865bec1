package com.seldanix.bubble.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.CoinPanelEvent;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.actor.CrossProcessActor;
import com.seldanix.bubble.actor.DrawLineActor;
import com.seldanix.bubble.actor.TailActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.dialog.AdDlg;
import com.seldanix.bubble.dialog.DailyCheckinDlg;
import com.seldanix.bubble.dialog.GuideDlg;
import com.seldanix.bubble.dialog.LoseDlg;
import com.seldanix.bubble.dialog.MoreBallDlg;
import com.seldanix.bubble.dialog.OutofBubbleDlg;
import com.seldanix.bubble.dialog.PropShopDlg;
import com.seldanix.bubble.dialog.RateDlg;
import com.seldanix.bubble.dialog.SettingDlg;
import com.seldanix.bubble.dialog.WinDlg;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.game.ControlLayer;
import com.seldanix.bubble.guide.GuideMaskGroup;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.LabelPanel;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.process.DrawMarkBg;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.stage.ShipeiExtendViewport;
import com.seldanix.bubble.util.MyClickEvent;
import com.seldanix.bubble.util.MyParticleActor;

public class GameScreen extends BaseScreen {
    private Actor guideClickActor, readyBallBg;
    private Actor screenBg, readyBallBg2, readyBallBg3;
    private Vector2 readyBall2Pos, readyBall3Pos;
    private Vector2 startPos;
    private float starBeforeY;
    private Runnable gameEndCheckerRunnable;
    private Label markLab, ballNumLab;
    private ControlLayer ctrlListener;
    private Actor touchCtrlActor, addClick;
    private Actor delayActor;
    private Actor circleGroup;
    private Group showCircleBall, allBallGroup;
    private Group panelUp, panelDown;
    private TailActor tailActor;
    private DrawLineActor drawLineActor;
    private MySpineGroup propCancel;
    private PropGroup[] propBalls;
    private float timeScale;
    private boolean isStartAction;
    private CrossProcessActor crossProcessActor;
    private MySpineActor crownShow, coinPanelAdd;
    private Image addJia2;
    private GuideInfo guideInfo;
    private Actor[] crowns, crownbgs;
    private MySpineActor rewardSpine, spikesSpine;

    private MySpineGroup[] crownSpine;
    private SettingDlg settingDlg;
    private RateDlg rateDlg;
    private WinDlg winDlg;
    private Group dailyCheckScrollPan;
    public MoreBallDlg moreBallDlg;
    private OutofBubbleDlg outofBubbleDlg;
    private LoseDlg loseDlg;
    private AdDlg adDlg;
    private PropShopDlg propShopDlg;
    private GuideDlg guideDlg;
    private boolean noExit;  //pauseAnnu跳转setting设置

    private Group coinPanel;
    private MyParticleActor markParticle, fireWorks[];


    public GuideMaskGroup guideMaskGroup;
    private Image guideArrow;      //箭头图片
    private MySpineGroup guideHand;      //手指

    public LabelPanel labelPanel;
    Actor launchActor;


    @Override
    public void show() {
        super.show();
        getGroup().addActor(launchActor);
        touchCtrlActor.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // While the start action is running, a touch speeds it up by setting timeScale to
                // 2.3; otherwise the touch is only passed on.
                if (!isStartAction) return super.touchDown(event, x, y, pointer, button);
                timeScale = 2.3f;
                return super.touchDown(event, x, y, pointer, button);
            }
        });


        screenBg = getGroup().findActor("tuceng_597");
        screenBg.setScale(BubbleGame.getShipeiExtendViewport().getModScale());
        getStage().addActor(screenBg);
        getGame().screenLogic.setGameToustom(true);
        fitWideScreen();
        gameEndCheckerRunnable = getGameEndCheckerRunnable();
        guideInfo = new GuideInfo(getGame());
        capturePressBack();

        showCircleBall = new Group();
        allBallGroup = new Group();

        tailActor = new TailActor();
        drawLineActor = new DrawLineActor(this);
        panelUp = (Group) getGroup().findActor("panelUp");
        getGroup().setTouchable(Touchable.enabled);

        markLab = (Label) panelUp.findActor("markLab");
        ballNumLab = (Label) getGroup().findActor("ballNum");
        initPropCircles();
        initImagePool();
        Actor controlActor = new Actor();
        controlActor.setSize(720, 1280);
        ctrlListener = addControlLayer();
        controlActor.addListener(ctrlListener);
        controlActor.toBack();
        getGroup().addActor(controlActor);

        circleGroup = getGroup().findActor("tuoyuan_2");
        // set writes into existing vectors, so startPos, readyBall2Pos and readyBall3Pos must be
        // allocated before show runs.
        startPos.set(360, 360);
        circleGroup.setPosition(360, 300, Align.center);

        readyBallBg = getGroup().findActor("zhuanhuan1_1");
        readyBallBg2 = getGroup().findActor("zhuanhuan2_2");
        readyBallBg3 = getGroup().findActor("zhuanhuan2_2_0");
        readyBall2Pos.set(readyBallBg2.getX(Align.center), readyBallBg2.getY(Align.center));
        circleGroup.localToParentCoordinates(readyBall2Pos);
        readyBall3Pos.set(readyBallBg3.getX(Align.center), readyBallBg3.getY(Align.center));
        circleGroup.localToParentCoordinates(readyBall3Pos);
        circleGroup.setTouchable(Touchable.disabled);


        panelDown = createPanelDown();
        panelDown.setY(panelDown.getY() + BubbleGame.getShipeiExtendViewport().getModY() * 1.5f);

        // The touch layer covers the design area plus the viewport margin on both sides and stays
        // centred; e.g. width 720 with Xmore 40 gives 800, centred on x 360.
        touchCtrlActor.setSize(getGroup().getWidth() + BubbleGame.getShipeiExtendViewport().getXmore() * 2, getGroup().getHeight() + BubbleGame.getShipeiExtendViewport().getYmore() * 2);
        touchCtrlActor.setPosition(getGroup().getWidth() / 2, getGroup().getHeight() / 2, Align.center);


        getGroup().addActor(tailActor);
        getGroup().addActor(drawLineActor);
        getGroup().addActor(allBallGroup);
        getGroup().addActor(showCircleBall);
        allBallGroup.setTouchable(Touchable.disabled);
        getGroup().addActor(delayActor);

        getStage().addActor(panelUp);
        getStage().addActor(touchCtrlActor);


        crownSpine = new MySpineGroup[3];
        crownbgs = new Actor[3];
        crowns = new Actor[3];
        for (int i = 0; i < 3; i++) {
            crownSpine[i] = new MySpineGroup(BubbleGame.getRender(), "spine/jiesuan_hg.json", 202, 169);
            crownbgs[i] = panelUp.findActor("star_bg" + (i + 1));
            crowns[i] = panelUp.findActor("star" + (i + 1));
            panelUp.addActor(crownSpine[i]);
        }

        crossProcessActor = new CrossProcessActor(new DrawMarkBg(Assets.getInstance().getGameAtlas().findRegion("markprocessBg")),
                Assets.getInstance().getGameAtlas().findRegion("markprocess"), 191, 50);

        crossProcessActor.setExX(-1);
        crossProcessActor.setTop();
        markParticle = new MyParticleActor("particle/jindutiao", Assets.getInstance().getGameAtlas(), "particle/");
        markParticle.start();
        // The particle starts half the bar's width to the left of x 191; a 300-wide bar puts it at
        // x 41.
        markParticle.setPosition(191 - crossProcessActor.getWidth() / 2, 50);
        // The progress bar is inserted just below the first crown background so the crowns draw
        // over it, and its particle sits directly above the bar.
        panelUp.addActorBefore(crownbgs[0], crossProcessActor);//加上进度金条
        panelUp.addActorAfter(crossProcessActor, markParticle);
        // Records the third crown's resting centre y before anything moves it.
        starBeforeY = crowns[2].getY(Align.center);
        initPropBoomProcess();
        initPropRadioProcess();
        createRedPacketBtn();
        createDailyCheckinBtn();
        createAdd10BallBtn();
        prepareGuideDialog();
        labelPanel = new LabelPanel(getGame(), 980 + BubbleGame.getShipeiExtendViewport().getYmore());
        newGame(getGame().screenLogic.customNum);
        spikesSpine = new MySpineActor(BubbleGame.getRender(), "spine/cq2.json");
        spikesSpine.getSkeleton().setToSetupPose();
        spikesSpine.setVisible(false);
        getGroup().addActor(spikesSpine);
        initRaySpine();
        initCrossSpine();
        initBoomSpine();
        initPropHalo();
        // noExit is raised on press and cleared only after the settings dialog has been shown on
        // release.
        ClickButton pauseAnnu = new ClickButton("pauseannu", 671, 52, new MyClickEvent() {
            @Override
            public void touchDown() {
                super.touchDown();
                GameScreen.this.noExit = true;
            }

            @Override
            public void touchUp() {
                GameScreen.this.settingDlg.show();
                GameScreen.this.noExit = false;

            }
        });
        panelUp.addActor(pauseAnnu);

        settingDlg = new SettingDlg(getGame(), true);
        rateDlg = new RateDlg(getGame());
        winDlg = new WinDlg(getGame());
        dailyCheckScrollPan = new DailyCheckinDlg(getGame());
        ShipeiExtendViewport shipeiExtendViewport = BubbleGame.getShipeiExtendViewport();
        // This dialog lives on the stage, not in the shifted group, so it is offset by the
        // viewport margins itself.
        dailyCheckScrollPan.setPosition(shipeiExtendViewport.getXmore(), shipeiExtendViewport.getYmore());
        dailyCheckScrollPan.setVisible(false);
        moreBallDlg = new MoreBallDlg(getGame());
        outofBubbleDlg = new OutofBubbleDlg(getGame());
        loseDlg = new LoseDlg(getGame());
        propShopDlg = new PropShopDlg(getGame());
        adDlg = new AdDlg(getGame());
        guideDlg = new GuideDlg(getGame());

        guideArrow = new Image(Assets.getInstance().getGameAtlas().findRegion("guideArrowd"));
        guideHand = new MySpineGroup(BubbleGame.getRender(), "spine/hand.json", 0, 0, 117, 134);
        guideHand.setVisible(false);
        guideHand.setTouchable(Touchable.disabled);
        guideArrow.setVisible(false);
        Gdx.input.setInputProcessor(getStage());
        // Stage order sets draw and hit order: later actors draw on top and receive touches first,
        // so guideDlg is above every other dialog and the guide arrow and hand are below them all.
        getStage().addActor(guideArrow);
        getStage().addActor(guideHand);
        getStage().addActor(guideMaskGroup);
        getStage().addActor(labelPanel);
        getStage().addActor(guideClickActor);
        getStage().addActor(moreBallDlg);
        getStage().addActor(rateDlg);
        getStage().addActor(settingDlg);
        getStage().addActor(winDlg);
        getStage().addActor(dailyCheckScrollPan);
        getStage().addActor(outofBubbleDlg);
        getStage().addActor(loseDlg);
        getStage().addActor(propShopDlg);
        getStage().addActor(adDlg);
        getStage().addActor(guideDlg);

        // addActor takes coinPanel out of the group it was found in, so it no longer follows the
        // group's later vertical shift and is drawn over the dialogs added above.
        coinPanel = (Group) getGroup().findActor("coinPanel");
        getStage().addActor(coinPanel);
        MySpineActor coinSpinenew = new MySpineActor(BubbleGame.getRender(), "spine/jinbi_sg.json");
        coinSpinenew.setAnimation("animation");
        coinSpinenew.setPosition(coinPanel.findActor("jinbi").getX(Align.center) - 2, coinPanel.findActor("jinbi").getY(Align.center) - 2, Align.center);
        coinPanel.addActor(coinSpinenew);

        new CoinPanelEvent().setEvent(this, coinPanel, new MyClickEvent() {
            @Override
            public void touchUp() {
                super.touchUp();
                GameScreen.this.adDlg.show();
            }
        });
        addJia2 = coinPanel.findActor(CoinPanelEvent.ADDNAME);
        coinPanelAdd = coinPanel.findActor(CoinPanelEvent.ADDBGNAME);
        addClick = coinPanel.findActor(CoinPanelEvent.CLICKNAME);
        showCoinPanel(false);

        crownShow = new MySpineActor(BubbleGame.getRender(), "spine/p_fk.json");
        crownShow.setSize(52, 41);
        crownShow.setVisible(false);
        panelUp.addActor(crownShow);

        //初始化粒子特效
        fireWorks = new MyParticleActor[3];
        for (int i = 0; i < fireWorks.length; i++) {
            // Only the first firework loads from particle/; the others load from fire2/.
            String root = i == 0 ? "particle/" : "fire2/";
            fireWorks[i] = new MyParticleActor(Constant.PARTICLE_FIREWORKS[i], Assets.getInstance().getGameAtlas(), root);
            fireWorks[i].setVisible(false);
            getStage().addActor(fireWorks[i]);
        }
        SoundPlayer.instance.loopMuisc("sound/Music.ogg", Assets.getManager());
        if (getGame().getAdHelper().checkShowBanner()) {
            getGame().getDoodleHelper().showBanner(true);
        }
        showAfter();
        guideClickActor.setScale(shipeiExtendViewport.getModScale());
        Actor bg1 = panelDown.findActor("bg");
        // The bottom background grows by Ymore plus 2 and keeps its top pinned at y 134, so all
        // the extra height extends downward into the bottom margin.
        bg1.setHeight(bg1.getHeight() + shipeiExtendViewport.getYmore() + 2);
        bg1.setY(134, Align.top);
        // panelUp rises by the viewport's extra height but drops by getTopLiuHai, and its
        // background bg2 is raised back by the same amount so it still reaches the top edge.
        panelUp.setY(panelUp.getY() + BubbleGame.getShipeiExtendViewport().getYmore() - getGame().getTopLiuHai());
        Actor bg2 = panelUp.findActor("tuceng_88");
        bg2.setY(bg2.getY() + getGame().getTopLiuHai());

        // Shifting the group moves every actor still inside it by Ymore; actors already moved onto
        // the stage (panelUp, coinPanel, dialogs) are not affected.
        getGroup().setY(getGroup().getY() + BubbleGame.getShipeiExtendViewport().getYmore());
        // Sent to the back only after every stage actor is added, so the background stays under
        // all of them.
        screenBg.toBack();
        ballNumLab.toFront();
        rewardSpine = new MySpineActor(BubbleGame.getRender(), "spine/reward.json");
        getStage().addActor(rewardSpine);
        rewardSpine.setVisible(false);
        rewardSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            // complete fires at the end of every loop as well, so the reward spine hides after its
            // first pass.
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                rewardSpine.setVisible(false);
            }
        });
    }

    /**
     * Builds the bottom panel with one prop button per propBalls slot plus a hidden cancel button;
     * it also assigns the panelDown field.
     */
    private Group createPanelDown() {
        panelDown = (Group) getGroup().findActor("panelDown");
        propCancel = new MySpineGroup(BubbleGame.getRender(), "spine/anniu_2.json", 360, 63, 300, 80);
        propCancel.getActor().getSkeleton().setSkin("cancle");
        propCancel.getActor().addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.getListenerActor().setTouchable(Touchable.disabled);
                SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                propCancel.getAnimationState().setAnimation(0, "animation1", false);
                setTouch(false);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                Vector2 v2 = new Vector2(x, y);
                event.getListenerActor().localToParentCoordinates(v2);
                // Release is tested in parent coordinates with strict bounds, so a release exactly
                // on an edge counts as outside.
                if (v2.x > event.getListenerActor().getX(Align.left) && v2.x < event.getListenerActor().getX(Align.right)) {
                    if (v2.y > event.getListenerActor().getY(Align.bottom) && v2.y < event.getListenerActor().getY(Align.top)) {
                        // Released inside: the button stays locked, and the animation3 completion
                        // handler restores the props and re-enables it.
                        propCancel.getAnimationState().setAnimation(0, "animation3", false);
                        return;
                    }
                }
                // Released outside: the press is cancelled and touch is restored at once.
                propCancel.getAnimationState().setAnimation(0, "animation2", false);
                event.getListenerActor().setTouchable(Touchable.enabled);
                setTouch(true);

            }
        });
        propCancel.getActor().setTouchable(Touchable.enabled);
        propCancel.setAnimation("animation2", false, 0);
        propCancel.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // complete fires for every animation on this skeleton, so only animation3 may
                // unlock the props.
                if (entry.getAnimation().getName().equals("animation3")) {
                    hideHaloSpine();
                    resumeProp(true);
                    resumePropAction(true);
                    propCancel.getActor().setTouchable(Touchable.enabled);
                }
            }
        });
        // propBalls must already be allocated; its length sets how many props appear. Centres are
        // x = 77 + 141.5 * i at y 106, e.g. i = 3 gives 501.5.
        for (int i = 0; i < propBalls.length; i++) {
            propBalls[i] = new PropGroup(getGame(), i, BubbleGame.getRender());
            panelDown.addActor(propBalls[i]);
            propBalls[i].setPosition(77f + (141.5f) * i, 106f, 1);
        }
        panelDown.addActor(propCancel);
        for (int i = 0; i < propBalls.length; i++) {
            if (propBalls[i] != null) {
                propBalls[i].setTouchable(Touchable.enabled);
                // A final copy of the index is needed for the listener to capture.
                int finalI = i;
                propBalls[i].addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        propBallListener(finalI, true);
                    }
                });
            }
        }
        propCancel.setTouchable(Touchable.enabled);
        propCancel.setVisible(false);

        return panelDown;
    }
}
