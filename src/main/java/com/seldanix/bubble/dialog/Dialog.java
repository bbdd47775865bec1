/*
 * Base popup for the game's dialogs. It is a scene2d group that carries a dimming mask and a
 * 720x1280 touch-blocking actor, and it animates itself in and out. show and hide flip the shared
 * escCtrl flag, so each one only acts when the dialog is in the opposite state, and both report to
 * the current BaseScreen through showMask. Subclasses add their own content, can turn on
 * tap-on-mask closing with addMaskListener, and put per-frame logic in subClassAct, which act runs
 * only while the dialog is open. The static actorAddListener gives any actor a press-scale, a
 * click sound and an inside/outside release check that drives a MyClickEvent.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.actor.MaskActor;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.util.MyClickEvent;

/**
 * @desc 弹框基类
 */
public class Dialog extends Group implements MyDialogInterface {
    /**
     * True from a successful show until the next hide. It makes repeated show or hide calls return
     * false, and it gates subClassAct.
     */
    boolean escCtrl = false;
    protected BubbleGame game;

    /**
     * A plain actor sized to the design resolution and kept at the very back. Its touchability is
     * switched off on show and back on by hide.
     */
    Actor stopClickActor;

    /**
     * Dimming layer at 0.6 alpha. It is scaled by the viewport's mod scale times 1.2 so that it
     * reaches past the 720x1280 area.
     */
    private MaskActor mask;

    public Dialog(BubbleGame game) {
        this.game = game;
        // 缩放的中点为弹框的中点
        setOrigin(Align.center);
        stopClickActor = new Actor();
        stopClickActor.setSize(720, 1280);
        // The group still has its default size here, so this centres the blocker on the group's
        // local centre point.
        stopClickActor.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(stopClickActor);
        // The dialog stays hidden until show makes it visible.
        setVisible(false);

        // 调整弹框位置
        setY(getY() + 40);
        mask = new MaskActor(720, 1280, 0.6f);
        mask.setOrigin(Align.center);
        mask.setScale(BubbleGame.getShipeiExtendViewport().getModScale() * 1.2f);
        mask.setVisible(true);
        addActor(mask);
        // The two toBack calls leave stopClickActor at the very bottom with the mask just above
        // it, so the dialog content added later draws over both.
        mask.toBack();
        stopClickActor.toBack();

        // The mask must be touchable so that taps on the dimmed area reach it, for addMaskListener
        // or simply to absorb them.
        mask.setTouchable(Touchable.enabled);
    }

    /**
     * Opt-in for subclasses: a tap anywhere on the mask closes the dialog through hide.
     */
    void addMaskListener() {
        mask.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
            }
        });
    }

    public BubbleGame getGame() {
        return game;
    }

    @Override
    public void act(float delta) {
        // super.act runs every frame, even when the dialog is closed, so a running hide fade can
        // still finish.
        super.act(delta);
        if (!escCtrl) return;

        subClassAct();
    }

    @Override
    public boolean show() {
        Gdx.app.log("ShowDialog",getClass().getName());

        // A dialog that is already open returns false, and subclasses use that result to skip
        // their own refresh.
        if (escCtrl) return false;
        // 打开对话框，则整个窗口不能点击，避免底层活动事件继续

        setTouchable(Touchable.enabled);
        escCtrl = true;
        stopClickActor.setTouchable(Touchable.disabled);
        ((BaseScreen) getGame().getScreen()).showMask(this, true);
        toFront();

        setVisible(true);

        // Clearing pending actions cancels any hide fade still in progress, so its trailing
        // setVisible(false) cannot hide the dialog just reopened.
        clearActions();
        // 蒙板渐现
        mask.clearActions();
        // The mask restarts from alpha 0 and fades to 0.6 over 0.15s.
        mask.addAction(Actions.sequence(
                Actions.visible(false),
                Actions.alpha(0),
                Actions.visible(true),
                Actions.alpha(0.6f, 0.15f)
        ));

        // 弹框渐显、放大
        addAction(Actions.sequence(
                Actions.scaleTo(0.8f,0.8f),
                Actions.fadeIn(0),
                Actions.visible(true),
                Actions.scaleTo(1, 1, 0.1f, Interpolation.swingOut),
                Actions.scaleTo(0.99f, 0.99f, 0.03f),
                Actions.scaleTo(1, 1, 0.05f)
        ));

        // The dialog pops from 0.8 scale to 1 with a swingOut overshoot (0.1s), dips to 0.99
        // (0.03s) and settles at 1 (0.05s), 0.18s in all.
        return true;
    }


    @Override
    public boolean hide() {
        // Closing an already closed dialog returns false and does nothing.
        if (!escCtrl) return false;

        escCtrl = false;
        // 关闭对话框消息可以传递
        setTouchable(Touchable.disabled);
        stopClickActor.setTouchable(Touchable.enabled);
        ((BaseScreen) getGame().getScreen()).showMask(this, false);

        clearActions();
        // 蒙板渐隐
        mask.clearActions();
        // The mask fades from 0.6 to 0 over 0.15s, then turns invisible so it stops taking taps.
        mask.addAction(Actions.sequence(
                Actions.alpha(0.6f),
                Actions.alpha(0, 0.15f),
                Actions.visible(false)
        ));
        // 弹框渐隐
        addAction(Actions.sequence(
                Actions.fadeOut(0.1f),
                Actions.visible(false),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setVisible(false);
                    }
                })
        ));

        return true;
    }

    public boolean isEscCtrl() {
        return escCtrl;
    }

    /**
     * 将图标和label在对话框中居中显示
     */
    public void calcTitleCenter(Actor actor, Label label) {
        // The label is first sized to its preferred text width, so its right edge matches the end
        // of the text.
        float w = label.getPrefWidth();
        label.setWidth(w);
        // Half the combined width of icon, label and a 10-unit gap. Example: icon 40, label 100
        // gives (40+100+10)/2 = 75. In a 600-wide dialog the icon's left edge lands at 225 and the
        // label's right edge at 375, so the pair is centred.
        float width = (actor.getWidth() + w + 10) / 2;
        actor.setX(getWidth() / 2 - width, Align.left);
        label.setX(getWidth() / 2 + width, Align.right);
    }

    /**
     * 监听actor点击事件 ，放大效果
     */
    public static void actorAddListener(final Actor actor, final MyClickEvent myClickEvent) {
        actor.setTouchable(Touchable.enabled);
        actor.setOrigin(Align.center);
        actor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // On press the actor grows to 1.1 about its centre. Its touch is also switched off
                // so that a second press cannot start before release.
                event.getListenerActor().setScale(1.1f);
                SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                event.getListenerActor().setTouchable(Touchable.disabled);
                myClickEvent.touchDown();
                // Returning true claims the touch, so this listener receives the matching touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                event.getListenerActor().setScale(1);
                // The release point is turned into parent coordinates and compared with the
                // actor's bounds there. The comparisons are strict, so a release exactly on an
                // edge counts as a cancel.
                Vector2 v2 = new Vector2(x, y);
                event.getListenerActor().localToParentCoordinates(v2);
                if (v2.x > event.getListenerActor().getX(Align.left)
                        && v2.x < event.getListenerActor().getX(Align.right)
                        && v2.y > event.getListenerActor().getY(Align.bottom)
                        && v2.y < event.getListenerActor().getY(Align.top)) {
                    myClickEvent.touchUp();
                } else {
                    myClickEvent.touchCanel();
                }
                // Touch is turned back on for every release, whether it ended in a click or a
                // cancel.
                event.getListenerActor().setTouchable(Touchable.enabled);
            }
        });
    }

    /**
     * Hook for per-frame dialog logic. act calls it only while escCtrl is true, and this default
     * does nothing.
     */
    public void subClassAct() {

    }
}
