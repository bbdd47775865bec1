/*
 * Shows a list of apps supplied by the server, each with its reward for opening or downloading it.
 * refreshData replaces the whole list. Each row is drawn from the installed app's own icon and
 * label when it can be found on the device, otherwise from the server's icon URL (via Glide) and
 * name. A tap logs an analytics event. An installed app is then launched, after first calling
 * request for its open-task reward when openAmount is positive. An app that is not installed opens
 * its downloadUrl in WebViewActivity.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.heytap.bubble.R;
import com.qualeza.allpowerful.activity.WebViewActivity;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.DoTaskModel;
import com.qualeza.allpowerful.model.PackageInfListModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.ToastAmount;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.MyViewHolder> {

    /**
     * Owned by the adapter: refreshData copies the caller's entries into it, so later changes to
     * the caller's list do not change the rows until refreshData runs again.
     */
    private List<PackageInfListModel.AppListfModel.PackageModel> dataList = new ArrayList<>();
    private Context context;
    /**
     * Taken once from the context and reused on every bind for the icon and label lookups.
     */
    private PackageManager packageManager;

    public AppListAdapter(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
    }

    public void refreshData(List<PackageInfListModel.AppListfModel.PackageModel> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_navigation_app, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Holders are recycled, so the icon, name and tap handler are cleared before this row's
        // data is applied. That keeps a reused row from briefly showing the previous app while
        // Glide loads.
        holder.iv_item_appicon.setImageDrawable(null);
        holder.tv_item_appname.setText("");
        holder.ll_item_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // exist decides both how the row is drawn and what a tap does: launch the installed app or
        // open its download page.
        // An installed app that can't be found on the device is drawn from the server's entry.
        ApplicationInfo applicationInfo = null;
        if (dataList.get(position).exist) {
            try {
                // Only reached when the server says the app is installed; a failed lookup leaves
                // applicationInfo null.
                applicationInfo = packageManager.getApplicationInfo(dataList.get(position).packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (applicationInfo != null) {
            Drawable drawable = packageManager.getApplicationIcon(applicationInfo); //获取图标
            String appname = packageManager.getApplicationLabel(applicationInfo).toString();
            holder.iv_item_appicon.setImageDrawable(drawable);
            holder.tv_item_appname.setText(appname);
        } else {
            Glide.with(context).load(dataList.get(position).icon).dontAnimate().into(holder.iv_item_appicon);
            holder.tv_item_appname.setText(dataList.get(position).name);
        }
        // The open-reward label appears only for installed apps with a positive openAmount. For
        // example, exist true and openAmount 5 shows the label with 5 coins, while openAmount 0
        // hides it.
        if (dataList.get(position).exist && dataList.get(position).openAmount > 0) {
            holder.tv_item_app_openamount.setText("打开:" + dataList.get(position).openAmount + "极速币");
            holder.tv_item_app_openamount.setVisibility(View.VISIBLE);
        } else {
            holder.tv_item_app_openamount.setVisibility(View.GONE);
        }
        // The mirror case: the download-reward label appears only for apps not installed with a
        // positive downloadAmount, so a row never shows both labels.
        if (!dataList.get(position).exist && dataList.get(position).downloadAmount > 0) {
            holder.tv_item_app_downloadamount.setText("下载:" + dataList.get(position).downloadAmount + "极速币");
            holder.tv_item_app_downloadamount.setVisibility(View.VISIBLE);
        } else {
            holder.tv_item_app_downloadamount.setVisibility(View.GONE);

        }
        // Replaces the placeholder listener set above. It reads the entry at the bound position
        // when tapped, so every branch acts on the same item the row shows.
        holder.ll_item_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList.get(position).exist) {
                    // A positive openAmount means the tap earns a reward, so a different event
                    // action is logged and the reward request is sent before the app is launched.
                    if (dataList.get(position).openAmount > 0) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(Contacts.UM_action, Contacts.UM_action_clickaward);
                        MobclickAgent.onEvent(context, Contacts.UM_appicon, map);
                        request(dataList.get(position).openTaskId,dataList.get(position).packageName);
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(Contacts.UM_action, Contacts.UM_action_clicknormal);
                        MobclickAgent.onEvent(context, Contacts.UM_appicon, map);
                    }
                    // Returns null when the package has no launcher activity or is no longer
                    // installed. In that case the tap only logs the event and reports the task.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(dataList.get(position).packageName);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(Contacts.UM_action, Contacts.UM_action_download);
                    MobclickAgent.onEvent(context, Contacts.UM_appicon, map);
                    // With an empty or null downloadUrl the tap does nothing beyond logging the
                    // download event.
                    if (!TextUtils.isEmpty(dataList.get(position).downloadUrl)) {
                        WebViewActivity.startToMe(dataList.get(position).downloadUrl, context);
                    }

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Reports a completed open task for taskid and packageName. On success, a toast is shown only
     * when the returned amount is positive, with text built by RedUtils from the amount and its
     * awardType. Network failures and API errors are ignored, so nothing is shown to the user.
     */
    public void request(String taskid, String packageName) {
        RequestService.doTaskPackage(taskid, packageName, new BaseObserver<BaseModel<DoTaskModel>>() {
            @Override
            protected void onSuccees(BaseModel<DoTaskModel> bodoModelBaseModel) throws Exception {
                if (bodoModelBaseModel.data.amount > 0) {
                    ToastAmount.showTips(context, "获得" + RedUtils.getAwardRedMessage(bodoModelBaseModel.data.amount + "", bodoModelBaseModel.data.awardType));
                }
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
            }

            @Override
            protected void onApiError(String errorCode, String errorMsg) throws Exception {
            }

        });
    }


    /**
     * Looks up the row's views once per inflated layout so binds don't repeat findViewById.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item_app;
        TextView tv_item_appname;
        ImageView iv_item_appicon;
        TextView tv_item_app_openamount;
        TextView tv_item_app_downloadamount;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_item_app = (LinearLayout) itemView.findViewById(R.id.ll_item_app);
            tv_item_appname = (TextView) itemView.findViewById(R.id.tv_item_appname);
            iv_item_appicon = (ImageView) itemView.findViewById(R.id.iv_item_appicon);
            tv_item_app_openamount = (TextView) itemView.findViewById(R.id.tv_item_app_openamount);
            tv_item_app_downloadamount = (TextView) itemView.findViewById(R.id.tv_item_app_downloadamount);

        }
    }
}
