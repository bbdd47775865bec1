/*
 * Loads a URL in a WebView with JavaScript and DOM storage on. The showTitle flag travels in the
 * intent. When set, the top bar is made visible and follows each title the page reports. Links
 * stay inside this WebView, and downloads go to whatever app the system picks for the URL.
 */
package com.qualeza.allpowerful.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.heytap.bubble.R;
import com.qualeza.allpowerful.view.TopView;

//网页
public class WebViewActivity extends BaseActivity {

    private WebView wv_wv;
    private TopView webview_topview;

    /**
     * Same as the three-argument form with the title bar left as the layout sets it.
     */
    public static void startToMe(String url, Context mContext) {
        startToMe(url, mContext, false);
    }

    /**
     * With showTitle the title bar is shown, with a back button and the page's own title.
     */
    public static void startToMe(String url, Context mContext, boolean showTitle) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("showTitle", showTitle);
        intent.setClass(mContext, WebViewActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // A missing showTitle extra reads as false.
        initView(getIntent().getStringExtra("url"), getIntent().getBooleanExtra("showTitle", false));
    }

    private void initView(String url, boolean showTitle) {
        webview_topview = (TopView) findViewById(R.id.webview_topview);
        wv_wv = (WebView) findViewById(R.id.wv_wv);
        // JavaScript and DOM storage are on so pages that use scripts and localStorage work.
        wv_wv.getSettings().setJavaScriptEnabled(true);
        wv_wv.getSettings().setDomStorageEnabled(true);
        // Without showTitle the top bar's visibility is not touched here, so the layout decides
        // it.
        if (showTitle) {
            webview_topview.setVisibility(View.VISIBLE);
            // onReceivedTitle can fire more than once per page; each call replaces the bar text.
            wv_wv.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    webview_topview.setTitle(title);
                }
            });
        } else {
            wv_wv.setWebChromeClient(new WebChromeClient());
        }
        // Having a WebViewClient makes link clicks load in this WebView rather than being handed
        // to a browser app.
        wv_wv.setWebViewClient(new WebViewClient());
        // Download links (such as an app's downloadUrl) are handed to the system to fetch.
        wv_wv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The WebView does not save the file; an ACTION_VIEW intent lets the system pick
                // an app for the URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
            }
        });
        wv_wv.loadUrl(url);
    }
}
