package com.qualeza.allpowerful;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.blankj.utilcode.util.SPUtils;
import com.heytap.bubble.R;
import com.heytap.bubble.host.GdxHost;
import com.heytap.bubble.host.Host;
import com.qualeza.allpowerful.activity.OpenRedpacketActivity;
import com.seldanix.bubble.AndroidLauncher;
import com.seldanix.bubble.DataCollection;
import com.seldanix.bubble.GdxAndroidInterface;
import com.seldanix.bubble.game.BubbleGame;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the reward screens share: a first launch on a new device, the running game and
 * the screens the game opens through its GdxAndroidInterface.
 */
public final class RewardHost {

    private RewardHost() {
    }

    /**
     * Drops the device data the process keeps in DataCollection (token, wallet, audit flag), as a
     * new process would: the host runs all tests in one process.
     */
    public static void newProcess() {
        try {
            Field instance = DataCollection.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new process on a new device: also clears the stored uuid, uid and token ("luck_bubble"),
     * which utilcode's SPUtils keeps open from one test to the next.
     */
    public static void forget() {
        newProcess();
        SPUtils.getInstance("luck_bubble").clear();
    }

    /** Lets the server sync of this test's app start finish, so no late answer reaches a new device. */
    public static void settle() {
        DataCollection.get().wallet = null;
        DataCollection.get().signProgress = null;
        synced();
    }

    /** The app's first server sync on a new device (a new reward-server user); returns its data. */
    public static DataCollection newDevice() {
        settle();
        forget();
        ((ApApplication) RuntimeEnvironment.getApplication()).initFromServer();
        return synced();
    }

    /** Waits for the server sync: login if needed, then wallet and sign progress. */
    public static DataCollection synced() {
        assertTrue("server sync", Host.until(() -> DataCollection.get().wallet != null
                && DataCollection.get().signProgress != null));
        return DataCollection.get();
    }

    /** Starts the game activity and lets the game load its data. */
    public static AndroidLauncher game() {
        GdxHost.mediaInfo();
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        GdxHost.startSurface(launcher);
        for (int i = 0; i < 100 && BubbleGame.getGame().getGameData() == null; i++) {
            GdxHost.run(100);
        }
        assertTrue("game loaded", Gdx.app == launcher && BubbleGame.getGame().getGameData() != null);
        return launcher;
    }

    /** The game's bridge to the Android screens. */
    public static GdxAndroidInterface bridge() {
        return (GdxAndroidInterface) BubbleGame.getGame().getDoodleHelper();
    }

    /** Creates and resumes the screen the activity started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the red packet the game shows with {@code open} and waits for the server's answer. */
    public static OpenRedpacketActivity openRedpacket(AndroidLauncher launcher, Runnable open) {
        open.run();
        OpenRedpacketActivity packet = next(launcher, OpenRedpacketActivity.class);
        packet.findViewById(R.id.iv_open_redpacket).performClick();
        assertTrue("packet opened", Host.until(
                () -> packet.findViewById(R.id.ll_redpacket_envelope).getVisibility() == View.GONE));
        return packet;
    }

    /** Sends GET {@code pathAndQuery} to the server stand-in (its standin/... controls). */
    public static void standIn(String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("server.url") + pathAndQuery).openConnection();
            try (InputStream in = c.getInputStream()) {
                assertEquals(200, c.getResponseCode());
                while (in.read() >= 0) {
                    // the answer itself is not needed
                }
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
