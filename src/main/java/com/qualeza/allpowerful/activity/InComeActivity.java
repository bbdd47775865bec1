/*
 * Shows the income screen as a ViewPager with two pages, an InComeIconFragment followed by an
 * InComeWithdrawFragment, supplied through CustomViewPagerFmAdapter.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.heytap.bubble.R;
import com.qualeza.allpowerful.adapter.CustomViewPagerFmAdapter;
import com.qualeza.allpowerful.fragment.InComeIconFragment;
import com.qualeza.allpowerful.fragment.InComeWithdrawFragment;

import java.util.ArrayList;
import java.util.List;

//我的收入
public class InComeActivity extends BaseActivity {
    public static void startToMe(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, InComeActivity.class);
        context.startActivity(intent);
    }

    private ViewPager vp_income;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        initView();
    }

    private void initView() {
        vp_income = (ViewPager) findViewById(R.id.vp_income);
        // The order of the adds sets the page order: index 0 is the icon page and index 1 is the
        // withdraw page.
        List<Fragment> fm = new ArrayList<>();
        fm.add(new InComeIconFragment());
        fm.add(new InComeWithdrawFragment());
        // The pages are handed to this activity's support fragment manager, so they are managed as
        // its fragments.
        vp_income.setAdapter(new CustomViewPagerFmAdapter(getSupportFragmentManager(), fm));
        List<String> titles = new ArrayList<>();
        titles.add("极速币");
        titles.add("现金");
        titles.add("提现记录");
    }
}
