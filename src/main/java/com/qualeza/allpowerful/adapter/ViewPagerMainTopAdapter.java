/*
 * Pager adapter whose pages are each a MainTopView built on demand from one inner list of
 * dataList, with the shared click listener passed to every page. instantiateItem adds the new view
 * to the container and returns that same view, so isViewFromObject can compare by identity, and
 * destroyItem removes it again.
 */
package com.qualeza.allpowerful.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.qualeza.allpowerful.model.MainTopModel;
import com.qualeza.allpowerful.view.MainTopView;

import java.util.List;

public class ViewPagerMainTopAdapter extends PagerAdapter{

	private Context context;
	/**
	 * The list is held as given, and getCount reads its size on each call.
	 */
	private List<List<MainTopModel>> dataList;
	private MainTopAdapter.OnClickTopLisener onClickTopLisener;

	public ViewPagerMainTopAdapter(Context context, List<List<MainTopModel>> dataList, MainTopAdapter.OnClickTopLisener onClickTopLisener) {
		this.context=context;
		this.dataList=dataList;
		this.onClickTopLisener = onClickTopLisener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MainTopView mainTopView=new MainTopView(context);
		mainTopView.setOnClickTopLisener(onClickTopLisener);
		mainTopView.refreshData(dataList.get(position));
		container.addView(mainTopView);
		return mainTopView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}
}
