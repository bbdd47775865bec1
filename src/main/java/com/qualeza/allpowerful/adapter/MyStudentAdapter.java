/*
 * Shows a list of students as rows with an avatar, a name, yesterday's income and a tribute value.
 * refreshData replaces the rows and addData appends them, and each rebinds the whole list. Binding
 * falls back to a default avatar when there is no head url, and to the mobile number when there is
 * no nickname.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.heytap.bubble.R;
import com.qualeza.allpowerful.custom.GlideCircleTransform;
import com.qualeza.allpowerful.model.MyStudentListModel;

import java.util.ArrayList;
import java.util.List;

public class MyStudentAdapter extends RecyclerView.Adapter<MyStudentAdapter.MyViewHolder> {
    private Context context;
    /**
     * Each refresh or append call replaces or extends this list and rebinds the whole list.
     */
    private List<MyStudentListModel.MyStudentModel> dataList = new ArrayList<>();

    public MyStudentAdapter(Context context) {
        this.context = context;
    }

    public void refreshData(List<MyStudentListModel.MyStudentModel> datas) {
        this.dataList.clear();
        this.dataList.addAll(datas);
        notifyDataSetChanged();
    }

    public void addData(List<MyStudentListModel.MyStudentModel> datas) {
        this.dataList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mystudent, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (!TextUtils.isEmpty(dataList.get(position).headUrl)) {
            // The circle transform crops the loaded head image to a round avatar.
            Glide.with(context).load(dataList.get(position).headUrl).transform(new GlideCircleTransform(context)).dontAnimate().into(holder.iv_item_mystudent_avatar);
        } else {
            // Clearing the Glide request first stops a load still pending for a recycled row from
            // later replacing the default avatar.
            Glide.clear(holder.iv_item_mystudent_avatar);
            holder.iv_item_mystudent_avatar.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.default_avatar));
        }
        // A null or empty nickname shows the mobile number instead, so the name field always shows
        // one of the two values.
        if (!TextUtils.isEmpty(dataList.get(position).nickName)) {
            holder.tv_item_mystudent_name.setText(dataList.get(position).nickName);
        } else {
            holder.tv_item_mystudent_name.setText(dataList.get(position).mobile);
        }
        // The label reads "Yesterday's income:", followed by the raw value and a coin unit, with
        // no number formatting.
        holder.tv_item_mystudent_income.setText("昨天收益：" + dataList.get(position).yesterdayIncome + "极速币");
        // The tribute value is printed as is after the label and two spaces.
        holder.tv_item_mystudent_tribute.setText("进贡  " + dataList.get(position).tribute);
    }

    @Override
    public int getItemCount() {
        // Matches the list size, so an empty list shows no rows.
        return dataList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_item_mystudent_avatar;
        TextView tv_item_mystudent_name;
        TextView tv_item_mystudent_income;
        TextView tv_item_mystudent_tribute;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_item_mystudent_avatar = itemView.findViewById(R.id.iv_item_mystudent_avatar);
            tv_item_mystudent_name = itemView.findViewById(R.id.tv_item_mystudent_name);
            tv_item_mystudent_income = itemView.findViewById(R.id.tv_item_mystudent_income);
            tv_item_mystudent_tribute = itemView.findViewById(R.id.tv_item_mystudent_tribute);
        }
    }
}
