/*
 * Hosts the app's bottom-tab home screen and its in-app update overlay. At startup onCreate begins
 * two request chains. checkUpdate may show the update overlay. requestPackage fetches a server
 * list of apps, filters it against launchable installed packages and then calls requestShowWhat,
 * whose results pick the first tab. Each tab fragment is created lazily by its select method,
 * added once to the same container and afterwards only shown or hidden, and the five fragment
 * fields survive recreation through onSaveInstanceState and onCreate. An accepted update is
 * downloaded on a worker thread that reports through mUpdateProgressHandler, and the file is
 * handed to the installer only when its package name and signatures match the running app.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.ly.tools.SharedPreferencesUtils;
import com.ly.tools.ToastUtils;
import com.seldanix.bubble.DataCollection;
import com.qualeza.allpowerful.fragment.CoinTabFragment;
import com.qualeza.allpowerful.fragment.MainTabFragment;
import com.qualeza.allpowerful.fragment.MyFragment;
import com.qualeza.allpowerful.fragment.NavigationFragment;
import com.qualeza.allpowerful.fragment.TaskFragment;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.http.TuiaObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.CancelCheckVersionModel;
import com.qualeza.allpowerful.model.CheckHideModel;
import com.qualeza.allpowerful.model.CheckVersionModel;
import com.qualeza.allpowerful.model.FeedClickModel;
import com.qualeza.allpowerful.model.MainRedModel;
import com.qualeza.allpowerful.model.MainTopCountModel;
import com.qualeza.allpowerful.model.NextRedModel;
import com.qualeza.allpowerful.model.PackageInfListModel;
import com.qualeza.allpowerful.model.PddTopCountModel;
import com.qualeza.allpowerful.model.RefreshTaskModel;
import com.qualeza.allpowerful.model.TuiaAdDataModel;
import com.qualeza.allpowerful.model.TuiaAdModel;
import com.qualeza.allpowerful.model.WXCodeModel;
import com.qualeza.allpowerful.red.GlobalRed;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.service.TaskService;
import com.qualeza.allpowerful.tool.Contacts;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {



    private FrameLayout fl_main_main;
    private TextView tv_main_main;
    private TextView tv_main_navigation;
    private TextView tv_main_coin;
    private TextView tv_main_task;
    private TextView tv_main_my;

    private ImageView iv_main_main;
    private ImageView iv_main_navigation;
    private ImageView iv_main_coin;
    private ImageView iv_main_task;
    private ImageView iv_main_my;

    private LinearLayout ll_main_main;
    private LinearLayout ll_main_navigation;
    private LinearLayout ll_main_coin;
    private LinearLayout ll_main_task;
    private LinearLayout ll_main_my;

    private MainTabFragment mainFragment;
    private NavigationFragment navigationFragment;
    private CoinTabFragment coinFragment;
    private TaskFragment taskFragment;
    private MyFragment myFragment;

    private Fragment currentFragment;

    private GlobalRed globalRed;
    private NextRedModel nextRedModel;

    private LinearLayout ll_main_nocheck;
    private ProgressBar proBar;
    private CheckBox cb_main_checkversion;

    private LinearLayout ll_task_share_wx;
    private LinearLayout ll_task_share_circle;
    private RelativeLayout rl_task_share;

    private RelativeLayout rl_update_main;
    private TextView tv_update_tips;
    private TextView tv_update_update;
    private TextView tv_update_cancel;

    /**
     * Set to false by onResume and to true by onPause; being static, it holds one value shared by
     * every instance of this activity.
     */
    public static boolean appIsStop;
    /**
     * Written only by showFragment(BaseModel): true when the main tab is selected and kept, or
     * when the response could not be read, and false when the main tab button is hidden.
     */
    public static boolean mainHasShow;
    /**
     * Holds the data from the last successful getTuiaAAD response; it keeps its earlier value, or
     * stays null, when that request returns an API error or fails.
     */
    public static TuiaAdDataModel tuiaAdDataModel;
    /**
     * The server's grouped app list after requestPackage has filtered it; groups that end up with
     * no entries are removed.
     */
    public static List<PackageInfListModel.AppListfModel> appListfModels;
    /**
     * Launchable installed apps as queried when the getNavigationApps response arrived;
     * requestPackage marks entries as existing by comparing against this list.
     */
    public static List<ApplicationInfo> mApplicationInfos;
    /**
     * Filled on every onCreate by queryFilterAppInfo, before any of the startup requests are sent.
     */
    public static List<ApplicationInfo> tuiaApplicationInfos;//推.啊apk安装信息
    @Override
    protected void onResume() {
        super.onResume();
        appIsStop=false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        appIsStop=true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Starts this activity with an explicit intent that carries no extras and no flags.
     */
    public static void startToMe(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    //展示分享收益布局
    public void showShare() {
        // The overlay hides itself again when it is tapped (see initView), and its two rows call
        // TaskService.shareIncome with 0 or 1.
        rl_task_share.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Added before initView, which reads it back through getGlobalRedView.
        addGlobalRedView();
        tuiaApplicationInfos = queryFilterAppInfo();
        // true marks the startup check. It keeps the overlay hidden for a version the user chose
        // to skip, and it suppresses the API-error toast.
        checkUpdate(true);
        // No tab is selected in onCreate itself. The first selection comes from showFragment at
        // the end of the requestPackage, requestShowWhat and getTuiaAAD chain, so an error or
        // failure from getNavigationApps or checkHide leaves no tab selected by this path.
        requestPackage();
        initView();
        // On recreation the fragment manager restores the fragments itself, and reading them back
        // into the fields keeps the select methods from creating and adding second copies. The
        // coin tab's type and header flag are applied again because selectCoin sets them only on
        // an instance it creates.
        if (null != savedInstanceState) {
            mainFragment = (MainTabFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mainTabFragment");
            navigationFragment = (NavigationFragment) getSupportFragmentManager().getFragment(savedInstanceState, "navigationFragment");
            coinFragment = (CoinTabFragment) getSupportFragmentManager().getFragment(savedInstanceState, "coinTabFragment");
            if (coinFragment != null) {
                coinFragment.setType(Contacts.fire);
                coinFragment.setNeedHeader(true);
            }
            taskFragment = (TaskFragment) getSupportFragmentManager().getFragment(savedInstanceState, "taskFragment");
            myFragment = (MyFragment) getSupportFragmentManager().getFragment(savedInstanceState, "myFragment");

        }

    }
    /**
     * Chooses the first tab from the checkHide response. When menu1 equals "hide", it selects the
     * coin tab and removes the main tab button; any other value selects and shows the main tab. A
     * null data or menu1 throws inside the try, and the catch then selects the main tab without
     * changing the button's visibility.
     */
    private void showFragment(BaseModel<CheckHideModel> checkHideModelBaseModel) {
        try {
            if (checkHideModelBaseModel.data.menu1.equals("hide")) {
                selectCoin();

                ll_main_main.setVisibility(View.GONE);
                mainHasShow = false;
            } else {
                selectMain();

                ll_main_main.setVisibility(View.VISIBLE);
                mainHasShow = true;
            }
        } catch (Exception e) {
            selectMain();

            mainHasShow = true;
        }
    }

    /**
     * Runs only after requestPackage succeeds. When checkHide succeeds, the ad data is requested
     * next, and showFragment receives the checkHide result whether that second request succeeds,
     * returns an API error or fails, so the ad request only delays the tab choice. If checkHide
     * itself errors or fails, nothing further happens.
     */
    private void requestShowWhat() {
        RequestService.checkHide(DataCollection.get().app_version, DataCollection.get().sc, new BaseObserver<BaseModel<CheckHideModel>>() {
            @Override
            protected void onSuccees(final BaseModel<CheckHideModel> checkHideModelBaseModel) throws Exception {

                RequestService.getTuiaAAD(new TuiaObserver<TuiaAdModel>() {
                    @Override
                    protected void onSuccees(TuiaAdModel data) throws Exception {
                        tuiaAdDataModel = data.data;
                        showFragment(checkHideModelBaseModel);
                    }

                    @Override
                    protected void onApiError(String code, String msg) throws Exception {
                        showFragment(checkHideModelBaseModel);
                    }

                    @Override
                    protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {
                        showFragment(checkHideModelBaseModel);
                    }
                });

            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    /**
     * Stores only the fragments that exist, under the same keys that onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mainFragment) {
            getSupportFragmentManager().putFragment(outState, "mainTabFragment", mainFragment);
        }
        if (null != navigationFragment) {
            getSupportFragmentManager().putFragment(outState, "navigationFragment", navigationFragment);
        }
        if (null != coinFragment) {
            getSupportFragmentManager().putFragment(outState, "coinTabFragment", coinFragment);
        }
        if (null != taskFragment) {
            getSupportFragmentManager().putFragment(outState, "taskFragment", taskFragment);
        }
        if (null != myFragment) {
            getSupportFragmentManager().putFragment(outState, "myFragment", myFragment);
        }
    }

    /**
     * Fetches the grouped app list, filters it against installed launchable apps, stores it in
     * appListfModels and then calls requestShowWhat. On an API error it shows the server's message
     * as a toast, and on failure it does nothing, so requestShowWhat is not reached in either
     * case.
     */
    public void requestPackage() {
        RequestService.getNavigationApps(new BaseObserver<BaseModel<PackageInfListModel>>() {
            @Override
            protected void onSuccees(BaseModel<PackageInfListModel> model) throws Exception {
                appListfModels = model.data.list;
                // A fresh query taken when the response arrives, so packages installed or removed
                // since onCreate are reflected.
                mApplicationInfos = queryFilterAppInfo();
                for (int i = 0; i < appListfModels.size(); i++) {
                    for (int j = 0; j < appListfModels.get(i).applist.size(); j++) {
                        // Entries with a positive downloadAmount or openAmount are always kept.
                        // They are marked exist only when their package is installed, and the scan
                        // stops at the first match.
                        if (appListfModels.get(i).applist.get(j).downloadAmount > 0 || appListfModels.get(i).applist.get(j).openAmount > 0) {
                            for (int x = 0; x < mApplicationInfos.size(); x++) {
                                if (mApplicationInfos.get(x).packageName.equals(appListfModels.get(i).applist.get(j).packageName)) {
                                    appListfModels.get(i).applist.get(j).exist = true;
                                    break;
                                }
                            }
                        } else {
                            // Entries with neither amount positive stay only if their package is
                            // installed. This scan has no break, so it continues to the end of the
                            // list even after a match.
                            boolean isexist = false;
                            for (int x = 0; x < mApplicationInfos.size(); x++) {
                                if (mApplicationInfos.get(x).packageName.equals(appListfModels.get(i).applist.get(j).packageName)) {
                                    appListfModels.get(i).applist.get(j).exist = true;
                                    isexist = true;
                                }
                            }
                            if (!isexist) {
                                // Removing an entry shifts the later ones down, so j-- makes the
                                // loop look at the same index again. Example: applist [A with no
                                // amounts and not installed, B with openAmount 3] removes A, j
                                // becomes -1 and then 0, and B is examined at index 0.
                                appListfModels.get(i).applist.remove(j);
                                j--;
                                if (appListfModels.get(i).applist.size() == 0) {
                                    // An emptied group is removed as well. i-- together with break
                                    // makes the outer loop's i++ land on the group that moved into
                                    // index i.
                                    appListfModels.remove(i);
                                    i--;
                                    break;
                                }
                            }
                        }
                    }
                }

                requestShowWhat();
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                ToastUtils.showShortToastBottom(MainActivity.this, msg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    /**
     * Returns the installed applications that have at least one activity for ACTION_MAIN with
     * CATEGORY_LAUNCHER, in PackageManager's order. Launcher package names are gathered into a
     * HashSet first, so each installed app needs only one lookup.
     */
    public List<ApplicationInfo> queryFilterAppInfo() {
        // 查询所有已经安装的应用程序
        List<ApplicationInfo> installedApplications = this.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<ApplicationInfo> applicationInfos = new ArrayList<ApplicationInfo>(); // 保存过滤查到的AppInfo

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 通过查询，获得所有ResolveInfo对象.
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(mainIntent, 0);

        // 保存可启动应用的包名
        Set<String> filter = new HashSet<String>();
        for (ResolveInfo reInfo : resolveInfos) {
            filter.add(reInfo.activityInfo.packageName);
        }
        for (ApplicationInfo app : installedApplications) {
            // 过滤未列为启动项的应用程序
            if (filter.contains(app.packageName)) {
                applicationInfos.add(app);
            }
        }
        return applicationInfos;
    }

    /**
     * Binds every view field and attaches listeners. The select methods and the update callbacks
     * dereference these fields, so they must run after this method.
     */
    private void initView() {
        globalRed = getGlobalRedView();

        ll_main_nocheck = (LinearLayout) findViewById(R.id.ll_main_nocheck);
        proBar = (ProgressBar) findViewById(R.id.proBar);
        cb_main_checkversion = (CheckBox) findViewById(R.id.cb_main_checkversion);

        rl_task_share = (RelativeLayout) findViewById(R.id.rl_task_share);
        ll_task_share_wx = (LinearLayout) findViewById(R.id.ll_task_share_wx);
        ll_task_share_circle = (LinearLayout) findViewById(R.id.ll_task_share_circle);

        // Tapping anywhere on the share overlay hides it; the two option rows have their own
        // listeners.
        rl_task_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_task_share.setVisibility(View.GONE);
            }
        });
        ll_task_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareIncome receives 0 for this row and 1 for the row below.
                new TaskService(MainActivity.this).shareIncome(0);
            }
        });
        ll_task_share_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TaskService(MainActivity.this).shareIncome(1);
            }
        });

        // checkUpdate is called before this method in onCreate, but it touches these update views
        // only inside its response callback.
        rl_update_main = (RelativeLayout) findViewById(R.id.rl_update_main);
        tv_update_tips = (TextView) findViewById(R.id.tv_update_tips);
        tv_update_update = (TextView) findViewById(R.id.tv_update_update);
        tv_update_cancel = (TextView) findViewById(R.id.tv_update_cancel);


        fl_main_main = (FrameLayout) findViewById(R.id.fl_main_main);
        tv_main_main = (TextView) findViewById(R.id.tv_main_main);
        tv_main_navigation = (TextView) findViewById(R.id.tv_main_navigation);
        tv_main_coin = (TextView) findViewById(R.id.tv_main_coin);
        tv_main_task = (TextView) findViewById(R.id.tv_main_task);
        tv_main_my = (TextView) findViewById(R.id.tv_main_my);

        iv_main_main = (ImageView) findViewById(R.id.iv_main_main);
        iv_main_navigation = (ImageView) findViewById(R.id.iv_main_navigation);
        iv_main_coin = (ImageView) findViewById(R.id.iv_main_coin);
        iv_main_task = (ImageView) findViewById(R.id.iv_main_task);
        iv_main_my = (ImageView) findViewById(R.id.iv_main_my);

        ll_main_main = (LinearLayout) findViewById(R.id.ll_main_main);
        ll_main_navigation = (LinearLayout) findViewById(R.id.ll_main_navigation);
        ll_main_coin = (LinearLayout) findViewById(R.id.ll_main_coin);
        ll_main_task = (LinearLayout) findViewById(R.id.ll_main_task);
        ll_main_my = (LinearLayout) findViewById(R.id.ll_main_my);

        // All five tab buttons route to this activity's onClick, which switches on the view id.
        ll_main_main.setOnClickListener(this);
        ll_main_navigation.setOnClickListener(this);
        ll_main_coin.setOnClickListener(this);
        ll_main_task.setOnClickListener(this);
        ll_main_my.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab first records a MobclickAgent event named by Contacts.UM_tab_show, with that
        // tab's page label under Contacts.UM_page, and then selects the tab. An id that matches no
        // case does nothing.
        switch (v.getId()) {
            case R.id.ll_main_main:
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(Contacts.UM_page, Contacts.UM_page_home);
                MobclickAgent.onEvent(this, Contacts.UM_tab_show, map);
                selectMain();
                break;
            case R.id.ll_main_navigation:
                HashMap<String, String> map1 = new HashMap<String, String>();
                map1.put(Contacts.UM_page, Contacts.UM_page_navigation);
                MobclickAgent.onEvent(this, Contacts.UM_tab_show, map1);
                selectNavigation();
                break;
            case R.id.ll_main_coin:
                HashMap<String, String> map2 = new HashMap<String, String>();
                map2.put(Contacts.UM_page, Contacts.UM_page_shop);
                MobclickAgent.onEvent(this, Contacts.UM_tab_show, map2);
                selectCoin();
                break;
            case R.id.ll_main_task:
                HashMap<String, String> map3 = new HashMap<String, String>();
                map3.put(Contacts.UM_page, Contacts.UM_page_task);
                MobclickAgent.onEvent(this, Contacts.UM_tab_show, map3);
                selectTask();
                break;
            case R.id.ll_main_my:
                HashMap<String, String> map4 = new HashMap<String, String>();
                map4.put(Contacts.UM_page, Contacts.UM_page_my);
                MobclickAgent.onEvent(this, Contacts.UM_tab_show, map4);
                selectMy();
                break;

        }
    }

    /**
     * Each helper commits its own transaction. Commits run later, in the order they were made, so
     * a select method's add, hides and show take effect together.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_main_main, fragment);
        transaction.commit();
    }

    /**
     * A null fragment is skipped, so tabs that have not been created yet need no checks in the
     * select methods.
     */
    private void hideFragment(Fragment fragment) {
        if (null != fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragment);
            transaction.commit();
        }
    }

    private void showFragment(Fragment fragment) {
        if (null != fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(fragment);
            transaction.commit();
        }
    }

    /**
     * Each of the five style methods sets one tab's icon and label: the select drawable with color
     * green2 when true, the noselect drawable with grey3 when false.
     */
    private void mainStyle(boolean x) {
        if (x) {
            iv_main_main.setImageDrawable(getResources().getDrawable(R.mipmap.bottom_main_select));
            tv_main_main.setTextColor(getResources().getColor(R.color.green2));
        } else {
            iv_main_main.setImageDrawable(getResources().getDrawable(R.mipmap.bottom_main_noselect));
            tv_main_main.setTextColor(getResources().getColor(R.color.grey3));
        }
    }

    private void navigationStyle(boolean x) {
        if (x) {
            iv_main_navigation.setImageDrawable(getResources().getDrawable(R.mipmap.bottom_navigation_select));
            tv_main_navigation.setTextColor(getResources().getColor(R.color.green2));
        } else {
            iv_main_navigation.setImageDrawable(getResources().getDrawable(R.mipmap.bottom_navigation_noselect));
            tv_main_navigation.setTextColor(getResources().getColor(R.color.grey3));
        }
    }

    private void coinStyle(boolean x) {
        if (x) {
            iv_main_coin.setImageDrawable(getResources().getDrawable(R.mipmap.bottom_coin_select));
            tv_main_coin.setTextColor(getResources().getColor(R.color.green2));
        } else {
            iv_main_coin.setImageDrawable(getResources().getDrawable(R.mipmap.bottom_coin_noselect));
            tv_main_coin.setTextColor(getResources().getColor(R.color.grey3));
        }
    }

    private void taskStyle(boolean x) {
        if (x) {
            iv_main_task.setImageDrawable(getResources().getDrawable(R.mipmap.bottom_task_select));
            tv_main_task.setTextColor(getResources().getColor(R.color.green2));
        } else {
            iv_main_task.setImageDrawable(getResources().getDrawable(R.mipmap.bottom_task_noselect));
            tv_main_task.setTextColor(getResources().getColor(R.color.grey3));
        }
    }

    private void myStyle(boolean x) {
        if (x) {
            iv_main_my.setImageDrawable(getResources().getDrawable(R.mipmap.bottom_my_select));
            tv_main_my.setTextColor(getResources().getColor(R.color.green2));
        } else {
            iv_main_my.setImageDrawable(getResources().getDrawable(R.mipmap.bottom_my_noselect));
            tv_main_my.setTextColor(getResources().getColor(R.color.grey3));
        }
    }

    /**
     * Creates the main tab on first use, hides the other four and shows this one. It then updates
     * all five button styles so that exactly one appears selected.
     */
    public void selectMain() {

        if (mainFragment == null) {
            mainFragment = new MainTabFragment();
            addFragment(mainFragment);
        }
        hideFragment(navigationFragment);
        hideFragment(coinFragment);
        hideFragment(taskFragment);
        hideFragment(myFragment);
        showFragment(mainFragment);


        mainStyle(true);
        navigationStyle(false);
        coinStyle(false);
        taskStyle(false);
        myStyle(false);

        // Reselecting the tab that is already current makes its current inner fragment reload with
        // request(true). Any exception there is swallowed, including a NullPointerException if
        // getCurrentFragment returns null.
        if (this.currentFragment == mainFragment) {
            try {
                mainFragment.getCurrentFragment().request(true);
            } catch (Exception e) {

            }
        }
        // Assigned after the check, so the check compares against the previously selected tab.
        this.currentFragment = mainFragment;
    }

    public void selectNavigation() {
        if (navigationFragment == null) {
            navigationFragment = new NavigationFragment();
            addFragment(navigationFragment);
        }
        hideFragment(mainFragment);
        hideFragment(coinFragment);
        hideFragment(taskFragment);
        hideFragment(myFragment);
        showFragment(navigationFragment);

        mainStyle(false);
        navigationStyle(true);
        coinStyle(false);
        taskStyle(false);
        myStyle(false);
        // Called on every selection, not only on creation, so the navigation list is rebuilt each
        // time the tab is shown.
        navigationFragment.initList();
        this.currentFragment = navigationFragment;

    }

    public void selectCoin() {
        if (coinFragment == null) {
            coinFragment = new CoinTabFragment();
            // The type and header flag are set before the fragment is added; onCreate applies the
            // same two settings to a restored instance.
            coinFragment.setType(Contacts.fire);
            coinFragment.setNeedHeader(true);
            addFragment(coinFragment);
        }
        hideFragment(mainFragment);
        hideFragment(navigationFragment);
        hideFragment(taskFragment);
        hideFragment(myFragment);
        showFragment(coinFragment);

        mainStyle(false);
        navigationStyle(false);
        coinStyle(true);
        taskStyle(false);
        myStyle(false);

        this.currentFragment = coinFragment;

    }

    public void selectTask() {
        if (taskFragment == null) {
            taskFragment = new TaskFragment();
            addFragment(taskFragment);
        }
        hideFragment(mainFragment);
        hideFragment(navigationFragment);
        hideFragment(coinFragment);
        hideFragment(myFragment);
        showFragment(taskFragment);

        mainStyle(false);
        navigationStyle(false);
        coinStyle(false);
        taskStyle(true);
        myStyle(false);

        this.currentFragment = taskFragment;

    }

    public void selectMy() {

        if (myFragment == null) {
            myFragment = new MyFragment();
            addFragment(myFragment);
        }
        hideFragment(mainFragment);
        hideFragment(navigationFragment);
        hideFragment(coinFragment);
        hideFragment(taskFragment);
        showFragment(myFragment);

        mainStyle(false);
        navigationStyle(false);
        coinStyle(false);
        taskStyle(false);
        myStyle(true);
        this.currentFragment = myFragment;

    }

    /**
     * Subscribers are delivered on the main thread, so the fragment calls in them run on the UI
     * thread. Counts that arrive before the main tab exists are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MainTopCountModel mainTopCountModel) {
        if (mainFragment != null) {
            mainFragment.setTopCount(mainTopCountModel.count);
        }
    }

    /**
     * Passes the count to the coin tab only if it has been created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(PddTopCountModel pddTopCountModel) {
        if (coinFragment != null) {
            coinFragment.setTopCount(pddTopCountModel.count);
        }

    }

    /**
     * Switches to the main tab. If the main tab is already current, selectMain also makes it
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MainRedModel mainRedModel) {

        selectMain();

    }

    /**
     * The code is passed to the task tab only while Contacts.where_wx equals 2; any other value
     * ignores it here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(WXCodeModel wxCodeModel) {
        if (Contacts.where_wx == 2) {
            taskFragment.bindWx(wxCodeModel);
        }
    }

    /**
     * Created while this activity is constructed on the main thread, so its messages are handled
     * on the UI thread. The download thread sends what 1 after each read, with mProgress already
     * updated, and sends what 2 once the stream ends.
     */
    private Handler mUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 进度更新
            switch (msg.what) {
                case 1:
                    proBar.setVisibility(View.VISIBLE);
                    proBar.setProgress(mProgress);
                    break;
                case 2:
                    // The update button is enabled again before installAPK runs. If installation
                    // stops for the permission screen, tapping it again starts a new download.
                    tv_update_update.setEnabled(true);
                    installAPK();
                default:
                    break;
            }
        }

    };

    /**
     * Requests version info and, when shown, fills the overlay with the description and wires the
     * cancel and update buttons to this response's version and url. Each call replaces the
     * listeners set by earlier calls.
     */
    public void checkUpdate(final boolean isFromMain) {
        final CancelCheckVersionModel mcancelCheckVersionModel = SharedPreferencesUtils.get(this, Contacts.SP_FILENAME_CancelCheckVersionModel, CancelCheckVersionModel.class);
        RequestService.checkVersion(DataCollection.get().app_version, DataCollection.get().sc, new BaseObserver<BaseModel<CheckVersionModel>>() {

            @Override
            protected void onSuccees(final BaseModel<CheckVersionModel> model) throws Exception {
                // At startup the overlay stays hidden unless the server version is newer than the
                // stored skip version. compareVersion returns 1 when either side is empty, so with
                // nothing stored the overlay is shown. Example: server 1.3.0 against skipped 1.2.9
                // gives 1 and the overlay is shown, while 1.2.9 against 1.2.9 gives 0 and the
                // method returns.
                if (isFromMain) {
                    String code = model.data.version;
                    String cancel_version = mcancelCheckVersionModel == null ? "" : mcancelCheckVersionModel.version;
                    int result = compareVersion(code, cancel_version);
                    if (result != 1) {

                        return;
                    }
                }
                rl_update_main.setVisibility(View.VISIBLE);
                // The empty listener makes the overlay consume taps, so they don't reach the tabs
                // underneath.
                rl_update_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                tv_update_tips.setText(model.data.des);

                tv_update_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With the box checked, the offered version is saved as the one to skip,
                        // and later startup checks compare against it.
                        if (cb_main_checkversion.isChecked()) {
                            CancelCheckVersionModel model1 = new CancelCheckVersionModel();
                            model1.version = model.data.version;
                            SharedPreferencesUtils.set(MainActivity.this, Contacts.SP_FILENAME_CancelCheckVersionModel, model1);
                        }
                        rl_update_main.setVisibility(View.GONE);
                    }
                });

                // A mandatory update hides both the cancel button and the skip checkbox row, so
                // none of the overlay's own controls can close it.
                if (model.data.mustUpdate) {
                    tv_update_cancel.setVisibility(View.GONE);
                    ll_main_nocheck.setVisibility(View.GONE);
                } else {
                    tv_update_cancel.setVisibility(View.VISIBLE);
                    ll_main_nocheck.setVisibility(View.VISIBLE);

                }
                tv_update_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled so a second tap can't start another download thread. It is
                        // re-enabled when the handler gets message 2, or when the download fails.
                        tv_update_update.setEnabled(false);
                        downloadAPK(model.data.url);
                    }
                });
            }

            @Override
            protected void onApiError(String code, String msg) throws Exception {
                // Only checks that do not come from startup report API errors, and then only for
                // code "0014".
                if (!isFromMain) {
                    if ("0014".equals(code)) {
                        ToastUtils.showShortToastBottom(MainActivity.this, msg);
                    }
                }
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshTaskModel refreshTaskModel) {
        if (taskFragment != null) {
            taskFragment.refreshTask();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 0 together with resultCode 999 finishes this activity and then ends the
        // whole process with System.exit(0).
        if (requestCode == 0 && resultCode == 999) {
            finish();
            System.exit(0);
        }

    }

    /**
     * Set by the download thread and later read by installAPK on the main thread; it stays null
     * until a download finds storage mounted.
     */
    private String mSavePath;
    /**
     * Written by the download thread and read by the handler; it normally runs from 0 to 100.
     */
    private int mProgress;
    /**
     * The download loop keeps reading only while this is false.
     */
    private boolean mIsCancel = false;
    /**
     * File name of the download inside mSavePath; downloadAPK and installAPK both build the path
     * from it, so they refer to the same file.
     */
    private String mVersion_name = "allpowerfulapp";

    /**
     * Streams the package from the url into a folder named allpowerful on external storage, on a
     * new thread, so the main thread is never blocked by network or file I/O.
     */
    private void downloadAPK(final String apk_file_url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                boolean finished = false;
                // When external storage is not mounted, nothing is downloaded and finished stays
                // false, so the finally block re-enables the update button.
                try {
                    // 判断SD卡是否存在，并且是否具有读写权限
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // 获得存储卡的路径
                        String sdpath = Environment.getExternalStorageDirectory()
                                + "/";
                        mSavePath = sdpath + "allpowerful";
                        File file = new File(mSavePath);
                        // 判断文件目录是否存在
                        if (!file.exists()) {
                            // mkdir creates only the last directory level, and its result is not
                            // checked; a failure surfaces as an exception when the file is opened.
                            file.mkdir();
                        }
                        URL url = new URL(apk_file_url);
                        // 创建连接
                        conn = (HttpURLConnection) url
                                .openConnection();
                        conn.connect();
                        // 创建输入流
                        is = conn.getInputStream();
                        // 获取文件大小
                        int length = conn.getContentLength();

                        File apkFile = new File(mSavePath,
                                mVersion_name);
                        // Opening the stream this way overwrites any earlier download with the
                        // same name.
                        fos = new FileOutputStream(apkFile);
                        int count = 0;
                        // 缓存
                        byte buf[] = new byte[1024];
                        // 写入到文件中
                        while (!mIsCancel) {
                            // Progress is the byte count over getContentLength, times 100: 512000
                            // of 2048000 bytes gives 25.
                            int numread = is.read(buf);
                            count += numread;
                            // 计算进度条位置
                            mProgress = (int) (((float) count / length) * 100);
                            // 更新进度
                            mUpdateProgressHandler.sendEmptyMessage(1);
                            // read returns -1 at the end of the stream. This is checked before the
                            // write, so -1 is never passed to write, and message 2 is sent exactly
                            // once.
                            if (numread < 0) {
                                // 下载完成
                                finished = true;
                                mUpdateProgressHandler.sendEmptyMessage(2);
                                break;
                            }
                            fos.write(buf, 0, numread);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Each close has its own try, so a failure closing one stream still lets the
                    // other close and the connection disconnect.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // finished is true only when the end of the stream was reached. After an
                    // exception or unmounted storage, the button is enabled again through the
                    // handler's post, which runs on the UI thread.
                    if (!finished) {
                        mUpdateProgressHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                tv_update_update.setEnabled(true);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread from handler message 2. It returns silently if the file is missing.
     */
    private void installAPK() {

        File apkFile = new File(mSavePath, mVersion_name);
        // 判断文件是否存在
        if (!apkFile.exists()) {
            return;
        }
        // 校验安装包的包名与签名是否与当前应用一致
        if (!isSameSignedPackage(apkFile)) {
            // A file whose package name or signatures differ from the running app is deleted and
            // never offered for installation.
            apkFile.delete();
            return;
        }
        // setFlags replaces any earlier flags, so each branch below leaves only its own flag on
        // the intent.
        Intent intent=new Intent(Intent.ACTION_VIEW);
        try {
            //判断版本大于等于7.0
            if (Build.VERSION.SDK_INT >= 24) {
                // 生成新的Uri,参数2:必须要和mainfest文件中保持一致
                Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
                // 给目标赋予一个临时的权限
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 设置安装的类型
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                //判断版本是否是8.0高版本
                if (Build.VERSION.SDK_INT >= 26) {
                    //先获取是否有安装未知来源应用的权限
                    boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
                    // Without the permission the user is sent to the system setting, and this
                    // install attempt ends. After granting it, tapping update again downloads and
                    // installs the package anew.
                    if (!haveInstallPermission) {//没有权限
                        //跳转至设置开启
                        startInstallPermissionSettingActivity();
                        return;
                    }
                }
            } else {
                // Below API 24 a file URI is used. From API 24 the content URI from FileProvider
                // is used instead, because file URIs shared with other apps are refused there for
                // apps targeting API 24 or higher.
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Starting only when some activity resolves the intent avoids
            // ActivityNotFoundException; anything else thrown is caught and logged below.
            if(getPackageManager().queryIntentActivities(intent, 0).size()>0){
                startActivity(intent);
            }
        } catch (Throwable ee) {
            ee.printStackTrace();
        }
    }
    /**
     * Parses the archive with its signatures and requires its package name to equal this app's. It
     * then compares signature arrays with Arrays.equals, which needs the same length and order
     * with each Signature equal. An unparsable archive, a null or empty signature array, or any
     * exception gives false.
     */
    private boolean isSameSignedPackage(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            Signature[] archiveSignatures = archiveInfo.signatures;
            Signature[] installedSignatures = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return archiveSignatures != null && archiveSignatures.length > 0
                    && Arrays.equals(archiveSignatures, installedSignatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the system page for allowing unknown-source installs. The action exists from API 26,
     * and it is reached only from installAPK's API 26 branch.
     */
    private void startInstallPermissionSettingActivity() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        //注意这个是8.0新API
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Returns 1 when version1 is newer, -1 when version2 is newer and 0 when they are equal,
     * comparing dot-separated numeric segments.
     */
    public static int compareVersion(String version1, String version2) {
        // An empty string on either side counts as version1 being newer, so the startup check
        // shows the overlay when no skip version is stored.
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return 1;
        } else if (version1.equals(version2)) {
            return 0;
        }
        String[] versionArray1 = version1.split("\\.");//注意此处为正则匹配，不能用"."；
        String[] versionArray2 = version2.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArray1.length, versionArray2.length);//取最小长度值
        int diff = 0;
        // The loop stops at the first segment whose numbers differ, and diff keeps that
        // difference. Example: "1.10" against "1.9" gives 1-1=0 and then 10-9=1, so the result is
        // 1 even though plain string order says otherwise. A non-numeric segment makes
        // Integer.parseInt throw NumberFormatException to the caller.
        while (idx < minLength
                && (diff = Integer.parseInt(versionArray1[idx]) - Integer.parseInt(versionArray2[idx])) == 0) {//逐段比较数值
            ++idx;
        }
        if (diff == 0) {
            for (int i = idx; i < versionArray1.length; i++) {
                if (Integer.parseInt(versionArray1[i]) > 0) {
                    return 1;
                }
            }
            for (int i = idx; i < versionArray2.length; i++) {
                if (Integer.parseInt(versionArray2[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            // Only the sign of diff matters, so 1.2 against 1.9 gives -1 and not -7.
            return diff > 0 ? 1 : -1;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(FeedClickModel mainRedModel) {
        // Asks the main tab's current inner fragment to refresh, but only after the main tab has
        // been created.
        if (mainFragment != null) {
            mainFragment.getCurrentFragment().feedClickRefresh();
        }

    }

}
