package com.seldanix.bubble.screen;

import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.heytap.bubble.host.GameStart;
import com.heytap.bubble.host.GdxHost;
import com.seldanix.bubble.AndroidLauncher;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.spine.MySpineActor;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;

/**
 * Plays the game on the host as a player does: starts it from its launcher, opens a level, aims and
 * shoots with touches on the game view, and reads what the board holds.
 */
final class Play {

    private Play() {
    }

    static AndroidLauncher launcher;
    private static float lastX, lastY;

    static BubbleGame game() {
        return BubbleGame.getGame();
    }

    /**
     * Starts the app from its launcher on a first run, which opens the level screen directly, with
     * {@code level} chosen as the map's play button chooses it, and waits until the player may
     * shoot.
     */
    static GameScreen start(int level) {
        return start(level, null);
    }

    /**
     * As {@link #start(int)}, with {@code before} run once the game activity exists and before the
     * game loads, to store what the player owns through the game's own stores.
     */
    static GameScreen start(int level, Runnable before) {
        launcher = GameStart.launch(false, () -> {
            if (before != null) {
                before.run();
            }
            // The colours of the bubbles to come are drawn at random; a fixed seed makes them the
            // same on every run.
            MathUtils.random.setSeed(level);
        }).get();
        BubbleGame game = game();
        game.screenLogic.customNum = level;
        game.getCustomData().setCustomNum(level);
        assertTrue("level opens", GdxHost.runUntil(() -> game.getScreen() instanceof GameScreen, 20000));
        GameScreen screen = (GameScreen) game.getScreen();
        assertTrue("level ready", GdxHost.runUntil(() -> !(Boolean) get(screen, "isStartAction"), 10000));
        GdxHost.run(1000);
        return screen;
    }

    /** Whether the board takes aiming touches: the blocking layer over it is off. */
    static boolean canShoot(GameScreen screen) {
        Actor blocker = get(screen, "touchCtrlActor");
        return !blocker.isTouchable() && !blocker.hasActions();
    }

    /** Aims from the launcher at the world point (x, y), y up, and lets go. */
    static void shoot(float x, float y) {
        aim(x, y);
        release(x, y);
    }

    /** Touches down at the world point (x, y) and drags a little, as aiming does. */
    static void aim(float x, float y) {
        GdxHost.touch(MotionEvent.ACTION_DOWN, x, GdxHost.HEIGHT - y);
        GdxHost.frame(16);
        drag(x, y);
    }

    static void drag(float x, float y) {
        lastX = x;
        lastY = y;
        for (int i = 0; i < 8; i++) {
            GdxHost.touch(MotionEvent.ACTION_MOVE, x, GdxHost.HEIGHT - y);
            GdxHost.frame(16);
        }
    }

    /**
     * Aims at (x, y) and lets go after more than a tenth of a second on the wall clock, which the
     * guides of levels 1 and 3 take for a deliberate shot rather than a quick tap.
     */
    static void shootHeld(float x, float y) {
        aim(x, y);
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        release(x, y);
    }

    /** Lets go where the last drag ended. */
    static void release() {
        release(lastX, lastY);
    }

    static void release(float x, float y) {
        GdxHost.touch(MotionEvent.ACTION_UP, x, GdxHost.HEIGHT - y);
        GdxHost.frame(16);
    }

    /** Shoots at (x, y) and runs frames until the shot has settled and the player may shoot again. */
    static void shootAndSettle(GameScreen screen, float x, float y) {
        shoot(x, y);
        GdxHost.run(500);
        assertTrue("shot settles", GdxHost.runUntil(() -> canShoot(screen), 10000));
    }

    /** A tap on the actor's centre, then frames for {@code millis}. */
    static void tap(Actor actor, long millis) {
        GdxHost.tap(actor);
        GdxHost.run(millis);
    }

    /** The prop button of prop {@code id} in the bottom panel. */
    static Actor prop(GameScreen screen, int id) {
        return ((Actor[]) get(screen, "propBalls"))[id];
    }

    /** The spine button under {@code group} that wears {@code skin}. */
    static MySpineActor button(Group group, String skin) {
        for (Actor a : group.getChildren()) {
            if (a instanceof MySpineActor && ((MySpineActor) a).getSkeleton().getSkin() != null
                    && skin.equals(((MySpineActor) a).getSkeleton().getSkin().getName())) {
                return (MySpineActor) a;
            }
            if (a instanceof Group) {
                MySpineActor in = button((Group) a, skin);
                if (in != null) {
                    return in;
                }
            }
        }
        return null;
    }

    /** Centre of board cell (h, l) in world coordinates, as the board lays it out now. */
    static Vector2 cell(GameScreen screen, int h, int l) {
        float top = get(screen, "topHeight");
        return new Vector2(BubbleActor.getRealx(h, l), BubbleActor.calcY(top, h));
    }

    /** Shoots at the centre of board cell (h, l) and waits until the shot has settled. */
    static void shootAt(GameScreen screen, int h, int l) {
        Vector2 c = cell(screen, h, l);
        shootAndSettle(screen, c.x, c.y);
    }

    /** The board, [row][column]. */
    static BubbleActor[][] board(GameScreen screen) {
        return get(screen, "bubbles");
    }

    static int count(GameScreen screen) {
        int n = 0;
        for (BubbleActor[] row : board(screen)) {
            for (BubbleActor b : row) {
                if (b != null) {
                    n++;
                }
            }
        }
        return n;
    }

    static String text(GameScreen screen, String labelName) {
        Label label = screen.getGroup().findActor(labelName);
        if (label == null) {
            label = screen.getStage().getRoot().findActor(labelName);
        }
        return label.getText().toString();
    }

    /** Level file n as stored in the assets, read the way the game reads it. */
    static LevelInfo.Level level(int n) {
        try (InputStream in = Gdx.files.internal("customData/Level" + n).read()) {
            return LevelInfo.Level.parseFrom(in);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
