/*
 * Shows the detail screen for one goods id passed in through startToMe. onCreate reads the id and
 * closes at once if it is empty; otherwise initView binds the views and click handlers, and
 * request loads the goods detail. When the detail arrives, the prices, name, like state and a
 * column of images are filled in, and for logged-in users requestNextRed starts a chain of timed
 * red rounds on pr_pdddetail: fetch the next red, run the bar, award the red when the bar
 * finishes, and repeat until the sequence is used up. The isPRInit and isFirst flags are shared
 * with onPause and onResume so the bar is stopped and restarted with the screen. Like and dislike
 * taps require login, send a vote, swap the icons and then claim a red on the list flow, while the
 * buy button fetches the goods links and opens PddWebViewActivity.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.heytap.bubble.R;
import com.ly.tools.DensityUtils;
import com.ly.tools.ScreenUtils;
import com.ly.tools.ToastUtils;
import com.qualeza.allpowerful.http.BaseObserver;
import com.qualeza.allpowerful.model.AwardCurrentRedModel;
import com.qualeza.allpowerful.model.BaseModel;
import com.qualeza.allpowerful.model.GoodDetailModel;
import com.qualeza.allpowerful.model.GoodsUrlModel;
import com.qualeza.allpowerful.model.NextRedModel;
import com.qualeza.allpowerful.model.PddTopCountModel;
import com.qualeza.allpowerful.service.RequestService;
import com.qualeza.allpowerful.tool.Contacts;
import com.qualeza.allpowerful.tool.MoneyUtils;
import com.qualeza.allpowerful.tool.RedUtils;
import com.qualeza.allpowerful.view.CircleBarView;
import com.qualeza.allpowerful.view.ProgressRed;
import com.qualeza.allpowerful.view.ToastAmount;

import org.greenrobot.eventbus.EventBus;

//拼多多商品详情界面
public class PDDDetailActivity extends BaseActivity {

    private LinearLayout ll_pdddetail_like;
    private LinearLayout ll_pdddetail_nolike;
    private ImageView iv_pdddetail_like;
    private ImageView iv_pdddetail_nolike;
    /**
     * Icons the layout shows before any vote, captured in initView so requestLike can put the
     * unselected icon back when the other choice is picked.
     */
    private Drawable likeDefaultDrawable;
    private Drawable nolikeDefaultDrawable;
    private LinearLayout ll_pdddetail_imgs;
    private LinearLayout ll_pdddetail_buy;
    private TextView tv_pdddetail_groupprice;
    private TextView tv_pdddetail_normalprice;
    private TextView tv_pdddetail_liketext;
    private TextView tv_pdddetail_promotion2User;
    private TextView tv_pdddetail_promotion2User2;
    private TextView tv_pdddetail_name;
    private ProgressRed pr_pdddetail;
    private ImageView iv_pdddetail_back;

    /**
     * Goods id from the launching intent; every request on this screen is keyed by it.
     */
    private String id;
    /**
     * True until the first onResume has run, so the resume that directly follows onCreate does not
     * restart a progress bar that was never started.
     */
    private boolean isFirst = true;
    /**
     * Set once requestNextRed has started pr_pdddetail and cleared when the last red of the
     * sequence is awarded; onPause and onResume only touch the bar while it is true.
     */
    private boolean isPRInit = false;


    /**
     * Puts the goods id under the "id" extra, the key onCreate reads back; an empty id makes the
     * new screen close at once.
     */
    public static void startToMe(String id, Context mContext) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClass(mContext, PDDDetailActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdddetail);
        addGlobalRedView();
        Intent intent = getIntent();
        if (intent != null) {
            this.id = intent.getStringExtra("id");
        }
        // A missing intent or extra leaves id null; TextUtils.isEmpty covers both null and the
        // empty string, and the early return keeps initView and request from running on an
        // activity that is finishing.
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }
        // Views must be bound before request(), because its success callback writes into them.
        initView();
        request();
    }

    private void initView() {
        iv_pdddetail_back = (ImageView) findViewById(R.id.iv_pdddetail_back);
        iv_pdddetail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_pdddetail_promotion2User2 = (TextView) findViewById(R.id.tv_pdddetail_promotion2User2);
        iv_pdddetail_like = (ImageView) findViewById(R.id.iv_pdddetail_like);
        iv_pdddetail_nolike = (ImageView) findViewById(R.id.iv_pdddetail_nolike);
        // Read before any request can replace the image, so these hold the layout's unselected
        // icons.
        likeDefaultDrawable = iv_pdddetail_like.getDrawable();
        nolikeDefaultDrawable = iv_pdddetail_nolike.getDrawable();
        ll_pdddetail_like = (LinearLayout) findViewById(R.id.ll_pdddetail_like);
        ll_pdddetail_nolike = (LinearLayout) findViewById(R.id.ll_pdddetail_nolike);
        ll_pdddetail_imgs = (LinearLayout) findViewById(R.id.ll_pdddetail_imgs);
        ll_pdddetail_buy = (LinearLayout) findViewById(R.id.ll_pdddetail_buy);

        pr_pdddetail = (ProgressRed) findViewById(R.id.pr_pdddetail);
        tv_pdddetail_groupprice = (TextView) findViewById(R.id.tv_pdddetail_groupprice);
        tv_pdddetail_normalprice = (TextView) findViewById(R.id.tv_pdddetail_normalprice);
        tv_pdddetail_liketext = (TextView) findViewById(R.id.tv_pdddetail_liketext);
        tv_pdddetail_promotion2User = (TextView) findViewById(R.id.tv_pdddetail_promotion2User);
        tv_pdddetail_name = (TextView) findViewById(R.id.tv_pdddetail_name);


        // Buying needs no login check here; requestUrls fetches the links and hands them on.
        ll_pdddetail_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUrls();
            }
        });

        // Both vote buttons check hasLogin first and send users who are not logged in to
        // startLoginActivity instead of calling the server.
        ll_pdddetail_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLogin()) {
                    requestLike(true);
                } else {
                    startLoginActivity();
                }
            }
        });
        ll_pdddetail_nolike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLogin()) {
                    requestLike(false);
                } else {
                    startLoginActivity();
                }
            }
        });
    }

    /**
     * Sends the vote as "1" for like and "2" for dislike, the same codes request() reads from
     * pddIsLike. On success the chosen icon gets its selected bitmap and the other goes back to
     * its default, so only one of the two shows as selected, and then a red is claimed. API errors
     * are toasted; network failures show nothing.
     */
    private void requestLike(final boolean isLike) {
        RequestService.pddLike(isLike ? "1" : "2", id, new BaseObserver<BaseModel>() {
            @Override
            protected void onSuccees(BaseModel baseModel) throws Exception {

                if (isLike) {
                    iv_pdddetail_like.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.pdd_like_select));
                    iv_pdddetail_nolike.setImageDrawable(nolikeDefaultDrawable);
                } else {
                    iv_pdddetail_nolike.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.pdd_nolike_select));
                    iv_pdddetail_like.setImageDrawable(likeDefaultDrawable);
                }

                requestLikeNotLikeRed();
            }

            @Override
            protected void onApiError(String code, String errorMsg) throws Exception {
                ToastUtils.showShortToastBottom(PDDDetailActivity.this, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    //点赞和取消点赞后去拿下一次红包的数据
    private void requestLikeNotLikeRed() {
        // Asks for the next red on the list flow and, only when that succeeds, claims it straight
        // away with awardCurrentRed, with no progress bar; the returned NextRedModel is not read.
        // Failures of the award call show nothing.
        RequestService.nextRedFlow(Contacts.PddGoodsListFlow, new BaseObserver<BaseModel<NextRedModel>>() {
            @Override
            protected void onSuccees(BaseModel<NextRedModel> nextRedModelBaseModel) throws Exception {
                //直接领取红包
                RequestService.awardCurrentRed(Contacts.PddGoodsListFlow, new BaseObserver<BaseModel<AwardCurrentRedModel>>() {
                    @Override
                    protected void onSuccees(BaseModel<AwardCurrentRedModel> baseModel) throws Exception {
                        ToastAmount.showTips(PDDDetailActivity.this, "获得" + RedUtils.getAwardRedMessage(baseModel.data.amount, baseModel.data.awardType));
                    }

                    @Override
                    protected void onApiError(String code, String errorMsg) throws Exception {

                    }

                    @Override
                    protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
            }

            @Override
            protected void onApiError(String code, String errorMsg) throws Exception {
                ToastUtils.showShortToastBottom(PDDDetailActivity.this, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    /**
     * Each tap makes a fresh request; the whole GoodsUrlModel returned is passed to
     * PddWebViewActivity, which chooses between its two links.
     */
    private void requestUrls() {
        RequestService.getGoodsUrls(id, new BaseObserver<BaseModel<GoodsUrlModel>>() {
            @Override
            protected void onSuccees(BaseModel<GoodsUrlModel> goodsUrlModelBaseModel) throws Exception {
                PddWebViewActivity.startToMe(goodsUrlModelBaseModel.data, PDDDetailActivity.this);
            }

            @Override
            protected void onApiError(String code, String errorMsg) throws Exception {
                ToastUtils.showShortToastBottom(PDDDetailActivity.this, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    /**
     * Loads the goods detail once per onCreate and fills the screen from it; API errors are
     * toasted and network failures leave the screen empty.
     */
    private void request() {
        RequestService.getGoodsDetail(id, new BaseObserver<BaseModel<GoodDetailModel>>() {
            @Override
            protected void onSuccees(BaseModel<GoodDetailModel> goodDetailModelBaseModel) throws Exception {
                //红包
                if (hasLogin()) {
                    // The call is asynchronous, so the fields below are filled before its result
                    // arrives.
                    requestNextRed();
                }
                //点赞
                if (goodDetailModelBaseModel.data.pddIsLike == 1) {
                    // A pddIsLike of 1 marks an earlier like and 2 an earlier dislike, the codes
                    // requestLike sends; any other value leaves both default icons.
                    iv_pdddetail_like.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.pdd_like_select));
                } else if (goodDetailModelBaseModel.data.pddIsLike == 2) {
                    iv_pdddetail_nolike.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.pdd_nolike_select));
                }
                //基础数据
                GoodDetailModel goodDetailModel = goodDetailModelBaseModel.data;
                tv_pdddetail_groupprice.setText("￥" + MoneyUtils.getMoney(goodDetailModel.group_price));
                tv_pdddetail_normalprice.setText("￥" + MoneyUtils.getMoney(goodDetailModel.normal_price));
                // setFlags replaces all paint flags, so anti-aliasing is set again together with
                // the strike-through on the normal price.
                tv_pdddetail_normalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tv_pdddetail_liketext.setText("减￥" + MoneyUtils.getMoney(goodDetailModel.coupon_amount));
                tv_pdddetail_promotion2User.setText(MoneyUtils.getMoney(goodDetailModel.promotion2User) + "");
                tv_pdddetail_promotion2User2.setText("买后评再赚 " + MoneyUtils.getMoney(goodDetailModel.promotion2User));
                tv_pdddetail_name.setText(goodDetailModel.goods_name);

                //图片
                for (int i = 0; i < goodDetailModel.img_urls.size(); i++) {
                    // One square ImageView per image url, sized to the screen width in both
                    // directions, cropped to fill and stacked with a 5dp gap below each; if
                    // getScreenWidth returns 1080, every view is 1080 by 1080. An empty list adds
                    // nothing.
                    ImageView iv = new ImageView(PDDDetailActivity.this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = ScreenUtils.getScreenWidth(PDDDetailActivity.this);
                    layoutParams.height = ScreenUtils.getScreenWidth(PDDDetailActivity.this);
                    layoutParams.bottomMargin = DensityUtils.dip2px(PDDDetailActivity.this, 5f);
                    iv.setLayoutParams(layoutParams);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // dontAnimate makes Glide set each image without its transition.
                    Glide.with(PDDDetailActivity.this).load(goodDetailModel.img_urls.get(i)).dontAnimate().into(iv);
                    ll_pdddetail_imgs.addView(iv);
                }
            }

            @Override
            protected void onApiError(String code, String errorMsg) throws Exception {
                ToastUtils.showShortToastBottom(PDDDetailActivity.this, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    /**
     * Fetches the next red on the detail flow and runs pr_pdddetail as a countdown toward it. When
     * the bar finishes, the red is awarded; if sequenceNow is still below sequenceTotal the method
     * calls itself for the next round, otherwise the bar is hidden and isPRInit cleared. The
     * listener closes over this round's NextRedModel, so each round checks its own counts.
     */
    private void requestNextRed() {
        RequestService.nextRedFlow(Contacts.PddGoodsDetailFlow, new BaseObserver<BaseModel<NextRedModel>>() {
            @Override
            protected void onSuccees(BaseModel<NextRedModel> nextRedModelBaseModel) throws Exception {
                pr_pdddetail.setPRListener(new CircleBarView.OnAnimationListener() {
                    @Override
                    public void progressFinish() {
                        RequestService.awardCurrentRed(Contacts.PddGoodsDetailFlow, new BaseObserver<BaseModel<AwardCurrentRedModel>>() {
                            @Override
                            protected void onSuccees(BaseModel<AwardCurrentRedModel> awardCurrentRedModelBaseModel) throws Exception {
                                ToastAmount.showTips(PDDDetailActivity.this, "获得" + RedUtils.getAwardRedMessage(awardCurrentRedModelBaseModel.data.amount, awardCurrentRedModelBaseModel.data.awardType));
                                // For example, sequenceNow 2 of sequenceTotal 3 starts another
                                // round, while 3 of 3 ends the chain.
                                if (nextRedModelBaseModel.data.sequenceNow < nextRedModelBaseModel.data.sequenceTotal) {
                                    requestNextRed();
                                } else {
                                    pr_pdddetail.setVisibility(View.GONE);
                                    isPRInit = false;
                                }
                                PddTopCountModel pddTopCountModel = new PddTopCountModel();
                                // Remaining rounds, e.g. 3 minus 2 gives 1, posted to EventBus
                                // subscribers whether or not another round starts.
                                pddTopCountModel.count = nextRedModelBaseModel.data.sequenceTotal - nextRedModelBaseModel.data.sequenceNow;
                                EventBus.getDefault().post(pddTopCountModel);
                            }

                            @Override
                            protected void onApiError(String code, String errorMsg) throws Exception {
                                ToastUtils.showShortToastBottom(PDDDetailActivity.this, errorMsg);
                            }

                            @Override
                            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

                            }
                        });
                    }

                    @Override
                    public String howToChangeText(float interpolatedTime, float updateTime, float totalTime) {
                        // No custom text or progress color is supplied for the animation.
                        return null;
                    }

                    @Override
                    public void howTiChangeProgressColor(Paint paint, float interpolatedTime, float updateTime, float totalTime) {

                    }
                });
                // The listener is set before start so the finish callback is in place while the
                // bar runs; the label reads sequenceNow/sequenceTotal, such as "2/3", and
                // timeLimit is multiplied by 1000, so 15 is passed as 15000.
                pr_pdddetail.setVisibility(View.VISIBLE);
                pr_pdddetail.start("已逛", nextRedModelBaseModel.data.sequenceNow + "/" + nextRedModelBaseModel.data.sequenceTotal, 100, nextRedModelBaseModel.data.timeLimit * 1000);
                isPRInit = true;
            }

            @Override
            protected void onApiError(String code, String errorMsg) throws Exception {
                ToastUtils.showShortToastBottom(PDDDetailActivity.this, errorMsg);
            }

            @Override
            protected void onFail(Throwable e, boolean isNetWorkError) throws Exception {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls stop() only when a bar has been started and the user is still logged in, so
        // leaving the screen halts the countdown.
        if (isPRInit && hasLogin()) {
            pr_pdddetail.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume right after onCreate; later resumes call restart() on the
        // bar that onPause stopped.
        if (!isFirst && isPRInit && hasLogin()) {
            pr_pdddetail.restart();
        }
        isFirst = false;
    }
}
