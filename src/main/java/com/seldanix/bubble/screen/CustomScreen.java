/*
 * Builds and runs the level-select map. It has two stages. The map lives on stage3d, whose
 * perspective camera looks at the plane z = 0 at a tilt, and that stage holds a vertical scroll
 * pane of paths, level buttons and particles over a parallax background. The UI stage holds the
 * top bar, the coin panel, the daily button and the dialogs. show() builds everything in a fixed
 * order and ends by routing input through a multiplexer. render() draws stage3d, then draws the
 * children of the hidden `group` onto the UI batch at positions projected through the 3D camera,
 * then hands over to the base render. Opening a dialog or pressing a UI button switches the
 * touchability of stage3d's root, which blocks taps on the map.
 */
package com.seldanix.bubble.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.seldanix.bubble.CoinPanelEvent;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.actor.CustomPathActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.dialog.AdDlg;
import com.seldanix.bubble.dialog.Day7Dlg;
import com.seldanix.bubble.dialog.PropShopDlg;
import com.seldanix.bubble.dialog.ReadyGoDlg;
import com.seldanix.bubble.dialog.SettingDlg;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.BaseGroup;
import com.seldanix.bubble.myGroup.CustomButton;
import com.seldanix.bubble.myGroup.CustomGroup;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.stage.ShipeiExtendViewport;
import com.seldanix.bubble.stage.ShipeiStage;
import com.seldanix.bubble.util.MyClickEvent;
import com.seldanix.bubble.util.MyParticleActor;
import com.seldanix.bubble.util.MyScrollPane;
import com.seldanix.bubble.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Relies on BaseScreen for the UI stage, the loaded layout group (getGroup), the mask handling and
 * dlgList.
 */
public class CustomScreen extends BaseScreen {
    /**
     * Second stage for the map. Its viewport camera is replaced by the perspective `cam`, and
     * touch picking is redone against `plane`.
     */
    private Stage stage3d;
    /**
     * Scratch vectors created in show() and reused for every child on every frame in render().
     */
    private Vector2 vector0, vector1;
    private Label coinLab;
    private Group panelUp, group,coinPanel;
    /**
     * The plane through (0,0,0), (1,0,0) and (0,1,0) is z = 0, the xy plane of the map. Both
     * stage3d touch picking and get3dPosition intersect rays with it.
     */
    private Plane plane = new Plane(new Vector3(0, 0, 0), new Vector3(1, 0, 0), new Vector3(0, 1, 0));
    private MyScrollPane scrollPane;
    private PropShopDlg propShopDlg;
    private ReadyGoDlg readyGoDlg;
    private MySpineGroup dailyBtn;
    private SettingDlg settingDlg;
    private MySpineActor coinPanelAdd;
    private Image addJia2;
    private Actor addClick;
    private Day7Dlg day7Dlg;
    /**
     * Content of the scroll pane: 720 wide and groupHeight tall, with y growing up the map. It
     * holds the paths, level buttons, particles, the former layout children and `group`.
     */
    private Group scrolGroup = new Group();
    private MySpineActor mySpineActor;
    private MySpineActor rewardSpine;
    /**
     * Nesting counter for showCoinPanel, so the coin panel stays up until every caller that showed
     * it has hidden it again.
     */
    int showCoinCount = 0;
    private AdDlg adDlg;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;
    CoinPanelEvent coinPanelEvent;

    /**
     * The UI stage's touch overrides still dispatch to its actors but return false. The
     * InputMultiplexer therefore passes every touch on to stage3d as well, and taps on the map are
     * blocked only through the touchability of stage3d's root.
     */
    public CustomScreen(final BubbleGame game) {
        super(game, "customScreen", new ShipeiStage(game.getShipeiExtendViewport(), game.getBatch()) {
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                super.touchDown(screenX, screenY, pointer, button);
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                super.touchDragged(screenX, screenY, pointer);
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                super.touchUp(screenX, screenY, pointer, button);
                return false;
            }
        });
    }

    PerspectiveCamera cam;
    InputMultiplexer inputMultiplexer;

    @Override
    public void show() {
        super.show();
        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();
        // The viewport is sized in window pixels with a 45 degree field of view. The camera sits
        // at x = 360, the centre of the 720-wide design, at y = 0 and 1400 in front of the plane,
        // and looks at (360, 600, 0). The plane therefore tilts away, and content higher on the
        // map looks smaller.
        cam = new PerspectiveCamera(45, w, h);
        cam.position.set(360, 0, 1400);
        cam.lookAt(360, 600, 0);
        cam.near = 0.1f;
        cam.far = 10000;
        cam.update();
        vector0 = new Vector2();
        vector1 = new Vector2();
        // The field of view is widened or narrowed by getModScale only when getYmore is positive.
        // update() must run again for the change to reach the projection.
        if (getGame().getShipeiExtendViewport().getYmore() > 0) {
            cam.fieldOfView *= getGame().getShipeiExtendViewport().getModScale();
            cam.update();
        }
        ShipeiExtendViewport shipeiExtendViewport = new ShipeiExtendViewport(720, 1280);
        PolygonSpriteBatch batch = getGame().getBatch();
        // Touches are not unprojected through the viewport. The pick ray for the screen point is
        // cut with `plane`, and the hit's x and y are written back into the same vector. Stage
        // actors are therefore hit-tested in plane coordinates.
        stage3d = new Stage(shipeiExtendViewport, batch) {
            @Override
            public Vector2 screenToStageCoordinates(Vector2 screenCoords) {
                Vector3 v = new Vector3();
                Intersector.intersectRayPlane(getViewport().getCamera().getPickRay(screenCoords.x, screenCoords.y),
                        plane, v);
                screenCoords.set(v.x, v.y);
                return screenCoords;

            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Only the first pointer can start a touch on the map, so a second finger cannot
                // press level buttons. Drag and up events are not filtered.
                if (pointer != 0) return false;
                return super.touchDown(screenX, screenY, pointer, button);
            }

        };
        // The camera must be swapped in before any picking or drawing, because both the overridden
        // screenToStageCoordinates and the draw use the viewport camera.
        stage3d.getViewport().setCamera(cam);
        // Each Escape or Back press closes at most one dialog, checked in the fixed order adDlg,
        // propShopDlg, readyGoDlg, day7Dlg and settingDlg. day7Dlg is skipped while isCollectCoin
        // is set. Only when none of them is closed does the exit logic below run.
        ClickListener clickListener = new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                    if (adDlg.isVisible()) {
                        adDlg.hide();
                        return super.keyDown(event, keycode);
                    }
                    if (propShopDlg.isVisible()) {
                        propShopDlg.hide();

                        return super.keyDown(event, keycode);

                    }
                    if (readyGoDlg.isVisible()) {
                        readyGoDlg.hide();
                        return super.keyDown(event, keycode);
                    }
                    if (day7Dlg.isVisible()&&!day7Dlg.isCollectCoin) {
                        day7Dlg.hide();
                        return super.keyDown(event, keycode);
                    }
                    if (settingDlg.isVisible()) {
                        settingDlg.hide();
                        return super.keyDown(event, keycode);
                    }
                    // Exit needs two presses within 2000 ms. For example, a press at t shows the
                    // hint and stores t. A press at t + 1500 gives 1500, which is not > 2000, so
                    // the app exits. A press at t + 2500 instead shows the hint again and restarts
                    // the window.
                    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                        getGame().getDoodleHelper().showText();
                        mExitTime = System.currentTimeMillis();
                    } else {
                        Gdx.app.exit();
                    }

                    return super.keyDown(event, keycode);
                }

                return super.keyDown(event, keycode);

            }
        };
        // Attached to the UI stage, so the back key is handled by the listener added above.
        getStage().addListener(clickListener);
        // The extra UI height (getYmore × 2) is converted into plane units. The screen points y =
        // 0 and y = more are projected onto the plane, and the distance between their hits is
        // used. With no extra height, more stays 0.
        float more = getGame().getShipeiExtendViewport().getYmore() * 2;
        if (more>0){
            Vector3 l=get3dPosition(0,more);
            Vector3 bottom=get3dPosition(0,0);
            more=Math.abs(l.y-bottom.y);
        }
        // The map height is 26024 plus the converted extra height. With more = 0 it is exactly
        // 26024. The scroll pane, `group` and the clamp on the initial scroll all use this value.
        float groupHeight = 26024 + more;
        coinLab = (Label) getGroup().findActor("coinLab");
        scrolGroup.setSize(720, groupHeight);
        // Holds 62 level positions, (x, y) in scrolGroup coordinates, for the levels after the
        // first seven. loadCustomPosition repeats the table five times with a 5241 offset per
        // repeat. The initial scroll also indexes into it.
        float[][] posStore = new float[][]{
                {80, 933.5f}, {305, 978.5f}, {513, 901.5f}, {597, 1073.5f}, {365, 1095.5f},
                {146, 1174.5f}, {110, 1390.5f}, {346, 1449.5f}, {481, 1239.5f}, {636, 1370.5f},
                {618, 1605.5f}, {385, 1678.5f}, {111, 1612.5f}, {151, 1847f}, {397, 1868f},
                {625, 1940f}, {482, 2104f}, {247, 2054f}, {77, 2194f}, {198, 2386f},
                {444, 2358f}, {637, 2479f}, {454, 2618f}, {208, 2610.5f}, {95, 2760.5f},
                {264, 2910.5f}, {505, 2855.5f}, {613, 3010.5f}, {536, 3211.5f}, {237, 3210.5f},
                {89, 3298.5f}, {157, 3507.5f}, {410, 3516.5f}, {622, 3554.5f}, {614, 3755.5f},
                {435, 3845.5f}, {219, 3817.5f}, {114, 3945.5f}, {314, 4029.5f}, {541, 4095.5f},
                {650, 4289.5f}, {569, 4473.5f}, {337, 4374.5f}, {89, 4349.5f}, {181, 4569.5f},
                {416, 4634.5f}, {626, 4746f}, {593, 4947f}, {352, 4958f}, {105, 4934f},
                {98, 5097f}, {310, 5167f}, {554, 5243f}, {629, 5422f}, {460, 5551f},
                {215, 5544f}, {83, 5672f}, {281, 5773f}, {515, 5745f}, {570, 5895.5f},
                {356, 5956.5f}, {128, 5931.5f}
        };
        panelUp = (Group) getGroup().findActor("panelUp");
        Actor topBg = panelUp.findActor("tuceng_88");
        // Only the top bar's background is scaled by getModScale. Its children keep their size.
        topBg.setScale(getGame().getShipeiExtendViewport().getModScale());
        coinPanel = (Group) getGroup().findActor("coinPanel");
        MyClickEvent myClickEvent = new MyClickEvent() {
            @Override
            public void touchUp() {
                super.touchUp();
                adDlg.show();
            }

            @Override
            public void touchDown() {
                super.touchDown();
                stage3d.getRoot().setTouchable(Touchable.disabled);
            }
        };

        // The same click event is wired to both the top bar and the coin panel. A press disables
        // the map's touch, and a release opens adDlg.
        coinPanelEvent = new CoinPanelEvent();
        coinPanelEvent.setEvent(this, panelUp, myClickEvent);
        // The top bar is raised by getYmore minus getTopLiuHai, and its background is pushed back
        // up by getTopLiuHai. For example, with ymore 40 and liuhai 30 the bar moves up 10 and the
        // background ends up 40 higher.
        panelUp.setY(panelUp.getY() + getGame().getShipeiExtendViewport().getYmore()-getGame().getTopLiuHai());
        topBg.setY(topBg.getY()+getGame().getTopLiuHai());
        coinPanelEvent.setEvent(this, coinPanel, myClickEvent);
        addJia2 = (Image) coinPanel.findActor(CoinPanelEvent.ADDNAME);
        coinPanelAdd = (MySpineActor) coinPanel.findActor(CoinPanelEvent.ADDBGNAME);
        addClick = coinPanel.findActor(CoinPanelEvent.CLICKNAME);
        // Same touch pattern as the other buttons. Press disables the map, cancel restores it, and
        // release opens settingDlg.
        MyClickEvent setClick = new MyClickEvent() {
            @Override
            public void touchDown() {
                super.touchDown();
                stage3d.getRoot().setTouchable(Touchable.disabled);
            }

            @Override
            public void touchCanel() {
                super.touchCanel();
                stage3d.getRoot().setTouchable(Touchable.enabled);
            }

            @Override
            public void touchUp() {
                settingDlg.show();
            }
        };
        ClickButton settingBtn = new ClickButton("set2", 671f, 48, setClick);
        panelUp.addActor(settingBtn);
        SkeletonRenderer jinbi = getGame().getRender();
        // Each animated coin is centred on the static "jinbi" actor of its panel, shifted 2 units
        // left and 2 down.
        MySpineActor jinbiSpine = new MySpineActor(jinbi, "spine/jinbi_sg.json");
        jinbiSpine.setAnimation("animation");
        jinbiSpine.setPosition(panelUp.findActor("jinbi").getX(Align.center) - 2, panelUp.findActor("jinbi").getY(Align.center) - 2, Align.center);
        panelUp.addActor(jinbiSpine);
        SkeletonRenderer xx = getGame().getRender();
        MySpineActor xxspie = new MySpineActor(xx, "spine/xx_sg.json");
        xxspie.setAnimation("animation");
        xxspie.setPosition(panelUp.findActor("xingxing_kaobei_7").getX(Align.center) - 2, panelUp.findActor("xingxing_kaobei_7").getY(Align.center) - 2, Align.center);
        // This is the same condition as the one at the end of show() that shows or hides the money
        // widgets. Both must change together, or the star spine and the widgets disagree.
        if (!getGame().getDoodleHelper().isAuditVersion() && getGame().getDoodleHelper().getTotalMoneyInCents() != -1) {
            panelUp.addActor(xxspie);
        }

        SkeletonRenderer dailySkeleton = getGame().getRender();
        // When today's task is done, "animation" plays once. Otherwise "animation2" plays with the
        // MySpineGroup default looping.
        dailyBtn = new MySpineGroup(dailySkeleton, "spine/daily.json", 645, 1130, 107, 88);
        dailyBtn.setY(dailyBtn.getY() + getGame().getShipeiExtendViewport().getYmore());
        dailyBtn.setTouchable(Touchable.enabled);
        if (getGame().getCustomData().isTodayComplete()) {
            dailyBtn.setAnimation("animation", false);
        } else {
            dailyBtn.setAnimation("animation2");
        }
        dailyBtn.setTouchable(Touchable.enabled);
        // The withdraw area calls showWithDraw. It is visible only under the money condition used
        // at the end of show().
        panelUp.findActor("bg_2").addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                getGame().getDoodleHelper().showWithDraw();
            }
        });
        // Unlike the settings button, release re-enables the map before opening day7Dlg.
        BaseGroup.actorAddListener(dailyBtn, new MyClickEvent(){
            @Override
            public void touchDown() {
                super.touchDown();
                stage3d.getRoot().setTouchable(Touchable.disabled);
            }

            @Override
            public void touchCanel() {
                super.touchCanel();
                stage3d.getRoot().setTouchable(Touchable.enabled);
            }

            @Override
            public void touchUp() {
                super.touchUp();
                stage3d.getRoot().setTouchable(Touchable.enabled);
                day7Dlg.show();
            }
        });
        // Holds actors that are never drawn by the normal stage pass, because it is made invisible
        // later in show(). render() projects and draws its children itself. The culling area is
        // the design size plus both margins in UI-stage units; with xmore 0 and ymore 40 it is 720
        // × 1360.
        group = new Group();
        group.setSize(720, groupHeight);
        group.setCullingArea(new Rectangle(0, 0,
                720 + getGame().getShipeiExtendViewport().getXmore()*2,
                1280+getGame().getShipeiExtendViewport().getYmore()*2));
        SkeletonRenderer jinbi1 = getGame().getRender();
        MySpineActor jinbiSpine1 = new MySpineActor(jinbi1, "spine/jinbi_sg.json");
        jinbiSpine1.setAnimation("animation");
        jinbiSpine1.setPosition(coinPanel.findActor("jinbi").getX(Align.center) - 2, coinPanel.findActor("jinbi").getY(Align.center) - 2, Align.center);
        coinPanel.addActor(jinbiSpine1);
        // Must run after `group` exists, since it adds box spines and the level marker to `group`.
        // It also calls loadPicPos, which finally attaches `group` to scrolGroup.
        loadCustomPosition(posStore);
        // An empty style gives a pane without backgrounds or knob images. Only vertical scrolling
        // is allowed, with no overscroll at either end.
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        scrollPane = new MyScrollPane(scrolGroup, style);
        scrollPane.setupFadeScrollBars(0.2f, 0.2f);
        this.scrolGroup.setTouchable(Touchable.enabled);
        scrollPane.setOverscroll(false, false);
        scrollPane.setScrollingDisabled(true, false);
        // The pane's height in plane units comes from projecting two screen points onto the plane.
        // The first is (0, getModY × 2) taken directly as screen coordinates. The second is the
        // UI-stage point (0, getModY × 2) converted to screen coordinates. The pane is placed at
        // the second hit's y.
        float scrollWidth = 720 + getGame().getShipeiExtendViewport().getXmore() * 2;
        float scrollHeightUp=panelUp.getY(Align.top);
        Vector2 scrollLeft=new Vector2(0,scrollHeightUp);
        scrollHeightUp=getGame().getShipeiExtendViewport().getModY() * 2;
        Vector2 scrollRight=new Vector2(0,scrollHeightUp);
        scrollLeft.set(0,getGame().getShipeiExtendViewport().getModY() * 2);
        getStage().stageToScreenCoordinates(scrollRight);
        Vector3 a=get3dPosition(scrollLeft.x,scrollLeft.y);
        Vector3 b=get3dPosition(scrollRight.x,scrollRight.y);
        Gdx.app.log("CustomScreen",a+" : "+b);
        float scrollHeight=Math.abs(b.y-a.y);
        Gdx.app.log("CustomScreen",scrollWidth+" : "+scrollHeight+" -- "+b.y);
        scrollPane.setSize(scrollWidth,scrollHeight);
        scrollPane.setPosition(0,b.y);
        scrollPane.setVisible(true);
        // Background holder sized to the 720 × 1280 design and scaled about its centre. It is
        // added to stage3d before the scroll pane, so it draws behind the map.
        Group actor = new Group();
        actor.setSize(720, 1280);
        actor.setOrigin(Align.center);
        actor.setScale(getGame().getShipeiExtendViewport().getModScale());
        actor.toBack();
        final CustomGroup backview = new CustomGroup(groupHeight);
        actor.addActor(backview);
        // Runs every frame and never finishes, because it returns false. It passes the scroll
        // fraction to the background: with maxY 20000 and a visual scroll of 5000, backview.update
        // gets 0.25. The value is 0 at the top of the map and 1 at the bottom.
        scrollPane.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                float process = (scrollPane.getVisualScrollY()) / scrollPane.getMaxY();
                backview.update(process);
                return false;
            }
        });

        readyGoDlg = new ReadyGoDlg(getGame());
        propShopDlg = new PropShopDlg(getGame());
        settingDlg = new SettingDlg(getGame(), false);
        day7Dlg=new Day7Dlg(getGame());
        adDlg=new AdDlg(getGame());
        // Dialogs are added in this order, so later ones draw above earlier ones and day7Dlg ends
        // up on top among them.
        getStage().addActor(adDlg);
        getStage().addActor(propShopDlg);
        getStage().addActor(readyGoDlg);
        getStage().addActor(settingDlg);
        getStage().addActor(day7Dlg);
        updateCoinNum();
        // The counter starts at 0, goes to -1 and is clamped back to 0. The call leaves the coin
        // panel hidden and the top bar shown.
        showCoinPanel(false);
        showAfter();
        // The level to centre on comes from screenLogic when returning from a game, and from saved
        // progress otherwise.
        int customNum = getGame().screenLogic.customNum;
        float scrollY;
        if (!getGame().screenLogic.isGameToustom()) {
            customNum = getGame().getCustomData().getCustomNum();
        } else
            SoundPlayer.instance.stopSound("sound/bubble_fly.ogg");
        // ScrollPane's scroll y counts down from the top, so the target is measured from
        // groupHeight. For example, customNum 20 becomes 14, which picks {397, 1868} with block 0.
        // The result is 26024 - 1868 - 0 - 800 = 23356. A level of 6 or below uses 26024 - 1500 =
        // 24524.
        if (customNum > 6) {
            customNum -= 6;
            scrollY = groupHeight - posStore[customNum % (posStore.length)][1] - (customNum / (posStore.length)) * 5241 - 800;
        } else {
            scrollY = groupHeight - 1500;
        }
        // With extra height the target moves up by `more`. A further more/692 × 400 applies when
        // customNum, as reduced above, is below 6. For example, more = 69.2 adds another 40.
        if (more>0){
            scrollY-=more;
            if (customNum<6){
                scrollY-=(more/692f)*400;
            }
        }
        // Clamps the target to the range 0 to groupHeight.
        scrollY = scrollY < 0 ? 0 : scrollY;
        scrollY = scrollY > groupHeight ? groupHeight : scrollY;
        scrollPane.immediatelyScrollToY(scrollY);
        SoundPlayer.instance.loopMuisc("sound/Music.ogg", Assets.getManager());
        if (getGame().getAdHelper().checkShowBanner()) {
            getGame().getDoodleHelper().showBanner(true);
        }
        // panelUp, coinPanel and dailyBtn are added after the dialogs, so these panels draw above
        // the dialogs on the UI stage.
        stage3d.addActor(actor);
        stage3d.addActor(scrollPane);
        getStage().addActor(panelUp);
        getStage().addActor(coinPanel);
        getStage().addActor(dailyBtn);
        dailyBtn.toFront();
        // The UI stage gets input first and stage3d second. Key events reach the back-key
        // listener, and touches reach both stages because of the overrides in the constructor.
        inputMultiplexer=new InputMultiplexer(getStage(),stage3d);
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Hidden so the scroll pane's normal draw skips it. render() draws its children after
        // projecting them.
        group.setVisible(false);
        if (!getGame().getDoodleHelper().isAuditVersion() && getGame().getDoodleHelper().getTotalMoneyInCents() != -1){
            Label coin=(Label)panelUp.findActor("coinLab_0");
            coin.setText(TextUtil.formatMoneyByCents(getGame().getDoodleHelper().getTotalMoneyInCents()));
            coin.setVisible(true);
            panelUp.findActor("xingxing_kaobei_7").setVisible(true);
            panelUp.findActor("withdraw").setVisible(true);
            panelUp.findActor("RMB").setVisible(true);
            panelUp.findActor("bg_2").setVisible(true);
        }else {
            panelUp.findActor("coinLab_0").setVisible(false);
            panelUp.findActor("xingxing_kaobei_7").setVisible(false);
            panelUp.findActor("withdraw").setVisible(false);
            panelUp.findActor("RMB").setVisible(false);
            panelUp.findActor("bg_2").setVisible(false);
        }
        TextureAtlas.AtlasRegion atlasRegion = Assets.getInstance().getCustomAtlas().findRegion("customcloud");
        Image backGroud = new Image(atlasRegion);
        backGroud.setScale(getGame().getShipeiExtendViewport().getModScale());
        // The cloud image is centred at y = 25864, near the top of the 26024-high map, and goes
        // through the same projected draw as the rest of `group`.
        backGroud.setPosition(360, 25864, Align.center);
        group.addActor(backGroud);
        mySpineActor.toFront();
        SkeletonRenderer rewardSkeleton=getGame().getRender();
        // Overlay on the UI stage for addCoinAnimation. It hides itself whenever an animation
        // completes.
        rewardSpine=new MySpineActor(rewardSkeleton,"spine/reward.json");
        getStage().addActor(rewardSpine);
        rewardSpine.setVisible(false);
        rewardSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                super.complete(trackEntry);
                rewardSpine.setVisible(false);
            }
        });
        // For example, 7 days with today not done keeps the button and opens day7Dlg. 7 days with
        // today done removes the button and shows no dialog. 8 days with today not done keeps the
        // button but shows no dialog.
        int todayDays=getGame().getCustomData().get7DayNum();
        if (todayDays >= 7&&getGame().getCustomData().isTodayComplete()) {//假如玩家已完成七日签到任务
            dailyBtn.remove();
        }else getStage().addActor(dailyBtn);
        if (!(todayDays > 7||getGame().getCustomData().isTodayComplete())) {
            day7Dlg.show();
        }
    }
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Only the UI stage's viewport is updated here. stage3d keeps the camera and viewport set
        // up in show().
        getStage().getViewport().update(width, height);
    }

    public void hideRewardSpine() {
        rewardSpine.setVisible(false);
    }

    @Override
    public void addCoinAnimation(String animationName, final long coinNum, Runnable runnable) {
        rewardSpine.toFront();
        rewardSpine.setVisible(true);
        rewardSpine.setAnimation(animationName,false);
        final long coinNumtemp=getGame().getGameData().getCoinNum();
        SoundPlayer.instance.playsound("sound/get_coin.ogg");
        long compareNum;
        if (coinNum%10==0){
            compareNum=10;
        }else compareNum=coinNum;
        final long finalCompareNum = compareNum;
        for (int i=0;i<compareNum;i++){
            int j=i;
            // Step j fires at 1 + 0.6/compareNum × j seconds. Integer division sets the step size,
            // which is why only multiples of 10 are split into 10 steps.
            rewardSpine.addAction(Actions.sequence(Actions.delay(1+0.6f / finalCompareNum*j), Actions.run(new Runnable() {
                @Override
                public void run() {
                    setCoinNum(coinNumtemp - coinNum+coinNum/ finalCompareNum *(j+1));
                }
            })));
        }
        // Actions.after waits for all actions already on rewardSpine, including every counting
        // step. The runnable then runs 0.45 s after the last step.
        if (runnable!=null)
            rewardSpine.addAction(Actions.after(Actions.sequence(Actions.delay(0.45f),Actions.run(runnable))));
    }
    /**
     * x and y are window coordinates, since getPickRay takes screen pixels with y pointing down.
     * The result is where that pixel's ray meets the map plane.
     */
    private Vector3 get3dPosition(float x,float y){
        Ray ray=cam.getPickRay(x,y);
        Vector3 v=new Vector3();
        Intersector.intersectRayPlane(ray,plane,v);
        return v;
    }
    public PropShopDlg getPropShopDlg() {
        return propShopDlg;
    }

    public ReadyGoDlg getReadyGoDlg() {
        return readyGoDlg;
    }

    /**
     * stage3d acts and draws first. The projected children of `group` are then drawn with the UI
     * stage's batch and projection, and finally the base render runs.
     */
    @Override
    public void render(float dta) {
        if (stage3d!=null)
            stage3d.act(dta);
        if (stage3d!=null)
            stage3d.draw();
        getStage().getBatch().setProjectionMatrix(getStage().getCamera().combined);
        Rectangle rectangle=group.getCullingArea();
        getStage().getBatch().begin();
        if (rectangle!=null) {
            float cullLeft = rectangle.x, cullRight = cullLeft + rectangle.width;
            float cullBottom = rectangle.y, cullTop = cullBottom + rectangle.height;
            // For each child, the bottom-left and bottom-right corners of its local box are mapped
            // from stage3d to the screen and then into UI-stage coordinates. The child is placed
            // with its bottom centre on the midpoint of those two points, drawn, and moved back to
            // its stored bottom centre. Its actions and layout therefore keep working in map
            // coordinates.
            for (int i = 0; i < group.getChildren().size; i++) {
                Actor actor3D = group.getChildren().get(i);
                actor3D.setOrigin(Align.bottom);
                float tempX=actor3D.getX(Align.bottom);
                float tempY=actor3D.getY(Align.bottom);
                vector0.set(0, 0);
                vector1.set(actor3D.getWidth(), 0);
                actor3D.localToStageCoordinates(vector0);
                stage3d.stageToScreenCoordinates(vector0);
                getStage().screenToStageCoordinates(vector0);
                actor3D.localToStageCoordinates(vector1);
                stage3d.stageToScreenCoordinates(vector1);
                getStage().screenToStageCoordinates(vector1);
                float scale = vector1.dst(vector0) / actor3D.getWidth();
                actor3D.setPosition(vector1.x / 2 + vector0.x / 2, vector1.y / 2 + vector0.y / 2, Align.bottom);
                if (actor3D.isVisible()) {
                    float aX = actor3D.getX(), aY = actor3D.getY();
                    // Axis-aligned overlap with the culling rectangle in UI-stage units. With a
                    // 720 × 1280 area, an 80-wide actor at x = -100 ends at -20, which is below 0,
                    // so it is skipped.
                    if (aX <= cullRight && aY <= cullTop && aX + actor3D.getWidth() >= cullLeft && aY + actor3D.getHeight() >= cullBottom)
                        actor3D.draw(getStage().getBatch(), 1);
                    actor3D.setPosition(tempX, tempY, Align.bottom);

                }
            }
        }else {
            // Without a culling area every visible child is drawn, then its position is restored
            // and its scale reset to 1.
            for (int i = 0; i < group.getChildren().size; i++) {
                Actor actor3D = group.getChildren().get(i);
                actor3D.setOrigin(Align.bottom);
                float tempX=actor3D.getX(Align.bottom);
                float tempY=actor3D.getY(Align.bottom);
                vector0.set(0, 0);
                vector1.set(actor3D.getWidth(), 0);
                actor3D.localToStageCoordinates(vector0);
                stage3d.stageToScreenCoordinates(vector0);
                getStage().screenToStageCoordinates(vector0);
                actor3D.localToStageCoordinates(vector1);
                stage3d.stageToScreenCoordinates(vector1);
                getStage().screenToStageCoordinates(vector1);
                float scale = vector1.dst(vector0) / actor3D.getWidth();
                actor3D.setPosition(vector1.x / 2 + vector0.x / 2, vector1.y / 2 + vector0.y / 2, Align.bottom);
                if (actor3D.isVisible()) {
                    actor3D.draw(getStage().getBatch(), 1);
                    actor3D.setPosition(tempX, tempY, Align.bottom);
                    actor3D.setScale(1);
                }
            }
        }
        getStage().getBatch().end();
        super.render(dta);
    }
    @Override
    public void showAddCoinBtn(boolean isShow) {
        if (coinPanelAdd!=null)
            coinPanelAdd.setVisible(isShow);
        if (addJia2!=null)
            addJia2.setVisible(isShow);
        if (addClick!=null)
            addClick.setTouchable(isShow?Touchable.enabled:Touchable.disabled);
    }

    @Override
    public void showCoinPanel(boolean isShow) {
        showCoinCount=isShow?showCoinCount+1:showCoinCount-1;
        if (showCoinCount>0&&!isShow){
            return;
        }
        if (showCoinCount<=0) showCoinCount=0;
        coinPanel.toFront();
        coinPanel.setVisible(isShow);
        panelUp.setVisible(!isShow);
        updateCoinNum();
    }

    @Override
    public void showMask(Group dlg, boolean isShow) {
        super.showMask(dlg, isShow);
        if (isShow){
            if (dlgList.indexOf(dlg)!=-1) return;
            dlgList.add(dlg);
            stage3d.getRoot().setTouchable(Touchable.disabled);
        }else {
            dlgList.remove(dlg);
            if (!dlgList.isEmpty()) {
                stage3d.getRoot().setTouchable(Touchable.disabled);
            } else {
                stage3d.getRoot().setTouchable(Touchable.enabled);
            }

        }

    }

    public MySpineGroup getDailyBtn() {
        return dailyBtn;
    }

    /**
     * Adds floating decorations to `group`. Three fixed images sit near the bottom. Each of five
     * 5241-high blocks then gets 17 small images at pointmin and 5 large ones at pointmax. Images
     * whose centre lies above maxY are skipped, so decorations stop just past the current level.
     */
    void loadPicPos(float maxY){
        float[][] pointmin = new float[][]{
                {42.5f, 1065.5f}, {659, 1764.5f}, {48.5f, 1959}, {634.5f, 2221.5f}, {82.5f, 2485.5f}, {654, 2677}, {55, 2906.5f},
                {601.5f, 3374.5f}, {52.5f, 3628}, {648, 3914.5f}, {73.5f, 4119.5f}, {673, 4589.5f}, {126, 4717}, {656, 5096.5f},
                {80, 5256.5f}, {643, 5615.5f}, {47.5f, 5817.5f}
        };
        float[][] pointmax = new float[][]{
                {254, 1289}, {305.5f, 2236}, {377, 3084}, {476, 4280}, {395.5f, 5356}
        };
        Image qiqiu = new Image(Assets.getInstance().getCustomAtlas().findRegion("daqiqiu" + "1"));
        qiqiu.setPosition(360+28.5f, 403.5f, Align.center);
        addPictureAction(qiqiu,maxY);
        Image qiqiu1 = new Image(Assets.getInstance().getCustomAtlas().findRegion("xiaoqiqiu" + 18));
        qiqiu1.setPosition(122.5f, 446f, Align.center);
        addPictureAction(qiqiu1,maxY);
        Image qiqiu2 = new Image(Assets.getInstance().getCustomAtlas().findRegion("xiaoqiqiu" + 19));
        qiqiu2.setPosition(360+247.5f, 751f, Align.center);
        addPictureAction(qiqiu2,maxY);
        int j1 = 1;
        int j2 = 0;
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < pointmin.length; j++) {
                Image qiqiu3 = new Image(Assets.getInstance().getCustomAtlas().findRegion("xiaoqiqiu" + j1));
                qiqiu3.setPosition(pointmin[j][0], pointmin[j][1] + i * 5241, Align.center);
                // Small regions cycle 1 to 16. After 16, j1 reaches 17 and resets to 1, so the
                // 17th image reuses region 1.
                j1++;
                if (j1>=17) j1=1;
                addPictureAction(qiqiu3,maxY);
            }
            for (int j = 0; j < pointmax.length; j++) {
                // Large region numbers cycle through Constant.CUSTOMPICSBIG in order, wrapping to
                // index 0 after the last entry.
                Image qiqiu4 = new Image(Assets.getInstance().getCustomAtlas().findRegion("daqiqiu" + Constant.CUSTOMPICSBIG[j2]));
                j2++;
                qiqiu4.setPosition(pointmax[j][0], pointmax[j][1] + i * 5241, Align.center);
                if (j2>=Constant.CUSTOMPICSBIG.length) j2=0;
                addPictureAction(qiqiu4,maxY);
            }
        }
        // `group` joins scrolGroup only here, after all its images are added, so its children
        // scroll with the map.
        scrolGroup.addActor(group);
    }
     void  addPictureAction(Image image,float maxY){
         // Compares the centre y in scrolGroup coordinates. With maxY = 1143.5, an image centred
         // at 1289 is not added.
         if (image.getY(Align.center)>maxY) return;
         group.addActor(image);
         // A random start delay of 0 to 0.8 s keeps the images out of step. Each one then bobs up
         // 20 over 2 s and back down forever.
         image.addAction(Actions.sequence(Actions.delay(MathUtils.random(0,0.8f)), Actions.forever(Actions.sequence(Actions.moveBy(0, 20, 2), Actions.moveBy(0, -20, 2)))));

    }

    public AdDlg getAdDlg() {
        return adDlg;
    }

    /**
     * Lays out the level map in scrolGroup. Paths come first, then the layout actors taken over
     * from getGroup(). Levels 1 to 7 use pointSmall2, and the following levels repeat pointArr in
     * five 5241-high blocks up to level 300. It also places reward boxes and the current-level
     * marker, and passes the marker's height to loadPicPos.
     */
    private void loadCustomPosition(float[][] pointArr) {
        float[] pointSmall = new float[]{
                0, 121, 121 + 1280, 121 + 1280 * 2, 121 + 1280 * 3
        };
        float[][] pointSmall2 = new float[][]{
                {112, 260.5f}, {336, 220.5f}, {545, 250.5f}, {620, 412.5f}, {538, 592.5f}, {305, 635.5f},
                {79, 713.5f}
        };
        final CustomPathActor pathActor = new CustomPathActor(0);
        pathActor.setPosition(0, 186);
        scrolGroup.addActor(pathActor);

        for (int j = 0; j < 5; j++) {
            for (int i = 1; i < Constant.CUSTOMPATHS.length; i++) {
                final CustomPathActor iconPath = new CustomPathActor(i);
                // pointSmall has 5 entries, so this indexing needs Constant.CUSTOMPATHS.length ≤
                // 6. For example, j = 1 and i = 2 give y = 121 + 1280 + 5241 + 830 = 7472.
                iconPath.setPosition(0, pointSmall[i - 1] + 5241 * j+830);
                scrolGroup.addActor(iconPath);
            }
        }
        int customNum = getGame().getCustomData().getCustomNum();
        SnapshotArray<Actor> snapshotArray = getGroup().getChildren();
        Actor[] actors = new Actor[snapshotArray.size];
        ArrayList<MySpineActor> mySpineActors = new ArrayList<>();
        ArrayList<MyParticleActor> myParticleActors = new ArrayList<>();
        Arrays.fill(actors, null);
        // The children are copied first because addActor removes each actor from its old parent,
        // which would shift the list while looping over it directly.
        System.arraycopy(snapshotArray.toArray(), 0, actors, 0, snapshotArray.size);
        for (Actor actor : actors) {
            scrolGroup.addActor(actor);
        }
        // Marker on the current level. It draws through drawSpecial and is added to `group`, so it
        // is projected like the other decorations.
        mySpineActor = new MySpineActor(getGame().getRender(), "spine/guanka.json") {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                drawSpecial(batch, parentAlpha);
            }
        };
        float moveY = 200;
        mySpineActor.setSize(300, 300);
        mySpineActor.getAnimationState().setAnimation(0, "1", true);
        // When the current level is among the first seven, the marker is placed in the first loop.
        // Otherwise it is placed in the second.
        boolean is3hou = false;
        if (customNum <= pointSmall2.length) {
            is3hou = true;
        }
        int picNum = 1;
        int numc=1;
        for (int i2 = 0; i2 < pointSmall2.length; i2++) {
            // picNum changes at levels 1, 21, 41 and so on, wrapping from 7 back to 1. Levels 1 to
            // 20 use 2, levels 81 to 100 use 6, and levels 101 to 120 use 1.
            if (numc % 20 == 1)
                picNum++;
            if (picNum > 6) picNum = 1;
            final CustomButton customButton = new CustomButton(getGame(), numc, picNum, customNum, pointSmall2[i2][0], pointSmall2[i2][1]);

            final int finalI2 = numc;
            BaseGroup.actorAddListener(customButton, new MyClickEvent() {
                @Override
                public void touchUp() {
                    readyGoDlg.setCustomNum(finalI2);
                    readyGoDlg.show();
                }
            });
            // Levels above the current one are disabled and the rest are enabled. At the current
            // level the marker sits 10 above the button, and moveY becomes 200 plus that height.
            if (customNum <= numc) {
                if (customNum != numc)
                    customButton.setTouchable(Touchable.disabled);
                else {
                    if (is3hou) {
                        moveY += pointSmall2[i2][1]+10;
                        mySpineActor.setPosition(pointSmall2[i2][0], pointSmall2[i2][1]+10, Align.bottom);
                    }
                }
            } else customButton.setTouchable(Touchable.enabled);
            // Only the fourth level of the first section gets a box, and only while it is not yet
            // reached.
            if (i2 == 3&& finalI2 >customNum) {
                MySpineActor boxSpine = new MySpineActor(getGame().getRender(), "spine/box.json") {
                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        drawSpecial(batch, parentAlpha);
                    }
                };
                boxSpine.setOrigin(Align.center);
                boxSpine.setSize(99, 120);
                boxSpine.setPosition(pointSmall2[i2][0] + 4, pointSmall2[i2][1]-24, Align.bottom);
                mySpineActors.add(boxSpine);
                boxSpine.getAnimationState().setAnimation(0, "a", true);
                boxSpine.toFront();
                MyParticleActor particleActor = new MyParticleActor("particle/box", Assets.getInstance().getCustomAtlas(), "particle/");
                myParticleActors.add(particleActor);
                particleActor.setPosition(pointSmall2[i2][0], pointSmall2[i2][1]);
                particleActor.start();
                group.addActor(boxSpine);
                scrolGroup.addActor(particleActor);
            }
            scrolGroup.addActor(customButton);
            numc++;
        }
        // The level number runs on from 8. For example, level 8 uses pointArr[0] in block 0, and
        // level 300 uses pointArr[44] in block 4, since 300 - 256 = 44.
        for (int i3 = 0; i3 < 5; i3++) {
            for (int i2 = 0; i2 < pointArr.length; i2++) {
                float x = pointArr[i2][0] ;
                if (numc % 20 == 1)
                    picNum++;
                if (picNum > 6) picNum = 1;
                final CustomButton customButton = new CustomButton(getGame(), numc, picNum, customNum, x, pointArr[i2][1] + 5241 * i3);

                final int finalI2 = numc;
                BaseGroup.actorAddListener(customButton, new MyClickEvent() {
                    @Override
                    public void touchUp() {
                        readyGoDlg.setCustomNum(finalI2);
                        readyGoDlg.show();
                    }
                });
                if (customNum <= numc) {
                    if (customNum != numc)
                        customButton.setTouchable(Touchable.disabled);
                    else {
                        if (!is3hou) {
                            // For example, level 8 at y = 933.5 in block 0 gives moveY = 200 +
                            // 943.5 = 1143.5, which is the loadPicPos cut-off.
                            moveY += pointArr[i2][1]  + 5241 * i3+10;
                            mySpineActor.setPosition(x, pointArr[i2][1]  + 5241 * i3+10, Align.bottom);
                        }
                    }
                } else customButton.setTouchable(Touchable.enabled);
                scrolGroup.addActor(customButton);
                // Boxes go on levels where numc % 8 == 4, such as 12, 20 and 28, and only beyond
                // the current level. Box spines go into `group` for projected drawing, and their
                // particles go into scrolGroup.
                if (numc % 8 == 4&& finalI2 >customNum) {
                    float yMove=pointArr[i2][1] + 5241 * i3;
                    MySpineActor boxSpine = new MySpineActor(getGame().getRender(), "spine/box.json") {
                        @Override
                        public void draw(Batch batch, float parentAlpha) {
                            drawSpecial(batch, parentAlpha);
                        }
                    };
                    mySpineActors.add(boxSpine);
                    boxSpine.getAnimationState().setAnimation(0, "a", true);
                    boxSpine.setOrigin(Align.center);
                    boxSpine.setSize(99, 120);
                    boxSpine.setPosition(x + 4, yMove - 24, Align.bottom);
                    boxSpine.toFront();

                    MyParticleActor particleActor = new MyParticleActor("particle/box", Assets.getInstance().getCustomAtlas(), "particle/");
                    myParticleActors.add(particleActor);
                    particleActor.setPosition(x, yMove);
                    particleActor.start();
                    group.addActor(boxSpine);
                    scrolGroup.addActor(particleActor);
                }
                numc++;
                // After level 300, numc is 301 and the inner loop stops. This happens within the
                // last block, so no further buttons are created.
                if (numc > 300) break;
            }
        }
        if (customNum <= 300) {
            group.addActor(mySpineActor);
        }else moveY = Float.MAX_VALUE;
        // Brought to the front only after all buttons exist, so boxes and particles draw above the
        // buttons and paths in their parents.
        for (MySpineActor actor : mySpineActors) {
            actor.toFront();
        }
        for (MyParticleActor particleActor : myParticleActors){
            particleActor.toFront();
        }
        loadPicPos(moveY);
        // Called again after loadPicPos, because the decorations were added to `group` after the
        // marker.
        mySpineActor.toFront();
    }

    @Override
    public void updateCoinNum() {
        if (coinPanel.isVisible())
            getGame().getTextUtil().updateTopText((Label) coinPanel.findActor("coinLab"), getGame().getGameData().getCoinNum());
        else getGame().getTextUtil().updateTopText(coinLab, getGame().getGameData().getCoinNum());
    }
    /**
     * Same choice of label as updateCoinNum, but shows a given value. addCoinAnimation uses it to
     * show the intermediate counts.
     */
    void setCoinNum(long num){
        if (coinPanel.isVisible())
            getGame().getTextUtil().updateTopText((Label) coinPanel.findActor("coinLab"), num);
        else getGame().getTextUtil().updateTopText(coinLab, num);
    }
    @Override
    public void dispose() {
        super.dispose();
        // The custom atlas assets are released on dispose only when isBadPhone is true.
        if (getGame().isBadPhone()) Assets.getInstance().disposeCustomAsset();
    }

}
