/*
 * Opens a page in a WebView under a title bar, using the link and title passed in the Intent.
 * JavaScript, zoom and wide-viewport layout are turned on, reading local files is turned off, and
 * followed links stay inside the same WebView.
 */
package com.calridex.cultivate.main.train.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calridex.cultivate.R;
import com.calridex.cultivate.base.BaseActivity;
import com.calridex.cultivate.base.TitleStyle;

/**
 * 网页详情（轮播图、培训计划、关于我们）：加载 extra "link"，标题取 extra "title"，没有时为“详情”
 */
public class WebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "详情";
        }
        initTitle(TitleStyle.LEFT, title);
        titleLeftLayout.setOnClickListener(this);
        initWeb(getIntent().getStringExtra("link"));
    }

    private void initWeb(String link) {
        webView = (WebView) findViewById(R.id.webview);
        webView.removeAllViews();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        // The page cannot read local file URLs, and file URLs cannot reach other origins.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);//最小缩放等级
        // With both of these set, the page is laid out at its own viewport width and then zoomed
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Passing true also clears the disk cache, which all WebViews in the app share, so every
        // open fetches the page fresh.
        webView.clearCache(true);
        webView.loadUrl(link);
        //在当前WebView中打开链接
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is loaded here and true is returned, so the app handles the navigation
                // itself and links open in this WebView instead of an external browser.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
