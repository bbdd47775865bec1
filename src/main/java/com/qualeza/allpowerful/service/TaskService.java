/*
 * Starts in-app tasks and claims their rewards from the server. An instance built with a task
 * model, id and listener has start called on it. start dispatches on taskId to a screen switch, an
 * activity launch, an app launch, a web page, a video ad or a network request. Several of these
 * paths then call RequestService.doTask and, on success, show the award toast and post
 * RefreshTaskModel on EventBus. The app-install path first waits for a PACKAGE_ADDED broadcast
 * before it claims.
 */
package com.qualeza.allpowerful.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ly.tools.SharedPreferencesUtils;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.activity.BindPhoneActivity;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.activity.StudentActivity;
import com.qualeza.allpowerful.activity.WebViewActivity;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.http.WxObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.LoginInfoModel;
import com.qualeza.allpowerful.model.RefreshTaskModel;
import com.qualeza.allpowerful.model.ShareComeStudentModel;
import com.qualeza.allpowerful.model.ShareIncomeModel;
import com.qualeza.allpowerful.model.TaskModel;
import com.qualeza.allpowerful.model.WXCodeModel;
import com.qualeza.allpowerful.model.WxInfoModel;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.FullVideoManger;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.ToastAmount;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskService {
    /**
     * Static, so every instance shares it; bindWx passes it as the secret argument of
     * RequestService.access_token.
     */
    private static String appScret;
    private Context context;
    /**
     * Only subBug calls it, reporting each outcome; only the four-argument constructor sets it.
     */
    private OnDoTaskLisener onDoTaskLisener;
    /**
     * The id that start dispatches on, also sent to doTask by startApp, startH5 and the install
     * receiver.
     */
    public String taskId;

    /**
     * Bug-report callback. success comes after a submission and any reward claim, and fail carries
     * the server message or an empty string when the text was already shown or none exists.
     */
    public interface OnDoTaskLisener {
        void success();

        void fail(String message);
    }

    /**
     * Supplies packageName, h5Url, taskid and canDo; canDo gates every reward claim made from this
     * model.
     */
    private TaskModel taskModel;

    public TaskService(TaskModel taskModel, Context context, String taskId, OnDoTaskLisener onDoTaskLisener) {
        this.context = context;
        this.taskId = taskId;
        this.onDoTaskLisener = onDoTaskLisener;
        this.taskModel = taskModel;
    }

    /**
     * Leaves taskId, taskModel and the listener null, so instances built this way serve hasLogin,
     * bindWx, requestShareComeStudent and shareIncome, not start or subBug.
     */
    public TaskService(Context context) {
        this.context = context;
    }

    /**
     * Needs the four-argument constructor, since it reads taskId and, for H5, APP and video tasks,
     * taskModel; MainActivity branches also need context to be a MainActivity. Equality checks
     * come before the contains checks and the first match wins. MainRead and ShareArticle act only
     * once MainActivity.mainHasShow is true and otherwise fall through. value is used only by the
     * bug-report branch, and unmatched ids do nothing.
     */
    public void start(String value) {
        if (Contacts.ShareIncome.equals(taskId)) {
            showShare();
        } else if (Contacts.SubBug.equals(taskId)) {
            subBug(value);
        } else if (Contacts.Wechat.equals(taskId)) {
            // no action for this task here
        } else if (Contacts.OpenApp.equals(taskId)) {
            ((MainActivity) context).selectNavigation();
        } else if (Contacts.DownApp.equals(taskId)) {
            ((MainActivity) context).selectNavigation();
        } else if (Contacts.ShareGetStudent.equals(taskId)) {
            requestShareComeStudent();
        } else if (Contacts.MainRead.equals(taskId) && MainActivity.mainHasShow) {
            ((MainActivity) context).selectMain();
        } else if (Contacts.ShareArticle.equals(taskId) && MainActivity.mainHasShow) {
            ((MainActivity) context).selectMain();
        } else if (Contacts.Mobile.equals(taskId)) {
            BindPhoneActivity.startToMe(context);
        } else if (taskId.contains(Contacts.H5)) {
            // Substring match, unlike the equality checks above, so any id containing the H5
            // marker lands here.
            startH5();
        } else if (taskId.contains(Contacts.WECHATAPP)) {
            // no action for this task here
        } else if (taskId.contains(Contacts.APP)) {
            startApp();
        } else if (Contacts.GetStudent.equals(taskId)) {
            StudentActivity.startToMe(context);
        } else if (Contacts.FirstGetStudent.equals(taskId)) {
            StudentActivity.startToMe(context);
        } else if (Contacts.VIDEOAD.equals(taskId)) {
            // Hands the ad manager the model's own taskid and canDo rather than this.taskId.
            new FullVideoManger(context).loadAd(taskModel.taskid, taskModel.canDo);
        }
    }

    /**
     * Registered only by startApp when the target package is missing, and it stays registered
     * until an install of exactly taskModel.packageName arrives.
     */
    private BroadcastReceiver mInstallAppBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also admits replace and remove broadcasts, but only PACKAGE_ADDED passes
            // this check.
            if (intent != null && TextUtils.equals("android.intent.action.PACKAGE_ADDED", intent.getAction())) {
                // The data URI has the form package:name, so its scheme-specific part is the bare
                // package name compared here.
                if (intent.getData() != null && intent.getData().getSchemeSpecificPart().equals(taskModel.packageName)) {
                    // Unregistering before the claim means a later install event cannot start a
                    // second claim through this receiver.
                    TaskService.this.context.unregisterReceiver(this);
                    if (TaskService.this.taskModel != null && TaskService.this.taskModel.canDo) {
                        RequestService.doTask(TaskService.this.taskId, new BaseObserver<BaseModel<DoTaskModel>>() {
                            @Override
                            protected void onSuccees(BaseModel<DoTaskModel> model) throws Exception {
                                // context here is onReceive's parameter, which shadows the outer
                                // field.
                                ToastAmount.showTips(context, "获得" + RedUtils.getAwardRedMessage(model.data.amount + "", model.data.awardType));
                                EventBus.getDefault().post(new RefreshTaskModel());
                            }

                            @Override
                            protected void onApiError(String code, String message) throws Exception {

                            }

                            @Override
                            protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {

                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Launches the task's app if installed and claims at once; otherwise it waits for the install
     * broadcast.
     */
    private void startApp() {
        boolean avilible = isAvilible(context, this.taskModel.packageName);
        if (avilible) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(this.taskModel.packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
            // The claim still runs when no launch intent was found, as long as canDo is set.
            if (this.taskModel != null && this.taskModel.canDo) {
                RequestService.doTask(taskId, new BaseObserver<BaseModel<DoTaskModel>>() {
                    @Override
                    protected void onSuccees(BaseModel<DoTaskModel> model) throws Exception {
                        // RedUtils formats the amount and awardType after the amount is turned
                        // into text, so an amount of 5 is passed as "5", and the result is
                        // prefixed with 获得. The event lets RefreshTaskModel subscribers refresh.
                        ToastAmount.showTips(context, "获得" + RedUtils.getAwardRedMessage(model.data.amount + "", model.data.awardType));
                        EventBus.getDefault().post(new RefreshTaskModel());
                    }

                    // Claim failures are dropped here, so nothing is shown to the user.
                    @Override
                    protected void onApiError(String code, String message) throws Exception {

                    }

                    @Override
                    protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {

                    }
                });
            }
        } else {
            // The receiver is added on this instance's context and removed only in onReceive after
            // a matching install.
            registerInstallAppBroadcastReceiver();
            ToastUtils.showShortToastBottom(context, "下载");
        }


    }

    private void registerInstallAppBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry package: URIs, and a filter without this data scheme would not
        // match them.
        filter.addDataScheme("package");
        this.context.registerReceiver(mInstallAppBroadcastReceiver, filter);
    }

    /**
     * Fetches all installed packages with no extra flags, copies their names into a list and tests
     * membership. An empty list, an unknown name or a null name all give false, and each call
     * repeats the full scan.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }


    /**
     * Opens the page and claims straight away, without waiting for the page to load or close.
     */
    private void startH5() {
        WebViewActivity.startToMe(taskModel.h5Url, context);
        if (this.taskModel != null && this.taskModel.canDo) {
            RequestService.doTask(taskId, new BaseObserver<BaseModel<DoTaskModel>>() {
                @Override
                protected void onSuccees(BaseModel<DoTaskModel> model) throws Exception {
                    ToastAmount.showTips(context, "获得" + RedUtils.getAwardRedMessage(model.data.amount + "", model.data.awardType));
                    EventBus.getDefault().post(new RefreshTaskModel());
                }

                @Override
                protected void onApiError(String code, String message) throws Exception {

                }

                @Override
                protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {

                }
            });
        }
    }

    /**
     * Only API errors reach the user, as a toast; success and transport failures have no visible
     * effect.
     */
    public void requestShareComeStudent() {
        RequestService.shareComeStudent(new BaseObserver<BaseModel<ShareComeStudentModel>>() {

            @Override
            protected void onSuccees(BaseModel<ShareComeStudentModel> model) throws Exception {

            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                ToastUtils.showShortToastBottom(context, message);
            }

            @Override
            protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {
            }
        });

    }

    /**
     * Chains three requests: exchange the code for an openid, bind it on the server, then claim
     * the Wechat task reward. Each step starts inside the previous success callback, so any
     * failure stops the chain.
     */
    public void bindWx(WXCodeModel wxCodeModel) {
        RequestService.access_token(wxCodeModel.code, appScret, new WxObserver<WxInfoModel>() {
            @Override
            protected void onSuccees(WxInfoModel wxInfoModel) throws Exception {
                // An empty openid ends the flow with the failure toast, and nothing is sent to the
                // server.
                if (wxCodeModel != null && !TextUtils.isEmpty(wxInfoModel.openid)) {
                    RequestService.bindingWechat(wxInfoModel.openid, new BaseObserver<BaseModel>() {

                        @Override
                        protected void onSuccees(BaseModel model) throws Exception {
                            // Reads, patches and writes back the stored login info, so the local
                            // copy carries the bound openid and keeps its other fields.
                            LoginInfoModel loginInfo = SharedPreferencesUtils.get(context, Contacts.SP_FILENAME_LoginInfo, LoginInfoModel.class);
                            loginInfo.openId = wxInfoModel.openid;
                            SharedPreferencesUtils.set(context, Contacts.SP_FILENAME_LoginInfo, loginInfo);
                            ToastUtils.showShortToastBottom(context, "微信绑定成功");
                            // Uses the Wechat constant instead of taskId, so it works from the
                            // context-only constructor.
                            RequestService.doTask(Contacts.Wechat, new BaseObserver<BaseModel<DoTaskModel>>() {
                                @Override
                                protected void onSuccees(BaseModel<DoTaskModel> model) throws Exception {

                                    ToastAmount.showTips(context, "获得" + RedUtils.getAwardRedMessage(model.data.amount + "", model.data.awardType));
                                    EventBus.getDefault().post(new RefreshTaskModel());
                                }

                                @Override
                                protected void onApiError(String code, String message) throws Exception {

                                }

                                @Override
                                protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {


                                }
                            });
                        }

                        @Override
                        protected void onApiError(String code, String message) throws Exception {
                            ToastUtils.showShortToastBottom(context, message);
                        }

                        @Override
                        protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {

                        }
                    });
                } else {
                    ToastUtils.showShortToastBottom(context, "微信调用失败");
                }
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {

            }

            @Override
            protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {

            }
        });

    }

    /**
     * Counts as logged in only when a stored record exists and its token is non-empty.
     */
    public boolean hasLogin() {
        LoginInfoModel loginInfo = SharedPreferencesUtils.get(context, Contacts.SP_FILENAME_LoginInfo, LoginInfoModel.class);
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.token)) {
            return true;
        }
        return false;
    }

    /**
     * Submits the report first. The SubBug reward is claimed only after the submission succeeds
     * and only for a logged-in user; a logged-out user gets success with no claim.
     */
    private void subBug(String value) {
        RequestService.subBug(value, new BaseObserver<BaseModel>() {

            @Override
            protected void onSuccees(BaseModel model) throws Exception {
                if (hasLogin()) {
                    RequestService.doTask(Contacts.SubBug, new BaseObserver<BaseModel<DoTaskModel>>() {
                        @Override
                        protected void onSuccees(BaseModel<DoTaskModel> model) throws Exception {
                            // success fires before the amount check, so the listener hears of
                            // completion even when the claim paid nothing.
                            onDoTaskLisener.success();
                            // An amount of zero skips both the toast and the refresh event.
                            if (model.data.amount > 0) {
                                ToastAmount.showTips(context, "获得" + RedUtils.getAwardRedMessage(model.data.amount + "", model.data.awardType));
                                EventBus.getDefault().post(new RefreshTaskModel());
                            }
                        }

                        @Override
                        protected void onApiError(String code, String message) throws Exception {
                            // The server message goes to the listener here rather than to a toast,
                            // unlike the submission error below.
                            onDoTaskLisener.fail(message);

                        }

                        @Override
                        protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {
                            onDoTaskLisener.fail("");
                        }
                    });
                } else {
                    onDoTaskLisener.success();
                }

            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                ToastUtils.showShortToastBottom(context, message);
                // The message is shown above, so the listener only unlocks its form.
                onDoTaskLisener.fail("");
            }

            @Override
            protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {
                onDoTaskLisener.fail("");
            }
        });

    }

    /**
     * Requires context to be a MainActivity.
     */
    private void showShare() {
        ((MainActivity) context).showShare();
    }

    /**
     * Requests the income-share payload; only an API error is shown, as a toast.
     */
    public void shareIncome(int postion) {
        RequestService.shareIncome(new BaseObserver<BaseModel<ShareIncomeModel>>() {
            @Override
            protected void onSuccees(BaseModel<ShareIncomeModel> model) throws Exception {

            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                ToastUtils.showShortToastBottom(context, message);
            }

            @Override
            protected void onFail(Throwable throwable, boolean isNetWorkError) throws Exception {

            }
        });
    }
}
