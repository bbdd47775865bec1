package com.qualeza.allpowerful;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.qualeza.allpowerful.activity.MainActivity;

import org.robolectric.Robolectric;

import java.util.function.Predicate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens reached the way the app reaches them: MainActivity's tabs and the screens they start. */
final class Started {

    private Started() {
    }

    /** MainActivity for the stored login, once it shows its first tab (the news of the first channel). */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("home tab", Host.until(() -> find(main.getWindow().getDecorView(), "推荐") != null));
        return main;
    }

    /** MainActivity for the stored login, switched to its "me" tab once the tab shows the user. */
    static MainActivity myTab() {
        MainActivity main = main();
        main.findViewById(R.id.ll_main_my).performClick();
        assertTrue("me tab", Host.until(() -> main.findViewById(R.id.tv_my_id) != null
                && ((TextView) main.findViewById(R.id.tv_my_id)).length() > 0));
        return main;
    }

    /** MainActivity for the stored login, switched to its task tab, where it clicks the button of the named task. */
    static MainActivity task(String taskName) {
        MainActivity main = main();
        main.findViewById(R.id.ll_main_task).performClick();
        View[] button = new View[1];
        assertTrue("task " + taskName, Host.until(() -> (button[0] = taskButton(main, taskName)) != null));
        assertTrue("task " + taskName + " enabled", button[0].isEnabled());
        button[0].performClick();
        return main;
    }

    private static View taskButton(MainActivity main, String taskName) {
        for (int list : new int[]{R.id.ll_task_daily, R.id.ll_task_new}) {
            ViewGroup rows = main.findViewById(list);
            for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                TextView title = rows.getChildAt(i).findViewById(R.id.tv_task_title);
                if (title != null && taskName.contentEquals(title.getText())) {
                    return rows.getChildAt(i).findViewById(R.id.tv_task_btn);
                }
            }
        }
        return null;
    }

    /** Clicks a view of the activity and opens the screen that the click starts. */
    static <T extends Activity> T click(Activity from, int viewId, Class<T> type) {
        View view = from.findViewById(viewId);
        assertNotNull("view " + viewId, view);
        view.performClick();
        return next(from, type);
    }

    /** Creates and resumes the screen of the given type that the activity starts next, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /**
     * The next start of a screen of the given type, waiting for starts that follow a server answer.
     * Other starts, such as the permission request every screen makes, are passed over.
     */
    static Intent started(Activity from, Class<? extends Activity> type) {
        return started(from, i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()));
    }

    static Intent started(Activity from, Predicate<Intent> which) {
        Intent[] intent = new Intent[1];
        assertTrue("started from " + from.getClass().getSimpleName(), Host.until(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (which.test(i)) {
                    intent[0] = i;
                    return true;
                }
            }
            return false;
        }));
        return intent[0];
    }

    /** Taps the shown text where a user would: the nearest view around it that takes taps. */
    static void tap(Activity activity, String text) {
        View[] view = new View[1];
        assertTrue("shows " + text, Host.until(() -> (view[0] = find(activity.getWindow().getDecorView(), text)) != null));
        View target = view[0];
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }
}
