package com.seldanix.bubble;

import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.heytap.bubble.host.GameStart;
import com.heytap.bubble.host.GdxHost;
import com.seldanix.bubble.dataStore.CustomData;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.myGroup.CustomButton;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.DateUtils;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Starts the game from its launcher as GameStart does (privacy dialog accepted when it shows, then
 * the game activity with its surface), with a step in between where a test sets the saved state
 * the game will load from; and what a player does on the level map.
 */
public final class GameLaunch {

    private GameLaunch() {
    }

    /**
     * {@code beforeLoad} runs once the game activity exists and before the game loads its saved
     * state, so it may set that state through the game's own stores (CustomData, GameData...).
     */
    public static ActivityController<AndroidLauncher> launch(Runnable beforeLoad) {
        return GameStart.launch(false, beforeLoad);
    }

    /**
     * A later run that opens the level map: level 1 passed, {@code level} the highest unlocked
     * level, today's 7-day reward already taken (so no dialog covers the map); then {@code more}.
     */
    public static CustomScreen map(int level, Runnable more) {
        launch(() -> {
            CustomData custom = new CustomData();
            custom.setFirstComplete(true);
            custom.setCustomNum(level);
            custom.setLastTime(DateUtils.getCurrentTime());
            custom.setTodayComplete(true);
            if (more != null) {
                more.run();
            }
        });
        return onMap();
    }

    /** Runs frames until the level map shows and its opening animation has played. */
    public static CustomScreen onMap() {
        assertTrue("map opens", GdxHost.runUntil(() -> game().getScreen() instanceof CustomScreen, 20000));
        GdxHost.run(500);
        return (CustomScreen) game().getScreen();
    }

    /**
     * Opens level {@code level} from the map as a player does (its button, then play on the
     * ReadyGo dialog) and lets the level's opening run.
     */
    public static GameScreen play(int level, Runnable more) {
        return play(map(level, more), level);
    }

    /** Opens level {@code level} from the map shown. */
    public static GameScreen play(CustomScreen map, int level) {
        GdxHost.tap(levelButton(level));
        GdxHost.run(300);
        GdxHost.tap(child(map.getReadyGoDlg().getGroup(), MySpineActor.class));
        assertTrue("level opens", GdxHost.runUntil(() -> game().getScreen() instanceof GameScreen, 10000));
        GdxHost.run(3000);
        return (GameScreen) game().getScreen();
    }

    public static BubbleGame game() {
        return BubbleGame.getGame();
    }

    /** The map's button of level {@code n} (the map adds them in level order). */
    public static CustomButton levelButton(int n) {
        Stage map3d = (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(1);
        return children(map3d.getRoot(), CustomButton.class, true).get(n - 1);
    }

    /** The first child of {@code group} of the given type. */
    public static <T extends Actor> T child(Group group, Class<T> type) {
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The actors of the given type in {@code group}, in drawing order; {@code deep}: at any depth. */
    public static <T extends Actor> List<T> children(Group group, Class<T> type, boolean deep) {
        List<T> found = new ArrayList<>();
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (deep && child instanceof Group) {
                found.addAll(children((Group) child, type, true));
            }
        }
        return found;
    }

    /** The first image in {@code group} (at any depth) that shows the atlas region {@code region}. */
    public static Image image(Group group, String region) {
        for (Actor child : group.getChildren()) {
            if (child instanceof Image && region.equals(region((Image) child))) {
                return (Image) child;
            }
            if (child instanceof Group) {
                Image found = image((Group) child, region);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The atlas region an image shows, or null. */
    public static String region(Image image) {
        if (image.getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) image.getDrawable()).getRegion() instanceof TextureAtlas.AtlasRegion) {
            return ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) image.getDrawable()).getRegion()).name;
        }
        return null;
    }

    /** The device's Back key on the game view, handled in the next frame. */
    public static void back() {
        View view = ((AndroidGraphics) Gdx.graphics).getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        GdxHost.frame(16);
    }
}
