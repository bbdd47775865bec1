/*
 * Lists the entries at the top of the home screen as an icon with a name, and turns each tap into
 * an action chosen by the entry's type. Wechat, h5 and app entries copy their url and cando into a
 * TaskModel that a new TaskService runs; for app entries the download url is copied too. A videoad
 * entry passes its id as the task id instead. A red entry is logged to analytics and then either
 * opens login or calls the OnClickTopLisener. refreshData replaces the rows and addData appends
 * them, and each rebinds the list.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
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
import com.qualeza.allpowerful.activity.BaseActivity;
import com.qualeza.allpowerful.model.MainTopModel;
import com.qualeza.allpowerful.model.TaskModel;
import com.qualeza.allpowerful.service.TaskService;
import com.qualeza.allpowerful.tool.Contacts;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainTopAdapter extends RecyclerView.Adapter<MainTopAdapter.MyViewHolder> {
    private Context context;
    private List<MainTopModel> dataList = new ArrayList<>();
    /**
     * Optional; when it is null, a red-entry tap by a logged-in user does nothing.
     */
    private OnClickTopLisener onClickTopLisener;

    public void setOnClickTopLisener(OnClickTopLisener onClickTopLisener) {
        this.onClickTopLisener = onClickTopLisener;
    }

    public MainTopAdapter(Context context) {
        this.context = context;
    }

    public void refreshData(List<MainTopModel> mainTopModels) {
        this.dataList.clear();
        this.dataList.addAll(mainTopModels);
        notifyDataSetChanged();
    }

    public void addData(List<MainTopModel> mainTopModels) {
        this.dataList.addAll(mainTopModels);
        notifyDataSetChanged();
    }

    @Override
    public MainTopAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_maintop, parent, false));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(MainTopAdapter.MyViewHolder holder, final int position) {
        // dontAnimate shows the icon without a fade, so an icon reloaded into a recycled row does
        // not animate again.
        Glide.with(context).load(dataList.get(position).icon).dontAnimate().into(holder.iv_item_maintop);
        holder.tv_item_maintop.setText(dataList.get(position).name);
        holder.ll_item_maintop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty type, or a type that matches no known constant, makes the tap do
                // nothing.
                if (!TextUtils.isEmpty(dataList.get(position).type) && dataList.get(position).type.equals(Contacts.mainTop_wechat)) {
                    TaskModel taskModel = new TaskModel();
                    // For wechat entries the url field is stored as WechatApp; for h5 entries it
                    // becomes h5Url, and for app entries it becomes packageName.
                    taskModel.WechatApp = dataList.get(position).url;
                    taskModel.canDo = dataList.get(position).cando;
                    TaskService tasksService = new TaskService(taskModel, context, dataList.get(position).id, null);
                    tasksService.start(taskModel.url);
                } else if (!TextUtils.isEmpty(dataList.get(position).type) && dataList.get(position).type.equals(Contacts.mainTop_red)) {
                    HashMap<String, String> p = new HashMap<String, String>();
                    p.put(Contacts.UM_action, Contacts.UM_action_click);
                    MobclickAgent.onEvent(context, Contacts.UM_countdown, p);
                    // Needs the context to be a BaseActivity. A user who is not logged in triggers
                    // a login analytics event and the login screen, and the listener is not
                    // called.
                    if (!((BaseActivity) context).hasLogin()) {
                        HashMap<String, String> p2 = new HashMap<String, String>();
                        p2.put(Contacts.UM_page, Contacts.UM_page_countdown);
                        MobclickAgent.onEvent(context, Contacts.UM_denglu, p2);
                        ((BaseActivity) context).startLoginActivity();
                    } else {
                        if (onClickTopLisener != null) {
                            onClickTopLisener.onClickRed();
                        }
                    }
                } else if (!TextUtils.isEmpty(dataList.get(position).type) && dataList.get(position).type.equals(Contacts.mainTop_h5)) {
                    TaskModel taskModel = new TaskModel();
                    taskModel.h5Url = dataList.get(position).url;
                    taskModel.canDo = dataList.get(position).cando;
                    TaskService tasksService = new TaskService(taskModel, context, dataList.get(position).id, null);
                    tasksService.start(taskModel.url);
                } else if (!TextUtils.isEmpty(dataList.get(position).type) && dataList.get(position).type.equals(Contacts.mainTop_app)) {
                    TaskModel taskModel = new TaskModel();
                    taskModel.packageName = dataList.get(position).url;
                    // App entries also carry downLoadUrl, which is copied next to the package
                    // name.
                    taskModel.downLoadUrl = dataList.get(position).downLoadUrl;
                    taskModel.canDo = dataList.get(position).cando;
                    TaskService tasksService = new TaskService(taskModel, context, dataList.get(position).id, null);
                    tasksService.start(taskModel.url);
                } else if (!TextUtils.isEmpty(dataList.get(position).type) && dataList.get(position).type.equals(Contacts.mainTop_videoad)) {
                    TaskModel taskModel = new TaskModel();
                    taskModel.canDo = dataList.get(position).cando;
                    // A video ad carries no url; the entry id is set as the task's taskid, and
                    // start receives an empty string.
                    taskModel.taskid = dataList.get(position).id;
                    TaskService tasksService = new TaskService(taskModel, context, dataList.get(position).id, null);
                    tasksService.start("");
                }
            }
        });
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item_maintop;
        ImageView iv_item_maintop;
        TextView tv_item_maintop;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_item_maintop = itemView.findViewById(R.id.ll_item_maintop);
            iv_item_maintop = itemView.findViewById(R.id.iv_item_maintop);
            tv_item_maintop = itemView.findViewById(R.id.tv_item_maintop);
        }
    }

    /**
     * The only callback the adapter sends out; it fires for red entries once login is confirmed.
     */
    public interface OnClickTopLisener {
        void onClickRed();
    }
}
