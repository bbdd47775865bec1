/*
 * Lists transaction records in a RecyclerView, showing each record's description, time and signed
 * amount. The isCash flag fixed at construction decides whether amounts go through
 * MoneyUtils.getMoney or are shown as their plain numeric value. refreshData replaces the rows and
 * addData appends a page, and both redraw the whole list.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.qualeza.allpowerful.model.RecordsListModel;
import com.qualeza.allpowerful.tool.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

public class InComeIconAdapter extends RecyclerView.Adapter<InComeIconAdapter.MyViewHolder> {

    private Context context;
    private List<RecordsListModel.Record> dataList = new ArrayList<>();
    /**
     * True formats every amount as money; false prints the raw value as Java converts it to text.
     */
    private boolean isCash;

    public InComeIconAdapter(Context context,boolean isCash){
        this.context = context;
        this.isCash = isCash;
    }

    public void refreshData(List<RecordsListModel.Record> data){
        dataList.clear();
        dataList.addAll(data);

        notifyDataSetChanged();
    }

    public void addData(List<RecordsListModel.Record> data){
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        MyViewHolder holder = new MyViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_incomeicon, viewGroup, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        myViewHolder.tv_incomeicon_title.setText(dataList.get(i).des);
        myViewHolder.tv_incomeicon_time.setText(dataList.get(i).tradeTime);
        // Zero counts as income: an amount of 0 shows as "+0" in raw mode and in green. Both
        // branches set a colour because a reused holder would otherwise keep the previous row's
        // colour.
        if (dataList.get(i).amount >= 0){
            myViewHolder.tv_incomeicon_amount.setText("+"+(
                    isCash? MoneyUtils.getMoney(dataList.get(i).amount) : (dataList.get(i).amount+"")));
            myViewHolder.tv_incomeicon_amount.setTextColor(context.getResources().getColor(R.color.green));
        }else {
            // No sign is added here, so the minus comes from the value itself; in raw mode -3
            // shows as "-3".
            myViewHolder.tv_incomeicon_amount.setText(isCash? MoneyUtils.getMoney(dataList.get(i).amount) : (dataList.get(i).amount+""));
            myViewHolder.tv_incomeicon_amount.setTextColor(Color.RED);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_incomeicon_title,tv_incomeicon_time,tv_incomeicon_amount;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_incomeicon_title = (TextView) itemView.findViewById(R.id.tv_incomeicon_title);
            tv_incomeicon_time = (TextView) itemView.findViewById(R.id.tv_incomeicon_time);
            tv_incomeicon_amount = (TextView) itemView.findViewById(R.id.tv_incomeicon_amount);
        }
    }
}
