/*
 * Advances and draws a Spine skeleton as a scene2d actor and can route touches to individual
 * bones. Each frame act updates the AnimationState and applies it to the skeleton while the actor
 * is visible; draw then centers the skeleton on the actor, scales its alpha by the parent's and
 * renders it. hit tests the registered bones' region rectangles first and stores the matching
 * index in focusBoneIndex, which xClickListener reads to forward touchDown, touchUp and clicked to
 * that bone's listener. setAnnu, setSmallBtn and setRadioBtn turn the actor into sound-playing
 * buttons that are driven by named animations on track 0.
 */
package com.seldanix.bubble.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.util.MyClickEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class MySpineActor extends Actor {
    protected SkeletonRenderer renderer;
    protected Skeleton skeleton;
    protected AnimationState state;
    protected boolean clip;
    /**
     * Parallel to boneClick: entry i is the listener for the bone named at boneClick index i, so
     * both lists must always be added to and cleared together.
     */
    private ArrayList<ClickListener> boneClickListeners = new ArrayList<>();
    private ArrayList<String> boneClick = new ArrayList<>();
    /**
     * Optional per-bone hit-box multipliers keyed by bone name; bones without an entry use their
     * raw attachment rectangle.
     */
    private HashMap<String, Vector2> boneTouchScale = new HashMap<>();
    /**
     * Scratch buffer for the four corners (x, y pairs) that computeWorldVertices writes with a
     * stride of 2.
     */
    private float[] vertices = new float[8];
    private Rectangle boundBox = new Rectangle();
    /**
     * Set by hit to the index of the bone that was touched, or -1 when the touch fell outside
     * every registered bone.
     */
    private int focusBoneIndex = -1;
    /**
     * Handles every touch on the actor and passes it on only when hit picked a bone; with
     * focusBoneIndex at -1 it ignores the touch.
     */
    private ClickListener xClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (focusBoneIndex >= 0 && focusBoneIndex < boneClickListeners.size()) {
                ClickListener listener = boneClickListeners.get(focusBoneIndex);
                if (listener != null) listener.clicked(event, x, y);
            }
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (focusBoneIndex >= 0 && focusBoneIndex < boneClickListeners.size()) {
                ClickListener listener = boneClickListeners.get(focusBoneIndex);
                if (listener != null) listener.touchDown(event, x, y, pointer, button);
                // Returning true claims the touch so this listener also gets the matching touchUp;
                // the forwarded listener's own touchDown result is not used.
                return true;
            }
            return false;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (focusBoneIndex >= 0 && focusBoneIndex < boneClickListeners.size()) {
                ClickListener listener = boneClickListeners.get(focusBoneIndex);
                if (listener != null) listener.touchUp(event, x, y, pointer, button);
            }
        }
    };

    /**
     * Leaves renderer, skeleton and state null and adds no listener, so they must be assigned
     * through the setters, plus init, before act, draw or hit run.
     */
    public MySpineActor() {
    }

    /**
     * Builds a fresh skeleton and an AnimationState with default mix data, so this actor owns its
     * own pose.
     */
    public MySpineActor(SkeletonRenderer renderer, SkeletonData skeletonData) {
        this.renderer = renderer;
        this.skeleton = new Skeleton(skeletonData);
        this.state = new AnimationState(new AnimationStateData(skeletonData));
        addListener(xClickListener);
    }

    /**
     * Uses the given skeleton and state as they are, so any other holder of the same objects sees
     * and drives the same pose.
     */
    public MySpineActor(SkeletonRenderer renderer, Skeleton skeleton, AnimationState state) {
        this.renderer = renderer;
        this.skeleton = skeleton;
        this.state = state;

        addListener(xClickListener);
    }

    public MySpineActor(SkeletonRenderer renderer, MySpineStatus status) {
        this.renderer = renderer;
        this.skeleton = status.skeleton;
        this.state = status.animationState;

        addListener(xClickListener);
    }

    public MySpineActor(SkeletonRenderer renderer, String skeletonName) {
        // The skeleton data must already be loaded in the Assets manager under this name; the cast
        // assumes that asset is SkeletonData.
        MySpineStatus status = new MySpineStatus((SkeletonData) Assets.getManager().get(skeletonName));
        this.renderer = renderer;
        this.skeleton = status.skeleton;
        this.state = status.animationState;

        addListener(xClickListener);
    }

    public MySpineActor(SkeletonRenderer renderer, String skeletonName, float x, float y, float width, float height) {
        this(renderer, skeletonName);
        setSize(width, height);
        // x and y give the actor's center, because the size is set first and then used by the
        // Align.center positioning.
        setPosition(x, y, Align.center);
    }

    public MySpineActor(SkeletonRenderer renderer, String skeletonName, String defaultSkin) {
        this(renderer, skeletonName);
        getSkeleton().setSkin(defaultSkin);
    }

    public MySpineActor(SkeletonRenderer renderer, String skeletonName, String defaultSkin, float x, float y, float width, float height) {
        this(renderer, skeletonName, x, y, width, height);
        if (defaultSkin != null) skeleton.setSkin(defaultSkin);
    }

    public void setAnnu() {
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Disables touch on the pressed actor until the release decides the outcome, so it
                // cannot be pressed again while animation1 plays.
                event.getListenerActor().setTouchable(Touchable.disabled);
                SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                getAnimationState().setAnimation(0, "animation1", false);

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                Vector2 vector2 = new Vector2(x, y);
                event.getListenerActor().localToParentCoordinates(vector2);
                // Compares the release point in parent coordinates against the actor's edges with
                // strict bounds; for an actor at x=100 with width 50, only 100 < x < 150 counts as
                // inside. A release inside plays animation3 and leaves touch disabled; a release
                // outside plays animation2 and re-enables touch.
                if (vector2.x > event.getListenerActor().getX(Align.left) && vector2.x < event.getListenerActor().getX(Align.right) && vector2.y > event.getListenerActor().getY(Align.bottom) && vector2.y < event.getListenerActor().getY(Align.top)) {
                    getAnimationState().setAnimation(0, "animation3", false);
                } else {
                    getAnimationState().setAnimation(0, "animation2", false);
                    event.getListenerActor().setTouchable(Touchable.enabled);
                }
            }
        });
    }

    public void setSmallBtn(final MyClickEvent myClickEvent) {
        // Starts on animation "1", played once, as the resting pose before any press.
        setAnimation("1",false);
        addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                myClickEvent.touchDown();
                setTouchable(Touchable.disabled);
                SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                // Plays the animation named by myClickEvent.skinName; touch stays disabled until
                // that animation completes.
                getAnimationState().setAnimation(0,myClickEvent.skinName,false);

                return super.touchDown(event, x, y, pointer, button);
            }


        });

        getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Reacts only when the completed animation is the press animation, so the resting
                // animation "1" or any other animation finishing does nothing.
                if(entry.getAnimation().getName().equals(myClickEvent.skinName)){
                    myClickEvent.touchUp();
                    setTouchable(Touchable.enabled);
                }
            }
        });
    }

    public void setRadioBtn(final String[] anim, final MyClickEvent event){
        addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setTouchable(Touchable.disabled);
                SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                // Toggles between anim[0] and anim[1] based on what track 0 is playing; an
                // animation must already be set on track 0, because getCurrent(0) is dereferenced
                // directly.
                if(getAnimationState().getCurrent(0).getAnimation().getName().equals(anim[0])){
                    getAnimationState().setAnimation(0,anim[1],false);

                }else{
                    getAnimationState().setAnimation(0,anim[0],false);
                }
                return super.touchDown(event, x, y, pointer, button);
            }


        });

        getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Here event is the MyClickEvent parameter, since the InputEvent parameter only
                // shadows it inside touchDown. Any completed animation fires touchUp and
                // re-enables touch, with no name check.
                event.touchUp();
                setTouchable(Touchable.enabled);
            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    @Override
    public void act(float delta) {
        // super.act runs first so scene2d actions still progress while the actor is hidden; only
        // the skeleton animation is frozen.
        super.act(delta);

        if (!isVisible()) return;

        state.update(delta);
        state.apply(skeleton);
    }

    /**
     * 绑定骨骼与点击事件
     *
     * @param name
     * @param scaleSize
     * @param listener
     */
    public void addBoneClickListener(String name, Vector2 scaleSize, ClickListener listener) {
        // A bone name that is already registered is ignored, so the first listener and scale stay.
        // Registration order is also hit-test order, and the first matching bone wins.
        for (int i = 0; i < boneClick.size(); i++) {
            if (boneClick.get(i).equals(name)) {
                //todo 重复添加
                return;
            }
        }
        // scaleSize multiplies the bone's hit rectangle width and height, and hit keeps the
        // rectangle centered on the same point.
        boneTouchScale.put(name, scaleSize);
        boneClick.add(name);
        boneClickListeners.add(listener);
    }

    public void addBoneClickListener(String name, ClickListener listener) {
        for (int i = 0; i < boneClick.size(); i++) {
            if (boneClick.get(i).equals(name)) {
                //todo 重复添加
                return;
            }
        }
        // This overload stores no scale, so hit uses the bone's unscaled rectangle.
        boneClick.add(name);
        boneClickListeners.add(listener);
    }

    public void clearBoneClickListeners() {
        boneTouchScale.clear();
        boneClick.clear();
        boneClickListeners.clear();
    }


    /**
     * Reads bone world positions from the last updateWorldTransform, which draw performs, so the
     * boxes match the most recently drawn pose. When no bone matches, Actor.hit's plain bounds
     * test runs with focusBoneIndex left at -1.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        //region获取
        Array<Slot> slots = skeleton.getSlots();
        // Cleared before any early return so a stale index from an earlier touch is never
        // forwarded.
        focusBoneIndex = -1;
        if ((touchable && getTouchable() != Touchable.enabled) || !isVisible()) return null;
        for (int i = 0; i < boneClick.size(); i++) {
            String name = boneClick.get(i);
            Bone bone = skeleton.findBone(name);
            RegionAttachment regionAttachment = null;
            // Only the first slot attached to the bone with a non-null attachment is considered;
            // if that attachment is not a RegionAttachment, the search stops and the bone is
            // skipped.
            for (int j = 0; j < slots.size; j++) {
                Slot slot = slots.get(j);
                if (slot.getBone() == bone && slot.getAttachment() != null) {
                    if (slot.getAttachment() instanceof RegionAttachment) {
                        regionAttachment = (RegionAttachment) slot.getAttachment();
                    }
                    break;
                }
            }
            if (regionAttachment != null) {
                //求出slot四角顶点
                regionAttachment.computeWorldVertices(bone, vertices, 0, 2);
                //求矩形
                getBoundingRectangle(vertices, boundBox);
                //会用世界坐标系，所以减去本身坐标
                boundBox.x -= getX();
                boundBox.y -= getY();
                // Example: a 40x20 box with scale (1.5, 2) becomes 60x40 and moves 10 left and 10
                // down, so it grows evenly around its center.
                if (boneTouchScale.containsKey(name)) {
                    Vector2 touchScale = boneTouchScale.get(name);
                    float x1 = boundBox.getWidth() * touchScale.x;
                    float y1 = boundBox.getHeight() * touchScale.y;
                    boundBox.set(
                            boundBox.x - (x1 - boundBox.getWidth()) / 2,
                            boundBox.y - (y1 - boundBox.getHeight()) / 2,
                            x1,
                            y1
                    );
                }
                // touchTemp is reused so no Vector2 is allocated on each hit test.
                if (boundBox.contains(touchTemp.set(x, y))) {
                    focusBoneIndex = i;
                    return this;
                }
            }
        }

        //正常全体点击
        return super.hit(x, y, touchable);
    }

    public Vector2 touchTemp = new Vector2();

    /**
     * Reads vertices as x, y pairs and writes their axis-aligned bounds into rectangle. For
     * example, the corners (0,0), (10,2), (8,12) and (-2,10) give x=-2, y=0, width 12 and height
     * 12. The array needs an even length of at least 2.
     */
    public static void getBoundingRectangle(float[] vertices, Rectangle rectangle) {
        float minx = vertices[0];
        float miny = vertices[1];
        float maxx = vertices[0];
        float maxy = vertices[1];
        for (int i = 2, len = vertices.length; i < len; i = i + 2) {
            minx = minx > vertices[i] ? vertices[i] : minx;
            miny = miny > vertices[i + 1] ? vertices[i + 1] : miny;
            maxx = maxx < vertices[i] ? vertices[i] : maxx;
            maxy = maxy < vertices[i + 1] ? vertices[i + 1] : maxy;
        }
        rectangle.x = minx;
        rectangle.y = miny;
        rectangle.width = maxx - minx;
        rectangle.height = maxy - miny;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = skeleton.getColor();
        // The skeleton's own alpha is multiplied by parentAlpha only for this draw and restored at
        // the end, so repeated frames do not keep fading it.
        float oldAlpha = color.a;
        skeleton.getColor().a *= parentAlpha;

        // The batch blend function is saved because the skeleton renderer can switch blend modes
        // per slot; it is put back after drawing.
        int blendDst = batch.getBlendDstFunc();
        int blendSrc = batch.getBlendSrcFunc();

        // The skeleton root is placed at the actor's center in parent coordinates.
        skeleton.setPosition(getX() + getWidth()/2, getY() + getHeight()/2);
        skeleton.updateWorldTransform();

        if (clip) {
            // Flushing before clipBegin keeps already batched sprites outside the scissor, and
            // flushing again before clipEnd makes the skeleton's vertices draw while the clip is
            // still active.
            batch.flush();
            clipBegin();
            if (batch instanceof PolygonSpriteBatch)
                renderer.draw((PolygonSpriteBatch)batch, skeleton);
            else
                renderer.draw(batch, skeleton);
            batch.flush();
            clipEnd();
        } else {
            if (batch instanceof PolygonSpriteBatch)
                renderer.draw((PolygonSpriteBatch)batch, skeleton);
            else
                renderer.draw(batch, skeleton);
        }
        batch.setBlendFunction(blendSrc, blendDst);

        color.a = oldAlpha;
    }

    /**
     * Same as draw except that the skeleton root sits at the horizontal center of the actor's
     * bottom edge; Actor.draw does not call it, so callers must invoke it themselves.
     */
    public void drawSpecial(Batch batch, float parentAlpha) {
        Color color = skeleton.getColor();
        float oldAlpha = color.a;
        skeleton.getColor().a *= parentAlpha;

        int blendDst = batch.getBlendDstFunc();
        int blendSrc = batch.getBlendSrcFunc();

        skeleton.setPosition(getX() + getWidth()/2, getY());
        skeleton.updateWorldTransform();

        if (clip) {
            batch.flush();
            clipBegin();
            if (batch instanceof PolygonSpriteBatch)
                renderer.draw((PolygonSpriteBatch)batch, skeleton);
            else
                renderer.draw(batch, skeleton);
            batch.flush();
            clipEnd();
        } else {
            if (batch instanceof PolygonSpriteBatch)
                renderer.draw((PolygonSpriteBatch)batch, skeleton);
            else
                renderer.draw(batch, skeleton);
        }
        batch.setBlendFunction(blendSrc, blendDst);

        color.a = oldAlpha;
    }

    public SkeletonRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(SkeletonRenderer renderer) {
        this.renderer = renderer;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    /**
     * Replaces only the skeleton; the current AnimationState is kept and is applied to the new
     * skeleton on the next act.
     */
    public void setSkeleton(Skeleton skeleton) {
        this.skeleton = skeleton;
    }

    public AnimationState getAnimationState() {
        return state;
    }

    public void setAnimationState(AnimationState state) {
        this.state = state;
    }

    public void setAnimation(String name) {
        setAnimation(name, true, 0);
    }
    public void setAnimation(String name, boolean loop) {
        setAnimation(name, loop, 0);
    }

    /**
     * index is the AnimationState track; the name must be an animation in the skeleton's data.
     */
    public void setAnimation(String name, boolean loop, int index) {
        state.setAnimation(index, name, loop);
    }

    /**
     * Read on each draw, so the change takes effect on the next frame.
     */
    public void setClip(boolean clip) {
        this.clip = clip;
    }

    /**
     * Meant for actors whose skeleton and state are already assigned: it attaches the
     * bone-forwarding listener, makes the actor a square of side BubbleActor.get2R() centered on x
     * and y, and applies a skin when one is given.
     */
    public void init(String s, float x, float y){
        addListener(xClickListener);
        setSize(BubbleActor.get2R(),BubbleActor.get2R());
        setPosition(x, y, Align.center);
        if (s != null) skeleton.setSkin(s);
    }
}
