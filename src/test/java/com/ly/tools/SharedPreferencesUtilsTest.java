/*
 * Checks under Robolectric that an object saved under a key can be read back as its class, and
 * that a later save under the same key replaces it.
 */
package com.ly.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.qualeza.allpowerful.model.LoginInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferencesUtilsTest {

    @Test
    public void savedLoginIsReplacedByTheNextOfItsClass() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing is stored yet, so the lookup gives null.
        assertNull(SharedPreferencesUtils.get(context, "LoginInfo", LoginInfoModel.class));
        LoginInfoModel first = new LoginInfoModel();
        first.token = "t1";
        SharedPreferencesUtils.set(context, "LoginInfo", first);
        LoginInfoModel second = new LoginInfoModel();
        second.token = "t2";
        SharedPreferencesUtils.set(context, "LoginInfo", second);
        // Only the token of the second save, t2, comes back.
        assertEquals("t2", SharedPreferencesUtils.get(context, "LoginInfo", LoginInfoModel.class).token);
    }
}
