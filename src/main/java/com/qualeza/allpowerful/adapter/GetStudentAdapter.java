/*
 * Shows a ranked list of TributeRankingModel rows in a RecyclerView, one item_getstudent row per
 * entry. The caller fills the list with refreshData to replace it or with addData to append a
 * further page, and each call redraws the whole list. Binding styles a row by its position alone:
 * the first three rows get a medal image, a tinted background and dark text, and every later row
 * shows its 1-based rank as grey text.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.qualeza.allpowerful.model.TributeRankingListModel;
import com.qualeza.allpowerful.tool.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

public class GetStudentAdapter extends RecyclerView.Adapter<GetStudentAdapter.MyViewHolder> {

    private Context context;
    /**
     * Backing list in display order; the row at position i shows entry i, so the index also gives
     * the rank.
     */
    private List<TributeRankingListModel.TributeRankingModel> dataList = new ArrayList<>();

    public GetStudentAdapter(Context context){
        this.context = context;
    }

    /**
     * Replaces the contents rather than the list object, so the adapter keeps its own list and
     * only reads the one passed in.
     */
    public void refreshData(List<TributeRankingListModel.TributeRankingModel> data){
        dataList.clear();
        dataList.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows, so ranks continue from the last one: with 20 rows shown, 10
     * more become ranks 21 to 30.
     */
    public void addData(List<TributeRankingListModel.TributeRankingModel> data){
        dataList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        MyViewHolder holder = new MyViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_getstudent, viewGroup, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        // Each branch sets visibility and colours on every styled view because holders are reused;
        // a holder that last showed rank 2 could be bound to rank 8 and would otherwise keep the
        // medal and tint.
        if (i <= 2){
            myViewHolder.iv_item_getstudent_top.setVisibility(View.VISIBLE);
            myViewHolder.tv_item_getstudent_top.setVisibility(View.GONE);
            myViewHolder.ll_item_getstudent_parent.setBackgroundColor(Color.parseColor("#FFFFF5F3"));
            myViewHolder.tv_item_getstudent_id.setTextColor(Color.parseColor("#FF14192D"));
            myViewHolder.tv_item_getstudent_count.setTextColor(Color.parseColor("#FF14192D"));
            myViewHolder.tv_item_getstudent_amount.setTextColor(Color.parseColor("#FF14192D"));
            // Positions 0, 1 and 2 pick the first, second and third medal images; the final else
            // covers only position 2, since this branch is reached only for i of 2 or less.
            if (i == 0){
                myViewHolder.iv_item_getstudent_top.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.student_top1));
            }else if (i == 1){
                myViewHolder.iv_item_getstudent_top.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.student_top2));
            }else {
                myViewHolder.iv_item_getstudent_top.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.student_top3));
            }
        }else {
            myViewHolder.iv_item_getstudent_top.setVisibility(View.GONE);
            myViewHolder.tv_item_getstudent_top.setVisibility(View.VISIBLE);
            myViewHolder.ll_item_getstudent_parent.setBackgroundColor(Color.parseColor("#ffffff"));
            myViewHolder.tv_item_getstudent_id.setTextColor(Color.parseColor("#FF595D65"));
            myViewHolder.tv_item_getstudent_count.setTextColor(Color.parseColor("#FF595D65"));
            myViewHolder.tv_item_getstudent_amount.setTextColor(Color.parseColor("#FF595D65"));
            // Rank is position plus one, so position 3 reads 4; concatenating with the empty
            // string makes a text value rather than calling the int overload of setText.
            myViewHolder.tv_item_getstudent_top.setText(""+(i+1));
        }
        myViewHolder.tv_item_getstudent_id.setText(dataList.get(i).name);
        myViewHolder.tv_item_getstudent_count.setText(dataList.get(i).friendNum);
        myViewHolder.tv_item_getstudent_amount.setText(""+ MoneyUtils.getMoney(dataList.get(i).cashAmount));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_item_getstudent_parent;
        ImageView iv_item_getstudent_top;
        TextView tv_item_getstudent_top,tv_item_getstudent_id,tv_item_getstudent_count,tv_item_getstudent_amount;

        public MyViewHolder(View itemView) {
            super(itemView);

            ll_item_getstudent_parent = (LinearLayout) itemView.findViewById(R.id.ll_item_getstudent_parent);
            iv_item_getstudent_top = (ImageView) itemView.findViewById(R.id.iv_item_getstudent_top);
            tv_item_getstudent_top = (TextView) itemView.findViewById(R.id.tv_item_getstudent_top);
            tv_item_getstudent_id = (TextView) itemView.findViewById(R.id.tv_item_getstudent_id);
            tv_item_getstudent_count = (TextView) itemView.findViewById(R.id.tv_item_getstudent_count);
            tv_item_getstudent_amount = (TextView) itemView.findViewById(R.id.tv_item_getstudent_amount);

        }
    }
}
