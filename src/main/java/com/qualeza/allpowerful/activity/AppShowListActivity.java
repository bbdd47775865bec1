/*
 * Lists apps in a vertical RecyclerView. The data comes from the static list held by MainActivity,
 * and the isOpen flag is passed by the launcher through the intent extra and handed to the
 * adapter.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.heytap.bubble.R;
import com.qualeza.allpowerful.adapter.AppShowListAdapter;

/**
 * des:应用展示
 */

public class AppShowListActivity extends BaseActivity {

    private RecyclerView rl_appshowlist;
    private AppShowListAdapter adapter;
    private boolean isOpen;

    public static void startToMe(Context c, boolean isOpen) {
        Intent intent = new Intent();
        intent.putExtra("isOpen", isOpen);
        intent.setClass(c, AppShowListActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appshowlist);
        addGlobalRedView();
        // Defaults to false when the activity is started without the extra, for example by an
        // intent not built by startToMe.
        isOpen = getIntent().getBooleanExtra("isOpen", false);
        initView();
    }

    private void initView() {
        rl_appshowlist = (RecyclerView) findViewById(R.id.rl_appshowlist);
        rl_appshowlist.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppShowListAdapter(this, isOpen);
        rl_appshowlist.setAdapter(adapter);
        // The list is shared static state filled elsewhere. If it is still null here, the adapter
        // stays empty, and nothing in this activity refreshes it later.
        if (MainActivity.appListfModels != null) {
            adapter.refreshData(MainActivity.appListfModels);
        }
    }
}
