/*
 * The main game activity, built on the ads and base activity layers. It keeps the window in
 * immersive full screen on create and on each focus change. It cancels scheduled notifications
 * through Receiver on create and on resume, and on stop schedules them only if the game's settings
 * enable notifications. onDestroy ends the whole process after the framework's own teardown.
 */
package com.seldanix.bubble;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.badlogic.gdx.Gdx;

import java.io.File;

import me.drakeet.support.toast.ToastCompat;

public class AndroidLauncher extends AdsActivity {

    /**
     * One instance shared through the class, created when the class is loaded.
     */
    public static final DataCollection kClientData = new DataCollection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gdx.app.log("AndroidLauncher", "onCreate");
        Receiver.cancelAll(this);
        try {
            // Wrapped here so a failure during creation is only printed; the focus-change call has
            // no such guard.
            toggleHideyBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    File getFileDir() {
        return getFilesDir();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        toggleHideyBar();
    }

    public void toggleHideyBar() {

        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        if (Build.VERSION.SDK_INT < 14) {
            return;
        }
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        // True when the sticky immersive bit is already set. It only picks the log message, since
        // the flags below are always added and never cleared.
        boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);

        if (isImmersiveModeEnabled) {
            Log.i("sth", "Turning immersive mode mode off.");
        } else {
            Log.i("sth", "Turning immersive mode mode on.");
        }

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= 14) {
            // Each flag is added only at or above the SDK level checked before it.
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= 16) {
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if (Build.VERSION.SDK_INT >= 18) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }


        // Reapplied on every focus change, because the system can clear these flags while the
        // window is in the background.
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public void showTextExit(final String text) {
        try {
            // Toasts must be shown from the UI thread, so the caller's thread only posts this
            // work.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ToastCompat.makeText(AndroidLauncher.this, text, ToastCompat.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Gdx.app.log("AndroidLauncher", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Gdx.app.log("AndroidLauncher", "onStop");
        try {
            // game comes from BaseActivity; if reading the settings fails, the error is printed
            // and no notification is scheduled.
            if (game.getSettingData().isNotification()) {
                Receiver.add(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Gdx.app.log("AndroidLauncher", "onResume");
        try {
            // Cancels the notifications scheduled in onStop once the player is back.
            Receiver.cancelAll(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the process, so static state such as kClientData and GdxAndroidInterface.toRun
        // starts fresh on the next launch.
        System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
