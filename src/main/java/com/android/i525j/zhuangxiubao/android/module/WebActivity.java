/*
 * Shows a web page in a WebView with an optional title bar, unless the URL exactly matches one of
 * five TaoCanWebActivity pages, in which case that activity is started and this one finishes. The
 * title comes from the PARAM_TILTLE extra and the URL from PARAM_URL. Links opened inside the page
 * are checked against the same five URLs. Network images stay blocked until a page finishes
 * loading, and back first walks the WebView's own history.
 */
package com.android.i525j.zhuangxiubao.android.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.core.activity.BaseActivity;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.android.module.project.TaoCanWebActivity;
import com.android.i525j.zhuangxiubao.util.L;
import com.bm.zhuangxiubao.R;

public class WebActivity extends BaseActivity {


    /**
     * Intent extra key for the optional title; an empty or absent value hides the title bar.
     */
    public static final String PARAM_TILTLE = "param_tiltle";
    public static final String PARAM_URL = "param_url";
    TitleView titleView;

    WebView webView;
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);
        titleView = findViewById(R.id.TitleView);

        titleView.setLeftImg(R.drawable.ic_red_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With no title the whole title bar is hidden, including its back button, so only the
        // system back key reaches onBackPressed.
        String title = getIntent().getStringExtra(PARAM_TILTLE);
        if (!TextUtils.isEmpty(title)) {
            titleView.setTitle(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        String url = getIntent().getStringExtra(PARAM_URL);
        // On an exact match the URL is passed to TaoCanWebActivity under the same PARAM_URL key,
        // and this activity finishes.
        if (TaoCanWebActivity.WEB_1399.equals(url)
                || TaoCanWebActivity.WEB_799.equals(url)
                || TaoCanWebActivity.WEB_999.equals(url)
                || TaoCanWebActivity.WEB_TAOCAN.equals(url)
                || TaoCanWebActivity.WEB_DAIKUAN.equals(url)) {
            Intent intent = new Intent(WebActivity.this, TaoCanWebActivity.class);
            intent.putExtra(PARAM_URL, url);
            startActivity(intent);
            finish();
        }
        progressBar = findViewById(R.id.progress);
        webView = findViewById(R.id.WebView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if(!TextUtils.isEmpty(url) &&!url.startsWith("http://") && !url.startsWith("https://")){
            url = "http://"+url;
        }
        webView.loadUrl(url);
        // Network images stay blocked from here until onPageFinished clears the flag.
        webView.getSettings().setBlockNetworkImage(true);
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                L.d("onPageFinished  " + url);
                progressBar.setVisibility(View.INVISIBLE);
                webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                L.d("onPageStarted  " + url);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.d("shouldOverrideUrlLoading----" + url);
                if (TaoCanWebActivity.WEB_1399.equals(url)
                        || TaoCanWebActivity.WEB_799.equals(url)
                        || TaoCanWebActivity.WEB_999.equals(url)
                        || TaoCanWebActivity.WEB_TAOCAN.equals(url)
                        || TaoCanWebActivity.WEB_DAIKUAN.equals(url)) {
                    Intent intent = new Intent(WebActivity.this, TaoCanWebActivity.class);
                    intent.putExtra(PARAM_URL, url);
                    startActivity(intent);
                    finish();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first, and the activity closes only when there
        // is no earlier page; the title bar's back button ends up here too.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
