/*
 * Grid of withdrawal amounts with at most one selected cell, tracked by selectedPos. A tap on a
 * cell moves selectedPos and redraws the old and new cells. Binding shows the selected state, the
 * amount and an optional label, greyed out when selectable is not 1. getSelected hands back the
 * config at selectedPos, or null when nothing is selected, and refreshData clears the selection
 * whenever new data arrives.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.heytap.bubble.R;
import com.qualeza.allpowerful.model.BubbleWithdrawConfig;
import com.qualeza.allpowerful.tool.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description:提现网格适配器
 */
public class WidthDrawGridAdapter extends RecyclerView.Adapter<WidthDrawGridAdapter.WithDrawCellHolder> {

	/**
	 * Index into dataList of the selected cell, or -1 for no selection.
	 */
	private int selectedPos = -1;
	private ArrayList<BubbleWithdrawConfig.Config> dataList = new ArrayList<>();
	public Context context;

	public WidthDrawGridAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null list is ignored and the previous data stays. A new list clears the selection.
	 */
	public void refreshData(List<BubbleWithdrawConfig.Config> list) {
		if (null == list) {return;}
		dataList.clear();
		dataList.addAll(list);
		selectedPos = -1;
		notifyDataSetChanged();
	}

	@Override
	public WithDrawCellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.cell_widthdraw, parent, false);
		return new WithDrawCellHolder(view);
	}

	@Override
	public void onBindViewHolder(WithDrawCellHolder holder, int position) {
		BubbleWithdrawConfig.Config config = dataList.get(position);
		// The tap handler does not check selectable, so a greyed cell can still be selected and
		// returned by getSelected. Its check mark stays hidden, because iv_claimable needs both
		// selectable == 1 and selection.
		holder.itemView.setSelected(selectedPos == position);
		LogUtils.iTag("WidthDrawAdapter onBindViewHolder", "Cur="+position+" : select="+selectedPos+" : id="+config.id+" : enable="+config.selectable);
		holder.iv_claimable.setVisibility(config.selectable == 1 && selectedPos == position?View.VISIBLE:View.GONE);
		// Prefixes the fullwidth currency sign to the amount as formatted by MoneyUtils.getMoney.
		holder.tv_money.setText("\uffe5"+MoneyUtils.getMoney(config.amount));
		holder.tv_money.setTextColor(config.selectable == 1? ColorStateList.valueOf(0xFF333333):ColorStateList.valueOf(0xFFCCCCCC));
		if(TextUtils.isEmpty(config.label)) {
			holder.tv_status.setVisibility(View.GONE);
		}else{
			holder.tv_status.setText(config.label);
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.tv_status.setBackgroundColor(config.selectable == 1? 0xFFFF5919:0xFFCCCCCC);
		}
	}

	/**
	 * Returns null when selectedPos is -1, which is the state after construction and after each
	 * refreshData.
	 */
	public BubbleWithdrawConfig.Config getSelected() {
		if (selectedPos == -1)
			return null;
		return dataList.get(selectedPos);
	}

	@Override
	public int getItemCount() {
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * Inner, not static, so its click listener can read and change the adapter's selectedPos and
	 * call notifyItemChanged.
	 */
	class WithDrawCellHolder extends RecyclerView.ViewHolder {

		TextView tv_status, tv_money;
		ImageView iv_claimable, iv_selected;

		public WithDrawCellHolder(View itemView) {
			super(itemView);
			tv_status = (TextView) itemView.findViewById(R.id.tv_withdraw_status);
			iv_claimable = (ImageView) itemView.findViewById(R.id.iv_withdraw_claimable);
			tv_money = (TextView) itemView.findViewById(R.id.tv_withdraw_money);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					LogUtils.iTag("WidthDrawAdapter OnClick", "Cur="+selectedPos+" : select="+getAdapterPosition());

					// getAdapterPosition gives -1 while the holder has no position in the adapter,
					// so such taps are dropped.
					if (getAdapterPosition() == -1) {return;}
					// Redraws the old cell before selectedPos changes, and the new cell after, so
					// both lose or gain their selected look.
					notifyItemChanged(selectedPos);
					selectedPos = getAdapterPosition();
					notifyItemChanged(selectedPos);
				}
			});

			tv_money.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});

		}
	}
}
