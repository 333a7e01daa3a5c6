/*
 * Shows a home-renovation package web page in a WebView, with a booking form and a line giving a
 * count of users. The page URL comes from the intent, and the current url is matched against the
 * constant pages to pick the title, whether the booking bar shows and which package a booking
 * names. Tapping a link to another URL opens a new screen rather than navigating in place: this
 * activity again for the three price pages, and WebActivity for anything else. Submitting the form
 * sends a GET request, parses the JSON reply wrapped in parentheses, and on status "200" stores
 * the returned customer id. Each resume shows the cached count at once and then refreshes it from
 * the network.
 */
package com.android.i525j.zhuangxiubao.android.module.project;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.core.activity.BaseActivity;
import com.android.core.util.FilesCommon;
import com.android.core.util.HttpCache;
import com.android.core.util.ToastUtil;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.WebActivity;
import com.android.i525j.zhuangxiubao.android.net.NormalJsonRequest;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.common.SyncProject;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.Tools;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaoCanWebActivity extends BaseActivity {
    /**
     * Pages are recognised by exact string equality against these constants, so a URL with a query
     * string or a trailing slash falls through to the default title, bar and booking source.
     */
    public static final String WEB_999 = "http://m.decor.example/static/20180105rs/999.html";
    public static final String WEB_DAIKUAN = "http://m.decor.example/20151015app/mxdk.shtml";
    public static final String WEB_1399 = "http://m.decor.example/static/20180105rs/1399.html";
    public static final String WEB_799 = "http://m.decor.example/static/20180105rs/799.html";
    public static final String WEB_TAOCAN = "http://m.decor.example/static/20180105rs/index.html";

    WebView webView;

    /**
     * Current page; the intent extra replaces this initial value in onCreate, and onBackPressed
     * replaces it with popped entries. Callers must supply PARAM_URL, because initTitle calls
     * url.equals directly.
     */
    String url= WEB_TAOCAN;
    public static final String PARAM_URL = "param_url";
    public static final String PARAM_INTER_LINK = "param_inter_link";
    /**
     * Stack of earlier URLs; onBackPressed pops the last entry and closes the activity only when
     * the stack is empty.
     */
    ArrayList<String> urls=new ArrayList<>();

    ProgressBar progressBar;

    protected TitleView mTitleView;

    /**
     * These are assigned at the end of onCreate, after the submit listener is registered; that
     * order works because the listener reads them only when clicked.
     */
    EditText name ,phone;

    ScrollView scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_taocan);
        getTitleView().setLeftImg(R.drawable.ic_red_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)(v.getContext())).onBackPressed();
            }
        });
        progressBar=(ProgressBar)findViewById(R.id.progress);

        webView = (WebView) findViewById(R.id.WebView);
        scrollView=(ScrollView)findViewById(R.id.scrollView);



        WebSettings ws = webView.getSettings();
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setJavaScriptEnabled(true);    //打开JavaScript选项
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it is stale, so a changed page
        // may not show until the cache directory is cleared.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath(FilesCommon.getWebCacheDir());

//设置 Application Caches 缓存目录
        webView.getSettings().setAppCachePath(FilesCommon.getWebCacheDir());

//开启 Application Caches 功能
        webView.getSettings().setAppCacheEnabled(true);




        // While a finger is on the scroll view, the WebView asks its parents not to intercept
        // touches, so the inner page can scroll; ACTION_UP lifts that request. Returning false
        // lets the scroll view still receive the event.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    webView.requestDisallowInterceptTouchEvent(false);
                }else{
                    webView.requestDisallowInterceptTouchEvent(true);
                }

                return false;
            }
        });


        url=getIntent().getStringExtra(PARAM_URL);

        // Sets the title before loading; onPageFinished calls initTitle again for the page that
        // actually finished.
        initTitle();
        webView.loadUrl(url);
        // Images stay blocked until the first page finishes, so text renders first; onPageFinished
        // lifts the block.
        webView.getSettings().setBlockNetworkImage(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
                webView.getSettings().setBlockNetworkImage(false);
                initTitle();
                // The booking bar shows only on the three price pages; finishing WEB_999 shows it,
                // while WEB_TAOCAN or any other URL hides it.
                if(Arrays.asList(WEB_799, WEB_999, WEB_1399).contains(url))
                    findViewById(R.id.bar).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.bar).setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                // Because true is returned in every case, the WebView never follows a link itself.
                // A link to the current url does nothing, and any other link starts a new screen;
                // for example, a tap on WEB_1399 from the index page opens another
                // TaoCanWebActivity with that URL.
                if(TextUtils.isEmpty(TaoCanWebActivity.this.url)||!TaoCanWebActivity.this.url.equals(url)) {
                    Intent intent = new Intent(v.getContext(), WebActivity.class);
                    if (WEB_799.equals(url)) {
                        intent = new Intent(v.getContext(), TaoCanWebActivity.class);
                        // The event ids are literal strings that do not match the page prices; the
                        // 799 page logs click_pro_699.
                        MobclickAgent.onEvent(TaoCanWebActivity.this, "click_pro_699");
                    } else if (WEB_1399.equals(url)) {
                        intent = new Intent(v.getContext(), TaoCanWebActivity.class);
                        MobclickAgent.onEvent(TaoCanWebActivity.this, "click_pro_1299");
                    } else if (WEB_999.equals(url)) {
                        intent = new Intent(v.getContext(), TaoCanWebActivity.class);
                        MobclickAgent.onEvent(TaoCanWebActivity.this, "click_pro_899");
                    }
                    intent.putExtra(PARAM_URL, url);
                    // This generic title matters only for WebActivity, because TaoCanWebActivity
                    // sets its own title from url in initTitle.
                    intent.putExtra(WebActivity.PARAM_TILTLE, "网页");
                    startActivity(intent);

                }

                return true;
            }
        });

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name= TaoCanWebActivity.this.name.getText().toString();
                String phone= TaoCanWebActivity.this.phone.getText().toString();
                // Checks run in this order: phone empty, name empty, then phone must be exactly 11
                // ASCII digits, so the 10-digit input 1380013800 fails only the third check.
                if(TextUtils.isEmpty(phone)) {
                    ToastUtil.show("手机号码不能为空");
                    return;
                }
                if(TextUtils.isEmpty(name)) {
                    ToastUtil.show("预约名称不能为空");
                    return;
                }
                if(!phone.matches("[0-9]{11}")){
                    ToastUtil.show("手机号码格式不正确");
                    return;
                }
                // The 799 label is the default, so the index page and any unmatched URL also
                // submit as a 799 booking.
                String source="家装全包套餐799元/㎡";

                if(WEB_999.equals(url)){
                    //	•家装全包套餐999元/㎡
                    source="家装全包套餐999元/㎡";

                }else if(WEB_1399.equals(url)){
                    source="家装全包套餐1399元/㎡";
                }

                // Source and name are URL-encoded as UTF-8. Phone is appended raw, which only
                // works because the digit check has already passed. Java always supports UTF-8, so
                // the catch is not expected to run.
                String urlStr = "http://www.decor.example/Corp/Handler/ApiApply.aspx?area=0&citynamepy=shanghai&source=";
                try {
                    urlStr +=URLEncoder.encode(source, "UTF-8");
                    urlStr +="&name=";
                    urlStr +=URLEncoder.encode(name, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                urlStr +="&phone="+phone;
                // Both the success listener and the error listener dismiss this dialog.
                showLoadingDialog();
                IMApplication.getIMApplication().runVolleyRequest(new StringRequest(urlStr, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is JSONP-like: strip whitespace, decode escapes and the surrounding parentheses
                        String rs = Tools.unicodeChange(response.replaceAll("\\s", "").replace("%", "\\"));
                        // Removing whitespace also strips spaces inside values such as statusmsg.
                        // For example, the reply "( {"status":"200"} )" becomes {"status":"200"}
                        // after the spaces and the outer parentheses are removed.
                        if (rs.startsWith("(")) {
                            rs = rs.substring(1);
                        }
                        if (rs.endsWith(")")) {
                            rs = rs.substring(0, rs.length() - 1);
                        }
                        L.d(rs);
                        // Every value is read as a string, so status is compared with the string
                        // "200" and not with a number.
                        Map<String, String> data = new Gson().fromJson(rs, new TypeToken<Map<String, String>>() {
                        }.getType());
                        if ("200".equals(data.get("status"))) {
                            if (WEB_999.equals(url)) {
                                ToastUtil.show("恭喜您，已成功预约999元/㎡套餐，\n客服会尽快与联系哦");
                            } else if (WEB_1399.equals(url)) {
                                ToastUtil.show("恭喜您，已成功预约1399元/㎡套餐，\n客服会尽快与联系哦");
                            } else if (WEB_799.equals(url)) {
                                ToastUtil.show("恭喜您，已成功预约799元/㎡套餐，\n客服会尽快与联系哦");
                            } else {
                                // On pages other than the three price pages, the server's own
                                // statusmsg is shown as a long toast.
                                ToastUtil.show(data.get("statusmsg"), ToastUtil.ToastDisplayTime.TOAST_DISPLAY_LONG);
                            }
                            TaoCanWebActivity.this.name.setText("");
                            TaoCanWebActivity.this.phone.setText("");
                            // The returned "data" value is stored trimmed locally but passed to
                            // SyncProject untrimmed.
                            if (data.containsKey("data")) {
                                IMApplication.saveTempCurstomerId(data.get("data").trim());
                                SyncProject.syncTempCustomerId(data.get("data"));
                            }
                            // When launched with a "next" extra, a successful booking that returns
                            // an id sends RESULT_OK and closes; dismissDialog still runs after
                            // finish.
                            if (getIntent().hasExtra("next") && data.containsKey("data")) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            ToastUtil.show(data.get("statusmsg"));
                        }
                        dismissDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyErrorUtils.showError(error);
                        dismissDialog();
                    }
                }));
            }
        });

        name =(EditText) findViewById(R.id.name);
        phone =(EditText) findViewById(R.id.phone);

    }

    @Override
    public void onBackPressed() {

        if(!urls.isEmpty()){
            // The title is not updated here; it changes only when onPageFinished calls initTitle
            // for the reloaded page.
            url=urls.remove(urls.size()-1);
            webView.loadUrl(url);
            // This uses the opposite test to onPageFinished (hide the two listed pages, show
            // everything else); the onPageFinished rule is applied again once the load completes.
            if(url.equals(WEB_DAIKUAN)||url.equals(WEB_TAOCAN)) {
                findViewById(R.id.bar).setVisibility(View.GONE);
            }else{
                findViewById(R.id.bar).setVisibility(View.VISIBLE);
            }
            // Resets the outer scroll to the top, because the scroll view keeps its offset across
            // page loads.
            scrollView.scrollTo(0,0);

        }else {
            super.onBackPressed();
        }
    }

    void initTitle(){
        // An unmatched url leaves whatever title is already set.
        if(url.equals(WEB_1399)){
            //	•家装全包套餐1399元/㎡


            getTitleView().setTitle("1399元/㎡套餐");
        }else if(url.equals(WEB_799)){

            getTitleView().setTitle("799元/㎡套餐");
        }else  if(url.equals(WEB_999)){
            //	•家装全包套餐999元/㎡

            getTitleView().setTitle("999元/㎡套餐");
        }else if(url.equals(WEB_DAIKUAN)) {
            getTitleView().setTitle("免息贷款");
        }else if(url.equals(WEB_TAOCAN)) {
            getTitleView().setTitle("互联网全包套餐");

        }
    }

    /**
     * Looks up the view once and keeps it in mTitleView, so onCreate can use it before or after
     * setContentView work finishes.
     */
    public TitleView getTitleView() {
    if (mTitleView == null) {
            mTitleView = (TitleView) findViewById(R.id.TitleView);
    }
        return mTitleView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so the count is refreshed each
        // time the screen returns to the foreground.
        syncPackageCount();


    }

    void syncPackageCount(){
        final String url="http://esb.decor.example/app/decapi/v1.0/dec.packagecount";
        // Showing the cached value first keeps the line from ever being blank; "8888" is used when
        // nothing is cached yet.
        String cache=HttpCache.getHttp(url);
        if(TextUtils.isEmpty(cache))
            cache="8888";
        setPackageCount(cache);
        NormalJsonRequest request=new NormalJsonRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                L.d(response);
                BaseBean baseBean=new Gson().fromJson(response, BaseBean.class);
                if(baseBean.code== 200){
                    // Takes the first run of digits in the string form of data; for example, data
                    // {count=12345} gives "12345", and data with no digits gives "8888". The
                    // result is both shown and cached.
                    Pattern pattern=Pattern.compile("[0-9]{1,}");
                    Matcher matcher=pattern.matcher(baseBean.data.toString());
                    String  data="8888";
                    if(matcher.find()){
                        data=matcher.group();
                    }
                    setPackageCount(data);
                    HttpCache.saveHttp(url,data);

                }
            }
        },null);
        IMApplication.getIMApplication().runVolleyRequest(request);
    }
    void setPackageCount(String size){
        // Builds 已有 + count + 位用户选择. For "8888" the red span covers offsets 2 to 6, and
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the appended suffix uncoloured.
        SpannableStringBuilder spannableString=new SpannableStringBuilder("已有");
        int start=spannableString.length();

        spannableString.append(size);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),start,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append("位用户选择");
        TextView textView=(TextView)findViewById(R.id.nums);
        textView.setText(spannableString);
    }

}
