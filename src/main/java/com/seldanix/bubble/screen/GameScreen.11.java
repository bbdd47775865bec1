package com.seldanix.bubble.screen;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FlushablePool;
import com.badlogic.gdx.utils.I18NBundle;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.dialog.OutofBubbleDlg;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.guide.GuideMaskGroup;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.myGroup.LabelPanel;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.MyMathUtils;
import java.util.ArrayList;

/**
 * Game play screen.
 */
public class GameScreen extends BaseScreen
{

    private MySpineGroup guideHand;

    public GuideMaskGroup guideMaskGroup;
    private Image guideArrow;
    private Actor guideClickActor;

    private BubbleActor readyBubble1, readyBubble2, readyBubble3;
    private Actor readyBallBg3;
    public LabelPanel labelPanel;

    private FlushablePool<BubbleActor> myBubblePool;
    private FlushablePool<Vector2> vector2Pool;

    int[] arr1, arr2, arr3;
    private PropGroup[] propBalls;

    private OutofBubbleDlg outofBubbleDlg;
    private boolean isAngleLess15;
    private int minH;

    public boolean isAdOutofbubble;
    private GuideInfo guideInfo;

    /**
     * Shows the guide arrow, or the hand when isHand is set, at (x, y) with the mask's stacking
     * order. With isBack the mask sits above the pointer and guideClickActor stops taking touches.
     */
    void guideArrAction(float x , float y , float rotate , Action action , boolean isBack , boolean isHand){

        // 加上视口扩展高度的一半
        y +=  BubbleGame.getShipeiExtendViewport().getModY()/2;

        if (!isHand){
            if (isBack) {
                guideMaskGroup.setZIndex(guideArrow.getZIndex()+1);
            }else{
                guideArrow.setZIndex(guideMaskGroup.getZIndex()+1);
            }
            guideArrow.setVisible(true);
            guideArrow.setPosition(x, y, Align.center);
            if (action != null){
                guideArrow.addAction(action);
            }
        }else{
            if (isBack) {
                guideMaskGroup.setZIndex(guideHand.getZIndex()+1);
            }else{
                guideHand.setZIndex(guideMaskGroup.getZIndex()+1);
            }
            guideHand.setVisible(true);
            guideHand.setPosition(x,y, Align.center);
            guideHand.setRotation(rotate);
            if (action != null){
                // With an action the hand plays "animation" once. With no action it loops
                // "animation2".
                guideHand.setAnimation("animation",false);
                guideHand.addAction(action);
            }else{
                guideHand.setAnimation("animation2",true);
            }
        }

        // The label panel always stays above the mask so its text can be read.
        labelPanel.setZIndex(guideMaskGroup.getZIndex() + 1);
        guideClickActor.setTouchable(isBack ? Touchable.disabled : Touchable.enabled);
    }

    private void resumeReadyBall() {
    }


    private Mark markInfo;
    /**
     * Counts, on levels 13, 20 and 24 only, how often the matching prop went unused. On the sixth
     * miss the counter resets and the booster tutorial points at that prop.
     */
    void showNoForgetProp(){
        I18NBundle msg = Assets.getI18NBundle();
        // level 13: colorful prop not used
        if (markInfo.propType != 1 && getGame().screenLogic.customNum == 13){
            guideInfo.colorfulForgetUse++;
        }
        // level 20: cross bomb not used
        if (markInfo.propType != 2 && getGame().screenLogic.customNum == 20){
            guideInfo.crossForgetUse++;
        }
        // level 24: same bomb not used
        if (markInfo.propType != 3 && getGame().screenLogic.customNum == 24){
            guideInfo.sameForgetUse++;
        }

        // 视口扩展高度的一半
        float yExtend = BubbleGame.getShipeiExtendViewport().getModY()/2;

        if (guideInfo.crossForgetUse > 5) {
            guideInfo.crossForgetUse =0;
            // The mask's x lines up with the prop at the index used in the pointer below.
            // propBalls index equals the propType checked above.
            guideMaskGroup.show(364, 140 + yExtend, 200, 200);
            labelPanel.show(msg.get("tutorial_use_booster"), 2, Actions.run(new Runnable() {
                @Override
                public void run() {
                    guideArrAction(propBalls[2].getX(Align.center), propBalls[2].getY(Align.center), 0, null, false, true);
                }
            }), true);
        }
        if (guideInfo.sameForgetUse > 5) {
            guideInfo.sameForgetUse =0;
            guideMaskGroup.show(504, 140 + yExtend, 200, 200);
            labelPanel.show(msg.get("tutorial_use_booster"), 2, Actions.run(new Runnable() {
                @Override
                public void run() {
                    guideArrAction(propBalls[3].getX(Align.center), propBalls[3].getY(Align.center), 0, null, false, true);
                }
            }), true);
        }
        if (guideInfo.colorfulForgetUse > 5 ){
            guideInfo.colorfulForgetUse = 0;
            guideMaskGroup.show(223, 140 + yExtend, 200, 200);
            labelPanel.show(msg.get("tutorial_use_booster") , 2 , Actions.run(new Runnable() {
                @Override
                public void run() {
                    guideArrAction(propBalls[1].getX(Align.center), propBalls[1].getY(Align.center), 0, null, false, true);
                }
            }) , true);
        }
    }


    void gameWin(){
        // The first-win flag is cleared here, so level_FirstWin is sent once per level.
        if (getGame().getGameData().getlevelWinFirst( getGame().screenLogic.customNum)){
            getGame().getGameData().setlevelWinFirst(getGame().screenLogic.customNum,false);
            getGame().getDoodleHelper().flurry("Level", "level_FirstWin", String.valueOf(getGame().screenLogic.customNum));
        }
        getGame().getDoodleHelper().flurry("Level", "level_win", String.valueOf(getGame().screenLogic.customNum));
        getGame().screenLogic.gameWin();
        hideHaloSpine();
        if (readyBubble3 != null) {
            // Returned to the pool and nulled so a later call cannot free the same actor again.
            myBubblePool.free(readyBubble3);
            readyBubble3 = null;
            readyBallBg3.setVisible(false);
        }
        // The win sequence waits 1.4 seconds when winFallAction reports falling bubbles.
        winAction(winFallAction()? 1.4f :0);
    }


    void gameFail() {
        setTouch(true);
        outofBubbleDlg.show();

        if (isAdOutofbubble) {
            isAdOutofbubble = false;
        }
        // Both ready bubbles go back to the pool and are nulled.
        if (readyBubble1 != null) {
            myBubblePool.free(readyBubble1);
            readyBubble1 = null;
        }
        if (readyBubble2 != null) {
            myBubblePool.free(readyBubble2);
            readyBubble2 = null;
        }
    }

    private int targetH,targetL,selectH,selectL,propType;
    private Vector2 startPos, endPos;
    private PathInfo leftEdg, rightEdg, topEdg;
    private ArrayList<PathInfo> paths;
    private BubbleActor[][] bubbles;

    /**
     * Builds the aim path into paths, reflecting off the side walls until it meets a bubble or the
     * top edge.
     */
    private void getRay() {
        clearRay();
        // 向量
        float angle = MyMathUtils.getAngle(endPos, startPos);
        isAngleLess15 = false;
        // 角度小于15或大于165的让它飞出去
        if (angle < 15 || angle > 180 - 15){
            isAngleLess15 = true;
            return;
        }
        PathInfo info = new PathInfo(startPos, endPos);

        Vector2 vec2,result;
        while (true){
            vec2 = findLine2LineIntersection2D(info.startPos, info.endPos, topEdg.startPos, topEdg.endPos);
            if (vec2 != null) {
                result = pointOnTwoLine(info.startPos, vec2);
                if (result != null) {
                    selectH = targetH;
                    selectL = targetL;
                    getDropPoint(result);
                    paths.add(new PathInfo(info.startPos, result));
                }else {
                    // 靠近上面墙
                    int l = (int) Math.floor(vec2.x / BubbleActor.get2R());
                    targetH = 0;
                    targetL = l;
                    selectH = targetH;
                    selectL = targetL;
                    // If that top cell is taken by a non-ghost bubble, the target moves one column
                    // to the side of vec2 relative to the cell centre.
                    if (bubbles[targetH][targetL] != null && bubbles[targetH][targetL].getGhostType() != 2) {
                        if (vec2.x < targetL * BubbleActor.get2R() + 2.5f + BubbleActor.getR()) {
                            targetL -= 1;
                        } else {
                            targetL += 1;
                        }
                    }
                    paths.add(new PathInfo(info.startPos, vec2));
                }
                return;
            }
            vec2 = findLine2LineIntersection2D(info.startPos , info.endPos , leftEdg.startPos, leftEdg.endPos);
            if (vec2 != null) {
                result = pointOnTwoLine(info.startPos, vec2);
                if (result != null) {
                    // 与气泡碰撞点
                    selectH = targetH;
                    selectL = targetL;
                    getDropPoint(result);
                    paths.add(new PathInfo(info.startPos, result));
                    return;
                } else {
                    // 左边墙壁
                    paths.add(new PathInfo(info.startPos, vec2));
                    float a = MyMathUtils.getAngle(info.startPos, vec2);
                    // Reflects the ray: it restarts at the wall point with the horizontal part of
                    // its direction flipped. The 10 only sets how far the new end point sits from
                    // the start.
                    info.set(vec2 , new Vector2(vec2).add(-MathUtils.cosDeg(a) * 10,MathUtils.sinDeg(a)*10 ));
                    continue;
                }
            }
            vec2 = findLine2LineIntersection2D(info.startPos, info.endPos, rightEdg.startPos, rightEdg.endPos);
            if (vec2 != null) {
                result = pointOnTwoLine(info.startPos, vec2);
                if (result != null) {
                    // 与气泡碰撞点
                    selectH = targetH;
                    selectL = targetL;
                    getDropPoint(result);
                    paths.add(new PathInfo(info.startPos, result));
                    return;
                } else{
                    // 右边墙壁
                    paths.add(new PathInfo(info.startPos, vec2));
                    float a = MyMathUtils.getAngle(info.startPos, vec2);
                    info.set(vec2 , new Vector2(vec2).add(-MathUtils.cosDeg(a) * 10,MathUtils.sinDeg(a)*10 ));
                    continue;
                }
            }
            // No edge was crossed, so the path ends here.
            return;
        }

    }

    // 只计算一段路径，不计算落点
    private void getRayRadio() {
        clearRay();
        // 向量
        float angle = MyMathUtils.getAngle(endPos, startPos);
        isAngleLess15 = false;
        // 角度小于15或大于165的让它飞出去
        if (angle < 15 || angle > 180 - 15){
            isAngleLess15 = true;
            return;
        }
        PathInfo info = new PathInfo(startPos, endPos);

        Vector2 vec2 = findLine2LineIntersection2D(info.startPos, info.endPos , topEdg.startPos , topEdg.endPos);
        if (vec2 != null){
            paths.add(new PathInfo(info.startPos , vec2));
            return;
        }
        vec2 = findLine2LineIntersection2D(info.startPos, info.endPos , leftEdg.startPos , leftEdg.endPos);
        if (vec2 != null){
            paths.add(new PathInfo(info.startPos , vec2));
            return;
        }
        vec2 = findLine2LineIntersection2D(info.startPos, info.endPos , rightEdg.startPos , rightEdg.endPos);

        // When neither top nor left is crossed, the segment ends at the right-edge intersection.
        paths.add(new PathInfo(info.startPos , vec2));
    }

    /**
     * Scans rows from minH down to 0 and keeps only the first row that has a hit. Within that row,
     * the bubble whose centre is closest in x to startx wins. Null and ghost type 2 cells are
     * skipped. Writes the winning cell to arr and to targetH/targetL; arr is left as it was when
     * there is no hit.
     */
    private Vector2 isPointOnCirCle(float startx,float starty,float endx,float endy,int[] arr) {
        // 从下面开始查找
        Vector2 result,vec2 = null;
        float dis = Float.MAX_VALUE,tempDis;
        int minH = this.minH;
        // 最先找到交点的行，-1 表示还没找到
        int foundH = -1;
        for (int i = minH; i >= 0; i--) {
            for (int j = 0; j < bubbles[i].length; j++) {
                // 排除幽灵和空气泡
                if (bubbles[i][j] == null || bubbles[i][j].getGhostType() == 2)
                    continue;
                // 查找距离最近的
                BubbleActor bubbleActor = bubbles[i][j];
                // Once a row has a hit, reaching any lower row index ends the search.
                if (i < foundH) {
                    return vec2;
                } else if (i == foundH || foundH == -1){
                    result = lineInterCircle(startx, starty, endx, endy, bubbleActor);
                    if (result != null) {
                        // 获取距离最近的坐标点
                        tempDis = Math.abs(bubbleActor.getX(Align.center) - startx);
                        if (dis > tempDis) {
                            arr[0] = i;
                            arr[1] = j;
                            targetH = i;
                            targetL = j;
                            dis = tempDis;
                            vec2 = result;
                        }
                        foundH = i;
                    }
                }
            }
        }
        return vec2;
    }

    //计算线和圆的交点坐标
    public Vector2 lineInterCircle(float x1, float y1, float x2, float y2, BubbleActor bubbleActor) {
        Vector2 vec2 = vector2Pool.obtain();
        vec2.set(bubbleActor.getX(Align.center), bubbleActor.getY(Align.center));
        // Radius squared, for a radius of 32.5.
        double R = Math.pow(32.5, 2);

        double a;
        float disSqrt, t1, t2;
        float dx = x2 - x1;
        float dy = y2 - y1;
        float sqrt = (float) Math.sqrt((double)(dx * dx + dy * dy));
        Vector2 dVec = vector2Pool.obtain();
        dVec.x = dx / sqrt;
        dVec.y = dy / sqrt;

        Vector2 difVec = vector2Pool.obtain();
        difVec.x = vec2.x - x1;
        difVec.y = vec2.y - y1;

        float proj = difVec.x * dVec.x + difVec.y * dVec.y;

        Vector2 point1 = null, point2 = null;
        // 判断直线与圆是否相交
        if ((a = R - (double) (difVec.x * difVec.x + difVec.y * difVec.y) + (double) (proj * proj)) < 0) {
            return null;
        } else {
            disSqrt = (float) Math.sqrt(a);
            // get interscet t value
            t1 = proj - disSqrt;
            // t is measured from (x1, y1) along the unit direction and must lie within the segment
            // length, with a 0.00001 tolerance.
            if ((t1 - 0.0) > -0.00001f && t1 - sqrt < 0.00001f) {
                point1 = vector2Pool.obtain();
                point1.x = dVec.x * t1 + x1;
                point1.y = t1 * dVec.y + y1;
            }

            t2 = proj + disSqrt;
            if ((t2 - 0.0) > -0.00001f && t2 - sqrt < 0.00001f) {
                point2 = vector2Pool.obtain();
                point2.x = dVec.x * t2 + x1;
                point2.y = t2 * dVec.y + y1;
            }

            if (point1 != null && point2 != null) {
                if (MyMathUtils.getDis(point1.x, point1.y, x1, y1) < MyMathUtils.getDis(point2.x, point2.y, x1, y1)) {
                    return point1;
                } else {
                    return point2;
                }
            } else {
                if (point1 != null) {
                    return point1;
                }

                if (point2 != null) {
                    return point2;
                }
            }
        }

        return null;
    }

    // 计算射线与气泡的碰撞点，射线左右平移后也各检测一次
    private Vector2 pointOnTwoLine(Vector2 startPos, Vector2 endPos) {
        Vector2 vec2, vec21, vec22;
        // 水平偏移量：8 除以射线角度的正弦
        float a = MyMathUtils.getAngle(startPos, endPos);
        // Dividing by the sine turns a horizontal shift into a sideways gap of 8 along the shot:
        // at 90 degrees the shift is 8, at 30 degrees it is 16.
        float rOffest = 8 / MathUtils.sinDeg(a);

        float startx,starty,endx,endy;
        // 中间
        startx = startPos.x;
        starty = startPos.y;
        endx = endPos.x;
        endy = endPos.y;
        vec2 = isPointOnCirCle(startx, starty, endx, endy, arr3);

        // 往右偏移
        startx = startPos.x + rOffest;
        starty = startPos.y;
        endx = endPos.x + rOffest;
        endy = endPos.y;
        vec21 = isPointOnCirCle(startx, starty, endx, endy, arr1);

        // 往左偏移
        startx = startPos.x - rOffest;
        starty = startPos.y;
        endx = endPos.x - rOffest;
        endy = endPos.y;
        vec22 = isPointOnCirCle(startx, starty, endx, endy, arr2);

        if (vec2 == null) {
            if (vec21 != null && vec22 != null) {
                // A larger row index was found first, because isPointOnCirCle scans from minH down
                // to row 0, so that side's hit is taken.
                if (arr1[0] > arr2[0]){
                    targetH = arr1[0];
                    targetL = arr1[1];
                    // Moves the side-line hit back onto the centre line by undoing its horizontal
                    // shift.
                    vec21.x -= rOffest;
                    return vec21;
                } else if (arr1[0] < arr2[0]) {
                    targetH = arr2[0];
                    targetL = arr2[1];
                    vec22.x += rOffest;
                    return vec22;
                }else{
                    // Same row on both sides: the hit nearer to the shot's start x wins.
                    if (Math.abs(vec22.x - startPos.x) < Math.abs(vec21.x - startPos.x)){
                        targetH = arr2[0];
                        targetL = arr2[1];
                        vec22.x += rOffest;
                        return vec22;
                    }else{
                        targetH = arr1[0];
                        targetL = arr1[1];
                        vec21.x -= rOffest;
                        return vec21;
                    }
                }
            } else if (vec22 != null) {
                targetH = arr2[0];
                targetL = arr2[1];
                vec22.x += rOffest;
                return vec22;
            } else if (vec21 != null) {
                targetH = arr1[0];
                targetL = arr1[1];
                vec21.x -= rOffest;
                return vec21;
            } else {
                vec2 = isPointOnCirCle(startPos.x, startPos.y, endPos.x, endPos.y, arr2);
                targetH = arr2[0];
                targetL = arr2[1];
                return vec2;
            }
        }
        targetH = arr3[0];
        targetL = arr3[1];
        return vec2;
    }
}
