/*
 * An activity that shows one school article in a WebView, using the id passed in the intent.
 * onCreate sets up the title bar and WebView and then calls loadData. The response listener finds
 * the contents field in the raw response text with a regular expression, decodes its HTML entities
 * and loads the markup. A missing success code, a missing contents field or a network error each
 * show a message and close the activity. Network images stay blocked until the page finishes
 * loading.
 */
package com.android.i525j.zhuangxiubao.android.module.school;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.core.activity.BaseActivity;
import com.android.core.util.FilesCommon;
import com.android.core.util.ToastUtil;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.net.NormalJsonRequest;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolDetailActivity extends BaseActivity {
    /**
     * Intent key for the article id; it is read once in onCreate and appended to the request URL
     * in loadData.
     */
    public static final String PARAM_Id = "PARAM_Id";
    protected TitleView mTitleView;
    public static final String PARAM_NAME = "PARAM_NAME";//类别名称

    ProgressBar progressBar;
    WebView webView;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_detail);

        id = getIntent().getStringExtra(PARAM_Id);

        // getTitleView fills mTitleView lazily, so this call must come before mTitleView is used
        // on the next line.
        getTitleView().setTitle("装修大学堂");
        mTitleView.setLeftImg(R.drawable.ic_red_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) v.getContext()).onBackPressed();
            }
        });

        // The progress bar is only hidden in onPageFinished and stays visible until the page has
        // loaded.
        progressBar = (ProgressBar) findViewById(R.id.progress); //Progressbar 对象声明
        webView = (WebView) findViewById(R.id.WebView);
        // 启用支持javascript
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启 DOM Storage 和数据库存储
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        //设置数据库缓存路径
        webView.getSettings().setDatabasePath(FilesCommon.getWebCacheDir());
        //设置 Application Caches 缓存目录
        webView.getSettings().setAppCachePath(FilesCommon.getWebCacheDir());
        //开启 Application Caches 功能
        webView.getSettings().setAppCacheEnabled(true);
        L.d("--- " + id);

        // 页面加载完成前先不加载网络图片
        webView.getSettings().setBlockNetworkImage(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
                webView.getSettings().setBlockNetworkImage(false);
            }
        });

        // Called only after the WebView is configured, because the response listener writes
        // straight into webView.
        loadData();
    }

    Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            L.d(response);
            // Success is found by matching this literal text, including the space after each
            // colon; a response without that exact spacing goes to the failure path.
            if (response.contains("\"code\": \"200\"")) {
                // Captures from the opening quote of contents up to the next double quote; the
                // value needs at least one character, so an empty contents field does not match.
                Matcher m = Pattern.compile("\"contents\": \"[^\"]{1,}").matcher(response);

                if (m.find()) {
                    // Removing the key prefix leaves only the field's value.
                    String contents = m.group().replace("\"contents\": \"", "");
                    L.d(contents);
                    //解码 HTML 实体
                    L.d(Html.fromHtml(contents).toString());

                    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    // Html.fromHtml turns the entity-encoded text back into markup, which is
                    // loaded with no base URL.
                    webView.loadDataWithBaseURL(null, Html.fromHtml(contents).toString(), "text/html", "utf-8", null);
                    return;
                }


            }

            // Reached when the success code is missing or no contents field matched; the user is
            // told and the screen closes.
            ToastUtil.show("网络异常，请稍后再试");
            finish();


        }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Shows the error, then closes the activity so no empty page is left open.
            VolleyErrorUtils.showError(error);
            finish();
        }
    };

    void loadData() {
        String url = "http://portal.example/SchoolService.asmx/GetSchoolDetails?timestamp=1447725229&sign=YOUR_SIGN&type=大学堂&id=" +
                id + "&userid=YOUR_USER_ID&imgwidth=280";
        L.d("--- " + url);
        NormalJsonRequest request = new NormalJsonRequest(url, listener, errorListener);
        IMApplication.getIMApplication().runVolleyRequest(request);
    }

    public TitleView getTitleView() {
        // Looked up once and cached in mTitleView for later calls.
        if (mTitleView == null) {
            mTitleView = (TitleView) findViewById(R.id.TitleView);
        }
        return mTitleView;
    }
}
