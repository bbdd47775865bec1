/*
 * Builds a one-line summary of a screen for test messages: the class name of the activity or game
 * screen, then the non-empty texts of its visible views or labels, gathered depth-first, so a
 * hidden parent hides its whole subtree.
 */
package com.heytap.bubble.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.screen.BaseScreen;

import java.util.ArrayList;
import java.util.List;

/** Tells what a screen shows: an activity's visible texts, or the game screen and its labels. */
public final class Screens {

    private Screens() {
    }

    public static String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + " " + texts;
    }

    public static String describe(BubbleGame game) {
        List<String> texts = new ArrayList<>();
        BaseScreen screen = (BaseScreen) game.getScreen();
        if (screen == null) {
            return "no screen";
        }
        collect(screen.getStage().getRoot(), texts);
        return screen.getClass().getSimpleName() + " " + texts;
    }

    /** The visible texts in a view tree, in drawing order. */
    public static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The texts of the visible labels in an actor tree, in drawing order. */
    public static void collect(Actor actor, List<String> texts) {
        if (!actor.isVisible()) {
            return;
        }
        if (actor instanceof Label && ((Label) actor).getText().length > 0) {
            texts.add(((Label) actor).getText().toString());
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, texts);
            }
        }
    }
}
