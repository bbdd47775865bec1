/*
 * Hosts a six-column grid of top-of-screen items inside this layout. Each constructor chains into
 * the three-argument one, which inflates view_maintop and wires a RecyclerView to a
 * MainTopAdapter. Callers push data through refreshData and click handling through
 * setOnClickTopLisener; both hand off to the same adapter instance.
 */
package com.qualeza.allpowerful.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.heytap.bubble.R;
import com.qualeza.allpowerful.adapter.MainTopAdapter;
import com.qualeza.allpowerful.model.MainTopModel;

import java.util.List;

public class MainTopView extends RelativeLayout {

    private Context context;
    private RecyclerView rv_maintop;
    private MainTopAdapter adapter;

    /**
     * Holds the last click listener given, as well as passing it on to the adapter.
     */
    private MainTopAdapter.OnClickTopLisener onClickTopLisener;

    public MainTopView(Context context) {
        this(context, null);
    }

    public MainTopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init();
    }

    public void setOnClickTopLisener(MainTopAdapter.OnClickTopLisener onClickTopLisener) {
        this.onClickTopLisener = onClickTopLisener;
        // The adapter is assigned in init during construction, so for a built view the listener
        // reaches it at once.
        if (adapter != null) {
            adapter.setOnClickTopLisener(onClickTopLisener);
        }
    }

    private void init() {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_maintop, this, true);
        rv_maintop = layout.findViewById(R.id.rv_maintop);
        // Six spans with no span-size lookup: each item takes one cell, so 8 items lay out as a
        // row of 6 then a row of 2.
        rv_maintop.setLayoutManager(new GridLayoutManager(context, 6));
        adapter = new MainTopAdapter(context);
        rv_maintop.setAdapter(adapter);
    }

    public void refreshData(List<MainTopModel> list) {
        // Replaces what the grid shows by handing the list straight to the adapter; this view
        // keeps no copy.
        adapter.refreshData(list);
    }
}
