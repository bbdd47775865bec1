package com.seldanix.bubble.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.after;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FlushablePool;
import com.badlogic.gdx.utils.Pool;
import com.seldanix.bubble.BubbleState;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.actor.PropCircle;
import com.seldanix.bubble.dialog.PropShopDlg;
import com.seldanix.bubble.dialog.WinDlg;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.MyMathUtils;
import com.seldanix.bubble.util.MyParticleActor;
import java.util.LinkedList;

public class GameScreen extends BaseScreen{
    private Vector2 startPos;
    private Vector2 readyBall2Pos;
    private Vector2 centerPos;

    private Level level;
    private BubbleActor[][] bubbles;
    private int minH;
    private int ballNum;
    private BubbleActor readyBubble1;
    private BubbleActor readyBubble2;
    private FlushablePool<BubbleActor> myBubblePool;
    private float topHeight;
    private int maxH;
    private float ballTopHeight;
    private Group allBallGroup;
    private Pool<PropCircle> propCirclePool;
    private LinkedList<PropCircle> propCirclesList;
    private BubbleActor readyBubble3;
    private int propType;
    private WinDlg winDlg;
    private Actor delayActor;
    private PropShopDlg propShopDlg;
    private MyParticleActor[] fireWorks;
    private float expectTime;
    private Mark markInfo;
    private int targetH;
    private int targetL;

    private void addNewCircle(int h, int l, int specialNum, boolean haveBall, int dealOrder) {
        PropCircle mapCircleActor = propCirclePool.obtain();
        showCircleBall.addActor(mapCircleActor);
        // Each circle is tracked in propCirclesList as well as in the group.
        propCirclesList.add(mapCircleActor);
        mapCircleActor.setHaveBall(haveBall);
        mapCircleActor.setHLPos( h, l,topHeight);
        mapCircleActor.setSpecialNum(specialNum);
        mapCircleActor.setDealOrder(dealOrder);
        mapCircleActor.setVisible(true);
    }

    void addAimCircle(int h,int l){
        // The aim circle is used only for prop types other than 0, 2, 3 and 4. The old one is
        // removed first, so at most one exists.
        if(propType != 0 && propType != 4 && propType != 2 && propType != 3){
            removeAimCircle();
            aimCircle =  propCirclePool.obtain();
            showCircleBall.addActor(aimCircle);
            aimCircle.setHaveBall(false);
            aimCircle.setHLPos(h,l,topHeight);
            aimCircle.setSpecialNum(7);
            aimCircle.setDealOrder(0);
            aimCircle.setVisible(true);
        }
    }
    PropCircle aimCircle;
    void removeAimCircle(){
        if(aimCircle!=null){
            // Detached before going back to the pool, and nulled so a second call cannot free it
            // twice.
            aimCircle.remove();
            propCirclePool.free(aimCircle);
            aimCircle = null;
        }
    }

    private Actor readyBallBg;
    private Actor readyBallBg2;
    private Actor readyBallBg3;

    private LinkedList<BubbleActor> getSameColors(BubbleActor mapBall) {
        // Returns null for a null start. Otherwise the list always holds at least mapBall.
        if(mapBall==null) return null;
        LinkedList<BubbleActor> list = new LinkedList<BubbleActor>();
        LinkedList<BubbleActor> checkedList = new LinkedList<BubbleActor>();

        mapBall.setDealOrder(0);
        mapBall.setDeal(false);
        list.add(mapBall);
        checkedList.add(mapBall);
        while (!list.isEmpty()){
            BubbleActor temp = list.poll();
            LinkedList<BubbleActor> neigList = getNeighborBubblesByState(temp.getH(),temp.getL(),temp.getColorType());
            for(BubbleActor t : neigList){
                // isDeal() doubles as the unvisited mark. It is cleared as each bubble is queued,
                // so no bubble is queued twice. Ghost-type 2 bubbles are never joined. dealOrder
                // is the step count from the start: 0 for mapBall, 1 for its direct neighbours, 2
                // for theirs.
                if(t.isDeal() && t.getGhostType()!=2){
                    t.setDeal(false);
                    t.setDealOrder(temp.getDealOrder()+1);
                    list.add(t);
                    checkedList.add(t);
                }
            }
        }
        return checkedList;
    }

    private PropGroup[] propBalls;
    private MySpineGroup propCancel;
    private void showPropBall(boolean isShow, boolean haveAni) {
        // Hiding switches the prop balls off at once and pops propCancel in over 0.15 s. Without
        // haveAni, propCancel is left as it was. Showing hides propCancel and pops each prop ball
        // in from scale 0.
        if (!isShow) {
            if (haveAni) {
                propCancel.clearActions();
                propCancel.addAction(after(sequence(scaleTo(0, 0), visible(true), scaleTo(1, 1, 0.15f, Interpolation.exp10Out))));
            }
            for (PropGroup propShowBall : propBalls) {
                propShowBall.setVisible(isShow);
            }
        } else {
            propCancel.setVisible(!isShow);
            for (PropGroup propShowBall : propBalls) {
                propShowBall.clearActions();
                propShowBall.addAction(after(sequence(scaleTo(0, 0), visible(true), scaleTo(1, 1, 0.15f, Interpolation.exp10Out))));
            }
        }
    }

    private Group showCircleBall;
    private Actor touchCtrlActor;
    public void setTouch(boolean isTouch) {
        if(touchCtrlActor.isTouchable()==isTouch){
            // touchCtrlActor always ends up touchable exactly when isTouch is false. The check
            // skips the set when it is already in that state.
            touchCtrlActor.setTouchable(isTouch ? Touchable.disabled : Touchable.enabled);
        }
    }

    public void updateBallNum() {
        // The count is hidden at 1 or fewer.
        ballNumLab.setVisible(ballNum > 1);
        ballNumLab.setText(String.valueOf(ballNum));
    }

    private void updateTopHeight() {
        if (minH > 8) {
            // Past row 8, the grid rises by (get2R() - 10) per extra row. With get2R() = 80 and
            // ballTopHeight = 1200, minH = 10 gives 800 + 560 - 100 = 1260.
            topHeight = minH * BubbleActor.get2R() + (ballTopHeight - BubbleActor.get2R() * 8) - minH * 10f;
        } else {
            topHeight = ballTopHeight - 80;
        }
    }

    private void initReadyBall() {
        LinkedList<Integer> readyBalls = level.getReadyBalls();
        LevelInfo.ColorType firstColor;
        LevelInfo.ColorType secondColor;
        // Colours are popped, so the level's ready list is consumed. Any missing colour is random.
        if (readyBalls != null) {
            int size = readyBalls.size();
            if (size == 0) {
                firstColor = generatorColor();
                secondColor = generatorColor();
            } else if (size == 1) {
                firstColor = LevelInfo.ColorType.forNumber(readyBalls.pop());
                secondColor = generatorColor();
            } else {
                firstColor = LevelInfo.ColorType.forNumber(readyBalls.pop());
                secondColor = LevelInfo.ColorType.forNumber(readyBalls.pop());
            }
        } else {
            firstColor = generatorColor();
            secondColor = generatorColor();
        }
        if (readyBubble1 != null) {
            myBubblePool.free(readyBubble1);
            readyBubble1 = null;
        }
        readyBubble1 = generatorBubble();
        readyBubble1.setBubbleActor(startPos.x, startPos.y, firstColor, level.getAllColor());
        // Placed after showCircleBall so the ready bubbles draw above the circles.
        getGroup().addActorAfter(showCircleBall, readyBubble1);
        if (readyBubble2 != null) {
            myBubblePool.free(readyBubble2);
            readyBubble2 = null;
        }
        readyBubble2 = generatorBubble();
        readyBubble2.setBubbleActor(readyBall2Pos.x, readyBall2Pos.y, secondColor, level.getAllColor());
        getGroup().addActorAfter(showCircleBall, readyBubble2);
        readyBubble2.setScale(0.8f);
        float x2 = readyBubble2.getX(Align.center);
        float y2 = readyBubble2.getY(Align.center);
        float x1 = readyBubble1.getX(Align.center);
        float y1 = readyBubble1.getY(Align.center);
        Gdx.app.log("InitReadyBall", x2 + ":" + y2 + "\t" + x1 + ":" + y1);
        // midpoint between the two ready bubbles
        centerPos.set((x1 + x2) / 2, (y1 + y2) / 2);
        // After init only two ready bubbles remain. A third one is returned to the pool and its
        // background hidden.
        if (readyBubble3 != null) {
            myBubblePool.free(readyBubble3);
            readyBallBg3.setVisible(false);
            readyBubble3 = null;
        }
    }

    private void clearBalls() {
        // Only rows up to minH are scanned, so no bubble may sit below minH when this runs.
        for (int h = 0; h <= minH; h++) {
            for (int l = 0; l < 11; l++) {
                if (bubbles[h][l] != null) {
                    myBubblePool.free(bubbles[h][l]);
                    bubbles[h][l] = null;
                }
            }
        }
        allBallGroup.clearChildren();
    }

    public void reStartGame() {
        // -1 means no prop is selected, the value subAddNumAction checks before counting drops.
        propType = -1;
        showPropBall(true, false);
        hideHaloSpine();
        newGame(getGame().screenLogic.customNum);
    }

    private Label ballNumLab;
    private Actor circleGroup;

    int[] arr1;
    int[] arr2;
    // moves the target cell to the nearest free neighbour cell of the current target
    private void getDropPoint(Vector2 dropPoint) {

        // When targetH equals both arr1[0] and arr2[0], the drop point is lowered one unit before
        // distances are compared, so near ties go to the lower candidate. dropPoint is the
        // caller's vector and keeps this change.
        if (targetH == arr1[0]) {
            if (arr1[0] == arr2[0]) {
                dropPoint.y -= 1;
            }
        }
        int H = targetH;
        int L = targetL;
        int[] hs, Ls;
        float lastD = Float.MAX_VALUE;
        int x = -1, y = -1;
        if (targetH % 2 == 0) {
            hs = dox;
            Ls = doy;
        } else {
            hs = djx;
            Ls = djy;
        }
        int d;
        // The loop bound is djx.length, so all four offset arrays must have the same length. Even
        // rows hold 11 cells and odd rows 10, which the l >= d check enforces.
        for (int i = 0; i < djx.length; i++) {
            int h = H + hs[i];
            int l = L + Ls[i];

            d = h % 2 == 0 ? 11 : 10;
            if (h < 0 || l < 0 || h >= maxH || l >= d) continue;
            // A ghost-type 2 bubble counts as a free cell, just as getSameColors never joins it to
            // a group.
            if (bubbles[h][l] == null || bubbles[h][l].getGhostType() == 2) {
                float dis = MyMathUtils.getDis(dropPoint.x, dropPoint.y, BubbleActor.getRealx(h, l), BubbleActor.calcY(topHeight, h));
                if (dis < lastD) {
                    lastD = dis;
                    x = h;
                    y = l;
                }
            }
        }
        if (lastD != -1) {
            targetH = x;
            targetL = y;
        }
    }

    private int[] djx;//奇数行dx
    private int[] djy;//奇数行dy
    private int[] dox;//偶数行dx
    private int[] doy;//偶数行dy

    /**
     * Returns whether any bubble was left to drop.
     */
    private boolean winFallAction() {
        boolean haveBall = false;
        for (int h = 0; h <= minH; h++) {
            for (int l = 0; l < 11; l++) {
                if (bubbles[h][l] != null) {
                    winDropAction(bubbles[h][l]);
                    haveBall = true;
                }
            }
        }
        return haveBall;
    }

    private boolean isWin() {
        for (int h = 0; h <= minH; h++) {
            for (int l = 0; l < 11; l++) {
                if (bubbles[h][l] != null && isDealSate(bubbles[h][l])
                        && bubbles[h][l].getColorType().getNumber() < 6) {
                    return false;
                }
            }
        }
        return true;
    }

    public WinDlg getWinDlg() {
        return winDlg;
    }

    private void winAction(float delayT) {
        setTouch(false);
        // Captured before the delay, so every flying ball starts from where circleGroup was when
        // the win began.
        final float beginx = circleGroup.getX(Align.center);
        final float beginy = circleGroup.getY(Align.center);
        readyBallBg.setVisible(false);
        readyBallBg2.setVisible(false);
        delayActor.addAction(sequence(delay(delayT + 0.3f), run(new Runnable() {
            @Override
            public void run() {
                if (readyBubble1 != null) {
                    myBubblePool.free(readyBubble1);
                    readyBubble1 = null;
                }
                if (readyBubble2 != null) {
                    myBubblePool.free(readyBubble2);
                    readyBubble2 = null;
                }
                for (int i = 0; i < fireWorks.length; i++) {
                    final int finalI = i;
                    fireWorks[i].addAction(delay(0.7f + i * 0.5f, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // The first firework always bursts at height 1100. Later ones burst at
                            // a random height from 500 to 1000, each 0.5 s after the previous one.
                            float dx = MathUtils.random(120, 600);
                            float dy = finalI == 0 ? 1100 : MathUtils.random(500, 1000);
                            fireWorks[finalI].setPosition(dx, dy);
                            fireWorks[finalI].start();
                        }
                    })));
                }
                // Snapshot taken because each flying ball decrements ballNum while these actions
                // play out.
                final int tempBallNum = ballNum;
                SoundPlayer.instance.playsound("sound/bubble_fly.ogg");
                // With no balls left, the fireworks effects are reset and the dialog follows after
                // 1.5 s. The per-ball path below is skipped.
                if (ballNum == 0) {
                    for (int i = 0; i < fireWorks.length; i++) {
                        fireWorks[i].particleEffect.reset();
                    }
                    showWinDlg(1.5f);
                    return;
                }
                // Targets zigzag one step per ball: x bounces between -3 and 3, and y between -3
                // and 0. Ball 0 goes to (55, 910) and ball 1 to (150, 940). Ball 3 reaches (340,
                // 1000), and then y turns back.
                int dx = 1, dy = 1;
                int x = -3, y = -3;
                for (int i = 0; i < tempBallNum; i++) {
                    if (x == 3) {
                        dx = -1;
                    }
                    if (x == -3) {
                        dx = 1;
                    }
                    if (y == 0) {
                        dy = -1;
                    }
                    if (y == -3) {
                        dy = 1;
                    }
                    final float ballx = x * 95 + 340;
                    final float bally = y * 30 + 1000;

                    int randomColorNum = level.getAllColor().size() > 0 ? MathUtils.random(level.getAllColor().size() - 1) : 0;
                    final BubbleActor copyBubble = generatorBubble();
                    copyBubble.setBubbleActor(beginx, beginy, level.getAllColor().get(randomColorNum));
                    copyBubble.setVisible(false);
                    getGroup().addActorBefore(circleGroup, copyBubble);

                    final int finalI = i;
                    // Balls launch 0.1 s apart. Each takes one from the counter as it appears, so
                    // the label counts down in step.
                    copyBubble.addAction(sequence(delay(i * 0.1f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    ballNum--;
                                    updateBallNum();
                                }
                            }), visible(true),
                            moveTo(ballx, bally, 0.4f, Interpolation.circleOut), new Action() {
                                // Runs once, since it returns true. It plays the burst, awards 500
                                // points, opens the dialog on the last ball, then returns the
                                // bubble to the pool.
                                @Override
                                public boolean act(float delta) {
                                    MySpineActor winActor = getBallSpineActor(copyBubble.getColorType().getNumber(), ballx, bally);
                                    winActor.setVisible(true);
                                    winActor.getSkeleton().setToSetupPose();
                                    winActor.getAnimationState().setAnimation(0, "animation", false);

                                    generatorMarkLabel(0, 500, copyBubble.getX(Align.center), copyBubble.getY(Align.center), true);
                                    if (finalI == tempBallNum - 1) {
                                        showWinDlg(0);
                                    }
                                    myBubblePool.free(copyBubble);
                                    return true;
                                }
                            }));

                    x += dx;
                    y += dy;
                }

            }
        })));
    }


    private void showWinDlg(float timeDelay) {
        int needStar = getGame().screenLogic.customNum;

        int curStarNum = getGame().getCustomData().getCustomStarNum(needStar);
        // Stars only grow. The total is raised by the difference, so 1 stored and 3 earned adds 2.
        // A lower result changes nothing.
        if (curStarNum < getMarkInfo().crownNum) {
            getGame().getCustomData().setCustomAllStarNum(getGame().getCustomData().getCustomAllStarNum() + getMarkInfo().crownNum - curStarNum);
            getGame().getCustomData().setCustomStarNum(getGame().screenLogic.customNum, getMarkInfo().crownNum);
        }
        if (getMarkInfo().score > getGame().getGameData().getHighScore(getGame().screenLogic.customNum)) {
            getGame().getGameData().setHighScore(getGame().screenLogic.customNum, getMarkInfo().score);
        }
        // Both times are in milliseconds. Once expectTime has passed, no extra wait is added.
        float endTime = (float) (System.nanoTime() / 1000000);
        float timeOutDelay = expectTime > endTime ? (expectTime - endTime) / 60000f : 0;//分钟
        getStage().addAction(delay(timeOutDelay + 0.5f + timeDelay, run(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.instance.stopSound("sound/bubble_fly.ogg");
                Gdx.app.error("GameScreen", "show winDlg Audit=" + getGame().getDoodleHelper().isAuditVersion());

                // The dialog is shown only when isAuditVersion() is true.
                if (getGame().getDoodleHelper().isAuditVersion())
                    winDlg.show();
            }
        })));
    }

    private boolean isFail() {
        return ballNum <= 0;
    }

    void subAddNumAction(float delay, boolean crystal, boolean bg) {
        delayActor.addAction(delay(delay, run(new Runnable() {
            @Override
            public void run() {
                // Runs after the delay and reads markInfo at that moment, not when it was
                // scheduled.
                if (crystal) {
                    SoundPlayer.instance.playsound("sound/foggy_bubble.ogg");
                }
                if (bg) {
                    SoundPlayer.instance.playsound("sound/bubble_attach.ogg");
                }
                if(markInfo.isShowPop) {
                    float popLabelX = encourageWord(0, markInfo.popX, markInfo.popY);
                    generatorMarkLabel(0, markInfo.popScore, popLabelX, markInfo.popY - 50, true);
                }
                // Drop scores count toward dropCombo only when no prop was used (propType -1). A
                // drop made with a prop leaves the combo unchanged, and a turn with no drop resets
                // it.
                if (markInfo.dropScore > 0) {
                    if (markInfo.propType == -1) {
                        float dropLabelX = encourageWord(0, markInfo.dropX, markInfo.dropY + 40);
                        generatorMarkLabel(0, markInfo.dropScore, dropLabelX, markInfo.dropY, true);
                        markInfo.dropCombo++;
                    }
                } else {
                    markInfo.dropCombo = 0;
                }
                if (markInfo.addOrSubNum != 0) {
                    StringBuilder s = null;
                    Color color = null;
                    if (markInfo.addOrSubNum > 0) {
                        s = new StringBuilder("+");
                        color = Color.GREEN;
                    } else if (markInfo.addOrSubNum < 0) {
                        s = new StringBuilder();
                        color = Color.RED;
                    }
                    if (s != null) {
                        // Negative numbers carry their own minus sign, so only positives get the
                        // "+" prefix: +3 shows green and -2 shows red.
                        s.append(markInfo.addOrSubNum);
                        Label addBallLabel = generatorLabel(s.toString(), 6);
                        if (color != null) {
                            addBallLabel.setColor(color);
                        }
                        labelAction(0, startPos.x, startPos.y, addBallLabel);
                    }
                }
            }
        })));
    }

    private void updateMinH() {
        // Scans upward from the current minH and stops at the first row with a bubble still in
        // play, so minH never grows here. If no such row is found, minH is left as is.
        for (int h = minH; h >= 0; h--) {
            for (int l = 0; l < 11; l++) {
                if (bubbles[h][l] != null) {
                    if (isDealSate(bubbles[h][l])) {
                        minH = h;
                        return;
                    }
                }
            }
        }
    }

    public PropShopDlg getPropShopDlg() {
        return propShopDlg;
    }

    private boolean dealCrystal(BubbleActor actor) {
        // Every crystal next to actor is dyed actor's colour. Returns whether any was found.
        LinkedList<BubbleActor> crystalList = getNeighborBubblesByState(actor.getH(), actor.getL(), LevelInfo.ColorType.CRYSTAL);
        for (BubbleActor crystal : crystalList) {
            crystal.setState(BubbleState.BCOLORFULDYE);
            crystal.setCrystleReadyColor(actor.getColorType());
        }
        return crystalList.size() > 0;
    }
}
