/*
 * Inflates widthdraw_gridview into this layout and shows its RecyclerView as a six-column grid
 * backed by a WidthDrawGridAdapter. All setup happens during construction. No method here feeds
 * data in or exposes the adapter, so anything the grid shows comes from the adapter built with
 * this view's Context.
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
import com.qualeza.allpowerful.adapter.WidthDrawGridAdapter;

/**
 * 提现界面的网格列表
 */
public class WidthDrawGridView extends RelativeLayout {

    private Context context;
    private RecyclerView cellList;
    private WidthDrawGridAdapter adapter;

    public WidthDrawGridView(Context context) {
        this(context, null);
    }

    public WidthDrawGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so init runs exactly once per instance.
     */
    public WidthDrawGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init();
    }

    private void init() {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widthdraw_gridview, this, true);
        // The widthdraw_gridview layout uses the id rv_maintop, the same id MainTopView looks up
        // in its own layout.
        cellList = layout.findViewById(R.id.rv_maintop);

        // Each item takes one of six spans, so 7 items fill one row of 6 and start a second row
        // with 1.
        cellList.setLayoutManager(new GridLayoutManager(context, 6));
        adapter = new WidthDrawGridAdapter(context);
        cellList.setAdapter(adapter);
    }
}
