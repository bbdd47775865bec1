/*
 * Draws and tracks one bubble in a grid of staggered rows, as a scene2d Group that a Pool can
 * reuse. Its row h and column l map to a centre point through getRealx and calcY. Its ColorType
 * picks a texture region or, for CRYSTAL, a child spine animation. Setters such as setColorType,
 * setWoodNum and setChangeColor refresh the image through setTexture. act runs a shrink-and-regrow
 * cycle through changeState and changeColorf, and draw uses changeColorf to scale the base circle.
 * draw stacks the base circle, the flag overlays and the ghost overlay in that order, and reset
 * restores every field so that a setBubbleActor overload can set the instance up again.
 */
package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.BubbleState;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.LevelInfo.ColorType;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineGroup;

import java.util.ArrayList;

/**
 * reset clears actions, listeners and children as well as fields, so pooled instances carry
 * nothing over from their last use.
 */
public class BubbleActor extends Group implements Pool.Poolable {
    //左边距
    public static final float left = 2.5f;
    //半径
    public static final float r = 32.5f;
    //间隔
    public static final float INTERVAL = 10;
    //幽灵球状态
    public static final int GHOSTNO = 0;//不是
    /**
     * Any value other than GHOSTNO adds the ghost overlay in draw, and GHOSTHIDE also draws the
     * bubble at half alpha.
     */
    public static final int GHOSTSHOW = 1;//显示中
    public static final int GHOSTHIDE = 2;//隐藏中
    //道具
    public static final int BALLSUB = 1;
    /**
     * These values match the literals 1 and 2 that draw compares isSubOrAdd against.
     */
    public static final int BALLADD = 2;

    /**
     * Colours that randomChangeColor and the RANDOMCOLOR branch of setTexture pick from; only the
     * overloads taking allColors2 set it, and reset nulls it.
     */
    private ArrayList<LevelInfo.ColorType> allColors;
    /**
     * A null circleTr means no base circle is drawn, as for prop balls. These initializers look
     * regions up in the game atlas, so the atlas must be loaded before any BubbleActor is built.
     */
    private TextureRegion circleTr,
            changeTr = Assets.getInstance().getGameAtlas().findRegion("teshu1"),//变色
            ghostTr = Assets.getInstance().getGameAtlas().findRegion("teshu8");//幽灵球
    TextureRegion subTr = Assets.getInstance().getGameAtlas().findRegion("sub2"),
            addTr = Assets.getInstance().getGameAtlas().findRegion("add2");
    private TextureRegion redpacket = Assets.getInstance().getGameAtlas().findRegion("redpacket_bubble");

    /**
     * 坐标
     */
    private int h, l;
    /**
     * 颜色
     */
    private ColorType colorType;
    /**
     * 冰块完成颜色
     */
    private ColorType crystleReadyColor;
    /**
     * 处理顺序
     */
    private int dealOrder = 0;
    /**
     * 是否是幽灵球
     */
    private int ghostType = 0;
    /**
     * 木材血量
     */
    private int woodNum = 2;
    /**
     * 是否道具
     */
    private int propType = -1;
    public BubbleState getState() {
        return state;
    }

    public void setState(BubbleState state) {
        this.state = state;
    }

    /**
     * 是否处理过
     */
    private boolean isDeal = true;

    /**
     * 是否可变色
     */
    private boolean isChangeColor = false;
    /**
     * 区间球是否显示
     */
    private boolean isHoleShow = false;

    /**
     * 道具是否已经处理
     */
    private boolean isPropDeal = false;
    /**
     * 减分或加分道具
     */
    private int isSubOrAdd = 0;

    /**
     * Child animation that exists only for crystal bubbles; the completion listener set up in
     * setTexture removes it and sets it back to null.
     */
    private MySpineActor spineActor = null;

    /**
     * BSTAY is the starting state, and reset restores it.
     */
    private BubbleState state = BubbleState.BSTAY;

    public ColorType getCrystleReadyColor() {
        return crystleReadyColor;
    }

    public void setCrystleReadyColor(ColorType crystleReadyColor) {
        this.crystleReadyColor = crystleReadyColor;
    }

    public int getIsSubOrAdd() {
        return isSubOrAdd;
    }

    public void setIsSubOrAdd(int isSubOrAdd) {
        this.isSubOrAdd = isSubOrAdd;
    }

    public boolean isPropDeal() {
        return isPropDeal;
    }

    public void setPropDeal(boolean propDeal) {
        isPropDeal = propDeal;
    }

    public int getWoodNum() {
        return woodNum;
    }

    /**
     * The WOOD region is chosen by indexing Constant.BALL_WS with woodNum, so the value must be a
     * valid index into that array.
     */
    public void setWoodNum(int woodNum) {
        this.woodNum = woodNum;
        setTexture(colorType);
    }

    public int getGhostType() {
        return ghostType;
    }

    public void setGhostType(int ghostType) {
        this.ghostType = ghostType;
    }

    public boolean isChangeColor() {
        return isChangeColor;
    }

    /**
     * Enabling this picks a random colour at once through randomChangeColor; disabling it keeps
     * the current colour.
     */
    public void setChangeColor(boolean changeColor) {
        isChangeColor = changeColor;
        randomChangeColor();
    }

    /**
     * MathUtils.random(int) includes both ends, so with 4 colours it returns an index from 0 to 3.
     * colorType changes right away, but circleTr keeps the old image until act finishes its regrow
     * phase.
     */
    public void randomChangeColor() {
        if (isChangeColor) {
            colorType = allColors.get(MathUtils.random(allColors.size() - 1));
            changeState = 1;
        }
    }

    private boolean _hasRedPacket = false;

    public void setRedPacket(boolean is) {
        _hasRedPacket = is;
    }

    public boolean hasRedPacket() {
        return _hasRedPacket;
    }

    /**
     * 区间球切换显示
     */
    public void intervalHoleChange() {
        // Only interval-hole bubbles toggle; a hidden hole is drawn at half alpha.
        if (colorType == ColorType.INTERVALHOLE) {
            setHoleShow(!isHoleShow());
        }
    }

    public boolean isHoleShow() {
        return isHoleShow;
    }

    public void setHoleShow(boolean holeShow) {
        isHoleShow = holeShow;
    }

    public int getDealOrder() {
        return dealOrder;
    }

    public void setDealOrder(int dealOrder) {
        this.dealOrder = dealOrder;
    }

    public boolean isDeal() {
        return isDeal;
    }

    public void setDeal(boolean deal) {
        isDeal = deal;
    }

    public ColorType getColorType() {
        return colorType;
    }

    /**
     * Unlike setColorType, this changes only the colour value and leaves the texture and the spine
     * child as they are.
     */
    public void setColorInfo(ColorType colorType) {
        this.colorType = colorType;
    }

    /**
     * colorType is updated at once, so game logic sees the new colour before the image changes.
     * When a crystal spine child exists, it plays "animation" once and the texture swaps after
     * 0.15 s; the completion listener then removes the child.
     */
    public void setColorType(final ColorType colorType2) {
        colorType = colorType2;
        if (colorType2 != ColorType.CRYSTAL && spineActor != null) {
            spineActor.getAnimationState().setAnimation(0, "animation", false);
            spineActor.addAction(Actions.delay(0.15f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    setTexture(colorType2);
                }
            })));
        } else {
            setTexture(colorType2);
        }
    }


    /**
     * Only colour numbers 0 to 5 in a state other than DEAL, BDROP, BCOLORFUL or BHOLE count;
     * colorType must be non-null here.
     */
    public boolean isNormalBubble() {
        return colorType.getNumber() >= 0
                && colorType.getNumber() <= 5
                && BubbleState.DEAL != getState()
                && BubbleState.BDROP != getState()
                && BubbleState.BCOLORFUL != getState()
                && BubbleState.BHOLE != getState();
    }

    public String toString() {
        return "BubbleActor{" +
                "h=" + h +
                ", l=" + l +
                '}';
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getL() {
        return l;
    }

    public void setL(int l) {
        this.l = l;
    }

    public int getPropType() {
        return propType;
    }

    /**
     * This overload also disables touch so the bubble ignores input.
     */
    public void setBubbleActor(float x, float y, ColorType colorType, ArrayList<ColorType> allColors2) {
        setBubbleActor(x, y);
        this.allColors = allColors2;
        setColorType(colorType);
        this.setTouchable(Touchable.disabled);
    }

    public void setBubbleActor(float x, float y, ColorType colorType) {
        setBubbleActor(x, y);
        setColorType(colorType);
    }

    public void setBubbleActor(float x, float y) {
        this.setSize(2 * r, 2 * r);
        this.setPosition(x, y);
        this.setOrigin(Align.center);
    }

    /**
     * Prop balls draw no base circle; a spine group chosen by indexing Constant.SPINE_PROPBALLS
     * with _propType sits at the local centre, 2 units higher, at scale 0.6.
     */
    public void setBubbleActor(float x, float y, int _propType) {
        setBubbleActor(x, y);
        propType = _propType;
        circleTr = null;//不显示球
        MySpineGroup group = new MySpineGroup(BubbleGame.getRender(), Constant.SPINE_PROPBALLS[_propType]);
        group.setScale(0.6f);
        group.setAnimation("animation");
        group.setPosition(this.getWidth() / 2, this.getHeight() / 2 + 2, Align.center);
        this.addActor(group);
    }

    /**
     * Even rows start at left + r and odd rows are shifted right by another r. For l = 0: row 0
     * gives x = 2.5 + 32.5 = 35, and row 1 gives x = 2.5 + 65 = 67.5.
     */
    public void setBubbleActor(int _h, int _l, float baseY, ColorType _colorType, ArrayList<ColorType> allColors2) {
        this.allColors = allColors2;
        h = _h;
        l = _l;
        float posX = h % 2 == 0 ? l * 2 * r + left + r : l * 2 * r + left + 2 * r;
        float posY = calcY(baseY, h);
        this.setSize(2 * r, 2 * r);
        this.setOrigin(Align.center);
        this.setPosition(posX, posY);
        setColorType(_colorType);
    }

    /**
     * Every two-argument setPosition call, including those in the setBubbleActor overloads, treats
     * x and y as the bubble's centre.
     */
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y, Align.center);
    }

    /**
     * Uses the same centre formula as setBubbleActor but builds a new Vector2 on each call and
     * does not move the actor.
     */
    public Vector2 getRealPosition(float baseY) {
        Vector2 p = new Vector2();
        if (h % 2 == 0) {
            p.x = l * 2 * r + left + r;
        } else {
            p.x = l * 2 * r + left + 2 * r;
        }
        p.y = calcY(baseY, h);
        return p;
    }

    public static float getRealx(int h, int l) {
        float x = h % 2 == 0 ? l * 2 * r + left + r : l * 2 * r + left + 2 * r;
        return x;
    }

    /**
     * Each non-special colour looks its region up by name in the game atlas on every call.
     */
    void setTexture(ColorType colorType2) {
        switch (colorType2) {
            case ORANGE:
                circleTr = Assets.getInstance().getGameAtlas().findRegion("6");
                break;
            case CBLUE:
                circleTr = Assets.getInstance().getGameAtlas().findRegion("3");
                break;
            case DBLUE:
                circleTr = Assets.getInstance().getGameAtlas().findRegion("4");
                break;
            case RED:
                circleTr = Assets.getInstance().getGameAtlas().findRegion("5");
                break;
            case PURPLE:
                circleTr = Assets.getInstance().getGameAtlas().findRegion("1");
                break;
            case GREEN:
                circleTr = Assets.getInstance().getGameAtlas().findRegion("2");
                break;
            case IRON:
                circleTr = Assets.getInstance().getGameAtlas().findRegion("teshu4");
                break;
            case CRYSTAL:
                // The crystal spine child is built only once. Its centre goes through
                // stageToLocalCoordinates, and "animation3" plays first and does not loop.
                if (spineActor == null) {
                    spineActor = new MySpineActor(BubbleGame.getRender(), "spine/wu.json");
                    spineActor.setOrigin(Align.center);

                    Vector2 v = new Vector2(getX(Align.center), getY(Align.center));
                    stageToLocalCoordinates(v);
                    spineActor.setPosition(v.x, v.y, Align.center);

                    spineActor.getAnimationState().setAnimation(0, "animation3", false);
                    // Only completion of "animation", started by setColorType, removes the child;
                    // the null check prevents a second removal.
                    spineActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry trackEntry) {
                            super.complete(trackEntry);
                            if ("animation".equals(trackEntry.getAnimation().getName())) {
                                if (spineActor != null) {
                                    spineActor.remove();
                                    spineActor.clear();
                                    spineActor = null;
                                }
                            }
                        }
                    });
                    this.addActor(spineActor);
                }
                break;
            case HOLE:
                circleTr = Assets.getInstance().getGameAtlas().findRegion("teshu2");
                break;
            case WOOD:
                circleTr = Assets.getInstance().getGameAtlas().findRegion(Constant.BALL_WS[getWoodNum()]);
                break;
            case CLOUD:
                circleTr = Assets.getInstance().getGameAtlas().findRegion("teshu5");
                break;
            case INTERVALHOLE:
                circleTr = Assets.getInstance().getGameAtlas().findRegion("teshu7");
                break;
            case RANDOMCOLOR:
                // Picks a concrete colour and recurses through setColorType, so colorType does not
                // stay RANDOMCOLOR; allColors must be set.
                int i = MathUtils.random(allColors.size() - 1);
                setColorType(allColors.get(i));
                break;
            default:
                // Unknown colours fall back to the same region as GREEN.
                circleTr = Assets.getInstance().getGameAtlas().findRegion("2");
        }
    }

    /**
     * changeColorf scales only the base circle and is 1 at rest; changeState is 0 when idle, 1
     * while shrinking and 2 while regrowing.
     */
    float changeColorf = 1;
    int changeState = 0;

    /**
     * The steps are 0.2 per frame rather than per second, so one cycle takes about five frames
     * down and five up, whatever the frame rate.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (changeState == 1) {
            if (changeColorf > 0) {
                changeColorf -= 0.2f;
            } else {
                changeState = 2;
            }
        } else if (changeState == 2) {
            if (changeColorf < 1) {
                changeColorf += 0.2f;
            } else {
                // The texture reloads only if colour changing is still on when the regrow ends.
                if (isChangeColor()) {
                    setTexture(getColorType());
                }
                changeState = 0;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children, such as the spine or prop group, are drawn first and so appear beneath the
        // circle and the overlays.
        super.draw(batch, parentAlpha);
        Color color = batch.getColor().cpy();
        if (ghostType == GHOSTHIDE || (colorType == ColorType.INTERVALHOLE && !isHoleShow)) {
            // The half-alpha branch does not apply parentAlpha.
            batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * 0.5f);
        } else {
            batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        }

        if (circleTr != null) {
            drawCircle(batch, circleTr, getX(), getY(), getOriginX(), getOriginY(), circleTr.getRegionWidth(),
                    circleTr.getRegionHeight(), getScaleX() * changeColorf, getScaleY() * changeColorf,
                    getRotation());

        }
        if (isChangeColor) {
            drawCircle(batch, changeTr, getX(), getY(), getOriginX(), getOriginY(), changeTr.getRegionWidth(),
                    changeTr.getRegionHeight(),
                    getScaleX(), getScaleY(),
                    getRotation());
        }
        if (isSubOrAdd == 1) {//减分道具
            drawCircle(batch, subTr, getX(), getY(), getOriginX(), getOriginY(), subTr.getRegionWidth(),
                    subTr.getRegionHeight(),
                    getScaleX(), getScaleY(),
                    getRotation());
        }
        if (isSubOrAdd == 2) {//加分道具
            drawCircle(batch, addTr, getX(), getY(), getOriginX(), getOriginY(), addTr.getRegionWidth(),
                    addTr.getRegionHeight(),
                    getScaleX(), getScaleY(),
                    getRotation());
        }
        if (hasRedPacket()) {
            // The red packet overlay uses a fixed scale of 0.9, a fixed rotation of 20 and sits 2
            // units higher, whatever the actor's own transform.
            drawCircle(batch, redpacket, getX(), getY() + 2, getOriginX(), getOriginY(), redpacket.getRegionWidth(),
                    redpacket.getRegionHeight(),
                    0.9f, 0.9f,
                    20);
        }
        //还原颜色
        batch.setColor(color);
        if (ghostType != GHOSTNO) {
            // The ghost region is sized with the base circle's region width and height, not its
            // own.
            drawCircle(batch, ghostTr, getX(), getY(), getOriginX(), getOriginY(), circleTr.getRegionWidth(),
                    circleTr.getRegionHeight(),
                    getScaleX(), getScaleY(),
                    getRotation());
        }
    }

    @Override
    public float getX() {
        return super.getX();
    }

    @Override
    public float getY() {
        return super.getY();
    }

    /**
     * Centres the region over the actor's bounds by shifting it half the size difference; an
     * 80-wide region on a 65-wide bubble is drawn 7.5 to the left of x.
     */
    void drawCircle(Batch batch, TextureRegion textureRegion, float getX, float getY, float getOriginX, float getOriginY, float width, float height, float sx, float sy, float rotate) {
        batch.draw(textureRegion, getX - (textureRegion.getRegionWidth() - getWidth()) / 2, getY - (textureRegion.getRegionHeight() - getHeight()) / 2, getOriginX, getOriginY, width, height, sx, sy, rotate);
    }

    /**
     * Each crystal waits a random 0.2 to 0.4 s before looping "animation2", so crystals on the
     * board start their loops at different times.
     */
    public void crystalStill() {
        if (spineActor != null) {
            spineActor.addAction(Actions.delay(MathUtils.random(0.2f, 0.4f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    spineActor.getAnimationState().setAnimation(0, "animation2", true);
                }
            })));
        }
    }

    /**
     * remove detaches the bubble from its parent, and clearChildren drops any spine or prop group
     * before the reference is nulled.
     */
    @Override
    public void reset() {
        this.clearActions();
        this.remove();
        this.clearListeners();
        this.clearChildren();
        circleTr = null;
        colorType = null;
        crystleReadyColor = null;
        allColors = null;

        h = 0;
        l = 0;
        dealOrder = 0;
        ghostType = 0;
        woodNum = 2;
        propType = -1;
        isDeal = true;
        isChangeColor = false;
        isHoleShow = false;

        isPropDeal = false;
        isSubOrAdd = 0;
        spineActor = null;

        changeColorf = 1;
        changeState = 0;
        _hasRedPacket = false;

        this.setScale(1);
        this.setVisible(true);

        this.setState(BubbleState.BSTAY);
    }

    /**
     * Each row moves down by 2r but back up by INTERVAL, so rows are 55 apart. For baseY = 1000
     * and h = 2: 1000 − 130 − 32.5 + 20 = 857.5.
     */
    public static float calcY(float baseY, int _h) {
        float y = baseY - 2 * r * _h - r + INTERVAL * _h;
        return y;
    }

    public static float get2R() {
        return 2 * r;
    }

    public static float getR() {
        return r;
    }
}
