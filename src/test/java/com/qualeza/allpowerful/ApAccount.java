package com.qualeza.allpowerful;

import android.content.Context;

import com.heytap.bubble.host.AppStart;
import com.heytap.bubble.host.Host;
import com.ly.tools.SharedPreferencesUtils;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.model.LoginModel;
import com.qualeza.allpowerful.model.UserInfoModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;

import org.robolectric.RuntimeEnvironment;

import java.util.Random;

import static org.junit.Assert.assertTrue;

/** An account on the app server, logged in by phone and SMS code, whose token the app stores as its login. */
final class ApAccount {

    private static final Random RANDOM = new Random();

    final String mobile;
    final String token;

    private ApAccount(String mobile, String token) {
        this.mobile = mobile;
        this.token = token;
    }

    /** Logs a new phone number in through ap/register/mobCode and ap/user/mobLogin and stores the login. */
    static ApAccount signIn() {
        String mobile = newMobile();
        String code = sendCode(mobile);
        String[] token = new String[1];
        RequestService.register(mobile, code, new Answer<BaseModel<LoginModel>>() {
            @Override
            protected void onSuccees(BaseModel<LoginModel> t) {
                token[0] = t.data.token;
            }
        });
        assertTrue("login", Host.until(() -> token[0] != null));
        ApAccount account = new ApAccount(mobile, token[0]);
        account.use();
        return account;
    }

    /** Makes this account the app's stored login. */
    void use() {
        LoginInfoModel model = new LoginInfoModel();
        model.token = token;
        SharedPreferencesUtils.set(RuntimeEnvironment.getApplication(), Contacts.SP_FILENAME_LoginInfo, model);
    }

    /** This account's data as ap/user/getUserInf gives it to the app. */
    UserInfoModel info() {
        use();
        UserInfoModel[] info = new UserInfoModel[1];
        RequestService.getUserInf(new Answer<BaseModel<UserInfoModel>>() {
            @Override
            protected void onSuccees(BaseModel<UserInfoModel> t) {
                info[0] = t.data;
            }
        });
        assertTrue("user info", Host.until(() -> info[0] != null));
        return info[0];
    }

    /** Has the student fill in this account's invite code (ap/user/bindingTeacher), which pays this account. */
    void invite(ApAccount student) {
        String code = info().inviteCode;
        student.use();
        boolean[] done = new boolean[1];
        RequestService.bindingTeacher(code, new Answer<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel t) {
                done[0] = true;
            }
        });
        assertTrue("invite", Host.until(() -> done[0]));
        use();
    }

    /** Does a task for this account (ap/task/doTask), e.g. "sign" for 10 gold. */
    void doTask(String taskId) {
        use();
        boolean[] done = new boolean[1];
        RequestService.doTask(taskId, new Answer<BaseModel<DoTaskModel>>() {
            @Override
            protected void onSuccees(BaseModel<DoTaskModel> t) {
                done[0] = true;
            }
        });
        assertTrue(taskId, Host.until(() -> done[0]));
    }

    /** A phone number matching BindPhoneActivity.REGEX_MOBILE that no test has used. */
    static String newMobile() {
        synchronized (RANDOM) {
            return "138" + String.format("%08d", RANDOM.nextInt(100000000));
        }
    }

    /** Has the server send an SMS code to the phone and returns it as the user reads it. */
    static String sendCode(String mobile) {
        boolean[] sent = new boolean[1];
        RequestService.mobCode(mobile, null, new Answer<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel t) {
                sent[0] = true;
            }
        });
        assertTrue("code sent", Host.until(() -> sent[0]));
        return AppStart.smsCode(mobile);
    }


    /** An observer for set-up calls: on an error nothing arrives and the waiting test fails. */
    abstract static class Answer<T> extends BaseObserver<T> {
        @Override
        protected void onApiError(String code, String msg) {
        }

        @Override
        protected void onFail(Throwable e, boolean isNetWorkError) {
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
