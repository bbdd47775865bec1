package com.qualeza.allpowerful;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.heytap.bubble.R;
import com.heytap.bubble.host.AppStart;
import com.heytap.bubble.host.Host;
import com.heytap.bubble.host.Screens;
import com.qualeza.allpowerful.activity.LoginOtherActivity;
import com.qualeza.allpowerful.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of the money app share: a user who accepted the permissions and logs in by phone. */
public final class AppHost {

    private static final Map<MainActivity, ActivityController<MainActivity>> mains = new HashMap<>();

    private AppHost() {
    }

    /** A phone number no earlier login of this run has used. */
    public static String newPhone() {
        return String.format("137%08d", System.nanoTime() / 1000 % 100000000);
    }

    /** The user accepts the permission request every screen makes. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Logs a new phone user in on the SMS-code screen; returns the screen, finished on success. */
    public static LoginOtherActivity login() {
        return login(newPhone(), null);
    }

    /** Types the phone, asks for a code, types it (or {@code code} when given) and logs in. */
    public static LoginOtherActivity login(String phone, String code) {
        grantPermissions();
        LoginOtherActivity other = Robolectric.buildActivity(LoginOtherActivity.class).setup().get();
        ((EditText) other.findViewById(R.id.et_lo_name)).setText(phone);
        other.findViewById(R.id.tv_lo_getcode).performClick();
        String[] sent = new String[1];
        assertTrue(Host.until(() -> (sent[0] = AppStart.smsCode(phone)) != null));
        ((EditText) other.findViewById(R.id.et_lo_code)).setText(code == null ? sent[0] : code);
        other.findViewById(R.id.tv_lo_login).performClick();
        Host.until(() -> other.isFinishing() || ShadowToast.getLatestToast() != null && !toast().equals("发送成功"));
        // The resend countdown would tick on for a minute after the screen is gone, into later tests.
        other.stopTimer();
        return other;
    }

    /** The main screen as the launcher opens it after a login, with its first tab loaded. */
    public static MainActivity main() {
        grantPermissions();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        mains.put(main, controller);
        assertTrue(Host.until(() -> shows(main, "推荐")));
        return main;
    }

    /** The user leaves a main screen that {@link #main()} opened: it is paused. */
    public static void pause(MainActivity main) {
        mains.remove(main).pause();
    }

    /** Taps a tab of the bottom bar and waits until the tab shows {@code mark}. */
    public static void tab(MainActivity main, int tab, String mark) {
        main.findViewById(tab).performClick();
        assertTrue(mark, Host.until(() -> shows(main, mark)));
    }

    /** Whether some visible text of the activity contains {@code part}. */
    public static boolean shows(Activity activity, String part) {
        for (String text : texts(activity)) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The visible texts of the activity. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        Screens.collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Taps the visible text {@code text} where the user would: its nearest view that takes taps. */
    public static void tap(Activity activity, String text) {
        View view = view(activity, text);
        assertTrue(text, view != null);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The visible view in the activity that shows exactly {@code text}. */
    public static View view(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the latest toast, a plain one or one with its own view; "" when none. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        if (toast.getView() instanceof ViewGroup) {
            return viewText(toast);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether any toast so far showed {@code text}, a plain one or one with its own view. */
    public static boolean toastShown(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() instanceof ViewGroup && text.equals(viewText(toast))) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }

    private static String viewText(Toast toast) {
        List<String> texts = new ArrayList<>();
        Screens.collect(toast.getView(), texts);
        return String.join(" ", texts);
    }

    /** The simple class name of the latest activity the given one started (taken off its list), or null. */
    public static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        String name = intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }


    /** Installs a launchable app, as the user would from the download page. */
    public static void install(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }
}
