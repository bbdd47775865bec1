/*
 * Builds an invite page: a ranking list with week and month tabs, reward texts, an invite code,
 * and help entries whose text opens in a shared overlay. initView finds the views and sends two
 * independent requests; the page-parameters response fills the texts and wires the click handlers,
 * and the ranking response fills the list and wires the tab switches. The handlers capture the
 * response model, so until a response arrives its views have no click handlers, and every later
 * click reads that same response.
 */
package com.qualeza.allpowerful.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.activity.WebViewActivity;
import com.qualeza.allpowerful.adapter.GetStudentAdapter;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.ShareComeStudentModel;
import com.qualeza.allpowerful.model.StudentPageParasModel;
import com.qualeza.allpowerful.model.TributeRankingListModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.MoneyUtils;

public class GetStudentFragment extends Fragment {
    private RecyclerView rv_getstudent;
    private GetStudentAdapter getStudentAdapter;
    private TextView tv_getsutend_week;
    private TextView tv_getsutend_month;
    /**
     * Overlay that the help entries fill through tv_getstudent_shuomingdetail; tapping it hides it
     * again.
     */
    private RelativeLayout rl_getstudent_bg;
    private TextView tv_getstudent_shuomingdetail;
    private ImageView iv_getstudent_shuoming0;
    private TextView tv_getstudent_cash;
    private TextView tv_getstudent_coin;
    private TextView tv_getstudent_get;
    private TextView tv_getstudent_kouling;
    private TextView tv_getstudent_shuoming1;
    private TextView tv_getstudent_shuoming2;
    private TextView tv_getstudent_shuoming3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_getstudent, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        rv_getstudent = (RecyclerView) view.findViewById(R.id.rv_getstudent);
        getStudentAdapter = new GetStudentAdapter(getActivity());
        rv_getstudent.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_getstudent.setAdapter(getStudentAdapter);
        tv_getsutend_week = (TextView) view.findViewById(R.id.tv_getsutend_week);
        tv_getsutend_month = (TextView) view.findViewById(R.id.tv_getsutend_month);
        rl_getstudent_bg = (RelativeLayout) view.findViewById(R.id.rl_getstudent_bg);
        tv_getstudent_shuomingdetail = (TextView) view.findViewById(R.id.tv_getstudent_shuomingdetail);
        iv_getstudent_shuoming0 = (ImageView) view.findViewById(R.id.iv_getstudent_shuoming0);
        tv_getstudent_cash = (TextView) view.findViewById(R.id.tv_getstudent_cash);
        tv_getstudent_coin = (TextView) view.findViewById(R.id.tv_getstudent_coin);
        tv_getstudent_get = (TextView) view.findViewById(R.id.tv_getstudent_get);
        tv_getstudent_kouling = (TextView) view.findViewById(R.id.tv_getstudent_kouling);
        tv_getstudent_shuoming1 = (TextView) view.findViewById(R.id.tv_getstudent_shuoming1);
        tv_getstudent_shuoming2 = (TextView) view.findViewById(R.id.tv_getstudent_shuoming2);
        tv_getstudent_shuoming3 = (TextView) view.findViewById(R.id.tv_getstudent_shuoming3);

        rl_getstudent_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_getstudent_bg.setVisibility(View.GONE);
            }
        });

        // Runs alongside the ranking request below; the two responses touch different views, so
        // the order in which they arrive does not matter.
        RequestService.getStudentPageParas(new BaseObserver<BaseModel<StudentPageParasModel>>() {
            @Override
            protected void onSuccees(final BaseModel<StudentPageParasModel> model) throws Exception {

                // MoneyUtils formats the cash value, which is placed inside a red font tag that
                // Html.fromHtml turns into coloured text.
                String cash = MoneyUtils.getMoney(model.data.cash);
                tv_getstudent_cash.setText(Html.fromHtml("轻松收徒  得<font color=\"#ff0000\">" + cash + "元</font>现金"));
                String gold = model.data.gold + "";
                tv_getstudent_coin.setText(Html.fromHtml("每天发送收徒邀请即可获得<font color=\"#ff0000\">" + gold + "</font>极速币"));
                // The invite button is wired only after the parameters arrive; a successful or
                // failed share is not reported, and only API errors show a toast.
                tv_getstudent_get.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestService.shareComeStudent(new BaseObserver<BaseModel<ShareComeStudentModel>>() {
                            @Override
                            protected void onSuccees(BaseModel<ShareComeStudentModel> model) throws Exception {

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
                tv_getstudent_kouling.setText("你还可以通过邀请红包口令直接收徒："+model.data.inviteCode);
                iv_getstudent_shuoming0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Prefers the web page: a non-empty getStudentMethodH5 opens in
                        // WebViewActivity, otherwise a non-empty getStudentMethod is shown in the
                        // overlay, and when both are empty the tap does nothing.
                        if (!TextUtils.isEmpty(model.data.getStudentMethodH5)) {
                            WebViewActivity.startToMe(model.data.getStudentMethodH5, getActivity());
                        } else if (!TextUtils.isEmpty(model.data.getStudentMethod)) {
                            tv_getstudent_shuomingdetail.setText(model.data.getStudentMethod);
                            rl_getstudent_bg.setVisibility(View.VISIBLE);
                        }
                    }
                });

                tv_getstudent_shuoming1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The three help entries differ only in which field they show in the
                        // overlay: explain here, then whatIsFriend and rules.
                        tv_getstudent_shuomingdetail.setText(model.data.explain);
                        rl_getstudent_bg.setVisibility(View.VISIBLE);
                    }
                });

                // The underline flag is added to the existing paint flags, so flags set earlier,
                // such as anti-aliasing, are kept.
                tv_getstudent_shuoming2.getPaint().setFlags(tv_getstudent_shuoming2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                tv_getstudent_shuoming2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_getstudent_shuomingdetail.setText(model.data.whatIsFriend);
                        rl_getstudent_bg.setVisibility(View.VISIBLE);
                    }
                });

                tv_getstudent_shuoming3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_getstudent_shuomingdetail.setText(model.data.rules);
                        rl_getstudent_bg.setVisibility(View.VISIBLE);
                    }
                });

            }

            // A network failure leaves the texts unset and the help entries and invite button
            // without click handlers.
            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                ToastUtils.showShortToastBottom(getContext(), message);
            }
        });

        RequestService.getTributeRanking(new BaseObserver<BaseModel<TributeRankingListModel>>() {
            @Override
            protected void onSuccees(final BaseModel<TributeRankingListModel> model) throws Exception {
                // The week list is shown first; the tab colours are not changed here, so they stay
                // as they were until a tab is tapped.
                getStudentAdapter.refreshData(model.data.listWeek);
                tv_getsutend_week.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen tab gets the first colour and the other the second, and month
                        // does the reverse; both lists come from this one response, so switching
                        // tabs sends no request.
                        tv_getsutend_week.setTextColor(Color.parseColor("#FFEA542D"));
                        tv_getsutend_month.setTextColor(Color.parseColor("#FF14192D"));
                        getStudentAdapter.refreshData(model.data.listWeek);
                    }
                });
                tv_getsutend_month.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_getsutend_week.setTextColor(Color.parseColor("#FF14192D"));
                        tv_getsutend_month.setTextColor(Color.parseColor("#FFEA542D"));
                        getStudentAdapter.refreshData(model.data.listMonth);
                    }
                });
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }

            @Override
            protected void onApiError(String code, String message) throws Exception {
                ToastUtils.showShortToastBottom(getContext(), message);
            }
        });
    }

    /**
     * Colours the characters from start up to but not including end, e.g. start 2 and end 5
     * colours indices 2 to 4. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge
     * uncoloured, and indices outside the string make setSpan throw.
     */
    private SpannableStringBuilder getRedText(String string, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FFEA542D"));
        builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
