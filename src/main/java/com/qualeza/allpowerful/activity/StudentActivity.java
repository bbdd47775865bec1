/*
 * Two pages in a ViewPager with a text tab for each. A tab tap only moves the pager, and the
 * pager's page change listener recolours the tabs, so tap and swipe both end up in selectTab. The
 * adapter list order fixes which fragment sits behind which tab.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.qualeza.allpowerful.adapter.CustomViewPagerFmAdapter;
import com.qualeza.allpowerful.fragment.GetStudentFragment;
import com.qualeza.allpowerful.fragment.MyStudentFragment;

import java.util.ArrayList;
import java.util.List;

//收徒：收徒页和我的徒弟两页
public class StudentActivity extends BaseActivity {

    /**
     * Tab 0 and tab 1; selectTab colours them by page index.
     */
    private TextView tv_student_get;
    private TextView tv_student_my;
    private ViewPager vp_student;

    public static void startToMe(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, StudentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student);
        initView();
    }

    private void initView() {
        tv_student_get = (TextView) findViewById(R.id.tv_student_get);
        tv_student_my = (TextView) findViewById(R.id.tv_student_my);
        vp_student = (ViewPager) findViewById(R.id.vp_student);
        // The list index is the page index: 0 is GetStudentFragment behind tv_student_get, 1 is
        // MyStudentFragment behind tv_student_my.
        List<Fragment> fm = new ArrayList<>();
        fm.add(new GetStudentFragment());
        fm.add(new MyStudentFragment());
        vp_student.setAdapter(new CustomViewPagerFmAdapter(getSupportFragmentManager(), fm));
        vp_student.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The tap changes no colour itself; onPageSelected does that once the pager switches.
        tv_student_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_student.setCurrentItem(0);
            }
        });
        tv_student_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp_student.setCurrentItem(1);
            }
        });
        // ViewPager does not report its first page through onPageSelected, so the starting colours
        // are set here.
        selectTab(0);
    }

    /**
     * Exactly one tab gets the select colour for position 0 or 1; any other position would leave
     * both normal.
     */
    private void selectTab(int position) {
        int select = getResources().getColor(R.color.screens_tab_select);
        int normal = getResources().getColor(R.color.screens_tab_normal);
        tv_student_get.setTextColor(position == 0 ? select : normal);
        tv_student_my.setTextColor(position == 1 ? select : normal);
    }
}
