/*
 * Shows withdrawal requests in a RecyclerView, one row per BubbleWithdraw with its apply date,
 * amount and message. Rows are replaced with refreshData or appended with addData. Each holder
 * records the message view's layout colours when it is created. Binding can then switch between
 * grey for status 0 and those original colours without hard-coding them.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.qualeza.allpowerful.model.BubbleWithdraw;
import com.qualeza.allpowerful.tool.MoneyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InComeWithdrawAdapter extends RecyclerView.Adapter<InComeWithdrawAdapter.MyViewHolder> {

    private Context context;
    private List<BubbleWithdraw> dataList = new ArrayList<>();
    /**
     * One formatter serves every bind; it prints only the day, in the device's default locale and
     * time zone, so two requests made on the same day show the same date.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public InComeWithdrawAdapter(Context context){
        this.context = context;
    }

    public void refreshData(List<BubbleWithdraw> data){
        dataList.clear();
        dataList.addAll(data);

        notifyDataSetChanged();
    }

    public void addData(List<BubbleWithdraw> data){
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        MyViewHolder holder = new MyViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_incomewithdraw, viewGroup, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        BubbleWithdraw bubbleWithdraw = dataList.get(i);
        myViewHolder.tv_incomewithdraw_time.setText(sdf.format(new Date(bubbleWithdraw.applyTime)));
        myViewHolder.tv_incomewithdraw_amount.setText("￥"+MoneyUtils.getMoney(bubbleWithdraw.amount));
        myViewHolder.tv_incomewithdraw_des.setText(bubbleWithdraw.msg);
        // Status 0 gets a grey text colour; other values keep the layout's colour.
        if (bubbleWithdraw.status == 0){
            myViewHolder.tv_incomewithdraw_des.setTextColor(Color.parseColor("#999999"));
        } else {
            // Restoring the saved colours is needed because a reused holder that last showed a
            // status 0 row would otherwise stay grey.
            myViewHolder.tv_incomewithdraw_des.setTextColor(myViewHolder.desDefaultColors);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_incomewithdraw_time,tv_incomewithdraw_amount,tv_incomewithdraw_des;
        ColorStateList desDefaultColors;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_incomewithdraw_time = (TextView) itemView.findViewById(R.id.tv_incomewithdraw_time);
            tv_incomewithdraw_amount = (TextView) itemView.findViewById(R.id.tv_incomewithdraw_amount);
            tv_incomewithdraw_des = (TextView) itemView.findViewById(R.id.tv_incomewithdraw_des);
            // Read right after inflation, before any bind has changed the colour, so it holds the
            // layout's own colours.
            desDefaultColors = tv_incomewithdraw_des.getTextColors();
        }
    }
}
