/*
 * Loads one full-screen video ad from a fixed slot on each loadAd call and shows it as soon as it
 * arrives. When playback completes and doTask is true, it reports the task to the server, shows
 * the reward text and posts a RefreshTaskModel on EventBus. The hasVideoFinish flag is shared by
 * every load on one instance and is never cleared. After one completed video, later early closes
 * on that instance get no warning. The context must be an Activity, because showing the ad casts
 * it.
 */
package com.qualeza.allpowerful.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.RefreshTaskModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.view.ToastAmount;

import org.greenrobot.eventbus.EventBus;

public class FullVideoManger {
    private Context context;
    private TTAdNative mTTAdNative;
    private boolean hasVideoFinish;
    private TTFullScreenVideoAd mttFullVideoAd;

    /**
     * One ad loader is built per instance from the given context, which is also kept for toasts
     * and for showing.
     */
    public FullVideoManger(Context context) {
        this.context = context;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
    }

    /**
     * taskId is only read when doTask is true.
     */
    public void loadAd(String taskId, boolean doTask) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("925047455") //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)//竖屏
                .build();
        // Load errors are dropped, so nothing is shown and the caller is not told.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {


            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                mttFullVideoAd = ttFullScreenVideoAd;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {


                    @Override
                    public void onAdShow() {
                        ToastUtils.showShortToastBottom(context,"只有完整看完一条广告才能得到奖励");

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                        if (!hasVideoFinish) {
                            ToastUtils.showShortToastBottom(context,"只有看完完整视频后才能得到奖励");

                        }

                    }


                    @Override
                    public void onVideoComplete() {

                        // The flag is set before the doTask check, so even a video with no task to
                        // report suppresses the close warning.
                        hasVideoFinish = true;
                        if (!doTask) {
                            return;
                        }
                        // The failure and API error handlers are empty, so a rejected report shows
                        // nothing to the user.
                        RequestService.doTask(taskId, new BaseObserver<BaseModel<DoTaskModel>>() {

                            @Override
                            protected void onSuccees(BaseModel<DoTaskModel> doTaskModelBaseModel) throws Exception {
                                // With amount 50 and awardType 1 the toast reads 获得50极速币; any
                                // other type gives 获得50现金.
                                ToastAmount.showTips(context, "获得" + RedUtils.getAwardRedMessage(doTaskModelBaseModel.data.amount + "", doTaskModelBaseModel.data.awardType));
                                EventBus.getDefault().post(new RefreshTaskModel());//执行刷新列表任务

                            }

                            @Override
                            protected void onFail(Throwable e, boolean isNetworkError) throws Exception {

                            }

                            @Override
                            protected void onApiError(String code, String msg) throws Exception {

                            }
                        });

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                if (mttFullVideoAd != null) {

                    mttFullVideoAd.showFullScreenVideoAd((Activity) context);
                    // The field is cleared right after showing, so the instance holds no ad once
                    // it is on screen.
                    mttFullVideoAd = null;

                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    private void customDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("确认");
        dialog. setCancelable(false);
        dialog.show();
    }

}
