/*
 * Shows a tabbed pager of menu pages and, for logged-in users, a progress ring for a browsing
 * reward plus a reward-count badge. onCreate and onResume request the menu configuration and pass
 * its list to the pager adapter; onResume also starts the reward flow once and refreshes the
 * badge. Each finished ring claims the current reward and, while the flow has steps left, requests
 * the next step, so the requests chain. The flags isShow, isFirst and isPRInit are shared by
 * onHiddenChanged, onPause and onResume to decide when the ring is stopped or restarted.
 */
package com.qualeza.allpowerful.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.heytap.bubble.R;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.activity.BaseActivity;
import com.qualeza.allpowerful.adapter.CoinTabFragmentAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.AwardCurrentRedModel;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.MenuConfigModel;
import com.qualeza.allpowerful.model.NextRedModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.CircleBarView;
import com.qualeza.allpowerful.view.ProgressRed;
import com.qualeza.allpowerful.view.ToastAmount;
import com.qualeza.allpowerful.view.TopView;

import java.util.List;

public class CoinTabFragment extends Fragment {
    @BindView(R.id.tab_coin_fragment)
    TabLayout tabLayout;
    @BindView(R.id.vp_coin_fragment)
    ViewPager viewPager;
    private List<String> names;
    private TopView tv_icon;
    private String title;
    private boolean needTitle;
    private boolean needTop;
    private boolean needHeader;
    private TextView tv_icon_topcount;
    private RelativeLayout rl_icon_top;
    private boolean isFlowRequested = false;
    private int type;
    private ProgressRed pr_coin;
    /**
     * True while the fragment is not hidden; set in onCreateView and updated in onHiddenChanged.
     */
    private boolean isShow = false;
    /**
     * Cleared by the first onResume or onHiddenChanged, so the ring is restarted only on later
     * calls, never on first display.
     */
    private boolean isFirst = true;
    private LinearLayout ll_icon_topcount;
    /**
     * True once a reward-flow response has started the ring, and cleared after the last step;
     * every stop and restart of pr_coin checks it first.
     */
    private boolean isPRInit = false;
    /**
     * Set when the menu request is sent and cleared on a failure or API error, so onResume resends
     * only when no request is pending or succeeded.
     */
    private boolean isMenuRequested = false;

    private CoinTabFragmentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNewsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coin_tab, container, false);
        ButterKnife.bind(this, view);
        // The adapter is built here, and the menu request started in onCreate fills it with
        // setList. The page of this fragment's type carries the header when one is needed.
        adapter = new CoinTabFragmentAdapter(getChildFragmentManager(), needHeader ? type : 0);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);
        isShow = true;
        tv_icon = (TopView) view.findViewById(R.id.tv_icon);
        if (needTitle) {
            tv_icon.setVisibility(View.VISIBLE);
            tv_icon.setTitle(title);
        } else {
            tv_icon.setVisibility(View.GONE);
        }
        rl_icon_top = (RelativeLayout) view.findViewById(R.id.rl_icon_top);
        rl_icon_top.setVisibility(View.VISIBLE);
        tv_icon_topcount = (TextView) view.findViewById(R.id.tv_icon_topcount);
        ll_icon_topcount = (LinearLayout) view.findViewById(R.id.ll_icon_topcount);
        pr_coin = (ProgressRed) view.findViewById(R.id.pr_coin);
        if (((BaseActivity) getActivity()).hasLogin()) {
            requestRedCount();
        }

        return view;
    }

    /**
     * Read only in onCreateView, so it takes effect only when called before the view is created.
     */
    public void setNeedHeader(boolean needHeader) {
        this.needHeader = needHeader;
    }

    /**
     * Does nothing before onCreateView has found the text view. It writes the bare number, while
     * requestRedCount writes it with an X prefix, e.g. 3 versus X3.
     */
    public void setTopCount(int count) {
        if (tv_icon_topcount != null) {
            tv_icon_topcount.setText(count + "");
        }
    }

    /**
     * Used only in onCreateView, and only when needHeader is true, to pick the page that gets the
     * header.
     */
    public void setType(int type) {
        this.type = type;
    }



    /**
     * Fetches the current step of the list-page reward flow and starts the ring for it. When the
     * ring finishes, the current reward is claimed and shown as a toast; the listener is replaced
     * on each step, so only the newest step's callback runs.
     */
    private void requestNextRed() {
        RequestService.nextRedFlow(Contacts.PddGoodsListFlow, new BaseObserver<BaseModel<NextRedModel>>() {
            @Override
            protected void onSuccees(BaseModel<NextRedModel> nextRed) throws Exception {
                pr_coin.setPRListener(new CircleBarView.OnAnimationListener() {
                    @Override
                    public void howTiChangeProgressColor(Paint paint, float progress, float max, float realWidth) {

                    }

                    @Override
                    public String howToChangeText(float interpolatedTime, float progress, float max) {
                        return null;
                    }

                    @Override
                    public void progressFinish() {
                        RequestService.awardCurrentRed(Contacts.PddGoodsListFlow, new BaseObserver<BaseModel<AwardCurrentRedModel>>() {
                            @Override
                            protected void onSuccees(BaseModel<AwardCurrentRedModel> model) throws Exception {
                                ToastAmount.showTips(getContext(), "获得" + RedUtils.getAwardRedMessage(model.data.amount, model.data.awardType));
                                // nextRed is the step response captured by this listener, so the
                                // check uses the step that just finished: 2 of 5 requests step 3,
                                // while 5 of 5 hides the ring and ends the flow.
                                if (nextRed.data.sequenceNow < nextRed.data.sequenceTotal) {
                                    requestNextRed();
                                } else {
                                    pr_coin.setVisibility(View.GONE);
                                    isPRInit = false;
                                }
                            }

                            @Override
                            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

                            }

                            @Override
                            protected void onApiError(String code, String message) throws Exception {
                                ToastUtils.showShortToastBottom(getActivity(), message);
                            }
                        });
                    }
                });
                pr_coin.setVisibility(View.VISIBLE);
                // Passes a label, the step text such as 2/5, a maximum of 100 and 1000 times
                // timeLimit as the last argument, e.g. a timeLimit of 15 becomes 15000.
                pr_coin.start("已逛", nextRed.data.sequenceNow + "/" + nextRed.data.sequenceTotal, 100, 1000 * nextRed.data.timeLimit);
                isPRInit = true;
            }

            // A failure leaves the ring in its current state and lets the next resume request the
            // flow again. API errors show the server message.
            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                isFlowRequested = false;
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                ToastUtils.showShortToastBottom(getActivity(), message);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, isShow becomes false and a running ring is stopped.
        if (hidden) {
            isShow = false;
            if (isPRInit) {
                pr_coin.stop();
            }
        } else {
            isShow = true;
            // isShow was set just above, so the restart depends only on this not being the first
            // call and on the ring having been started.
            if (!isFirst && isShow&&isPRInit) {
                pr_coin.restart();
            }
        }

        // Any call, hidden or shown, ends the first-display state.
        isFirst = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ring only when it was started and the user is logged in; onResume restarts it
        // under the same two conditions.
        if (isPRInit&&((BaseActivity) getActivity()).hasLogin()) {
            pr_coin.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because the ring has not yet been started by then, and a
        // hidden fragment is skipped as well.
        if (!isFirst && isShow&&isPRInit&&((BaseActivity) getActivity()).hasLogin()) {
            pr_coin.restart();
        }

        isFirst = false;

        // Set as soon as the request is sent, so later resumes do not resend it. A failed request
        // clears it, so a later resume retries.
        if (!isFlowRequested&&((BaseActivity) getActivity()).hasLogin()) {
            requestNextRed();
            isFlowRequested = true;
        }

        // The badge is refreshed on every resume while logged in, even when onCreateView has just
        // requested it.
        if (((BaseActivity) getActivity()).hasLogin()) {
            requestRedCount();
        }

        if (!isMenuRequested) {
            getNewsMenu();
        }

    }



    /**
     * Asks the detail-page reward flow for its state and shows its sequenceTotal in the badge as X
     * followed by the number, e.g. X5. A network failure leaves the badge as it was.
     */
    private void requestRedCount() {

        RequestService.nextRedFlow(Contacts.PddGoodsDetailFlow, new BaseObserver<BaseModel<NextRedModel>>() {
            @Override
            protected void onSuccees(BaseModel<NextRedModel> model) throws Exception {
                ll_icon_topcount.setVisibility(View.VISIBLE);
                tv_icon_topcount.setText("X" + model.data.sequenceTotal);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                ToastUtils.showShortToastBottom(getActivity(), message);
            }
        });
    }




    /**
     * The flag is set before the asynchronous call, so a resume while the request is pending does
     * not send it again. A success hands configValue to the adapter that onCreateView created.
     */
    private void getNewsMenu(){
        isMenuRequested = true;
        RequestService.getMenuConfig("pddMenu", new BaseObserver<BaseModel<MenuConfigModel>>() {
            @Override
            protected void onSuccees(BaseModel<MenuConfigModel> model) throws Exception {
                adapter.setList(model.data.configValue);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                isMenuRequested = false;
            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                isMenuRequested = false;
            }
        });
    }

}
