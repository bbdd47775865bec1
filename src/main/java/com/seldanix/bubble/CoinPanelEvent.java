/*
 * Builds an animated add button inside a props group and wires what happens when it is pressed.
 * setEvent adds a Spine actor and a static image to the group, with neither accepting touches, and
 * attaches a touch listener to the child named by CLICKNAME. A press locks input on the whole
 * stage when the screen is a CustomScreen, fires the caller's touchDown, pulses the image and
 * starts Spine animation "3". When that animation completes, stage input is unlocked and touchUp
 * fires, so touchUp is only delivered once animation "3" has finished.
 */
package com.seldanix.bubble;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

public class CoinPanelEvent {
    public static String ADDNAME = "add";
    public static String CLICKNAME = "Panel_2";
    public static String ADDBGNAME = "addbg";

    public void setEvent(BaseScreen screen, Group props, MyClickEvent myevent)
    {
        Image addJia = new Image(Assets.getInstance().getCommonAtlas().findRegion("qaadasdasd"));
        final MySpineActor add = new MySpineActor(BubbleGame.getRender(), "spine/setting.json", "add",230.5f, 50, 45, 44);
        addJia.setPosition(232, 50, Align.center);
        addJia.setTouchable(Touchable.disabled);
        add.setAnimation( "1", false);
        add.setTouchable(Touchable.disabled);
        // props must contain a child named CLICKNAME, because findActor returns null otherwise and
        // calling addListener on it throws a NullPointerException.
        props.findActor(CLICKNAME).addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Input is locked here and unlocked only in the completion listener below, so the
                // whole stage ignores touches until animation "3" ends; other screen types are
                // never locked.
                if (screen instanceof CustomScreen) {
                    ((CustomScreen) screen).getStage().getRoot().setTouchable(Touchable.disabled);
                }
                myevent.touchDown();
                // Clearing first makes a quick second press restart the pulse instead of queuing
                // another one: the scale jumps to 0.8 and eases back to 1 over 0.1 seconds.
                addJia.clearActions();
                addJia.addAction(Actions.sequence(Actions.scaleTo(0.8f, 0.8f), Actions.scaleTo(1f, 1f, 0.1f)));
                SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                add.getAnimationState().setAnimation(0, "3", false);
                // The base InputListener.touchDown returns false, so this listener does not go on
                // to receive touchUp or drag calls for the press.
                return super.touchDown(event, x, y, pointer, button );
            }
        });
        add.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // The listener is told about every animation that completes on this state,
                // including the idle "1" set at construction, so only "3" is allowed to end the
                // press.
                if("3".equals(entry.getAnimation().getName())) {
                    if (screen instanceof CustomScreen) {
                        ((CustomScreen) screen).getStage().getRoot().setTouchable(Touchable.enabled);
                    }
                    myevent.touchUp();
                }
            }
        });
        add.setName(ADDBGNAME);
        addJia.setName(ADDNAME);
        props.addActor(add);
        props.addActor(addJia);
        // Centring the origin makes the scale pulse in the touch listener grow and shrink about
        // the middle of the image rather than its corner.
        addJia.setOrigin(Align.center);

    }


}
