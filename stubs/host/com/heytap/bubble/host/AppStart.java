package com.heytap.bubble.host;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.heytap.bubble.R;
import com.qualeza.allpowerful.activity.LoginActivity;
import com.qualeza.allpowerful.activity.LoginOtherActivity;
import com.qualeza.allpowerful.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * The reward app's start from its own launcher, on the host: logs in by phone with the SMS code
 * the server sent, reaches the main screen and visits its five tabs, printing each screen and
 * what it shows.
 * Run with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dredirect.output=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static final String PHONE = "13800138000";

    @Test
    public void start() {
        // The user accepts the permissions every screen asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("screen: " + Screens.describe(login));
        login.findViewById(R.id.ll_login_phone).performClick();
        Intent toCode = shadowOf(login).getNextStartedActivityForResult().intent;
        LoginOtherActivity code = Robolectric.buildActivity(LoginOtherActivity.class, toCode).setup().get();
        ((EditText) code.findViewById(R.id.et_lo_name)).setText(PHONE);
        code.findViewById(R.id.tv_lo_getcode).performClick();
        String[] sms = new String[1];
        Host.until(() -> (sms[0] = smsCode(PHONE)) != null);
        ((EditText) code.findViewById(R.id.et_lo_code)).setText(sms[0]);
        System.out.println("screen: " + Screens.describe(code));
        code.findViewById(R.id.tv_lo_login).performClick();
        Host.until(code::isFinishing);
        code.stopTimer();
        shadowOf(login).receiveResult(toCode, shadowOf(code).getResultCode(), null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        int[] tabs = {R.id.ll_main_main, R.id.ll_main_navigation, R.id.ll_main_coin, R.id.ll_main_task, R.id.ll_main_my};
        String[] loaded = {"推荐资讯第1条", "天气助手", "热销好物1", "去绑定", "我的邀请码"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            String mark = loaded[i];
            Host.until(() -> Screens.describe(main).contains(mark));
            System.out.println("screen: " + Screens.describe(main));
        }
    }

    /** The last SMS code the server sent to the phone, as the user reads it; null before any. */
    public static String smsCode(String phone) {
        try {
            URL url = new URL(System.getProperty("server.url") + "standin/smscode?mobile=" + phone);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
