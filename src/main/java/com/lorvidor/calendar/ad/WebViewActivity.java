/*
 * Shows a web page in a WebView with a title bar and a progress bar; the screen is started through
 * open with the url and title as extras. onCreate reads the extras, wires the views and WebView
 * settings, then loads the url. The loading flag links the page callbacks to the bar: a page start
 * sets it and shows the bar, and a page finish hides and resets the bar only while it is set.
 * Links followed inside the page load in this same WebView, and downloads are passed to an
 * ACTION_VIEW intent. Back walks the web history until the starting url is reached.
 */
package com.lorvidor.calendar.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.enneahedron.calendar.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Objects;

public class WebViewActivity extends Activity {
    /**
     * Extra keys shared by open, which writes them, and readIntentExtras, which reads them.
     */
    private static final String EXTRA_URL = "_url";
    private static final String EXTRA_TITLE = "_title";

    private ProgressBar progressBar;
    private WebView webView;
    private String title;
    private String url;
    /**
     * True from onPageStarted until onPageFinished has hidden the bar.
     */
    private boolean loading;

    private void readIntentExtras() {
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
        loading = false;
    }

    private void initViews() {
        // title must not be null here. The value "close" makes the left button finish directly and
        // leaves the page title unset; any other value makes the button act as back and is shown
        // as the page title.
        if (title.equals("close")) {
            findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            TextView pageTitle = findViewById(R.id.page_title);
            pageTitle.setText(title);
        }

        webView = findViewById(R.id.wv_webview_content);
        progressBar = findViewById(R.id.pb_webview_load_progress);
        progressBar.setProgress(0);
        initWebSettings();
    }

    /**
     * 初始化webview
     */
    private void initWebSettings() {
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);

        // The app cache path is set only when getCacheDir returns a directory.
        File appCacheDirectory = this.getCacheDir();
        if (appCacheDirectory != null) {
            webView.getSettings().setAppCachePath(appCacheDirectory.getAbsolutePath());
        }
        // Cached copies are used whenever present, even if expired; the network is used only on a
        // miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url,
                                        String userAgent,
                                        String contentDisposition,
                                        String mimetype,
                                        long contentLength) {
                // Downloads are not handled here; the url is handed to whatever app opens it
                // through ACTION_VIEW.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                webView.getContext().startActivity(intent);
            }
        });
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * Only a GONE bar is made visible; a VISIBLE or INVISIBLE one is left as it is.
     */
    private void showProgressBar() {
        if (progressBar != null) {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Goes back only while history exists and the current page is not the starting url. For
        // example, start at A and follow B: back shows A, and back again closes the screen even if
        // A had earlier history.
        if (webView != null && webView.canGoBack() && !Objects.equals(webView.getUrl(), url)) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weiview);

        readIntentExtras();
        initViews();

        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed together with the activity.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The WebView is paused and resumed together with the activity.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (webView != null) {
            webView.onResume();
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is applied only while the bar is visible, so it stops updating once
            // onPageFinished hides the bar.
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setProgress(newProgress);
            }
        }
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is reset and hidden only for a load that onPageStarted marked.
            if (loading) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                loading = false;
            }

            // After every finished page, a script hides the first element with the classes
            // guess-like section-title in-title and the first child of body.
            view.loadUrl("javascript:(function() { document.getElementsByClassName('guess-like section-title in-title')[0].style.display='none';document.getElementsByTagName(\"body\")[0].children[0].style.display = 'none'; })()");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loading = true;
            showProgressBar();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every url is loaded in this WebView, and returning true tells it the load was
            // handled; onPageStarted then sets loading again for the new page.
            loading = false;
            showProgressBar();
            view.loadUrl(url);
            return true;
        }
    }
}
