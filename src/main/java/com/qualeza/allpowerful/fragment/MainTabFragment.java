/*
 * Hosts a tab strip bound to a ViewPager whose pages come from a menu list fetched from the
 * server, plus a count badge for logged-in users. onCreate starts the menu request, onCreateView
 * builds the adapter and pager, and the menu response fills the adapter through setList. The badge
 * request runs from onCreateView and again from each onResume while the host reports a login, and
 * its result shows or hides the count container.
 */
package com.qualeza.allpowerful.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.heytap.bubble.R;
import com.qualeza.allpowerful.activity.BaseActivity;
import com.qualeza.allpowerful.adapter.MainTabFragmentAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.MenuConfigModel;
import com.qualeza.allpowerful.model.NextRedModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class MainTabFragment extends Fragment {


    /**
     * Bound by ButterKnife in onCreateView, so tabLayout and viewPager are null until then.
     */
    @BindView(R.id.tab_main_fragment)
    TabLayout tabLayout;
    @BindView(R.id.vp_main_fragment)
    ViewPager viewPager;

    private MainTabFragmentAdapter adapter;

    private RelativeLayout rl_main_top;
    private RelativeLayout rl_main_count;
    private TextView tv_main_count;
    private List<String> names;

    public MainTabFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNewsMenu();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);
        ButterKnife.bind(MainTabFragment.this, view);
        rl_main_top=view.findViewById(R.id.rl_main_top);
        rl_main_count=view.findViewById(R.id.rl_main_count);
        tv_main_count=view.findViewById(R.id.tv_main_count);
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        adapter=new MainTabFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one alive, so switching among the
        // menu tabs does not destroy and rebuild them.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);

        // The cast assumes the host is a BaseActivity; logged-out users never fetch the count, so
        // the container keeps its layout visibility.
        if(((BaseActivity)getActivity()).hasLogin()) {
            this.requestNewsDetailRedCount();
        }

        return view;
    }

    public void setTopCount(int count){

        // The field is null until onCreateView has run, so earlier calls are dropped instead of
        // throwing.
        if(tv_main_count!=null){
            tv_main_count.setText(""+count);
        }

    }

    /**
     * 获取目前阅读的云媒进度
     */
    private void requestNewsDetailRedCount() {
        RequestService.nextRedFlow(Contacts.NewsDetailFlow, new BaseObserver<BaseModel<NextRedModel>>() {
            @Override
            protected void onSuccees(BaseModel<NextRedModel> t) throws Exception {
                rl_main_count.setVisibility(View.VISIBLE);
                // Counts the positions from sequenceNow to sequenceTotal inclusive: with a total
                // of 10 and now at 3, the badge shows 8.
                tv_main_count.setText(""+(t.data.sequenceTotal-t.data.sequenceNow+1));
            }

            // Both API errors and transport failures hide the badge rather than leave a stale
            // number.
            @Override
            protected void onApiError(String code, String message) throws Exception {
                rl_main_count.setVisibility(View.GONE);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                rl_main_count.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(((BaseActivity)getActivity()).hasLogin()) {
             this.requestNewsDetailRedCount();
        }
    }


    /**
     * Valid only after onCreateView, since adapter and viewPager are set there; the cast assumes
     * the page at the current index is a MainFragment.
     */
    public MainFragment getCurrentFragment() {
        return (MainFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());

    }

    /**
     * 获取栏目列表
     */
    private void getNewsMenu() {

        RequestService.getMenuConfig("newsMenu", new BaseObserver<BaseModel<MenuConfigModel>>() {
            @Override
            protected void onSuccees(BaseModel<MenuConfigModel> t) throws Exception {
                // Replaces the tab list with the server's configValue; the error callbacks below
                // do nothing, so the tabs stay as the adapter already had them.
                adapter.setList(t.data.configValue);
            }
            @Override
            protected void onApiError(String code, String message) throws Exception {
            }
            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });

    }

}
