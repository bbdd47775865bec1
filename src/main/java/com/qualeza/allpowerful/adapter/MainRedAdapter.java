/*
 * Drives a fixed ten-slot row of red packets: slots 0 to 8 each count down until their next packet
 * can be claimed, and slot 9 always shows a fixed image. The constructor restores saved countdown
 * state through getModel, or falls back to nine blank models. Tapping an available slot calls
 * requestAward, which shows the award and then calls requestNext; requestNext writes the new time
 * limit into that slot's model, and the rebind restarts its countdown. Each MainRedModel owns its
 * own Timer and TimerTask. startTimer creates them, and stopTimer cancels them and persists the
 * whole list through saveModel.
 */
package com.qualeza.allpowerful.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.ly.tools.SharedPreferencesUtils;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.AwardCurrentRedModel;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.MainRedModel;
import com.qualeza.allpowerful.model.MainRedNextRedListModel;
import com.qualeza.allpowerful.model.NextRedModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.ToastAmount;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页上的红包
 */
public class MainRedAdapter extends RecyclerView.Adapter<MainRedAdapter.MyViewHolder> {
    /**
     * Must be an Activity, because each countdown tick is posted with runOnUiThread after a cast
     * to Activity.
     */
    private Context context;
    private List<MainRedModel> dataList = new ArrayList<>();
    /**
     * The item count stays at 10 whatever dataList holds; position 9 never reads dataList, so only
     * indexes 0 to 8 must exist.
     */
    private int count = 10;

    public MainRedAdapter(Context context) {
        this.context = context;
        // A saved list restores each slot's remaining seconds and sequence counters, so countdowns
        // survive a restart of the screen.
        MainRedNextRedListModel nextRedListModel = getModel();
        if (nextRedListModel != null && nextRedListModel.dataList != null && nextRedListModel.dataList.size() > 0) {
            for (int i = 0; i < nextRedListModel.dataList.size(); i++) {
                MainRedModel mainRedModel = new MainRedModel();
                mainRedModel.sequenceTotal = nextRedListModel.dataList.get(i).sequenceTotal;
                mainRedModel.sequenceNow = nextRedListModel.dataList.get(i).sequenceNow;
                mainRedModel.time = nextRedListModel.dataList.get(i).timeLimit;
                dataList.add(mainRedModel);
            }
        } else {
            // Nine models cover the countdown slots 0 to 8; slot 9 needs no model.
            for (int i = 0; i < 9; i++) {
                MainRedModel mainRedModel = new MainRedModel();
                dataList.add(mainRedModel);
            }
        }
    }

    /**
     * The list is replaced, but getItemCount still returns count, so datas must hold entries for
     * positions 0 to 8.
     */
    public void refreshDatas(List<MainRedModel> datas) {
        this.dataList.clear();
        dataList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mainred, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //第10个始终是显示红包
        if (position == 9) {
            // Slot 10 always shows the red2 image with no timer and takes no taps, so a listener
            // left by a recycled holder is removed.
            holder.rl_item_mainred_time.setVisibility(View.GONE);
            holder.iv_item_mainred_red.setVisibility(View.VISIBLE);
            holder.iv_item_mainred_red.setImageDrawable(context.getResources().getDrawable(R.mipmap.red2));
            holder.iv_item_mainred_red.setOnClickListener(null);
        } else {
            // Resets the image to red1, because a holder recycled from slot 9 would still show
            // red2.
            holder.iv_item_mainred_red.setImageDrawable(context.getResources().getDrawable(R.mipmap.red1));
            // A positive time means the next packet is still counting down, so the timer is shown
            // and the packet image is hidden.
            if (dataList.get(position).time > 0) {
                holder.rl_item_mainred_time.setVisibility(View.VISIBLE);
                holder.iv_item_mainred_red.setVisibility(View.GONE);
                // startTimer does nothing while the model already has a timer, so the old one is
                // stopped first; otherwise ticks would keep updating the views of the holder the
                // model was bound to before. Stopping also calls saveModel.
                stopTimer(dataList.get(position));
                startTimer(dataList.get(position), holder.tv_item_mainred_time, holder.rl_item_mainred_time, holder.iv_item_mainred_red);
            } else {
                holder.rl_item_mainred_time.setVisibility(View.GONE);
                holder.iv_item_mainred_red.setVisibility(View.VISIBLE);
            }
            holder.iv_item_mainred_red.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HashMap<String, String> p = new HashMap<String, String>();
                    // The analytics value is the 1-based slot number, so position 0 is logged as
                    // "1".
                    p.put(Contacts.UM_action, (position + 1) + "");
                    MobclickAgent.onEvent(context, Contacts.UM_countdown, p);

                    // With sequenceNow 3 and sequenceTotal 5 the award is requested; with 6 and 5
                    // a toast says there is no next packet.
                    if (dataList.get(position).sequenceNow <= dataList.get(position).sequenceTotal) {
                        requestAward(position);
                    } else {
                        ToastUtils.showShortToastBottom(context, "目前没有下一个红包了");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item_mainred_time;
        ImageView iv_item_mainred_red;
        TextView tv_item_mainred_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            rl_item_mainred_time = itemView.findViewById(R.id.rl_item_mainred_time);
            iv_item_mainred_red = itemView.findViewById(R.id.iv_item_mainred_red);
            tv_item_mainred_time = itemView.findViewById(R.id.tv_item_mainred_time);
        }
    }

    //获取当前红包
    private void requestAward(final int position) {
        // The slot key is built from the 1-based position, so position 2 gives "countDownFlow3".
        // requestNext uses the same key, so the award and the next-packet lookup refer to the same
        // slot.
        RequestService.awardCurrentRed("countDownFlow" + (position + 1), new BaseObserver<BaseModel<AwardCurrentRedModel>>() {
            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(context, msg);
            }

            @Override
            protected void onSuccees(BaseModel<AwardCurrentRedModel> awardCurrentRedModelBaseModel) throws Exception {
                ToastAmount.showTips(context, "获得" + RedUtils.getAwardRedMessage(awardCurrentRedModelBaseModel.data.amount, awardCurrentRedModelBaseModel.data.awardType));
                // The next packet is fetched only after an award succeeds. An API error shows the
                // server message, and a network failure is silently ignored.
                requestNext(position);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    //获取下一个红包
    private void requestNext(final int position) {
        RequestService.nextRedFlow("countDownFlow" + (position + 1), new BaseObserver<BaseModel<NextRedModel>>() {
            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(context, msg);
            }

            @Override
            protected void onSuccees(BaseModel<NextRedModel> nextRedModelBaseModel) throws Exception {
                // A positive timeLimit, once rebound, makes onBindViewHolder hide the packet and
                // start that slot's countdown.
                dataList.get(position).time = nextRedModelBaseModel.data.timeLimit;
                dataList.get(position).sequenceTotal = nextRedModelBaseModel.data.sequenceTotal;
                dataList.get(position).sequenceNow = nextRedModelBaseModel.data.sequenceNow;
                notifyDataSetChanged();
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }


    public void startTimer(final MainRedModel mainRedModel, final TextView tv, final RelativeLayout rl_item_mainred_time, final ImageView iv_item_mainred_red) {
        // The guard keeps repeated binds from stacking timers on one model, and it never starts a
        // countdown for zero or negative time.
        if (mainRedModel.mTimer == null && mainRedModel.mTask == null && mainRedModel.time > 0) {
            mainRedModel.mTimer = new Timer();
            // The text is set at once, because the task first runs only after 1000 ms and then
            // once every 1000 ms.
            tv.setText(RedUtils.second2MMSS(mainRedModel.time));
            mainRedModel.mTask = new TimerTask() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With time at 3, the ticks show 2, 1 and then 0, and the tick that
                            // reaches 0 swaps the timer for the packet.
                            mainRedModel.time--;
                            tv.setText(RedUtils.second2MMSS(mainRedModel.time));
                            //切入后台
                            if (MainActivity.appIsStop) {
                                // In the background the countdown halts and is saved at its
                                // current value; the next bind starts it again from there.
                                stopTimer(mainRedModel);
                            } else {//前台
                                // Reaching zero stops the timer and reveals the tappable packet.
                                if (mainRedModel.time <= 0) {
                                    stopTimer(mainRedModel);
                                    rl_item_mainred_time.setVisibility(View.GONE);
                                    iv_item_mainred_red.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            };
            mainRedModel.mTimer.schedule(mainRedModel.mTask, 1000, 1000);
        }
    }

    public void stopTimer(MainRedModel mainRedModel) {
        // Both fields are nulled, so the guard in startTimer allows a new timer later; the list is
        // then saved so the remaining seconds persist.
        if (mainRedModel.mTimer != null && mainRedModel.mTask != null) {
            mainRedModel.mTimer.cancel();
            mainRedModel.mTask.cancel();
            mainRedModel.mTimer = null;
            mainRedModel.mTask = null;
            saveModel();
        }
    }

    public void saveModel() {
        if (dataList != null) {
            // an empty list is never saved
            boolean isAllComplete = dataList.size() > 0;
            for (int i = 0; i < dataList.size(); i++) {
                // A slot with sequenceTotal of 0 or less, such as a blank default model that was
                // never filled by requestNext, blocks the save, so partial state never overwrites
                // the stored list.
                if (dataList.get(i).sequenceTotal <= 0) {
                    isAllComplete = false;
                    break;
                }
            }
            if (isAllComplete) {
                MainRedNextRedListModel mainRedNextRedListModel = new MainRedNextRedListModel();
                List<NextRedModel> modelList = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    NextRedModel nextRedModel = new NextRedModel();
                    nextRedModel.sequenceTotal = dataList.get(i).sequenceTotal;
                    nextRedModel.sequenceNow = dataList.get(i).sequenceNow;
                    // Stores the remaining seconds at the moment of saving, which the constructor
                    // reads back as each slot's time.
                    nextRedModel.timeLimit = dataList.get(i).time;
                    modelList.add(nextRedModel);
                }
                mainRedNextRedListModel.dataList = modelList;

                SharedPreferencesUtils.set(context, Contacts.SP_FILENAME_MainRedNextRedListModel, mainRedNextRedListModel);
            }
        }
    }

    public MainRedNextRedListModel getModel() {
        // The constructor handles a null result, or an empty stored list, by falling back to nine
        // blank slots.
        return SharedPreferencesUtils.get(context, Contacts.SP_FILENAME_MainRedNextRedListModel, MainRedNextRedListModel.class);
    }
}
