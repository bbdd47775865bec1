/*
 * Draws a list of reward items as a progress track. Each row loads its icon with Glide, then
 * colors its left and right connector views and picks a center marker by comparing its position
 * with a current index. The current index is sequenceNow when isFromAward is true and sequenceNow
 * - 1 otherwise. refreshData replaces the items and sequenceNow together and redraws every row, so
 * the data and the index stay in step.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.heytap.bubble.R;
import com.qualeza.allpowerful.model.RedsFromFlowListModel;

import java.util.ArrayList;
import java.util.List;

public class RedFlowAdapter extends RecyclerView.Adapter<RedFlowAdapter.MyViewHolder> {

	/**
	 * Progress value the current index is derived from: used as is when isFromAward is true,
	 * otherwise reduced by one.
	 */
	private int sequenceNow;
	private List<RedsFromFlowListModel.Red> dataList=new ArrayList<>();
	private Context context;
	private boolean isFromAward;

	public RedFlowAdapter(Context context, int sequenceNow,boolean isFromAward) {
		this.sequenceNow=sequenceNow;
		this.context=context;
		this.isFromAward=isFromAward;
	}

	/**
	 * Copies the items into the adapter's own list, so later changes to the caller's list do not
	 * show until the next refresh.
	 */
	public void refreshData(List<RedsFromFlowListModel.Red> list, int newSquence){
		this.sequenceNow=newSquence;
		dataList.clear();
		dataList.addAll(list);

		notifyDataSetChanged();
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.layout_red_item, parent,false);
		MyViewHolder mHolder=new MyViewHolder(v);
		return mHolder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {

		Glide.with(context).load(dataList.get(position).icon).dontAnimate().into(holder.iv_red_item_icon);

		// Each branch sets both connectors and the center image because holders are recycled, and
		// a view left unset would keep a previous row's look. Example: isFromAward false and
		// sequenceNow 3 give current index 2, so rows 0 and 1 are done, row 2 is current and rows
		// 3 onward are pending.
		if(position == (isFromAward ? sequenceNow : sequenceNow - 1)){
			//当前应该领取的奖品
			holder.view_red_item_left.setBackgroundColor(context.getResources().getColor(R.color.grey_global));
			holder.view_red_item_right.setBackgroundColor(context.getResources().getColor(R.color.grey_global));
			holder.iv_red_item_center.setImageDrawable(context.getResources().getDrawable(R.mipmap.yellow_circle));
		} else if(position < (isFromAward ? sequenceNow : sequenceNow - 1)){
			//当前位置之前的已经领取过了的奖品
			holder.view_red_item_left.setBackgroundColor(context.getResources().getColor(R.color.green_global));
			holder.view_red_item_right.setBackgroundColor(context.getResources().getColor(R.color.green_global));

			// The row just before the current one gets a grey right connector. With current index
			// 2, row 1 shows a green left and a grey right connector.
			if(position == (isFromAward ? sequenceNow : sequenceNow -1) - 1){
				holder.view_red_item_right.setBackgroundColor(context.getResources().getColor(R.color.grey_global));
			}

			holder.iv_red_item_center.setImageDrawable(context.getResources().getDrawable(R.mipmap.green_gou));

		} else {
			//之后的还未领取的奖品
			holder.view_red_item_left.setBackgroundColor(context.getResources().getColor(R.color.grey_global));
			holder.view_red_item_right.setBackgroundColor(context.getResources().getColor(R.color.grey_global));
			holder.iv_red_item_center.setImageDrawable(context.getResources().getDrawable(R.mipmap.grey_circle));
		}

	}

	@Override
	public int getItemCount() {
		return dataList.size();
	}

	static class MyViewHolder extends RecyclerView.ViewHolder {

		View view_red_item_left;
		View view_red_item_right;
		ImageView iv_red_item_center;
		ImageView iv_red_item_icon;

		public MyViewHolder(View itemView) {
			super(itemView);
			view_red_item_left= itemView.findViewById(R.id.view_red_item_left);
			view_red_item_right= itemView.findViewById(R.id.view_red_item_right);
			iv_red_item_center=(ImageView) itemView.findViewById(R.id.iv_red_item_center);
			iv_red_item_icon=(ImageView) itemView.findViewById(R.id.iv_red_item_icon);
		}
	}
}
