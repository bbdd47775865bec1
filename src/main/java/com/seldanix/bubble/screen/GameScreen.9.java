package com.seldanix.bubble.screen;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FlushablePool;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.actor.TailActor;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineActorPool;
import com.seldanix.bubble.util.MyMathUtils;
import java.util.ArrayList;

public class GameScreen extends BaseScreen {
    private BubbleActor currentBall;
    private BubbleActor[][] bubbles;
    private FlushablePool<BubbleActor> myBubblePool;
    private MySpineActorPool popSpinePool;//皮肤
    private MySpineActorPool sameSpinePool;//底色
    private MySpineActorPool colorSpinePool;
    private TailActor tailActor;
    private Vector2 startPos;
    private Vector2 endPos;
    private Vector2 centerPos;
    private Vector2 readyBall2Pos;
    private Vector2 readyBall3Pos;
    private Actor readyBallBg;
    private Actor readyBallBg2;
    private Actor readyBallBg3;
    private Group allBallGroup;
    private Group coinPanel;
    private GuideInfo guideInfo;
    private MySpineActor rewardSpine;
    private MySpineActor boomSpineActor;
    private MySpineActor crossSpineActor;
    private BubbleActor readyBubble1;
    private BubbleActor readyBubble2;
    private BubbleActor readyBubble3;
    private BubbleActor ballCover;
    private ArrayList<PathInfo> paths;
    private int minH;
    private int beforeMinH;
    private int ballNum;
    private int targetH;
    private int targetL;
    private int propType;
    private float topHeight;
    private boolean propIsFull;
    private boolean propState;
    private boolean isChangeBubble;
    private boolean isMoveBallComplete;
    private Mark markInfo;
    boolean changeflag;
    Actor launchActor;

    private void launchCrossSpine(float endY) {
        SoundPlayer.instance.playsound("sound/lightning_use.ogg");
        crossSpineActor.setOrigin(Align.center);
        crossSpineActor.setPosition(360, endY);
        crossSpineActor.setVisible(true);
        crossSpineActor.getAnimationState().setAnimation(0, "animation", false);
    }
    private void launchBoomSpine(float endX, float endY) {
        SoundPlayer.instance.playsound("sound/fireball_use.ogg");
        boomSpineActor.setOrigin(Align.center);
        boomSpineActor.setPosition(endX, endY);
        boomSpineActor.setVisible(true);
        boomSpineActor.getAnimationState().setAnimation(0, "animation", false);
    }
    private MySpineActor getBallSpineActor(int type, float eventX, float eventY) {
        final MySpineActor mySpineActor;
        // Prop 3 uses the skinless spine from sameSpinePool; every other ball uses the skin for
        // its color type from popSpinePool.
        if (markInfo.propType == 3) {
            mySpineActor = sameSpinePool.obtain();
            mySpineActor.init(null, eventX, eventY);
        } else {
            mySpineActor = popSpinePool.obtain();
            mySpineActor.init(Constant.skins[type], eventX, eventY);
        }
        mySpineActor.setVisible(false);
        // The completion listener returns the actor to the pool it came from, told apart by skin:
        // a null skin means it came from sameSpinePool.
        mySpineActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // This test holds only while popSpinePool actors are always given a non-null skin
                // from Constant.skins.
                if (mySpineActor.getSkeleton().getSkin() == null) {
                    sameSpinePool.free(mySpineActor);
                } else {
                    popSpinePool.free(mySpineActor);
                }
            }
        });
        allBallGroup.addActor(mySpineActor);
        return mySpineActor;
    }
    private MySpineActor getColorfulSpineActor(float eventX, float eventY) {
        final MySpineActor mySpineActor = colorSpinePool.obtain();
        mySpineActor.init(null, eventX, eventY);
        mySpineActor.setVisible(false);
        mySpineActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                colorSpinePool.free(mySpineActor);
            }
        });
        allBallGroup.addActor(mySpineActor);
        return  mySpineActor;
    }
    /**
     * Swaps the queued balls with a rotating animation and returns whether a swap took place. It
     * needs at least two ready balls and isChangeBubble set.
     */
    private boolean changeBubbleOrder() {
        if (!isChangeBubble) {
            return false;
        } else if (readyBubble1 == null || readyBubble2 == null) {
            return false;
        } else {
            SoundPlayer.instance.playsound("sound/bubble_switch.ogg");

            // Touch stays off and changeflag stays true until the last rotation callback. Touch is
            // restored only if the game has not been won by then.
            setTouch(false);
            changeflag = true;
            propType = readyBubble2.getPropType();
            if (propType != -1) {
                showHaloSpine(propType);
            } else {
                hideHaloSpine();
            }
            if (readyBubble3 != null) {
                readyBallBg.setVisible(false);
                readyBallBg2.setVisible(false);
                readyBallBg3.setVisible(false);
                // The callbacks read the fields when they run, after the reassignments below. The
                // old first ball is kept in a final local so its callback still reaches it.
                final BubbleActor temp = readyBubble1;
                // All three balls get their origin at the same screen point, converted into each
                // ball's local space, so rotateBy spins them together around it.
                Vector2 v = new Vector2(349.0f, 295.0f);
                readyBubble1.parentToLocalCoordinates(v);
                readyBubble1.setOrigin(v.x, v.y);
                v.set(349.0f, 295.0f);
                readyBubble2.parentToLocalCoordinates(v);
                readyBubble2.setOrigin(v.x, v.y);
                v.set(349.0f, 295.0f);
                readyBubble3.parentToLocalCoordinates(v);
                readyBubble3.setOrigin(v.x, v.y);
                readyBubble1.addAction(Actions.sequence(Actions.rotateBy(100, 0.15f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        temp.setRotation(0);
                        temp.setOrigin(Align.center);
                        temp.setScale(0.8f);
                        temp.setPosition(readyBall3Pos.x, readyBall3Pos.y);
                    }
                })));

                // Rotation order is ball 1 to slot 3 at 0.8 scale, ball 2 to the launch position
                // at full scale, and ball 3 to slot 2 at 0.8 scale.
                readyBubble1 = readyBubble2;
                readyBubble1.addAction(Actions.sequence(Actions.rotateBy(100, 0.15f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        readyBubble1.setRotation(0);
                        readyBubble1.setOrigin(Align.center);
                        readyBubble1.setScale(1);
                        readyBubble1.setPosition(startPos.x, startPos.y);
                    }
                })));

                readyBubble2 = readyBubble3;
                readyBubble2.addAction(Actions.sequence(Actions.rotateBy(100, 0.15f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        readyBubble2.setRotation(0);
                        readyBubble2.setOrigin(Align.center);
                        readyBubble2.setScale(0.8f);
                        readyBubble2.setPosition(readyBall2Pos.x, readyBall2Pos.y);
                        // This is the last of the three callbacks to be queued, so the swap is
                        // treated as finished here.
                        changeflag = false;
                        if (!getGame().screenLogic.gameWin) {
                            readyBallBg.setVisible(true);
                            readyBallBg2.setVisible(true);
                            readyBallBg3.setVisible(true);
                            setTouch(true);
                        }
                    }
                })));

                readyBubble3 = temp;
            } else {
                // With only two ready balls, the pair turns 180 degrees about centerPos. Centers
                // are captured before the move so each ball can be snapped to the other's spot.
                BubbleActor temp = readyBubble1;
                readyBubble1 = readyBubble2;
                final float tempX = readyBubble1.getX(Align.center);
                final float tempY = readyBubble1.getY(Align.center);
                final float x = temp.getX(Align.center);
                final float y = temp.getY(Align.center);
                Vector2 v = new Vector2(centerPos);
                readyBallBg.setVisible(false);
                readyBallBg2.setVisible(false);
                readyBubble1.parentToLocalCoordinates(v); //先将目标位置，转换成目标位置的泡泡父节点下的坐标
                readyBubble1.setOrigin(v.x, v.y); //设置其origin
                readyBubble1.addAction(Actions.sequence(Actions.rotateBy(180, 0.15f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        readyBubble1.setRotation(0);
                        readyBubble1.setOrigin(Align.center);
                        readyBubble1.setPosition(x, y);
                        readyBubble1.setScale(1);
                        changeflag = false;
                        if (!getGame().screenLogic.gameWin) {
                            readyBallBg.setVisible(true);
                            readyBallBg2.setVisible(true);
                            setTouch(true);
                        }
                    }
                })));
                readyBubble2 = temp;
                v.set(centerPos);
                readyBubble2.parentToLocalCoordinates(v);
                readyBubble2.setOrigin(v.x, v.y);
                readyBubble2.addAction(Actions.sequence(Actions.rotateBy(180, 0.15f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        readyBubble2.setRotation(0);
                        readyBubble2.setOrigin(Align.center);
                        readyBubble2.setScale(0.8f);
                        readyBubble2.setPosition(tempX, tempY);
                    }
                })));
            }
            return true;
        }
    }
    /**
     * Laser shots (prop 4) need no target cell. Every other shot needs a row of at least 0 and a
     * column from 0 to 11.
     */
    private boolean dealErr() {
        if (propType == 4) {
            return true;
        } else if (targetH >= 0 && targetL >= 0 && targetL <= 11) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Sends the current ball along the computed path and returns the total flight time in seconds.
     * It returns 0 when there is no path or the target fails dealErr.
     */
    private float launchBall() {
        float delay = 0;
        if (paths.size() == 0) {

        } else if (dealErr()) {
            markInfo.propType = propType;
            int j;
            markInfo.dropFlag = false;
            if (propType != -1) {
                // A prop is charged only when the prop bar is not full and no guide for that prop
                // type is showing. The stored count is lowered only when the ball was not swapped
                // in.
                if (!propIsFull && (!guideInfo.isShow12Guide1() || propType != 1) && (!guideInfo.isShow19Guide() || propType != 2) && (!guideInfo.isShow23Guide() || propType != 3)) {
                    if (!isChangeBubble) {
                        getGame().getGameData().setPropNum(propType, getGame().getGameData().getPropNum(propType) - 1);
                    }
                    updatePropBallNum(propType);
                } else {
                    if (propType == 0) {
                        getGame().getDoodleHelper().flurry("Level", "level_bomb_get_use", String.valueOf(getGame().screenLogic.customNum));
                    } else if (propType == 4) {
                        getGame().getDoodleHelper().flurry("Level", "level_laser_get_use", String.valueOf(getGame().screenLogic.customNum));
                    }
                }
                if (propType == 0) {
                    getGame().getDoodleHelper().flurry("Level", "level_bomb_use", String.valueOf(getGame().screenLogic.customNum));
                } else if (propType == 4) {
                    getGame().getDoodleHelper().flurry("Level", "level_laser_use", String.valueOf(getGame().screenLogic.customNum));
                } else if (propType == 1) {
                    getGame().getDoodleHelper().flurry("Level", "level_rainbow_use", String.valueOf(getGame().screenLogic.customNum));
                } else if (propType == 2) {
                    getGame().getDoodleHelper().flurry("Level", "level_lightning_use", String.valueOf(getGame().screenLogic.customNum));
                } else if (propType == 3) {
                    getGame().getDoodleHelper().flurry("Level", "level_same_use", String.valueOf(getGame().screenLogic.customNum));
                    SoundPlayer.instance.playsound("sound/starlight_use.ogg");
                }
            }
            hideHaloSpine();
            // The row reached before this shot is kept so later logic can compare it with the new
            // deepest row.
            beforeMinH = minH;
            readyBallBg.setVisible(false);
            if (readyBubble1 == null) {

            } else {
                if (propType != 4) {
                    readyBubble1.setH(targetH);
                    readyBubble1.setL(targetL);
                    // A ghost bubble of type 2 in the target cell is kept in ballCover before the
                    // cell is overwritten with the launched ball.
                    if (bubbles[targetH][targetL] != null && bubbles[targetH][targetL].getGhostType() == 2) {
                        ballCover = bubbles[targetH][targetL];
                    } else {
                        ballCover = null;
                    }
                    if (propType != 4) {
                        bubbles[targetH][targetL] = readyBubble1;
                    }
                    // minH tracks the deepest row that holds a bubble.
                    if (targetH > minH) {
                        minH = targetH;
                    }
                    currentBall = readyBubble1;
                    allBallGroup.addActor(currentBall);
                    tailActor.clearTailArray(); //拖尾
                    tailActor.setPoint(new Vector2(startPos));
                    tailActor.setPosition(startPos.x, startPos.y);
                    tailActor.setVisible(true);
                    j = 1;
                    // Each segment is queued after the sum of the earlier segment times, so the
                    // moves run back to back with a bounce sound at every wall hit.
                    for (int i = 0; i < paths.size(); i++) {
                        Vector2 v = paths.get(i).endPos;
                        if (i == paths.size() - 1) {
                            // The last segment ends at the ball's real grid position under
                            // topHeight, not at the path end, so the ball settles exactly into its
                            // cell.
                            final Vector2 finalEndPos = currentBall.getRealPosition(topHeight);//只针对最后一个直线，求出结束点
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {
                                    if (markInfo.propType != -1) {
                                        if (markInfo.propType == 2) {
                                            launchCrossSpine(finalEndPos.y);
                                        } else if (markInfo.propType == 0) {
                                            launchBoomSpine(finalEndPos.x, finalEndPos.y);
                                        } else if (markInfo.propType == 3) {

                                        } else {
                                            final MySpineActor spineActor = getColorfulSpineActor(finalEndPos.x, finalEndPos.y);
                                            spineActor.addAction(Actions.sequence(Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    spineActor.setVisible(true);
                                                    spineActor.getAnimationState().setAnimation(0, "animation", false);
                                                }
                                            })));
                                        }
                                        int addScore = markInfo.switchMark(LevelInfo.ColorType.RED, true);
                                        generatorMarkLabel(0, addScore, finalEndPos.x, finalEndPos.y, false);
                                    }
                                    tailActor.setVisible(false);
                                }
                            };
                            // Flight speed is 1650 units per second, so a 825-unit segment takes
                            // 0.5 s.
                            float time = MyMathUtils.getDis(paths.get(i).startPos.x, paths.get(i).startPos.y, finalEndPos.x, finalEndPos.y) / 1650.0f;
                            currentBall.addAction(Actions.delay(delay, Actions.moveToAligned(finalEndPos.x, finalEndPos.y, Align.center, time)));
                            // The landing effects run on launchActor at the moment the final move
                            // ends.
                            launchActor.addAction(Actions.delay(delay + time, Actions.run(run)));
                            delay += time;
                        } else {
                            float time = MyMathUtils.getDis(paths.get(i).startPos.x, paths.get(i).startPos.y, v.x, v.y) / 1650.0f;
                            currentBall.addAction(Actions.delay(delay, Actions.sequence(Actions.moveToAligned(v.x, v.y, Align.center, time), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    SoundPlayer.instance.playsound("sound/bubble_bounce.ogg");
                                }
                            }))));
                            delay += time;
                        }
                    }
                } else {
                    // The laser never takes a cell. j = 0 skips the tail follower, and the fixed
                    // 0.16 s becomes the returned delay.
                    j = 0;
                    delay = 0.16f;
                    launchRaySpine(MyMathUtils.getAngle(paths.get(0).endPos, paths.get(0).startPos) - 90);
                }

                // The tail follows the ball's center every frame. The action ends once the landing
                // runnable has hidden the tail.
                if (j != 0) {
                    tailActor.addAction(new Action() {
                        @Override
                        public boolean act(float delta) {
                            if (tailActor != null) {
                                tailActor.setPoint(new Vector2(currentBall.getX(Align.center), currentBall.getY(Align.center)));
                                return !tailActor.isVisible();
                            } else {
                                return true;
                            }
                        }
                    });
                }
            }
        }
        return delay;
    }

    /**
     * Plays the reward spine and ticks the coin label up in steps from 1.0 s to 1.6 s. The stored
     * coin total is taken to already include coinNum.
     */
    @Override
    public void addCoinAnimation(String animationName, final long coinNum, final Runnable runnable) {
        rewardSpine.toFront();
        rewardSpine.setVisible(true);
        rewardSpine.setAnimation(animationName, false);
        long coinNumBefore = getGame().getGameData().getCoinNum();
        SoundPlayer.instance.playsound("sound/get_coin.ogg");
        // Multiples of 10 count up in 10 steps and any other amount in coinNum steps of 1, so
        // coinNum / finalTotal is always exact. For example, 50 coins over 1050 stored shows 1005,
        // 1010, ..., 1050. A zero amount gives 10 steps of 0.
        final long finalTotal = coinNum % 10L == 0L ? 10L : coinNum;
        for (int i = 0; i < finalTotal; i++) {
            final int finalIndex = i;
            final long coinNumCopy = coinNumBefore;
            rewardSpine.addAction(Actions.sequence(Actions.delay(1.0f + 0.6f / finalTotal * i), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // The caller's runnable fires only after the final step has shown the
                            // full total.
                            getGame().getTextUtil().updateTopText((Label) coinPanel.findActor("coinLab"),  coinNumCopy - coinNum + (coinNum / finalTotal) * (finalIndex + 1));
                            if ((finalIndex + 1) == finalTotal) {
                                if (runnable != null) {
                                    runnable.run();
                                }
                            }
                        }
                    })
            ));
        }
    }

    /**
     * Advances the queue after a shot. With no next ball and ballNum at 0, the launcher is
     * emptied.
     */
    private void changeBall() {
        // ballNum counts balls still to be dealt, beyond those already queued.
        if (readyBubble2 == null && ballNum == 0) {
            readyBubble1 = null;
        } else {
            if (readyBubble2 == null && ballNum > 1) {
                generatorReadyBall();
                readyBubble1 = readyBubble2;
                readyBubble1.setVisible(true);
                readyBubble2.setVisible(true);
            }
            if (readyBubble3 != null) {
                ball3ToBall2();
            } else {
                readyBubble1 = readyBubble2;
                generatorReadyBall();
                readyBallBg2.setVisible(false);
                Vector2 v = new Vector2(centerPos);
                readyBubble1.parentToLocalCoordinates(v);
                readyBubble1.setOrigin(v.x, v.y);
                readyBubble1.addAction(Actions.sequence(Actions.rotateBy(180, 0.15f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        readyBubble1.setOrigin(Align.center);
                        readyBubble1.setRotation(0);
                        readyBubble1.setScale(1);
                        readyBubble1.setPosition(startPos.x, startPos.y);
                        if (readyBubble1.getPropType() != -1) {
                            showHaloSpine(readyBubble1.getPropType());
                        }
                        if (!getGame().screenLogic.gameWin) {
                            readyBallBg.setVisible(true);
                            if (readyBubble2 != null) {
                                readyBallBg2.setVisible(true);
                            }
                            if (!isMoveBallComplete || changeflag) {
                                return;
                            }
                        } else {
                            hideHaloSpine();
                            if (readyBubble2 != null) {
                                readyBubble2.setVisible(false);
                            }
                        }
                    }
                })));
                // The last ball is recolored to a color still on the board so it can always match
                // something.
                if (ballNum == 1) {
                    changeBallStayColor(readyBubble1);
                }
            }
        }
    }
    /**
     * Only ordinary balls (prop type -1) are recolored, and only when their color no longer
     * appears on the board.
     */
    void changeBallStayColor(BubbleActor ball) {
        if (ball != null && ball.getPropType() == -1) {
            ArrayList<LevelInfo.ColorType> stayList = getStayColorList(true);
            if (!stayList.contains(ball.getColorType())) {
                LevelInfo.ColorType colorType = LevelInfo.ColorType.RED;
                if (stayList.size() > 0) {
                    // MathUtils.random(int) includes its bound, hence size - 1. RED is the
                    // fallback when no color remains.
                    colorType = stayList.get(MathUtils.random(stayList.size() - 1));
                }
                ball.setColorType(colorType);
            }
        }
    }
    /**
     * With propState set, this just advances the queue. Otherwise it drops queued balls beyond the
     * remaining ballNum, refills slot 2 if needed, and recolors the queue to board colors.
     */
    private void changeBallProp() {
        if (propState) {
            if (readyBubble3 != null) {
                ball3ToBall2();
            } else {
                changeBall();
            }
        } else {
            resumePropAction(false);
            if (ballNum > 2 || readyBubble3 == null && !isNorAndProp(readyBubble2) && !isNorAndProp(readyBubble1)) {
                if (ballNum == 1) {
                    readyBallBg2.setVisible(false);
                    myBubblePool.free(readyBubble2);
                    readyBubble2 = null;
                }
                if (ballNum == 0) {
                    myBubblePool.free(readyBubble1);
                    readyBubble1 = null;
                }
            }
            if (readyBubble2 == null && ballNum > 1) {
                generatorReadyBall();
            }
            changeBallStayColor(readyBubble1);
            changeBallStayColor(readyBubble2);
            changeBallStayColor(readyBubble3);
        }
    }
    /**
     * True only for a non-null ball that carries a prop.
     */
    boolean isNorAndProp(BubbleActor readyBubble) {
        return readyBubble != null && readyBubble.getPropType() != -1;
    }
}
