package com.heytap.bubble.host;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the GPU and the device's GL thread, which the host lacks: GL calls go to a proxy
 * that draws nothing (names from a counter, every compile and link succeeds), the surface is
 * created once at 720x1280 and each frame is drawn on the test thread. It also gives the media
 * player the media info that the host would read from a real sound file.
 */
public final class GdxHost {
    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;
    private static final AtomicInteger names = new AtomicInteger(1);
    private static final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) -> null);

    private GdxHost() {
    }

    /** Lets the media player open any source, as an hour of sound (a looping track seldom ends). */
    public static void mediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    /** Plays the GL thread's first part: the game's create() and resize(). */
    public static void startSurface(AndroidApplication app) {
        AndroidGraphics graphics = (AndroidGraphics) app.getGraphics();
        graphics.setGL20(gl20());
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
    }

    /** Runs what is due on the main thread over the next {@code millis}, then draws one frame. */
    public static void frame(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        ((AndroidGraphics) Gdx.graphics).onDrawFrame(gl10);
    }

    /** Draws frames at 60 per second for {@code millis}. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 16) {
            frame(16);
        }
    }

    /** Draws frames until {@code done} holds; false if it still does not after {@code millis}. */
    public static boolean runUntil(BooleanSupplier done, long millis) {
        for (long t = 0; t < millis; t += 16) {
            if (done.getAsBoolean()) {
                return true;
            }
            frame(16);
        }
        return done.getAsBoolean();
    }

    /** A tap on the game view at screen pixel (x, y), y down, handled in the next frames. */
    public static void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame(16);
        touch(MotionEvent.ACTION_UP, x, y);
        frame(16);
    }

    /** A tap on the centre of an actor, through the touch screen as a player taps it. */
    public static void tap(Actor actor) {
        Vector2 point = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        tap(point.x, point.y);
    }

    /** One touch event on the game view, as the device's touch screen sends it. */
    public static void touch(int action, float x, float y) {
        View view = ((AndroidGraphics) Gdx.graphics).getView();
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static GL20 gl20() {
        InvocationHandler handler = (proxy, method, args) -> {
            String name = method.getName();
            Class<?> type = method.getReturnType();
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
                IntBuffer out = (IntBuffer) args[2];
                int query = (Integer) args[1];
                out.put(out.position(), query == GL20.GL_ACTIVE_ATTRIBUTES || query == GL20.GL_ACTIVE_UNIFORMS ? 0 : 1);
                return null;
            }
            if (name.equals("glGetError")) return GL20.GL_NO_ERROR;
            if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
            if (type == int.class) return names.incrementAndGet();
            if (type == boolean.class) return true;
            if (type == float.class) return 0f;
            if (type == String.class) return name.equals("glGetString") ? "OpenGL ES 2.0" : "";
            return null;
        };
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, handler);
    }
}
