/*
 * Flattens groups of server app entries into one filtered list and shows each entry's icon, name
 * and reward text. The isOpen flag, fixed at construction, picks one of two modes. In open mode,
 * only installed apps with a positive open reward are kept and the open reward is shown. Otherwise
 * only apps that are not installed with a positive download reward are kept and the download
 * reward is shown. The rows have no tap handling.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.heytap.bubble.R;
import com.qualeza.allpowerful.model.PackageInfListModel;
import com.qualeza.allpowerful.model.ShowAppModel;

import java.util.ArrayList;
import java.util.List;

public class AppShowListAdapter extends RecyclerView.Adapter<AppShowListAdapter.MyViewHolder> {

    private List<ShowAppModel> applist = new ArrayList<>();
    private Context context;
    /**
     * Chooses both the filter in refreshData and which reward string onBindViewHolder shows; it
     * cannot change after construction.
     */
    private boolean isOpen;

    public AppShowListAdapter(Context context, boolean isOpen) {
        this.context = context;
        this.isOpen = isOpen;
    }

    /**
     * Walks every entry of every group in order and copies the kept ones into new ShowAppModel
     * objects. For example, a single group [A installed, openAmount 3; B not installed,
     * downloadAmount 2] yields [A] when isOpen is true and [B] when it is false. An entry meeting
     * both reward conditions appears in at most one mode, because exist decides between them.
     */
    public void refreshData(List<PackageInfListModel.AppListfModel> appModel) {

        applist.clear();

        for (int i = 0; i < appModel.size(); i++) {
            for (int j = 0; j < appModel.get(i).applist.size(); j++) {
                if (isOpen) {
                    // Open mode: the reward must be positive and the app installed, since only
                    // installed apps can be opened.
                    if (appModel.get(i).applist.get(j).openAmount > 0) {
                        ShowAppModel model = new ShowAppModel();
                        model.icon = appModel.get(i).applist.get(j).icon;
                        model.name = appModel.get(i).applist.get(j).name;
                        model.packageName = appModel.get(i).applist.get(j).packageName;
                        model.downloadAmounnt = appModel.get(i).applist.get(j).downloadAmount;
                        model.openAmount = appModel.get(i).applist.get(j).openAmount;
                        model.exist = appModel.get(i).applist.get(j).exist;
                        if (model.exist) {
                            applist.add(model);
                        }
                    }
                } else {
                    // Download mode: the reward must be positive and the app absent, since
                    // installed apps have nothing to download.
                    if (appModel.get(i).applist.get(j).downloadAmount > 0) {
                        ShowAppModel model = new ShowAppModel();
                        model.icon = appModel.get(i).applist.get(j).icon;
                        model.name = appModel.get(i).applist.get(j).name;
                        model.packageName = appModel.get(i).applist.get(j).packageName;
                        model.downloadAmounnt = appModel.get(i).applist.get(j).downloadAmount;
                        model.openAmount = appModel.get(i).applist.get(j).openAmount;
                        model.exist = appModel.get(i).applist.get(j).exist;
                        if (!model.exist) {
                            applist.add(model);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_appshowlist, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Glide.with(context).load(applist.get(position).icon).dontAnimate().into(holder.iv_item_appshowlist_icon);
        holder.tv_item_appshowlist_name.setText(applist.get(position).name);
        // Both strings are built, but only the one for the current mode is shown. The filter in
        // refreshData guarantees that amount is positive, so the shown text is never empty.
        String openString = applist.get(position).openAmount > 0 ? "打开获得" + applist.get(position).openAmount + "极速币" : "";
        String downloadString = applist.get(position).downloadAmounnt > 0 ? "下载获得" + applist.get(position).downloadAmounnt + "极速币" : "";
        holder.tv_item_appshowlist_amount.setText(isOpen ? openString : downloadString);
    }

    @Override
    public int getItemCount() {
        return applist.size();
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_item_appshowlist_icon;
        TextView tv_item_appshowlist_name;
        TextView tv_item_appshowlist_amount;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_item_appshowlist_icon = (ImageView) itemView.findViewById(R.id.iv_item_appshowlist_icon);
            tv_item_appshowlist_name = (TextView) itemView.findViewById(R.id.tv_item_appshowlist_name);
            tv_item_appshowlist_amount = (TextView) itemView.findViewById(R.id.tv_item_appshowlist_amount);
        }
    }
}
