package com.seldanix.bubble.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.after;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveToAligned;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.seldanix.bubble.myaction.MyActions.fall;
import static com.seldanix.bubble.myaction.MyActions.remove;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FlushablePool;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.BubbleState;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.actor.DrawLineActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.dialog.AdDlg;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.guide.GuideMaskGroup;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.MyMathUtils;
import com.seldanix.bubble.util.MyParticleActor;
import java.util.LinkedList;

/**
 * @Description: 游戏屏幕
 **/
public class GameScreen extends BaseScreen {
    private Level level;
    private PathInfo leftEdg, rightEdg, topEdg; //四边
    private BubbleActor[][] bubbles; //记录泡泡
    private FlushablePool<BubbleActor> myBubblePool;
    private Vector2 startPos, readyBall2Pos, readyBall3Pos;
    private BubbleActor readyBubble1, readyBubble2, readyBubble3;
    private Actor readyBallBg, readyBallBg2, readyBallBg3;
    private DrawLineActor drawLineActor;
    private Group showCircleBall;
    private PropGroup[] propBalls;
    private int minH, maxH, beforeMinH;
    private AdDlg adDlg;
    private MySpineGroup guideHand;
    private Image guideArrow;
    boolean changeflag;
    private boolean isChangeBubble;
    private GuideInfo guideInfo;
    public GuideMaskGroup guideMaskGroup;
    private Actor guideClickActor;
    private Group panelDown;
    private MySpineActor spikesSpine;
    private Actor delayActor;
    private MyParticleActor propBtop;
    private Mark markInfo;
    private int propType;
    private float topHeight;
    private int ballNum; // 剩余的子弹数量
    // 偶数行与奇数行的邻域偏移量
    private int[] dox, doy;
    private int[] djx, djy;

    /**
     * 处理气泡移走后的逻辑
     */
    int dealMoveLogic() {
        // Must run first, because dh compares the freshly updated minH against beforeMinH.
        updateMinH();
        int dh = 0;
        // Derives the row shift dh from how minH moved across row 8. For example, beforeMinH 12
        // and minH 9 give -3, and beforeMinH 12 and minH 5 give 8-12 = -4 (clamped at 8).
        // beforeMinH 5 and minH 10 give 5, and beforeMinH 5 and minH 7 give 0.
        if (beforeMinH > 8) {
            if (minH <= 8) {
                dh = 8 - beforeMinH;
            } else {
                dh = minH - beforeMinH;
            }
        } else if (minH > beforeMinH) {
            if (minH > 8) {
                dh = minH - beforeMinH;
            }
        }
        // Runs after updateMinH; dealMoveBallAction later reads topHeight when computing each
        // bubble's target position.
        updateTopHeight();
        rightEdg.endMove(dh);
        leftEdg.endMove(dh);
        topEdg.endMove(dh);
        topEdg.startMove(dh);
        return dh;
    }

    /**
     * 处理下移动画
     */
    float dealMoveBallAction(final int dh, float dw) {
        // The duration grows with the number of shifted rows, and dh 0 gives 0, so the moves snap
        // instantly. The float literal makes the division fractional.
        final float d = Math.abs(dh * (BubbleActor.get2R() - 10) / 510.0F);
        // after() makes this queue behind delayActor's pending actions. The bubbles start moving
        // after dw, and touch comes back after a further d, once the moves have had time to
        // finish.
        delayActor.addAction(after(sequence(delay(dw, run(new Runnable() {
                    @Override
                    public void run() {
                        for (BubbleActor[] bbs : bubbles) {
                            for (final BubbleActor bubbleActor : bbs) {
                                if (bubbleActor == null) {
                                    continue;
                                }
                                // Only resting or moving bubbles are repositioned; bubbles in any
                                // other state keep their own actions.
                                if (bubbleActor.getState() == BubbleState.BSTAY
                                        || bubbleActor.getState() == BubbleState.BMOVE) {
                                    // Only a positive shift marks bubbles BMOVE, but every
                                    // eligible bubble still slides to its real position.
                                    if (dh > 0) {
                                        bubbleActor.setState(BubbleState.BMOVE);
                                    }
                                    Vector2 pos = bubbleActor.getRealPosition(topHeight);
                                    // Queued with after() so the slide does not cut into an
                                    // animation already running on the bubble; the bubble ends
                                    // back in BSTAY.
                                    bubbleActor.addAction(after(sequence(moveToAligned(pos.x, pos.y, Align.center,
                                            d, Interpolation.pow3Out), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            bubbleActor.setState(BubbleState.BSTAY);
                                        }
                                    }))));
                                }
                            }
                        }
                    }
                })), delay(d, run(new Runnable() {
            @Override
            public void run() {
                setTouch(true);
            }
        })))));
        return d;
    }

    /**
     * 处理落下的逻辑
     */
    void dealDropAction(final BubbleActor drop, final boolean explode, float dw, int dh) {
        drop.toFront();
        // The first prop ball's centre is converted out of panelDown's local space; this is the
        // point the dropped bubble flies to.
        Vector2 worldPos = new Vector2(propBalls[0].getX(Align.center), propBalls[0].getY(Align.center));
        panelDown.localToParentCoordinates(worldPos);
        if (explode) {
            final SequenceAction sequenceAction = sequence(delay(dw), fall(drop.getH(), dh),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            SoundPlayer.instance.playsound("sound/bubble_drop.ogg");
                            int markNum = markInfo.switchMark(drop.getColorType(), false);
                            generatorMarkLabel(0, markNum, drop.getX(Align.center), drop.getY(Align.center), false);
                        }
                    }), delay(0.3F));
            // Flying to the prop and charging only happen from level 4 on, which is also when
            // initPropLock unlocks propBalls[0].
            if (getGame().screenLogic.customNum >= 4) {
                sequenceAction.addAction(parallel(scaleTo(0.4F, 0.4F, 0.3F, Interpolation.linear),
                moveToAligned(worldPos.x, worldPos.y, Align.bottomLeft, 0.3F, Interpolation.linear)));
                sequenceAction.addAction(run(new Runnable() {
                    @Override
                    public void run() {
                        // The charge is capped at 20 and does not grow while dropFlag is set.
                        if (markInfo.freeBoomNum < 20 && !markInfo.dropFlag) {
                            markInfo.freeBoomNum++;
                            // The guide arrow and the full effect trigger only on the exact step
                            // that reaches 20.
                            if (markInfo.freeBoomNum == 20) {
                                if (guideInfo.isShowBoomFinish() && !guideMaskGroup.isVisible()) {
                                    guideArrAction(propBalls[0].getX(Align.center), propBalls[0].getY(Align.center), 0,
                                            null, false, true);
                                    guideClickActor.setTouchable(Touchable.disabled);
                                }
                                showBoomFull(true);
                            }
                            // The cast avoids integer division, which would stay 0 until the
                            // charge is full. For example, a charge of 10 gives progress 0.5 and
                            // an indicator x of 47.5.
                            propBalls[0].setProcess((float) markInfo.freeBoomNum / 20);
                            propBtop.setVisible(true);
                            propBtop.setX(((float) markInfo.freeBoomNum / 20) * 95);
                            // Once full, the indicator is hidden and reset to x 0.
                            if (markInfo.freeBoomNum >= 20) {
                                propBtop.setVisible(false);
                                propBtop.setX(0);
                            }
                        }
                    }
                }));
            }
            // Added last so the bubble goes back to the pool only after the fall, the score and
            // the fly-in finish.
            sequenceAction.addAction(remove(myBubblePool));
            drop.addAction(sequenceAction);
        } else {

            // A plain drop only falls, scores and is pooled; it neither flies to nor charges the
            // prop.
            drop.addAction(sequence(delay(dw), fall(drop.getH(), dh),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            // 用于生成浮空的分数Label
                            int markNums = markInfo.switchMark(drop.getColorType(), false);
                            generatorMarkLabel(0, markNums, drop.getX(Align.center), drop.getY(Align.center), false);
                            SoundPlayer.instance.playsound("sound/bubble_drop.ogg");
                        }
                    }),
                    remove(myBubblePool)));
        }
    }

    /**
     * 处理变色逻辑
     */
    void dealChangeColor(final BubbleActor bubble, float delay) {
        bubble.addAction(delay(delay, run(new Runnable() {
            @Override
            public void run() {
                bubble.randomChangeColor();
            }
        })));
    }

    /**
     * 处理黑洞逻辑
     */
    void dealHoleAction(final BubbleActor bubble, float dw) {

        // The bubble returns to the pool right after the delayed effect starts; it is not held
        // until the animation ends.
        bubble.addAction(sequence(delay(dw, run(new Runnable() {
                    @Override
                    public void run() {
                        spikesSpine.setPosition(bubble.getX(Align.center), bubble.getY(Align.center), Align.center);
                        spikesSpine.setVisible(true);

                        // Without a colour type, the spike animation is hidden straight away, but
                        // the sound below still plays.
                        if (bubble.getColorType() != null) {
                            spikesSpine.setAnimation(Constant.skins[bubble.getColorType().getNumber()], false);
                        } else {
                            spikesSpine.setVisible(false);
                        }
                        SoundPlayer.instance.playsound("sound/spike_bubble.ogg");
                        // Hides the shared spike actor when its animation completes.
                        spikesSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                            @Override
                            public void complete(AnimationState.TrackEntry entry) {
                                super.complete(entry);
                                spikesSpine.setVisible(false);
                            }
                        });

                    }
                })),
                remove(myBubblePool)));
    }

    /**
     * 处理结晶逻辑
     */
    void dealCrystalAction(final BubbleActor bubble, float dw) {
        // The displayed colour changes at once, but colorType, which the neighbour matching reads,
        // only changes after dw.
        bubble.setColorInfo(bubble.getCrystleReadyColor());
        bubble.addAction(delay(dw, run(new Runnable() {
            @Override
            public void run() {
                bubble.setColorType(bubble.getCrystleReadyColor());
            }
        })));
    }

    /**
     * 处理点击的动画
     */
    void dealHitAction(BubbleActor nearBubble, Vector2 newPos, float delay) {
        // No nudge for propType 4, or when there is no new position.
        if (markInfo.propType == 4 || null == newPos)
            return;
        float oldX = nearBubble.getX(Align.center), oldY = nearBubble.getY(Align.center);
        float r = BubbleActor.getR() / 2;
        Vector2 tmpNew = new Vector2(newPos.x, newPos.y);
        Vector2 tmpOld = new Vector2(oldX, oldY);
        // Nudges the bubble r (half of getR()) along the angle between the shot position and its
        // centre. It moves out in 0.1 s and back to its original centre in 0.15 s.
        float angle = MyMathUtils.getAngle(tmpNew, tmpOld);
        tmpOld.sub(MathUtils.cosDeg(angle) * r, MathUtils.sinDeg(angle) * r);
        float d1 = 0.1F, d2 = 0.15F;
        nearBubble.addAction(sequence(delay(delay), moveToAligned(tmpOld.x, tmpOld.y, Align.center, d1, Interpolation.pow2InInverse),
                moveToAligned(oldX, oldY, Align.center, d2, Interpolation.pow2OutInverse)));
    }

    /**
     * 获取相邻的(处于可处理状态且颜色相同的)气泡
     */
    private LinkedList<BubbleActor> getNeighborBubblesByState(int row, int col, LevelInfo.ColorType type) {
        LinkedList<BubbleActor> neighbors = new LinkedList<>();
        // 注意使用奇偶行的领域偏移量方向不一样
        int[] dx, dy;
        // Odd and even rows use different offset tables, because staggered rows shift their
        // neighbours sideways.
        if (row % 2 == 0) {
            dx = dox;
            dy = doy;
        } else {
            dx = djx;
            dy = djy;
        }
        for (int i = 0; i < dx.length; i++) {
            int nx = row + dx[i];
            int ny = col + dy[i];
            int mCountLen;
            // Row width depends on the neighbour's row parity, not the current row's: even rows
            // hold 11 cells and odd rows hold 10.
            if (nx % 2 == 0) {
                mCountLen = 11;
            } else {
                mCountLen = 10;
            }
            // Cells at or beyond maxH are never searched, even if the array is larger.
            if (nx >= 0 && ny >= 0 && nx < maxH && ny < mCountLen) {
                if (bubbles[nx][ny] == null) {
                    continue;
                }
                if (isDealSate(bubbles[nx][ny]) && bubbles[nx][ny].getColorType() == type) {
                    neighbors.add(bubbles[nx][ny]);
                }
            }
        }
        return neighbors;
    }

    /**
     * 获取相邻的气泡
     */
    private LinkedList<BubbleActor> getNeighborBubbles(int row, int col) {
        LinkedList<BubbleActor> neighbors = new LinkedList<>();
        // 注意使用奇偶行的领域偏移量方向不一样
        int[] dx, dy;
        if (row % 2 == 0) {
            dx = dox;
            dy = doy;
        } else {
            dx = djx;
            dy = djy;
        }
        for (int i = 0; i < dx.length; i++) {
            int nx = row + dx[i];
            int ny = col + dy[i];
            int mCountLen;
            if (nx % 2 == 0) {
                mCountLen = 11;
            } else {
                mCountLen = 10;
            }
            if (nx >= 0 && ny >= 0 && nx < maxH && ny < mCountLen) {
                if (bubbles[nx][ny] == null) {
                    continue;
                }
                if (isDealSate(bubbles[nx][ny])) {
                    neighbors.add(bubbles[nx][ny]);
                }
            }
        }
        return neighbors;
    }

    /**
     * 获取相邻的未处理的泡泡
     */
    private LinkedList<BubbleActor> getNeighborBubblesByDeal(int row, int col) {
        LinkedList<BubbleActor> neighbors = new LinkedList<>();
        // 注意使用奇偶行的领域偏移量方向不一样
        int[] dx, dy;
        if (row % 2 == 0) {
            dx = dox;
            dy = doy;
        } else {
            dx = djx;
            dy = djy;
        }
        for (int i = 0; i < dx.length; i++) {
            int nx = row + dx[i];
            int ny = col + dy[i];
            int mCountLen;
            if (nx % 2 == 0) {
                mCountLen = 11;
            } else {
                mCountLen = 10;
            }
            if (nx >= 0 && ny >= 0 && nx < maxH && ny < mCountLen) {
                if (bubbles[nx][ny] == null) {
                    continue;
                }
                // The deal flag is cleared when a bubble is collected, so a bubble is returned at
                // most once until something sets the flag back to true.
                if (isDealSate(bubbles[nx][ny]) && bubbles[nx][ny].isDeal()) {
                    bubbles[nx][ny].setDeal(false);
                    neighbors.add(bubbles[nx][ny]);
                }
            }
        }
        return neighbors;
    }

    /**
     * 根据视图比率扩展
     */
    private void fitWideScreen() {
        // Only when the viewport is wider than the 720 base width: two 0.4-alpha black bars, 1280
        // tall and centred at y 640. The right bar's centre at xmore/2 + 720 puts its left edge at
        // 720.
        if (BubbleGame.getShipeiExtendViewport().getXmore() > 0) {
            Image lImage = new Image(new NinePatch(Assets.getManager().get("white.png", Texture.class), 1, 1, 1, 1));
            Image rImage = new Image(new NinePatch(Assets.getManager().get("white.png", Texture.class), 1, 1, 1, 1));
            lImage.setSize(BubbleGame.getShipeiExtendViewport().getXmore(), 1280.0F);
            rImage.setSize(BubbleGame.getShipeiExtendViewport().getXmore(), 1280.0F);
            lImage.setPosition(BubbleGame.getShipeiExtendViewport().getModX() / 2, 640.0F, Align.center);
            rImage.setPosition(BubbleGame.getShipeiExtendViewport().getXmore() / 2 + 720.0F, 640.0F, Align.center);
            Color color = new Color(0, 0, 0, 0.4F);
            lImage.setColor(color);
            rImage.setColor(color);
            getGroup().addActor(lImage);
            getGroup().addActor(rImage);
        }
    }

    /**
     * 初始化道具技能锁
     */
    public void initPropLock() {
        // Every prop is first unlocked and refreshed, then relocked by level: prop 0 below 4, prop
        // 4 below 6, prop 1 below 13, prop 2 below 20, and prop 3 below 24.
        for (int i = 0; i < propBalls.length; i++) {
            propBalls[i].setTouchable(Touchable.enabled);
            propBalls[i].setInfinity(false);
            propBalls[i].updatePropNum();
        }
        if (getGame().screenLogic.customNum < 4) {
            propBalls[0].setTouchable(Touchable.disabled);
            propBalls[0].clearState();
            propBalls[0].setlock(true);
        }


        if (getGame().screenLogic.customNum < 6) {
            propBalls[4].setTouchable(Touchable.disabled);
            propBalls[4].clearState();
            propBalls[4].setlock(true);
        }
        if (getGame().screenLogic.customNum < 13) {
            propBalls[1].setTouchable(Touchable.disabled);
            propBalls[1].clearState();
            propBalls[1].setlock(true);
        }
        if (getGame().screenLogic.customNum < 20) {
            propBalls[2].setTouchable(Touchable.disabled);
            propBalls[2].clearState();
            propBalls[2].setlock(true);
        }
        if (getGame().screenLogic.customNum < 24) {
            propBalls[3].setTouchable(Touchable.disabled);
            propBalls[3].clearState();
            propBalls[3].setlock(true);
        }

        /** 新手引导用 */
        if (getGame().screenLogic.customNum == 13) {
            propBalls[1].setInfinity(true);
        }
        if (getGame().screenLogic.customNum == 20) {
            propBalls[2].setInfinity(true);
        }
        if (guideInfo.isShow23Guide()) {
            // 设置无限
            propBalls[3].setInfinity(true);
        }

    }

    /**
     * 隐藏指引
     */
    public void hideGuideImg() {
        if (guideArrow != null && guideArrow.isVisible()) {
            guideArrow.clearActions();
            guideArrow.setVisible(false);
        }

        if (guideHand != null && guideHand.isVisible()) {
            guideHand.clearActions();
            guideHand.setVisible(false);
        }
        drawLineActor.clearPool();
        clearRay();
    }

    /**
     * 获取广告弹框
     */
    public AdDlg getAdDlg() {
        return adDlg;
    }

    public void addBubbles(int num) {
        ballNum += num;
        updateBallNum();
        readyBallBg.setVisible(true);
        if (markInfo.isFail()) { // 失败的重置
            markInfo.setFail(false);
        }
        // 需要排除掉buff生成的泡泡，buff生成的泡泡只需要绘制一个
        if (propType == -1 || changeflag) {
            readyBallBg2.setVisible(true);
        } else {
            readyBallBg2.setVisible(false);
        }

        // 如果子弹少于2个，那么需要额外生成备用子弹用于发射
        if (propType == -1 && ballNum - num < 2) {
            if (readyBubble1 == null) {
                readyBubble1 = generatorBubble();
                readyBubble1.setBubbleActor(startPos.x, startPos.y, generatorColor(), level.getAllColor());
                getGroup().addActorAfter(showCircleBall, readyBubble1);
            }
            if (readyBubble2 == null) {
                readyBubble2 = generatorBubble();
                readyBubble2.setBubbleActor(readyBall2Pos.x, readyBall2Pos.y, generatorColor(), level.getAllColor());
                getGroup().addActorAfter(showCircleBall, readyBubble2);
                // Slot 2 is drawn at 0.8 scale, like the other waiting bubbles.
                readyBubble2.setScale(0.8f);
            }
        }

        // With a prop active, backups are made only when isChangeBubble is set.
        if (propType != -1 && isChangeBubble && ballNum - num < 2) {
            if (readyBubble1 == null) {
                readyBubble1 = generatorBubble();
                readyBubble1.setBubbleActor(startPos.x, startPos.y, generatorColor(), level.getAllColor());
                getGroup().addActorAfter(showCircleBall, readyBubble1);
            }
            if (readyBubble2 == null) {
                readyBubble2 = generatorBubble();
                readyBubble2.setBubbleActor(readyBall2Pos.x, readyBall2Pos.y, generatorColor(), level.getAllColor());
                getGroup().addActorAfter(showCircleBall, readyBubble2);
                readyBubble2.setScale(0.8f);
            }
        }
    }

    BubbleActor generatorBubble() {
        return myBubblePool.obtain();
    }


    /**
     * 添加额外的泡泡道具
     */
    public void addExtraProp() {
        if (markInfo.freeBoomNum < 20) {
            showHaloSpine(0);
            // Any previous third bubble is returned to the pool before it is replaced.
            if (readyBubble3 != null) {
                myBubblePool.free(readyBubble3);
                readyBubble3 = null;
            }
            readyBubble3 = generatorBubble();
            readyBubble3.setBubbleActor(propBalls[0].getX(Align.center), propBalls[0].getY(Align.center), 0);
            readyBubble3.setTouchable(Touchable.disabled);
            getGroup().addActorBefore(showCircleBall, readyBubble3);
            readyBubble3.addAction(moveToAligned(startPos.x, startPos.y, Align.center, 0.15F));
            // Rotates the queue: the new bubble becomes slot 1, old slot 1 moves to slot 2, and
            // old slot 2 moves to slot 3 at 0.8 scale.
            BubbleActor temp = readyBubble3;
            readyBubble3 = readyBubble2;
            readyBubble3.addAction(parallel(moveToAligned(readyBall3Pos.x, readyBall3Pos.y, Align.center, 0.15F),
                    scaleTo(0.8f, 0.8f, 0.15F)));
            readyBubble2 = readyBubble1;
            readyBubble2.addAction(parallel(moveToAligned(readyBall2Pos.x, readyBall2Pos.y, Align.center, 0.15F),
                    scaleTo(0.8f, 0.8f, 0.15F)));
            readyBubble1 = temp;
            readyBallBg3.setVisible(true);
        } else { // 道具已满时补偿1个
            // With the charge already at 20, the player gets one stocked prop 0 instead of an
            // extra bubble.
            getGame().getGameData().setPropNum(0, getGame().getGameData().getPropNum(0) + 1);
        }
    }
}
