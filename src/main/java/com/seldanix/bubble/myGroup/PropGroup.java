/*
 * A 97×97 slot for one prop, stacking a spine ball animation, a count badge, an add icon and a
 * lock overlay, plus either a progress bar for props 0 and 4 or an infinity icon for the rest.
 * Every child is created once in the constructor, and later calls only switch visibility or
 * progress. updatePropNum reads the count from game data and picks a badge, clearState hides every
 * overlay, and setInfinity and setlock build on these. A listener chains the spine animation2 into
 * animation3.
 */
package com.seldanix.bubble.myGroup;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.seldanix.bubble.actor.CrossProcessActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.process.DrawMarkBg;
import com.seldanix.bubble.spine.MySpineActor;

public class PropGroup extends Group {
    private final MySpineActor spineActor;
    private Image propLock, propLockbg, propAdd;
    private Image proplnbg;
    private Image propsnbg;

    private Label propNumLab;
    private int propIndex;
    /**
     * Null for props 0 and 4, which is why each use checks it.
     */
    private Image propInfinity =null;

    /**
     * Created only for props 0 and 4; the progress methods do nothing for other props.
     */
    private CrossProcessActor crossProcess =null;
    private BubbleGame game;
    public PropGroup(BubbleGame game, int propIndex, SkeletonRenderer re){
        super();
        this.propIndex = propIndex;
        this.game = game;

        this.setOrigin(Align.center);
        this.setSize(97,97);

        // propIndex selects the spine file from Constant.SPINE_PROPBALLS, so it must be a valid
        // index there.
        spineActor = new MySpineActor(re, Constant.SPINE_PROPBALLS[propIndex]);
        spineActor.setAnimation("animation");

        // When animation2 completes, animation3 starts; completions of other animations are
        // ignored.
        spineActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if(entry.getAnimation().getName().equals("animation2")){
                    spineActor.setAnimation("animation3");
                }
            }
        });

        propAdd = new Image(Assets.getInstance().getGameAtlas().findRegion("propadd"));


        Label.LabelStyle guideLabelStyle2 = new Label.LabelStyle();
        BitmapFont font2= Assets.getManager().get(Assets.FONT_NAME[1], BitmapFont.class);
        guideLabelStyle2.font = font2;
        propNumLab = new Label("", guideLabelStyle2);
        propNumLab.setFontScale(0.87f);
        propNumLab.setAlignment(Align.center);

        proplnbg = new Image(Assets.getInstance().getCommonAtlas().findRegion("propcnbg"));
        propsnbg = new Image(Assets.getInstance().getCommonAtlas().findRegion("propdnbg"));

        propLock = new Image(Assets.getInstance().getCommonAtlas().findRegion("proplock"));
        propLockbg = new Image(Assets.getInstance().getCommonAtlas().findRegion("proplockbg"));


        // The add order sets the draw order: the spine ball at the bottom and the lock overlay on
        // top of the badges.
        this.addActor(spineActor);

        this.addActor(propAdd);
        this.addActor(proplnbg);
        this.addActor(propsnbg);

        this.addActor(propNumLab);
        this.addActor(propLock);
        this.addActor(propLockbg);

        spineActor.setPosition(getWidth()/2, getHeight()/2, Align.center);

        propLock.setPosition(getWidth()/2, getHeight()/2-1, Align.center);
        propLockbg.setPosition(getWidth()/2 -1, getHeight()/2-2, Align.center);
        float xmore = 0;
        // On a device flagged as a bad phone whose viewport has extra width, the badges, add icon
        // and count are placed 70 units higher.
        if(game.isBadPhone()&& BubbleGame.getShipeiExtendViewport().getXmore()>0){
            xmore = 70;
        }
        // The large badge's left edge sits 6 units right of the centre; the small badge, add icon
        // and count are centred on it.
        proplnbg.setPosition(getWidth()/2+6, xmore,Align.left);
        propsnbg.setPosition(proplnbg.getX(Align.center), xmore,Align.center);

        propAdd.setPosition(proplnbg.getX(Align.center), xmore,Align.center);
        propNumLab.setPosition(proplnbg.getX(Align.center), xmore+3,Align.center);

        if (propIndex == 0 || propIndex == 4) {
            crossProcess = new CrossProcessActor(new DrawMarkBg(Assets.getInstance().getGameAtlas().findRegion("propprocessbg")),
                    Assets.getInstance().getGameAtlas().findRegion("propprocess"), getWidth() / 2, getHeight()+2);
            // The bar starts half full and is shifted 2 units left.
            crossProcess.setProcess(0.5f);
            crossProcess.setExX(-2);
            this.addActor(crossProcess);
        } else {

            propInfinity = new Image(Assets.getInstance().getGameAtlas().findRegion("propinfinity"));
            this.addActor(propInfinity);
            // The infinity icon is centred on the large badge.
            propInfinity.setPosition(proplnbg.getX(Align.center),proplnbg.getY(Align.center),Align.center);

        }

    }

 

    public MySpineActor getSpineActor(){
        return spineActor;
    }

    /**
     * Trace: a count of 5 shows the number on the small badge, 12 shows it on the large badge, and
     * 0 or below shows only the add icon; the lock and infinity icons are left as they are.
     */
    public void updatePropNum(){

        int num = game.getGameData().getPropNum(propIndex);

        String numStr = num+"";
        propNumLab.setText(numStr);

        if (num > 0 && num < 10) {
            propAdd.setVisible(false);
            propNumLab.setVisible(true);
            proplnbg.setVisible(false);
            propsnbg.setVisible(true);
        }else if(num<=0){
            propAdd.setVisible(true);
            propNumLab.setVisible(false);
            proplnbg.setVisible(false);
            propsnbg.setVisible(false);

        }else{
            propAdd.setVisible(false);
            propNumLab.setVisible(true);
            proplnbg.setVisible(true);
            propsnbg.setVisible(false);
        }
    }

    public void setInfinity(boolean flag){
        // All overlays are hidden first; true then shows the infinity icon and the large badge,
        // and for props 0 and 4 only the large badge.
        clearState();
        if(propInfinity!=null)
            propInfinity.setVisible(flag);
        proplnbg.setVisible(flag);
    }

    public void clearState(){
        propLock.setVisible(false);
        propLockbg.setVisible(false);
        propAdd.setVisible(false);
        propNumLab.setVisible(false);
        proplnbg.setVisible(false);
        propsnbg.setVisible(false);
        if(propInfinity!=null)
            propInfinity.setVisible(false);
    }

    /**
     * The progress bar is hidden in both cases; unlocking does not bring it back, which takes a
     * call to showProcess.
     */
    public void setlock(boolean l){
        propLock.setVisible(l);
        propLockbg.setVisible(l);
        if(crossProcess!=null)
            crossProcess.setVisible(false);
    }

    public void showProcess(boolean show){
        if(crossProcess!=null)
            crossProcess.setVisible(show);
    }
    public void setProcess(float p){
        if(crossProcess!=null)
          crossProcess.setProcess(p);
    }
    /**
     * Resets the progress bar through CrossProcessActor.init, for props 0 and 4 only.
     */
    public void initProcess(){
        if(crossProcess!=null) {
            crossProcess.init();
        }
    }


    /**
     * Passes v to the progress bar's setV; it has no effect for props without a bar.
     */
    public void setV(float v) {
        if(crossProcess!=null)
            crossProcess.setV(v);
    }
}
