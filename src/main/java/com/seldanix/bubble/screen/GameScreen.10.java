package com.seldanix.bubble.screen;

import com.badlogic.gdx.Gdx;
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
import com.badlogic.gdx.utils.I18NBundle;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.LevelInfo.ColorType;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.dialog.GuideDlg;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.guide.GuideMaskGroup;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.myGroup.LabelPanel;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.myaction.CircleAction;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.MyMathUtils;
import java.util.ArrayList;
import java.util.LinkedList;

public class GameScreen extends BaseScreen {
    private Group allBallGroup;
    private Label ballNumLab;
    private Actor circleGroup;
    private int ballNum;
    public LabelPanel labelPanel;
    private Actor readyBallBg;
    private BubbleActor readyBubble1, readyBubble2, readyBubble3;
    private Actor readyBallBg2, readyBallBg3;
    private Actor delayActor;
    private Level level;
    private int minH;
    private int maxH;
    private BubbleActor[][] bubbles;
    private float topHeight;
    private MySpineGroup guideHand;
    private Vector2 startPos;
    private GuideInfo guideInfo;
    private Actor guideClickActor;
    private Vector2 readyBall2Pos;
    private float timeScale;
    private ArrayList<PathInfo> paths;
    private boolean isStartAction;
    private Group panelDown;
    private int propType;
    private Group showCircleBall;
    boolean changeflag;
    private boolean isMoveBallComplete;
    private FlushablePool<Vector2> vector2Pool;
    private BubbleActor propCoverBall;
    private GuideDlg guideDlg;
    private PropGroup[] propBalls;
    public GuideMaskGroup guideMaskGroup;

    private void ball3ToBall2() {
        setTouch(false);
        changeflag = true;

        // Both bubbles get the same pivot, given here in parent coordinates and converted to each
        // bubble's own space. Rotating about it swings slot 2 into slot 1 and slot 3 into slot 2.
        Vector2 tmp = new Vector2(349, 295);
        readyBubble2.parentToLocalCoordinates(tmp);
        readyBubble2.setOrigin(tmp.x, tmp.y);

        tmp.set(349, 295);
        readyBubble3.parentToLocalCoordinates(tmp);
        readyBubble3.setOrigin(tmp.x, tmp.y);

        // The field moves forward before the animation ends, and the runnables below read the
        // fields when they run, not the actors they started with. changeflag stays true until the
        // first runnable clears it.
        readyBubble1 = readyBubble2;
        readyBallBg2.setVisible(false);
        readyBubble1.addAction(Actions.sequence(Actions.rotateBy(100, 0.15f), Actions.run(new Runnable() {

            @Override
            public void run() {
                int propType = readyBubble1.getPropType();

                if (propType != -1) {
                    showHaloSpine(propType);
                } else {
                    hideHaloSpine();
                }

                // This runnable puts back the pivot, rotation, scale and position that the swing
                // changed, so the shooter bubble sits at startPos at full size.
                changeflag = false;
                readyBubble1.setRotation(0);
                readyBubble1.setOrigin(Align.center);
                readyBubble1.setScale(1);
                readyBubble1.setPosition(startPos.x, startPos.y);
            }

        })));

        readyBubble2 = readyBubble3;
        readyBubble3 = null;

        readyBallBg3.setVisible(false);
        readyBubble2.addAction(Actions.sequence(Actions.rotateBy(100, 0.15f), Actions.run(new Runnable() {

            @Override
            public void run() {

                readyBallBg2.setVisible(true);
                readyBubble2.setRotation(0);
                readyBubble2.setOrigin(Align.center);
                readyBubble2.setScale(0.8f);
                readyBubble2.setPosition(readyBall2Pos.x, readyBall2Pos.y);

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

                    readyBallBg2.setVisible(false);
                }
            }
        })));

        // Colours are checked at once, not after the 0.15 s swing.
        changeBallStayColor(readyBubble1);
        changeBallStayColor(readyBubble2);
    }

    /**
     * Collects the colours still on the board from rows removeH..minH, inclusive, and never from
     * row maxH or beyond. Example: minH = 14 with isAll false scans rows 4..14. isAll, or minH <=
     * 10, starts from row 0. Only colour numbers below 6 count. Duplicates are kept, so a later
     * random pick is weighted by how many bubbles show each colour.
     */
    private ArrayList<ColorType> getStayColorList(boolean isAll) {
        int removeH = 0;
        if (minH > 10 && !isAll)
            removeH = minH - 10;

        ArrayList<ColorType> stayColorList = new ArrayList<LevelInfo.ColorType>();
        for (int i = removeH; i <= minH; i++) {
            for (int j = 0; j < 11; j++) {
                if (i >= maxH || j >= 11) {
                    // This leaves only the inner loop.
                    break;
                }
                if (bubbles[i][j] != null && bubbles[i][j].getColorType().getNumber() < 6) {
                    stayColorList.add(bubbles[i][j].getColorType());
                }
            }
        }
        return stayColorList;
    }

    /**
     * Fallback order: a colour on the board, then any colour of the level, then RED.
     * MathUtils.random(int) includes its bound, so random(size - 1) gives an index from 0 to size
     * - 1.
     */
    private ColorType generatorColor() {

        ArrayList<ColorType> stayColorList;
        stayColorList = getStayColorList(false);
        int size = stayColorList.size();
        if (size > 0) {
            return stayColorList.get(MathUtils.random(size - 1));
        } else {
            size = level.getAllColor().size();
            if (size > 0) {
                return level.getAllColor().get(MathUtils.random(size - 1));
            }
        }
        return ColorType.RED;
    }

    private void generatorReadyBall() {

        // With one ball or none left, there is no second ready ball to show.
        if (ballNum <= 1) {
            readyBubble2 = null;
            readyBallBg2.setVisible(false);
            return;
        }

        ArrayList<ColorType> stayColorList = getStayColorList(false);
        ColorType color1, color2;
        int size = stayColorList.size();
        if (size > 0) {
            color1 = stayColorList.get(MathUtils.random(size - 1));
            color2 = stayColorList.get(MathUtils.random(size - 1));
        } else {
            size = level.getAllColor().size();
            if (size > 0) {
                color1 = level.getAllColor().get(MathUtils.random(size - 1));
                color2 = level.getAllColor().get(MathUtils.random(size - 1));
            } else {
                color1 = ColorType.RED;
                color2 = ColorType.RED;
            }
        }
        LinkedList<Integer> balls = level.getReadyBalls();
        ColorType initColor = null;
        if (balls != null && !balls.isEmpty()) {
            // Pops from the level's preset queue, so each preset colour is used up even when it is
            // rejected below.
            int ball = balls.pop();
            initColor = ColorType.forNumber(ball);
        }
        // A preset colour is used only while that colour is still on the board. When the board
        // list is empty, contains is always false, so color1 is used.
        if (initColor == null || !stayColorList.contains(initColor)) {
            initColor = color1;
        }
        readyBubble2 = generatorBubble();
        readyBubble2.setBubbleActor(readyBall2Pos.x, readyBall2Pos.y, initColor, level.getAllColor());

        // A shooter whose colour has left the board is given a new colour. Prop balls keep theirs.
        if (!stayColorList.contains(readyBubble1.getColorType()) && readyBubble1.getPropType() == -1) {
            readyBubble1.setColorType(color2);
        }
        getGroup().addActorBefore(showCircleBall, readyBubble2);
        // The ball is hidden before being scaled to 0, so it never shows a frame at full size
        // before it grows to 0.8.
        readyBubble2.addAction(Actions.sequence(Actions.visible(false), Actions.scaleTo(0, 0), Actions.visible(true),
                Actions.scaleTo(0.8f, 0.8f, 0.08f)));
    }

    /**
     * The current shooter is taken off the stage but kept in propCoverBall. The new bubble at
     * startPos is built from initColor.
     */
    private void generatorProp(int initColor) {
        propCoverBall = readyBubble1;
        if (propCoverBall != null)
            propCoverBall.remove();

        readyBubble1 = generatorBubble();
        readyBubble1.setBubbleActor(startPos.x, startPos.y, initColor);
        getGroup().addActorBefore(showCircleBall, readyBubble1);

        readyBubble1.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 0.15f, Interpolation.exp10Out)));

        if (readyBubble2 != null) {
            // The queued balls shrink, hide, and then get scale 1 back while invisible.
            readyBubble2.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.15f, Interpolation.exp10In),
                    Actions.visible(false), Actions.scaleTo(1, 1)));
            readyBallBg2.setVisible(false);
        }

        if (readyBubble3 != null) {
            readyBubble3.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.15f, Interpolation.exp10In),
                    Actions.visible(false), Actions.scaleTo(1, 1)));
            readyBallBg3.setVisible(false);
        }
    }

    // 求直线AB与CD的交点
    private Vector2 findLine2LineIntersection2D(Vector2 A, Vector2 B, Vector2 C, Vector2 D) {
        float x1 = A.x, y1 = A.y;
        float x2 = B.x, y2 = B.y;
        float x3 = C.x, y3 = C.y;
        float x4 = D.x, y4 = D.y;

        // Line-line intersection by determinants: x / z and y / z give the point. Example: A(0,0)
        // B(2,2) C(0,2) D(2,0) give x = -8, y = -8, z = -8, so the point is (1,1).
        float x = ((x1 * y2 - y1 * x2) * (x3 - x4) - (x1 - x2) * (x3 * y4 - y3 * x4));
        float y = ((x1 * y2 - y1 * x2) * (y3 - y4) - (y1 - y2) * (x3 * y4 - y3 * x4));
        float z = ((x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4));
        // z == 0 means AB and CD are parallel or the same line, so there is no single point.
        if (z != 0) {
            // The result comes from vector2Pool and is reused after clearRay flushes the pool.
            // Callers must not keep it past that.
            Vector2 pos = vector2Pool.obtain();
            pos.set(MyMathUtils.conversionPoint(x / z * 1.0f), MyMathUtils.conversionPoint(y / z * 1.0f));
            // Only hits within segment CD count. A hit equal to A is dropped, so a path starting
            // on a segment does not hit it again.
            if (onSegment(C, D, pos) && !pos.equals(A)) {
                return pos;
            }
        }
        return null;
    }

    private boolean onSegment(Vector2 p1, Vector2 p2, Vector2 target) {
        // Collinearity is checked by comparing cross products exactly, with no tolerance. The box
        // checks below include the endpoints.
        if ((target.x - p1.x) * (p2.y - p1.y) == (p2.x - p1.x) * (target.y - p1.y)) {
            if (Math.min(p1.x, p2.x) <= target.x && target.x <= Math.max(p1.x, p2.x)) {
                if (Math.min(p1.y, p2.y) <= target.y && target.y <= Math.max(p1.y, p2.y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void clearRay() {
        paths.clear();
        // Every vector that findLine2LineIntersection2D has handed out goes back to the pool here.
        vector2Pool.flush();
    }

    private void startMoveAction() {
        isStartAction = true;
        panelDown.toFront();
        final Actor actor = getGroup().findActor("tuoyuan_21");
        final BubbleActor[][] bubbles = this.bubbles;
        float y, moveY = 0, time = 0;
        for (int i = 0, length = bubbles.length; i < length; i++) {
            for (final BubbleActor bubbleActor : bubbles[i]) {
                if (bubbleActor != null) {
                    bubbleActor.clearActions();
                    Vector2 tmp = bubbleActor.getRealPosition(topHeight);
                    moveY = tmp.y - bubbleActor.getY(Align.center);
                    // The speed is fixed at 510 units per second. Example: moveY 1020 gives a 2 s
                    // move.
                    time = moveY / 510;
                    bubbleActor.addAction(Actions.sequence(
                            Actions.moveToAligned(tmp.x, tmp.y, Align.center, time, Interpolation.pow3Out), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // This runs once for each bubble. clearActions on actor stops
                                    // the forever rotation from stacking.
                                    if (allBallGroup.getZIndex() - 1 >= 0) {
                                        panelDown.setZIndex(allBallGroup.getZIndex() - 1);
                                    }

                                    bubbleActor.crystalStill();
                                    ballNumLab.setVisible(true);
                                    actor.clearActions();
                                    actor.addAction(Actions.forever(Actions.rotateBy(10, 0.2f)));
                                }
                            })));
                }
            }
        }
        readyBubble1.clearActions();
        readyBubble2.clearActions();
        ballNumLab.clearActions();
        circleGroup.clearActions();
        // moveY and time hold the values of the last non-null bubble scanned, or 0 when the board
        // is empty. The ready balls, label and circleGroup jump down by moveY and slide back in
        // the same time as the board.
        readyBubble1.addAction(Actions.sequence(Actions.moveBy(0, -moveY), Actions.moveBy(0, moveY, time, Interpolation.pow3Out)));
        readyBubble2.addAction(Actions.sequence(Actions.moveBy(0, -moveY), Actions.moveBy(0, moveY, time, Interpolation.pow3Out)));
        ballNumLab.addAction(Actions.sequence(Actions.visible(false), Actions.delay(time, Actions.visible(true))));
        y = circleGroup.getY();
        circleGroup.addAction(Actions.sequence(Actions.moveTo(circleGroup.getX(), y - moveY),
                Actions.moveTo(circleGroup.getX(), y, time, Interpolation.pow3Out)));
        Gdx.app.log("GameScreen", "delayActor.clearActions ");
        delayActor.clearActions();
        // The ready callback waits at least 1 s, even when nothing had to move.
        time = Math.max(1, time);
        delayActor.addAction(Actions.delay(time, Actions.run(new Runnable() {
            @Override
            public void run() {
                onGameReadyCallback();
            }
        })));
    }

    private void onGameReadyCallback() {
        isStartAction = false;
        // The guide action goes on labelPanel, so it runs on the stage's clock.
        timeScale = 1;
        Action action = guideAction();
        labelPanel.addAction(action);
        showRedPacket();
    }

    /**
     * Only the first matching guide runs, because each branch returns. Touch comes back from the
     * guide flow, or at once in the default branch.
     */
    Action guideAction() {

        final I18NBundle bundle = Assets.getI18NBundle();

        final float core = BubbleGame.getShipeiExtendViewport().getModY() / 2 + 148;

        if (guideInfo.isShow1Guide()) {
            guideClickActor.setTouchable(Touchable.disabled);
            return Actions.delay(0.2f, Actions.run(new Runnable() {

                @Override
                public void run() {
                    guideMaskGroup.showNoCenter();

                    labelPanel.show(bundle.get("tutorial_shoot"), 4, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // This Action's act always returns false, so the parallel never
                            // finishes. Every frame it feeds the hand's top-left corner, in group
                            // space, to touchDownMove while CircleAction moves the hand.
                            guideArrAction(120, BubbleGame.getShipeiExtendViewport().getYmore() / 2 + 560, 30, Actions.parallel(Actions.action(CircleAction.class), new Action() {
                                Vector2 vtmp = new Vector2();

                                @Override
                                public boolean act(float delta) {
                                    vtmp.set(guideHand.getX(Align.topLeft), guideHand.getY(Align.topLeft));
                                    getGroup().parentToLocalCoordinates(vtmp);
                                    touchDownMove(vtmp.x, vtmp.y);
                                    setTouch(true);
                                    return false;
                                }
                            }), true, true);
                        }
                    }), true);
                }
            }));
        }

        if (guideInfo.isShow3Guide()) {
            return Actions.delay(0.2f, Actions.run(new Runnable() {

                @Override
                public void run() {
                    guideMaskGroup.show(390, BubbleGame.getShipeiExtendViewport().getYmore() + 310, 280, 280);
                    labelPanel.show(bundle.get("tutorial_switch_ball"), Align.top, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            guideArrAction(circleGroup.getX(1), circleGroup.getY(1) + BubbleGame.getShipeiExtendViewport().getYmore(), 0,
                                    null, false, true);

                        }
                    }), true);
                }

            }));

        }

        if (guideInfo.isShow4Guide()) {
            guideClickActor.setTouchable(Touchable.disabled);

            return Actions.delay(0.2f, Actions.run(new Runnable() {

                @Override
                public void run() {
                    guideMaskGroup.showNoCenter();
                    labelPanel.show(950 + BubbleGame.getShipeiExtendViewport().getYmore(), bundle.get("tutorial_bounce"), Align.top, Actions.run(new Runnable() {

                        @Override
                        public void run() {
                            // As in the first guide, the hand goes up and down 160 forever, and
                            // each frame its position is fed to touchDownMove.
                            guideArrAction(660, BubbleGame.getShipeiExtendViewport().getYmore() / 2 + 560, 30, Actions.parallel(
                                    Actions.forever(Actions.sequence(Actions.moveBy(0, 160, 0.8f), Actions.moveBy(0, -160, 0.8f))),
                                    new Action() {
                                        Vector2 vtmp = new Vector2();

                                        @Override
                                        public boolean act(float delta) {
                                            vtmp.set(guideHand.getX(Align.topLeft), guideHand.getY(Align.topLeft));
                                            getGroup().parentToLocalCoordinates(vtmp);
                                            touchDownMove(vtmp.x, vtmp.y);
                                            setTouch(true);
                                            return false;
                                        }

                                    }), true, true);

                        }
                    }), true);

                }
            }));
        }

        if (guideInfo.isShow12Guide1()) {
            return Actions.delay(0.2f, Actions.run(new Runnable() {

                @Override
                public void run() {
                    guideMaskGroup.show(223, core, 200, 200);
                    // act returns true, so the arrow is set up once and the action ends.
                    labelPanel.show(bundle.get("tutorial_unlock_rainbow"), 2, new Action() {
                        @Override
                        public boolean act(float delta) {
                            guideArrAction(propBalls[1].getX(1), propBalls[1].getY(1), 0, null, false, true);
                            return true;
                        }
                    }, true);
                }

            }));

        }

        if (guideInfo.isShow19Guide()) {
            return Actions.delay(0.2f, Actions.run(new Runnable() {

                @Override
                public void run() {
                    guideMaskGroup.show(364, core, 200, 200);
                    labelPanel.show(bundle.get("tutorial_unlock_lightning"), 2, new Action() {
                        @Override
                        public boolean act(float delta) {
                            guideArrAction(propBalls[2].getX(1), propBalls[2].getY(1), 0, null, false, true);
                            return true;
                        }
                    }, true);
                }

            }));

        }

        if (guideInfo.isShow23Guide()) {
            return Actions.delay(0.2f, Actions.run(new Runnable() {

                @Override
                public void run() {
                    guideMaskGroup.show(500, core, 200, 200);
                    labelPanel.show(bundle.get("tutorial_unlock_starlight"), 2, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            guideArrAction(propBalls[3].getX(1), propBalls[3].getY(1), 0, null, false, true);
                        }
                    }), true);

                }

            }));

        }

        if (guideInfo.isShow11GuideDlg()) {
            return Actions.delay(0.2f, Actions.run(new Runnable() {

                @Override
                public void run() {
                    guideDlg.show();
                    setTouch(true);
                }
            }));
        }

        return Actions.run(new Runnable() {

            @Override
            public void run() {
                setTouch(true);
            }

        });
    }
}
