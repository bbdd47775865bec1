/*
 * Base for modal dialogs built from a named layout group. Behind the content it stacks a
 * semi-transparent full-size mask and a blank actor, and it plays pop-in and fade-out animations.
 * escCtrl is the open flag shared by show, hide and act: show runs only when it is false, hide
 * only when it is true, and act calls subClassAct only while it is true. Both show and hide tell
 * the current screen, which must be a BaseScreen, to show or hide its mask for this dialog.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.actor.MaskActor;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.myGroup.BaseGroup;
import com.seldanix.bubble.screen.BaseScreen;

public class BaseDialog extends BaseGroup implements MyDialogInterface {

    protected BubbleGame game;
    /**
     * True from show until hide. It is package-private, so subclasses in this package read it
     * directly.
     */
    boolean escCtrl = false;
    private MaskActor mask;


    /**
     * Blank actor with no listener, centered on the dialog. show turns its touch off and hide
     * turns it back on.
     */
    Actor stopClickActor;

    public BaseDialog(BubbleGame game, String root) {
        super(root);
        this.game = game;
        getGroup().setOrigin(Align.center);
        setOrigin(Align.center);

        stopClickActor = new Actor();
        stopClickActor.setSize(720, 1280);
        stopClickActor.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        addActor(stopClickActor);

        // Starts hidden; show makes it visible.
        this.setVisible(false);

        // Moves the whole dialog 40 units up from where the layout placed it.
        this.setY(this.getY() + 40);
        mask = new MaskActor(720, 1280, 0.6f);
        mask.setOrigin(Align.center);
        mask.setScale(BubbleGame.getShipeiExtendViewport().getModScale() * 1.2f);
        mask.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        mask.setVisible(true);
        addActor(mask);
        mask.toBack();
        // Each toBack moves an actor to index 0, so the final order from back to front is
        // stopClickActor, mask, then the content.
        stopClickActor.toBack();

        // Requires an actor named bg_1 in the layout. Making it touchable means taps on it hit it
        // instead of the mask behind, so they never trigger the close listener from
        // addMaskListener.
        getGroup().findActor("bg_1").setTouchable(Touchable.enabled);

        mask.setTouchable(Touchable.enabled);
    }


    /**
     * Opt-in: only dialogs that call this close when tapped outside the content. hide ignores the
     * tap if the dialog is already closed.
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


    public void act(float delta) {
        super.act(delta);
        // Gives subclasses a per-frame hook that runs only while the dialog is open.
        if (!escCtrl)
            return;
        subClassAct();
    }

    public void subClassAct() {

    }


    @Override
    public boolean show() {

        Gdx.app.log("ShowDialog", getClass().getName());
        // A second show while open returns false and restarts no animation.
        if (escCtrl)
            return false;
        this.setTouchable(Touchable.enabled);
        escCtrl = true;
        stopClickActor.setTouchable(Touchable.disabled);
        ((BaseScreen) getGame().getScreen()).showMask(this, true);
        // Raises the dialog above its siblings so it is drawn on top and receives touches first.
        this.toFront();
        setVisible(true);

        // Clearing stops a hide animation still running, whose final steps would otherwise make
        // the dialog invisible after it reopened.
        getGroup().clearActions();
        mask.clearActions();
        // The mask fades from alpha 0 to 0.6 over 0.15 seconds.
        mask.addAction(Actions.sequence(Actions.visible(false),
                Actions.alpha(0),Actions.visible(true),
                Actions.alpha(0.6f, 0.15f)));

        // The content starts at 80% scale, swings out to full size in 0.1 s, dips to 99% and
        // settles at 100%, about 0.18 s in all.
        getGroup().addAction(Actions.sequence(
                Actions.scaleTo(0.80f, 0.80f),
                Actions.fadeIn(0),
                Actions.visible(true),
                Actions.scaleTo(1f, 1f, 0.1f, Interpolation.swingOut),
                Actions.scaleTo(0.99f, 0.99f, 0.03f),
                Actions.scaleTo(1f, 1f, 0.05f)));
        return true;
    }


    @Override
    public boolean hide() {
        // Returns false if the dialog is already closed.
        if (!escCtrl)
            return false;
        escCtrl = false;
        this.setTouchable(Touchable.disabled);
        stopClickActor.setTouchable(Touchable.enabled);
        ((BaseScreen) getGame().getScreen()).showMask(this, false);
        getGroup().clearActions();
        mask.clearActions();
        mask.addAction(Actions.sequence(
                Actions.alpha(0.6f),
                Actions.alpha(0, 0.15f),
                Actions.visible(false))
        );

        // The content fades over 0.1 s, and only then does the run step hide the dialog. isEscCtrl
        // turns false at once, but the dialog stays visible during the fade.
        getGroup().addAction(Actions.sequence(Actions.fadeOut(0.1f),
                Actions.visible(false),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setVisible(false);
                    }
                }))
        );

        return true;
    }

    public boolean isEscCtrl() {
        return escCtrl;
    }

    /**
     * Centers leftActor and label as one row with a 10-unit gap. The label's width is first set to
     * its preferred width so its right edge lands correctly. For example, dialog width 600, icon
     * 60 and label 200 give a row of 270, an icon left edge at 165 and a label right edge at 435.
     */
    public void calcTitleCenter(Actor leftActor, Label label) {
        float width = label.getPrefWidth();
        label.setWidth(width);
        float start = this.getWidth() / 2 - (leftActor.getWidth() + width + 10) / 2;
        leftActor.setX(start, Align.left);
        label.setX(this.getWidth() / 2 + (leftActor.getWidth() + width + 10) / 2, Align.right);
    }
}
