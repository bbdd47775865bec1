package com.seldanix.bubble.screen;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FlushablePool;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.actor.MyImage;
import com.seldanix.bubble.actor.PropCircle;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.dialog.LoseDlg;
import com.seldanix.bubble.dialog.PropShopDlg;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.guide.GuideMaskGroup;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.LabelPanel;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.spine.MySpineActorPool;
import com.seldanix.bubble.util.LabelPool;
import com.seldanix.bubble.util.MyMathUtils;
import com.seldanix.bubble.util.MyParticleActor;
import java.util.ArrayList;
import java.util.LinkedList;

public class GameScreen extends BaseScreen {

    private Actor readyBallBg;//装准备球的底
    private Actor readyBallBg2;
    private Actor readyBallBg3;
    private Actor guideClickActor;
    private GuideInfo guideInfo;
    public GuideMaskGroup guideMaskGroup;
    public LabelPanel labelPanel;
    private FlushablePool<MyImage> myImagePool;
    private MySpineActorPool popSpinePool;
    private MySpineActorPool sameSpinePool;
    private Group showCircleBall;//可显示的球
    private boolean isAngleLess15;
    private int targetH;//下一个球的位置
    private int targetL;//下一个球的位置
    private int selectH;//点击的位置
    private int selectL;
    private int minH;//棋盘上最小行数
    private int maxH;//棋盘上最大行数
    private int propType;//道具类型 -1无道具
    private float topHeight;
    private BubbleActor readyBubble1;//第一个准备球
    private BubbleActor readyBubble2;//第二个准备球
    private BubbleActor readyBubble3;//第三个准备球
    private BubbleActor currentBall;//将要增加的球
    private PropGroup[] propBalls;//道具球
    private ArrayList<PathInfo> paths;
    private BubbleActor[][] bubbles;
    //粒子
    private MyParticleActor propBtop;
    private MyParticleActor propRtop;
    private MySpineActorPool colorSpinePool;
    private LabelPool labelPool5;
    private LabelPool labelPool6;
    private LabelPool labelPool7;
    private int colorfulNum;
    boolean changeflag;
    private boolean propState;
    private boolean isChangeBubble;//现在是否可以变球了
    private boolean propIsFull;//道具球是不是满的
    private FlushablePool<Vector2> vector2Pool;
    private FlushablePool<BubbleActor> myBubblePool;
    private BubbleActor propCoverBall;
    private PropShopDlg propShopDlg;
    private LoseDlg loseDlg;
    private Pool<PropCircle> propCirclePool;
    private LinkedList<PropCircle> propCirclesList;
    private LinkedList<BubbleActor> propSignList;
    private Mark markInfo;

    //帮助各个道具计算的数组
    private int[] bombdox;
    private int[] bombdJx;
    private int[] bombdoy;
    private int[] bombdjy;
    private int[] djx;
    private int[] djy;
    private int[] dox;
    private int[] doy;

    private void propBallListener(int num, boolean isShouDong) {
        I18NBundle i18N = Assets.getI18NBundle();

        int num1 = getGame().getGameData().getPropNum(num);
        boolean isPropOk = true;//判断是否显示满的时候点到道具
        // Free-use counters: once the bomb reaches 20 or the laser reaches 7, the prop fires
        // without using stock.
        if (num == 0 && markInfo.freeBoomNum >= 20) {
            isPropOk = false;
        }
        if (num == 4 && markInfo.freeRadioNum >= 7) {
            isPropOk = false;
        }


        if (isPropOk) {
            propIsFull = false;
            // With stock in hand, using the prop on level 13, 20 or 24 resets that level's
            // forget-to-use counter.
            if (num1 > 0) {
                if (13 == getGame().screenLogic.customNum) {
                    guideInfo.colorfulForgetUse = 0;
                }
                if (20 == getGame().screenLogic.customNum) {
                    guideInfo.crossForgetUse = 0;
                }
                if (24 == getGame().screenLogic.customNum) {
                    guideInfo.sameForgetUse = 0;
                }
            } else {
                // With no stock, the shop opens instead, unless the guide for that prop is
                // running. A guided use goes ahead with zero stock.
                if (!((guideInfo.isShow12Guide1() && num == 1) || (guideInfo.isShow19Guide() && num == 2) || (guideInfo.isShow23Guide() && num == 3))) {
                    propShopDlg.setProp(num);
                    propShopDlg.show();
                    return;
                }
            }
        } else {
            propIsFull = true;
            if (num == 0) {
                markInfo.dropFlag = true;
            }
        }


        // Ball changing is blocked while a prop is armed. resumeProp turns it back on.
        isChangeBubble = false;
        propType = num;
        showHaloSpine(propType);
        generatorProp(propType);
        float x = 370;
        float y = BubbleGame.getShipeiExtendViewport().getYmore() / 2 + 310;
        if (propType == 4) {
            SoundPlayer.instance.playsound("sound/laser_ready.ogg");
            if (markInfo.freeRadioNum >= 7) {
                if (getGame().screenLogic.customNum == 6) {
                    hideGuideImg();
                }
                radioProcessClear();
                markInfo.clearFreeRadioNum();
                if (guideInfo.is6GuideShowRadio2()) {
                    guideClickActor.setTouchable(Touchable.enabled);
                    guideMaskGroup.show(x, y, 350, 350);
                    labelPanel.show(i18N.get("shot_rocketfire"), 2, null, true);
                }

                // A free laser use is passed on as non-manual, and its counter is cleared above.
                isShouDong = false;
            }
        } else if (propType == 0) {
            SoundPlayer.instance.playsound("sound/fireball_ready.ogg");
            if (getGame().screenLogic.customNum == 4 || getGame().screenLogic.customNum == 6) {
                hideGuideImg();
            }
            if (markInfo.freeBoomNum >= 20) {
                boomProcessClear();
                markInfo.clearFreeBoomNum();
                if (guideInfo.is2GuideShowBoom2()) {
                    guideClickActor.setTouchable(Touchable.enabled);
                    guideMaskGroup.show(x, y, 350, 350);
                    labelPanel.show(i18N.get("shot_firebomb"), 3, null, true);

                }

                // A free bomb use is passed on as non-manual, and its counter is cleared above.
                isShouDong = false;
            }
        } else if (propType == 2) {
            SoundPlayer.instance.playsound("sound/lightning_ready.ogg");
        } else if (propType == 1) {
            SoundPlayer.instance.playsound("sound/rainbow_ready.ogg");
        } else if (propType == 3) {
            SoundPlayer.instance.playsound("sound/starlight_ready.ogg");
        }
        showPropBall(false, isShouDong);
    }

    public void updatePropBallNum(int propType) {
        // The bomb count is not refreshed before level 4, or while the free-bomb counter is full.
        if (propType == 0 && 4 > getGame().screenLogic.customNum) {
            return;
        }
        if (propType == 0 && markInfo.freeBoomNum >= 20) {
            return;
        }
        propBalls[propType].updatePropNum();
    }

    @Override
    public void showMask(Group mask, boolean showMask) {
        if (showMask) {
            dlgList.add(mask);
        } else {
            dlgList.remove(mask);
            if (dlgList.isEmpty()) {

            }
        }
    }

    private void initPropBoomProcess() {
        this.propBtop = new MyParticleActor("particle/daoju", Assets.getInstance().getGameAtlas(), "particle/");
        propBalls[0].addActor(this.propBtop);
        // The particle sits 4 units above the top centre of the bomb button.
        this.propBtop.setPosition(propBalls[0].getWidth() / 2, propBalls[0].getHeight() + 4, Align.center);
        propBalls[0].initProcess();
        this.propBtop.start();
    }

    private void initPropRadioProcess() {
        this.propRtop = new MyParticleActor("particle/daoju", Assets.getInstance().getGameAtlas(), "particle/");
        // The particle sits 4 units above the top centre of the laser button.
        this.propRtop.setPosition(propBalls[4].getWidth() / 2, propBalls[4].getHeight() + 4, Align.center);
        propBalls[4].addActor(this.propRtop);
        propBalls[4].initProcess();
        this.propRtop.start();
    }

    private void resumeProp(boolean reuseBall1) {
        propType = -1;
        // If changing is already allowed, only propState is recorded and propCoverBall stays where
        // it is.
        if (isChangeBubble) {
            propState = true;
            return;
        } else {
            isChangeBubble = true;
            propState = false;
            showPropBall(true, false);
            // With reuseBall1, the current first ball goes back to the pool before the cover ball
            // takes its slot.
            if (readyBubble1 != null && reuseBall1) {
                myBubblePool.free(readyBubble1);
                readyBubble1 = null;
            }
            // propCoverBall must be set when this branch runs, or the next lines fail on null.
            readyBubble1 = propCoverBall;
            propCoverBall = null;
            getGroup().addActorBefore(showCircleBall, readyBubble1);
            if (readyBubble1.getPropType() != -1) {
                showHaloSpine(readyBubble1.getPropType());
            }
            readyBallBg.setVisible(true);
        }

    }

    void resumePropAction(boolean reuseBall1) {
        if (reuseBall1) {
            // changeflag stays true until the first ball finishes popping in. Touch comes back
            // only then, and only if the game is not won.
            changeflag = true;
        }
        if (reuseBall1) {
            readyBubble1.clearActions();
        }
        readyBubble1.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.visible(true), Actions.scaleTo(1, 1, 0.15f, Interpolation.exp10Out), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (!getGame().screenLogic.gameWin && reuseBall1) {
                    changeflag = false;
                    setTouch(true);
                }

            }
        })));

        if (readyBubble2 != null) {
            // after() waits for the actor's running actions, so these pop-ins follow any current
            // animation.
            readyBubble2.addAction(Actions.after(Actions.sequence(Actions.scaleTo(0, 0), Actions.visible(true), Actions.scaleTo(0.8f, 0.8f, 0.15f, Interpolation.exp10Out))));
            readyBallBg2.setVisible(true);
        }
        if (readyBubble3 != null) {
            readyBubble3.addAction(Actions.after(Actions.sequence(Actions.scaleTo(0, 0), Actions.visible(true), Actions.scaleTo(0.8f, 0.8f, 0.15f, Interpolation.exp10Out))));
            readyBallBg3.setVisible(true);
        }
    }

    private void initPropCircles() {
        propCirclesList = new LinkedList<PropCircle>();
        propCirclePool = new Pool<PropCircle>() {
            @Override
            protected PropCircle newObject() {
                return new PropCircle();
            }
        };

    }

    void clearPool() {

        // The held balls are freed and nulled before the flushes, so no field still points at a
        // pooled actor.
        if (readyBubble1 != null) {
            myBubblePool.free(readyBubble1);
            readyBubble1 = null;
        }

        if (readyBubble2 != null) {
            myBubblePool.free(readyBubble2);
            readyBubble2 = null;
        }

        if (readyBubble3 != null) {
            myBubblePool.free(readyBubble3);
            readyBubble3 = null;
        }

        if (currentBall != null) {
            myBubblePool.free(currentBall);
            currentBall = null;
        }
        popSpinePool.freeComplete();
        sameSpinePool.freeComplete();
        colorSpinePool.freeComplete();
        myImagePool.flush();
        myBubblePool.flush();
        labelPool7.freeComplete();
        labelPool6.freeComplete();
        labelPool5.freeComplete();
        vector2Pool.flush();
    }

    private void initImagePool() {
        myImagePool = new FlushablePool<MyImage>() {
            @Override
            protected MyImage newObject() {
                return new MyImage();
            }
        };
        SkeletonData pskeletonData = (SkeletonData) Assets.getManager().get("spine/color.json");
        SkeletonData sskeletonData = (SkeletonData) Assets.getManager().get("spine/tsxc_1.json");
        SkeletonData cskeletonData = (SkeletonData) Assets.getManager().get("spine/csxc.json");

        popSpinePool = new MySpineActorPool(BubbleGame.getRender(), pskeletonData, new AnimationStateData(pskeletonData));
        sameSpinePool = new MySpineActorPool(BubbleGame.getRender(), sskeletonData, new AnimationStateData(sskeletonData));
        colorSpinePool = new MySpineActorPool(BubbleGame.getRender(), cskeletonData, new AnimationStateData(cskeletonData));

        labelPool5 = new LabelPool(Assets.getManager().get(Assets.FONT_NAME[5], BitmapFont.class));
        labelPool6 = new LabelPool(Assets.getManager().get(Assets.FONT_NAME[6], BitmapFont.class));
        labelPool7 = new LabelPool(Assets.getManager().get(Assets.FONT_NAME[7], BitmapFont.class));
        myBubblePool = new FlushablePool<BubbleActor>() {
            @Override
            protected BubbleActor newObject() {
                return new BubbleActor();
            }

            @Override
            public void free(BubbleActor object) {
                // Freeing an actor this pool did not hand out, or one already freed, does nothing.
                // The same ready ball can therefore never enter the free list twice.
                if (obtained.indexOf(object, true) == -1) {
                    return;
                }
                super.free(object);
            }
        };
        vector2Pool = new FlushablePool<Vector2>() {
            @Override
            protected Vector2 newObject() {
                return new Vector2();
            }

            @Override
            protected void reset(Vector2 object) {
                super.reset(object);

                // Pooled vectors come back as (0, 0).
                object.set(0, 0);
            }
        };
    }

    public ArrayList<PathInfo> getPaths() {
        return paths;
    }

    public BubbleActor getReadyBubble1() {
        return readyBubble1;
    }

    private void showPropCircle() {
        int size = propCirclesList.size();
        // Each outline is taken off the stage and returned to its pool, then the list is emptied.
        while (--size >= 0) {
            PropCircle circle = propCirclesList.get(size);
            circle.remove();
            propCirclePool.free(circle);
        }
        propCirclesList.clear();
    }

    private void signPropRemove() {
        int size = propCirclesList.size();
        PropCircle circle;
        int h;
        int l;
        int hell;
        while (--size >= 0) {
            circle = propCirclesList.get(size);
            if (circle.isHaveBall()) {
                h = circle.getH();
                l = circle.getL();
                // Outlines can lie off the grid or on empty cells. Only real bubbles take the
                // outline's deal order and are queued.
                hell = h % 2 == 0 ? 11 : 10;
                if (h >= 0 && l >= 0 && h < maxH && l < hell) {
                    if (bubbles[h][l] != null) {
                        bubbles[h][l].setDealOrder(circle.getDealOrder());
                        propSignList.add(bubbles[h][l]);
                    }
                }
            }
        }
    }

    private void dealProp(int propType) {
        if (propType == -1) {
            return;
        }
        // Old outlines are always cleared first, so none remain even when the angle check stops
        // drawing new ones.
        showPropCircle();
        if (isAngleLess15) {
            return;
        }
        switch (propType) {
            case 0:
                dealBombCircle();
                break;
            case 2:
                dealCrossCircle();
                break;
            case 1:
                dealColorfulCircle();
                break;
            case 3:
                dealSameCircle();
                break;
            case 4:
                dealRadioCircle();
                break;
        }
    }

    private void dealBombCircle() {
        int x = targetH;
        int y = targetL;
        // Odd rows are shifted by half a cell, so neighbour offsets depend on row parity.
        int[] bombx = x % 2 == 0 ? bombdox : bombdJx;
        int[] bomby = x % 2 == 0 ? bombdoy : bombdjy;
        // The centre cell is always outlined, even when empty.
        addNewCircle(x, y, bubbles[x][y] != null);
        // bombdox's length is used for both parity tables, so all four bomb offset arrays must be
        // the same length.
        int size = bombdox.length;
        int newx;
        int newy;
        int hell;
        for (int i = 0; i < size; i++) {
            newx = bombx[i] + x;
            newy = bomby[i] + y;
            // Even rows hold 11 cells and odd rows 10. Off-grid neighbours are skipped.
            hell = newx % 2 == 0 ? 11 : 10;
            if (newx >= 0 && newy >= 0 && newx < maxH && newy < hell) {
                addNewCircle(newx, newy, bubbles[newx][newy] != null);
            }
        }

    }

    private void dealCrossCircle() {
        int x = targetH;
        // Outlines the whole target row: 11 cells on even rows, 10 on odd.
        int h = x % 2 != 0 ? 10 : 11;
        int size = h;
        for (int i = 0; i < size; i++) {
            addNewCircle(x, i, bubbles[x][i] != null);
        }
    }

    private void dealColorfulCircle() {
        LinkedList<BubbleActor> list = new LinkedList<BubbleActor>();
        int x = targetH;
        int y = targetL;
        int[] bombx = x % 2 == 0 ? dox : djx;
        int[] bomby = x % 2 == 0 ? doy : djy;
        colorfulNum = 0;
        // Both parity tables are walked with djx's length, so dox, doy, djx and djy must all be
        // the same length.
        int len = djx.length;

        int newx;
        int newy;
        int hell;
        for (int i = 0; i < len; i++) {
            newx = bombx[i] + x;
            newy = bomby[i] + y;
            hell = newx % 2 == 0 ? 11 : 10;
            if (newx >= 0 && newy >= 0 && newx < maxH && newy < hell) {
                if (bubbles[newx][newy] == null) {
                    continue;
                }
                // Accepts colours numbered below 6 whose ghost type is not 2, plus wood and
                // crystal bubbles. The ghost test applies only to types numbered below 6.
                if ((bubbles[newx][newy].getColorType().getNumber() < 6 || bubbles[newx][newy].getColorType() == LevelInfo.ColorType.WOOD || bubbles[newx][newy].getColorType() == LevelInfo.ColorType.CRYSTAL) && (bubbles[newx][newy].getColorType().getNumber() >= 6 || bubbles[newx][newy].getGhostType() != 2)) {
                    // isDeal false means this bubble was already gathered by an earlier
                    // neighbour's same-colour group, so it is not counted twice.
                    if (bubbles[newx][newy].isDeal()) {

                        if (bubbles[newx][newy].getColorType() == LevelInfo.ColorType.CRYSTAL || bubbles[newx][newy].getColorType() == LevelInfo.ColorType.WOOD) {
                            addNewCircle(newx, newy, true, 1);
                        }
                        if (bubbles[newx][newy].getColorType().getNumber() < 6) {
                            // The seed gets order 1 before the group search. Each member's order
                            // is copied onto its outline and then reset to 0.
                            bubbles[newx][newy].setDealOrder(1);
                            LinkedList<BubbleActor> sameList = getSameColors(bubbles[newx][newy]);
                            colorfulNum++;
                            for (BubbleActor bubbleActor : sameList) {
                                list.add(bubbleActor);
                                bubbleActor.setDeal(false);
                                addNewCircle(bubbleActor.getH(), bubbleActor.getL(), true, bubbleActor.getDealOrder());
                                bubbleActor.setDealOrder(0);
                            }
                        }
                    }
                }
            }
        }
        // Restores the isDeal flags cleared during gathering, so later searches see every bubble
        // again.
        for (BubbleActor bubbleActor : list) {
            bubbleActor.setDeal(true);
        }
        list.clear();
    }

    public void showLoseDlg() {
        loseDlg.show();
    }

    private void dealRadioCircle() {
        if (paths.isEmpty()) {
            return;
        }
        PathInfo pathInfo = paths.get(0);
        // Converts the beam's end y into a row index. A negative result is clamped to 0, so the
        // scan below runs from minH down to row 0 at most.
        float sy = (pathInfo.endPos.y - topHeight + BubbleActor.getR()) / (10 - BubbleActor.get2R());
        int shi = MathUtils.floor(sy);
        if (shi < 0) {
            shi = 0;
        }
        pathInfo = paths.get(0);

        float d = 8 / MathUtils.sinDeg(MyMathUtils.getAngle(pathInfo.startPos, pathInfo.endPos));

        for (int i = minH; i >= shi; i--) {
            int size = bubbles[i].length;
            for (int j = 0; j < size; j++) {
                if (bubbles[i][j] != null) {
                    BubbleActor tpNode = bubbles[i][j];

                    Vector2 pv = lineInterCircle(pathInfo.startPos.x + d, pathInfo.startPos.y, pathInfo.endPos.x + d, pathInfo.endPos.y, tpNode);

                    Vector2 nv = lineInterCircle(pathInfo.startPos.x - d, pathInfo.startPos.y, pathInfo.endPos.x - d, pathInfo.endPos.y, tpNode);

                    // A bubble is outlined if either edge line of the beam touches it.
                    if (nv != null || pv != null) {
                        addNewCircle(i, j, true);

                    }
                }
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Game assets are released on dispose only on a bad phone; otherwise they stay loaded.
        if (getGame().isBadPhone()) {
            Assets.getInstance().disposeGameAsset();
        }
    }

    private void dealSameCircle() {
        if (bubbles[selectH][selectL] == null) {
            return;
        }
        LevelInfo.ColorType colorType = bubbles[selectH][selectL].getColorType();
        // Scans at most 11 rows, from minH up to minH - 10, clamped at 0. For example, minH = 15
        // gives rows 15 to 5.
        int i = minH - 10;
        i = i > 0 ? i : 0;
        if (colorType.getNumber() < 6) {
            for (int m = minH; m >= i; m--) {
                for (int j = 0; j < 11; j++) {
                    if (bubbles[m][j] != null && bubbles[m][j].getColorType() == colorType) {
                        addNewCircle(m, j, 7, true, 0);
                    }
                }
            }
        } else if (colorType.getNumber() == 7) {
            addNewCircle(selectH, selectL, true);
        }
    }

    private void addNewCircle(int h, int l, boolean isHaveBall) {
        addNewCircle(h, l, 7, isHaveBall, 0);
    }

    private void addNewCircle(int h, int l, boolean isHaveBall, int order) {
        addNewCircle(h, l, 7, isHaveBall, order);
    }
}
