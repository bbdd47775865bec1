/*
 * Builds the home news feed for one news type, mixing feed ads into the news list and, for type
 * "1", adding a paged header of task icons with a red-packet panel. Loading follows one chain:
 * request() resets paging on refresh, refreshAd() keeps loading ad batches until enough are held,
 * requestFeed() fetches news after lastNewsId and hands news plus ads to the list adapter, and
 * firstActive() reports first activation. A separate chain runs requestTask() into requestTop(),
 * which turns tasks into header icons. madList, pageNum, lastNewsId and adErrorCount are shared by
 * these asynchronous callbacks, so the order of their updates matters.
 */
package com.qualeza.allpowerful.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.heytap.bubble.R;
import com.ly.tools.DensityUtils;
import com.ly.tools.SharedPreferencesUtils;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.activity.MainActivity;
import com.qualeza.allpowerful.adapter.MainListAdapter;
import com.qualeza.allpowerful.adapter.MainRedAdapter;
import com.qualeza.allpowerful.adapter.MainTopAdapter;
import com.qualeza.allpowerful.adapter.ViewPagerMainTopAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.FirstGetFeedModel;
import com.qualeza.allpowerful.model.MainRedModel;
import com.qualeza.allpowerful.model.MainRedNextRedListModel;
import com.qualeza.allpowerful.model.MainTopModel;
import com.qualeza.allpowerful.model.MainTopModelList;
import com.qualeza.allpowerful.model.NewsListModel;
import com.qualeza.allpowerful.model.NextRedModel;
import com.qualeza.allpowerful.model.TaskListModel;
import com.qualeza.allpowerful.model.TaskModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.view.MainTopViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainFragment extends Fragment {
    /**
     * Read from the "type" argument in onCreateView; it selects the header and is sent with every
     * news request, so the fragment needs arguments holding "type" to build its view.
     */
    private String newsType;
    private RecyclerView rv_main;
    private SwipeRefreshLayout srl_main;
    private MainListAdapter adapter;
    /**
     * Cursor for the next news request: the id of the last news item received. It is kept when a
     * reply is empty and is not reset by request(true).
     */
    private String lastNewsId;
    /**
     * Feed page counter, reset to 1 on refresh and raised after each successful news reply;
     * refreshAd() uses it to decide how many ads must be held, four per page.
     */
    private int pageNum = 1;
    /**
     * header carries the icon pager and is shown only when newsType is "1"; emptyHeader takes its
     * place for every other type.
     */
    private ViewGroup header, emptyHeader;
    //顶部的ViewPager
    private MainTopViewPager vp_main_header;
    //顶部的线性布局
    private LinearLayout ll_main_header;
    //顶部ViewPager的指示点布局
    private LinearLayout ll_main_header_indicator;
    //点击顶部红包后显示的布局
    private LinearLayout ll_main_red;
    private RelativeLayout rl_main_header;
    private RecyclerView rv_main_red;
    public MainRedAdapter mainRedAdapter;
    /**
     * Nine slots filled by requestTopRed(), one per countdown flow; each reply writes into its own
     * slot by index.
     */
    private List<MainRedModel> dataList;
    private FirstGetFeedModel firstGetFeedModel;

    /**
     * Feed ads gathered for the feed chain; only request(true) clears it, so on load more it keeps
     * growing and the whole list is handed to the adapter each time.
     */
    private List<TTFeedAd> madList = new ArrayList<>();
    /**
     * Counts consecutive ad load errors; it allows three retries before the news request goes
     * ahead without new ads, and is reset after any successful ad load or after giving up.
     */
    private int adErrorCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        newsType = getArguments().getString("type");
        initView(view);
        return view;
    }

    /**
     * Handler for the red-packet icon in the header. The adapter state is saved first, then the
     * cached next-red list is read; with nothing cached the nine flows are fetched, otherwise the
     * panel is shown at once. Top padding equal to the header height places the panel below the
     * header, and getHeight() is 0 until the header has been laid out.
     */
    public void clickTopRed() {
        mainRedAdapter.saveModel();
        MainRedNextRedListModel model = SharedPreferencesUtils.get(getActivity(), Contacts.SP_FILENAME_MainRedNextRedListModel, MainRedNextRedListModel.class);
        if (model == null) {
            requestTopRed();
        } else {
            int headerHeight = header.getHeight();
            ll_main_red.setPadding(0, headerHeight, 0, 0);
            ll_main_red.setVisibility(View.VISIBLE);
        }
    }

    private void requestTopRed() {
        dataList = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            MainRedModel model = new MainRedModel();
            dataList.add(model);
        }
        // Nine requests run in parallel, named countDownFlow1 to countDownFlow9; finalI is a copy
        // of the loop index because the callback needs an effectively final value to find its own
        // slot.
        for (int i = 0; i < 9; i++) {
            int finalI = i;
            RequestService.nextRedFlow("countDownFlow" + (i + 1), new BaseObserver<BaseModel<NextRedModel>>() {
                @Override
                protected void onSuccees(BaseModel<NextRedModel> model) throws Exception {
                    dataList.get(finalI).time = model.data.timeLimit;
                    dataList.get(finalI).sequenceNow = model.data.sequenceNow;
                    dataList.get(finalI).sequenceTotal = model.data.sequenceTotal;
                    // The panel is shown only once every slot has a positive sequenceTotal, so the
                    // last successful reply is the one that shows it. If any flow errors or
                    // reports a total of 0 or less, this call never shows the panel. Example:
                    // eight replies are in but one slot's total is still 0, so nothing is shown
                    // yet.
                    boolean isTrue = true;
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).sequenceTotal <= 0) {
                            isTrue = false;
                            break;
                        }
                    }
                    if (isTrue) {
                        mainRedAdapter.refreshDatas(dataList);
                        int headerHeight = header.getHeight();
                        ll_main_red.setPadding(0, headerHeight, 0, 0);
                        ll_main_red.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                protected void onApiError(String code, String msg) throws Exception {
                    ToastUtils.showShortToastBottom(getActivity(),msg);
                }

                @Override
                protected void onFail(Throwable e, boolean isNetError) throws Exception {

                }
            });
        }
    }

    /**
     * Creates the feed list, picks the header by newsType, wires the red panel and
     * pull-to-refresh, then starts the header chain (requestTask) and the feed chain (request)
     * side by side. The header views are looked up for every type, and requestTop fills them
     * either way.
     */
    private void initView(View view) {
        adapter = new MainListAdapter(getActivity());
        rv_main = view.findViewById(R.id.rv_main);
        rv_main.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_main.setAdapter(adapter);
        header = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.header_main, rv_main, false);
        emptyHeader = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.header_empty, rv_main, false);
        vp_main_header = header.findViewById(R.id.vp_main_header);
        rl_main_header = header.findViewById(R.id.rl_main_header);
        ll_main_header = header.findViewById(R.id.ll_main_header);
        ll_main_header_indicator = header.findViewById(R.id.ll_main_header_indicator);
        if (newsType.equals("1")) {
            adapter.setHeaderView(header);
        } else {
            adapter.setHeaderView(emptyHeader);
        }
        ll_main_red = view.findViewById(R.id.ll_main_red);
        rv_main_red = view.findViewById(R.id.rv_main_red);
        // Five columns, so the nine red-packet slots take two rows.
        rv_main_red.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        mainRedAdapter = new MainRedAdapter(getActivity());
        rv_main_red.setAdapter(mainRedAdapter);
        // Tapping anywhere on the panel hides it; the adapter keeps its data for the next time the
        // panel is shown.
        ll_main_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_main_red.setVisibility(View.GONE);
            }
        });
        srl_main = view.findViewById(R.id.srl_main);
        // A pull logs a Umeng home-refresh event with the pull-down action before reloading from
        // page 1.
        srl_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HashMap<String, String> param = new HashMap<>();
                param.put(Contacts.UM_action, Contacts.UM_action_pulldown);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_homerefresh, param);
                request(true);
            }
        });
        // The spinner is shown by hand for the first load because setRefreshing(true) does not
        // call onRefresh; requestFeed's callbacks turn it off.
        srl_main.setRefreshing(true);
        requestTask();
        request(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainRedAdapter != null) {
            mainRedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainRedAdapter != null) {
            mainRedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Public hook to redraw the feed rows; it does nothing while the list holds no news.
     */
    public void feedClickRefresh() {
        if (adapter != null && adapter.getDatas() != null && adapter.getDatas().size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * First step of the header chain: the home task list from getAllTask goes to requestTop.
     * Errors and failures are dropped, and in that case the icon header stays unfilled.
     */
    private void requestTask() {
        RequestService.getAllTask(new BaseObserver<BaseModel<TaskListModel>>() {
            @Override
            protected void onSuccees(BaseModel<TaskListModel> model) throws Exception {
                requestTop(model.data.homeTaskList);
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {

            }

            @Override
            protected void onFail(Throwable e, boolean isNetError) throws Exception {

            }
        });
    }

    /**
     * Fetches the server's home icons and appends one icon per home task, then splits all icons
     * into pages of twelve for the header pager. homeTaskList is changed in place when tasks are
     * dropped.
     */
    private void requestTop(List<TaskModel> homeTaskList) {
        RequestService.getHomeIcons(new BaseObserver<BaseModel<MainTopModelList>>() {

            @Override
            protected void onSuccees(BaseModel<MainTopModelList> model) throws Exception {

                for (int i = 0; i < homeTaskList.size(); i++) {
                    MainTopModel homeIcon = new MainTopModel();
                    // The icon type comes from the first non-empty field, checked in the order
                    // h5Url, WechatApp, packageName, then a taskid equal to VIDEOAD; a task that
                    // matches none of these gets no type.
                    if (!TextUtils.isEmpty(homeTaskList.get(i).h5Url)) {
                        homeIcon.icon = homeTaskList.get(i).icon;
                        homeIcon.name = homeTaskList.get(i).taskName;
                        homeIcon.id = homeTaskList.get(i).taskid;
                        homeIcon.url = homeTaskList.get(i).h5Url;
                        homeIcon.type = Contacts.mainTop_h5;
                        homeIcon.cando = homeTaskList.get(i).canDo;
                        //判断推啊广告是否有数据 没有则去掉
                        if (homeTaskList.get(i).h5Url.equals(Contacts.TUIA_AD_URL_BY_SERVER)) {
                            if (MainActivity.tuiaAdDataModel == null ||
                                    TextUtils.isEmpty(MainActivity.tuiaAdDataModel.activityUrl)) {
                                homeTaskList.remove(i);
                                i--;
                                continue;
                            }
                        }
                    } else if (!TextUtils.isEmpty(homeTaskList.get(i).WechatApp)) {//公众号
                        homeIcon.icon = homeTaskList.get(i).icon;
                        homeIcon.name = homeTaskList.get(i).taskName;
                        homeIcon.id = homeTaskList.get(i).taskid;
                        homeIcon.url = homeTaskList.get(i).WechatApp;
                        homeIcon.type = Contacts.mainTop_wechat;
                        homeIcon.cando = homeTaskList.get(i).canDo;
                    } else if (!TextUtils.isEmpty(homeTaskList.get(i).packageName)) {
                        homeIcon.icon = homeTaskList.get(i).icon;
                        homeIcon.name = homeTaskList.get(i).taskName;
                        homeIcon.id = homeTaskList.get(i).taskid;
                        homeIcon.url = homeTaskList.get(i).packageName;
                        homeIcon.downLoadUrl = homeTaskList.get(i).downLoadUrl;
                        homeIcon.type = Contacts.mainTop_app;
                        homeIcon.cando = homeTaskList.get(i).canDo;
                    } else if (!TextUtils.isEmpty(homeTaskList.get(i).taskid) && homeTaskList.get(i).taskid.equals(Contacts.VIDEOAD)) {
                        homeIcon.icon = homeTaskList.get(i).icon;
                        homeIcon.name = homeTaskList.get(i).taskName;
                        homeIcon.id = homeTaskList.get(i).taskid;
                        homeIcon.url = homeTaskList.get(i).h5Url;
                        homeIcon.type = Contacts.mainTop_videoad;
                        homeIcon.cando = homeTaskList.get(i).canDo;
                    } else {
                        homeIcon.icon = homeTaskList.get(i).icon;
                        homeIcon.name = homeTaskList.get(i).taskName;
                        homeIcon.id = homeTaskList.get(i).taskid;
                        homeIcon.url = homeTaskList.get(i).h5Url;
                        homeIcon.cando = homeTaskList.get(i).canDo;
                    }
                    // Task icons go after the icons the server sent with this reply.
                    model.data.icons.add(homeIcon);
                }


                //如果有图标，显示图标布局
                if (model.data.icons.size() > 0 && model.data.icons.size() <= 6) {
                    ll_main_header.getLayoutParams().height = DensityUtils.dip2px(getContext(), 70f);
                }
                if (model.data.icons.size() > 6) {
                    ll_main_header.getLayoutParams().height = DensityUtils.dip2px(getContext(), 140f);
                }
                //重新组装
                List<List<MainTopModel>> tmpIconLists = new ArrayList<>();
                // The page count is the ceiling of icons/12. Example: 14 icons give 14/12 = 1,
                // plus 1 for the remainder of 2, so two pages.
                int maxCount = model.data.icons.size() / 12 + (model.data.icons.size() % 12 > 0 ? 1 : 0);
                for (int i = 0; i < maxCount; i++) {
                    List<MainTopModel> oneList = new ArrayList<>();
                    tmpIconLists.add(oneList);
                }
                for (int i = 0; i < model.data.icons.size(); i++) {
                    // This local pageNum shadows the feed page field and does not change it. Icon
                    // i goes to page i / 12, so icons 0 to 11 go to page 0 and 12 to 13 go to page
                    // 1.
                    int pageNum = i / 12;
                    tmpIconLists.get(pageNum).add(model.data.icons.get(i));
                }
                //初始化ViewPager的位置的点点 多少页
                ll_main_header_indicator.removeAllViews();
                for (int i = 0; i < tmpIconLists.size(); i++) {
                    ViewGroup indicator = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.view_main_header_indicator, ll_main_header_indicator, false);
                    ll_main_header_indicator.addView(indicator);
                    ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
                    layoutParams.width = getActivity().getResources().getDisplayMetrics().widthPixels / 80;
                    layoutParams.height = getActivity().getResources().getDisplayMetrics().widthPixels / 80;
                    if (i == 0) {
                        indicator.setBackground(getActivity().getResources().getDrawable(R.drawable.indicator_select));
                    } else {
                        indicator.setBackground(getActivity().getResources().getDrawable(R.drawable.indicator_noselect));
                    }
                    indicator.setLayoutParams(layoutParams);
                }

                // A single page, or none, hides the dots.
                if (tmpIconLists.size() <= 1) {
                    ll_main_header_indicator.setVisibility(View.GONE);
                }

                //组装好之后给ViewPager设置数据
                ViewPagerMainTopAdapter topAdapter = new ViewPagerMainTopAdapter(getActivity(), tmpIconLists, new MainTopAdapter.OnClickTopLisener() {
                    @Override
                    public void onClickRed() {
                        clickTopRed();
                    }
                });
                vp_main_header.setAdapter(topAdapter);
                vp_main_header.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        // Marks only the dot at the selected position as selected and resets all
                        // the others.
                        for (int i = 0; i < ll_main_header_indicator.getChildCount(); i++) {
                            ViewGroup indicator = (ViewGroup) ll_main_header_indicator.getChildAt(i);
                            if (i == position) {
                                indicator.setBackground(getActivity().getResources().getDrawable(R.drawable.indicator_select));
                            } else {
                                indicator.setBackground(getActivity().getResources().getDrawable(R.drawable.indicator_noselect));
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(getActivity(),msg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetError) throws Exception {
            }
        });

    }


    /**
     * Sends the first-activation call while no stored model exists or its isFirstRefresh flag is
     * false. The flag is saved only when the call succeeds, so after a failure the call is sent
     * again after the next successful feed load.
     */
    private void firstActive() {
        firstGetFeedModel = SharedPreferencesUtils.get(getActivity(), Contacts.SP_FILENAME_FirstGetFeedModel, FirstGetFeedModel.class);
        if (firstGetFeedModel == null || (firstGetFeedModel != null && !firstGetFeedModel.isFirstRefresh)) {
            firstGetFeedModel = new FirstGetFeedModel();
            firstGetFeedModel.isFirstRefresh = true;
            RequestService.firstActive(new BaseObserver<BaseModel>() {
                @Override
                protected void onSuccees(BaseModel model) throws Exception {
                    SharedPreferencesUtils.set(getActivity(), Contacts.SP_FILENAME_FirstGetFeedModel, firstGetFeedModel);
                }

                @Override
                protected void onApiError(String code, String msg) throws Exception {
                }

                @Override
                protected void onFail(Throwable e, boolean isNetError) throws Exception {
                }
            });
        }
    }


    /**
     * Loads one news page after lastNewsId. On success it reports first activation, advances
     * pageNum, stops the spinner and moves the cursor to the last item's id. It then replaces the
     * list (refresh) or appends to it, together with the ads held in madList, and scrolls to the
     * top on refresh. Every success also logs a Umeng news-feed show event.
     */
    private void requestFeed(boolean isRefresh) {
        RequestService.getNewsList(lastNewsId, newsType, new BaseObserver<BaseModel<NewsListModel>>() {

            @Override
            protected void onSuccees(BaseModel<NewsListModel> model) {
                firstActive();
                pageNum++;
                srl_main.setRefreshing(false);
                // An empty page keeps the old cursor, so the next request starts from the same
                // point.
                if (model.data.newsList.size() > 0) {
                    lastNewsId = model.data.newsList.get(model.data.newsList.size() - 1).id;
                }

                if (isRefresh) {
                    adapter.refreshData(model.data.newsList, madList);
                } else {
                    adapter.addData(model.data.newsList, madList);
                }
                if (isRefresh) {
                    rv_main.scrollToPosition(0);
                }
                HashMap<String, String> param = new HashMap<>();
                param.put(Contacts.UM_action, Contacts.UM_action_show);
                MobclickAgent.onEvent(getActivity(), Contacts.UM_newsfeed, param);
            }

            @Override
            protected void onApiError(String code, String msg) {
                srl_main.setRefreshing(false);
                ToastUtils.showShortToastBottom(getActivity(),msg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetError) {
                srl_main.setRefreshing(false);
            }
        });
    }

    /**
     * Entry point for both pull-to-refresh and load more. A refresh restarts at page 1 with no ads
     * held. In both cases ads are loaded first, and the news request starts only once the ad loop
     * ends.
     */
    public void request(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
            madList.clear();
        }
        refreshAd(isRefresh);
    }

    /**
     * Asks for three feed ads at a time. An error retries up to three more times (adErrorCount 0,
     * 1, 2), and the fourth error resets the count and loads the news without new ads.
     */
    private void refreshAd(boolean isRefresh) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(3)
                .build();
        TTAdSdk.getAdManager().createAdNative(getActivity()).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                if (adErrorCount < 3) {
                    refreshAd(isRefresh);
                    adErrorCount++;
                } else {
                    adErrorCount = 0;
                    requestFeed(isRefresh);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                adErrorCount = 0;
                madList.addAll(list);
                // More ads are loaded while the last batch was not empty and fewer than four per
                // page are held. Example after a refresh with pageNum 1: 3 ads is below 4, so
                // another batch is loaded, and 6 ads ends the loop so the news loads. The next
                // load more (pageNum 2, nothing cleared) goes from 6 to 9 ads, then loads the
                // news. An empty batch always ends the loop.
                if (!list.isEmpty() && madList.size() < pageNum * 4) {
                    refreshAd(isRefresh);
                } else {
                    requestFeed(isRefresh);
                }
            }
        });

    }
}
