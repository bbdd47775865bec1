/*
 * Tests the login flow from LoginActivity through LoginOtherActivity's phone-and-code form, using
 * AppHost to fill in the form. A successful code saves a LoginInfoModel with a token and returns a
 * result to LoginActivity, which finishes and starts MainActivity. A saved token makes a new
 * LoginActivity finish and start MainActivity at once. A wrong code shows a toast and saves
 * nothing. The agreement link starts the web page with the title flag set.
 */
package com.qualeza.allpowerful.activity;

import android.content.Intent;

import com.heytap.bubble.R;
import com.heytap.bubble.host.Host;
import com.ly.tools.SharedPreferencesUtils;
import com.qualeza.allpowerful.AppHost;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.tool.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Returns the stored LoginInfoModel; the wrong-code test expects null when nothing was saved.
     */
    private static LoginInfoModel saved() {
        return SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), Contacts.SP_FILENAME_LoginInfo, LoginInfoModel.class);
    }

    /** The launcher's phone login: the code the server sent logs in, the token is kept, the main screen opens. */
    @Test
    public void phoneLoginFromTheLauncherOpensTheMainScreen() {
        AppHost.grantPermissions();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_login_phone).performClick();
        // The phone login is started for a result, so the intent is kept for the receiveResult
        // call at 741.
        Intent toOther = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(LoginOtherActivity.class.getName(), toOther.getComponent().getClassName());

        LoginOtherActivity other = AppHost.login();
        assertTrue(other.isFinishing());
        assertFalse(saved().token.isEmpty());
        // Delivers the phone screen's result code back to LoginActivity, as Android would.
        // LoginActivity then finishes and opens the main screen.
        shadowOf(login).receiveResult(toOther, shadowOf(other).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertEquals("MainActivity", AppHost.next(login));
    }

    @Test
    public void aSavedTokenSkipsTheLogin() {
        // Logging in first leaves a token saved, which the freshly built LoginActivity finds at
        // once.
        AppHost.login();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals("MainActivity", AppHost.next(login));
    }

    @Test
    public void aWrongCodeIsRefusedAndNothingIsSaved() {
        // A code the server does not accept; the screen stays open with an error toast.
        LoginOtherActivity other = AppHost.login(AppHost.newPhone(), "000000x");
        assertFalse(other.isFinishing());
        assertEquals("验证码错误", AppHost.toast());
        assertNull(saved());
    }

    @Test
    public void theAgreementLinkOpensTheWebPage() {
        AppHost.grantPermissions();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_h5).performClick();
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The URL extra must end with the agreement path, and showTitle asks the web screen for
        // its title bar.
        assertTrue(web.getStringExtra("url").endsWith("ap/register/goAgreementPage"));
        assertTrue(web.getBooleanExtra("showTitle", false));
    }
}
