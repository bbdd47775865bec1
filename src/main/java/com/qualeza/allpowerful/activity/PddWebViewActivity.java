/*
 * Opens a goods link from a GoodsUrlModel in a WebView with JavaScript and DOM storage enabled. If
 * the package com.xunmeng.pinduoduo is installed, pdd_short_url is loaded and any link starting
 * with "pinduoduo" is handed to the system as an ACTION_VIEW intent, after which this screen
 * closes. Otherwise short_url is loaded and only links starting with "http" may load.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.heytap.bubble.R;
import com.qualeza.allpowerful.model.GoodsUrlModel;
import com.qualeza.allpowerful.tool.AppUtils;

//拼多多webview
public class PddWebViewActivity extends BaseActivity {

    private WebView wv_wv;
    private GoodsUrlModel goodsUrlModel;

    /**
     * The model travels as a Serializable extra under "goodsUrlModel", the key onCreate reads.
     */
    public static void startToMe(GoodsUrlModel goodsUrlModel, Context mContext) {
        Intent intent = new Intent();
        intent.putExtra("goodsUrlModel", goodsUrlModel);
        intent.setClass(mContext, PddWebViewActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        addGlobalRedView();
        Intent intent = getIntent();
        if (intent != null) {
            goodsUrlModel = (GoodsUrlModel) intent.getSerializableExtra("goodsUrlModel");
        }
        initView();
    }

    private void initView() {
        wv_wv = (WebView) findViewById(R.id.wv_wv);
        wv_wv.getSettings().setJavaScriptEnabled(true);
        wv_wv.getSettings().setDomStorageEnabled(true);
        wv_wv.setWebChromeClient(new WebChromeClient());
        wv_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the url; falling through to super
                // lets it load normally.
                if (AppUtils.checkHasInstalledApp(PddWebViewActivity.this, "com.xunmeng.pinduoduo")) {
                    if (url.startsWith("pinduoduo")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        finish();
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    //未安装拼多多时仅加载http
                    if (!url.startsWith("http")) {
                        // Without the app, links of any other scheme are swallowed so the WebView
                        // never tries to load them.
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            }
        });
        // The first link depends on the same install check as the url filter above, so the app
        // link is only loaded when the app is there to open it.
        String url;
        if (AppUtils.checkHasInstalledApp(PddWebViewActivity.this, "com.xunmeng.pinduoduo")) {
            url = goodsUrlModel.pdd_short_url;
        } else {
            url = goodsUrlModel.short_url;
        }
        wv_wv.loadUrl(url);
    }
}
