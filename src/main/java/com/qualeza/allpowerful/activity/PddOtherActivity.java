/*
 * Shows one goods list screen. startToMe packs a goods type and a title into the launching intent.
 * onCreate reads them back, puts the title on the top bar and hosts a FireGoodFragment for that
 * type in fl_pddother.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.heytap.bubble.R;
import com.qualeza.allpowerful.fragment.FireGoodFragment;
import com.qualeza.allpowerful.view.TopView;

//拼多多分类商品列表（今日上新、9块9包邮、精选推荐）
public class PddOtherActivity extends BaseActivity {

    /**
     * These two extras are all that onCreate reads; a launch without type falls back to type 0
     * there.
     */
    public static void startToMe(Context context, int type, String title) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.setClass(context, PddOtherActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pddother);
        ((TopView) findViewById(R.id.pddother_topview)).setTitle(getIntent().getStringExtra("title"));
        // The goods type (Contacts.news, nine or boutique) picks the list; a restored screen
        // keeps its list.
        if (savedInstanceState == null) {
            // The false flag asks FireGoodFragment to leave out the header_pdd shortcut header.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_pddother, FireGoodFragment.newInstance(getIntent().getIntExtra("type", 0), false))
                    .commit();
        }
    }
}
