/*
 * Shows the photos of one case full screen in a swipeable pager, with a "picture N of M" title.
 * onCreate reads the case id and a provisional count from the intent, then posts a signed form
 * request. On code 200 the count is replaced by the number of returned pictures, the pager adapter
 * is installed and the design button appears; that button opens DesignActivity. Both page-change
 * callbacks keep the title in step with the current page. The adapter reuses at most four
 * PhotoView instances.
 */
package com.android.i525j.zhuangxiubao.android.module.cases;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.CoreApplication;
import com.android.core.activity.BaseActivity;
import com.android.core.util.ToastUtil;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.android.net.CaseFormRequest;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.Tools;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class CaseBigActivity extends BaseActivity {

    ViewPager mViewPager;
    ArrayList<Item> urls;
    TitleView mTitleView;
    public static final String PARAM_EXAMPLEID = "param_exampleid";
    public static final String PARAM_COUNT = "param_count";

    BigPhotoAdapter mAdapter;
    ProgressBar progressBar;

    String exampleid;
    /**
     * Starts as the PARAM_COUNT extra (default 1) and is replaced by the adapter's size once the
     * response arrives; both the initial title and later title updates read it.
     */
    int count;

    Button mdesignBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_big);
        mViewPager = findViewById(R.id.ViewPager);
        exampleid = getIntent().getStringExtra(PARAM_EXAMPLEID);
        count = getIntent().getIntExtra(PARAM_COUNT, 1);
        mTitleView = findViewById(R.id.TitleView);
        progressBar = findViewById(R.id.progress);
        mdesignBtn = findViewById(R.id.btn_design);

        // Title before any data arrives, built from the provisional count.
        mTitleView.setTitle("第1张，共" + count + "张");
        mTitleView.setLeftImg(R.drawable.ic_red_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) v.getContext()).onBackPressed();
            }
        });

        getNetData();

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mTitleView.setTitle("第" + (position + 1) + "张，共" + count + "张");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // A zero offset means the pager rests exactly on a page, so the title is refreshed
                // there as well as in onPageSelected.
                if (positionOffset == 0 && positionOffsetPixels == 0) {
                    mTitleView.setTitle("第" + (position + 1) + "张，共" + count + "张");
                }
            }
        });

        mdesignBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), DesignActivity.class));
            }
        });

    }


    /**
     * Posts the case detail request, signed with Tools.getSign over the same timestamp that is
     * sent as a field. The response callback fills the pager; the error callback only hides the
     * spinner and reports the error.
     */
    void getNetData() {
        String url = "http://api.decorhome.example/CaseService.asmx/GetCaseDetail";
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("topnum", "100");
        params.put("exampleid", exampleid);
        params.put("sort", "");
        // The image width sent is the screen width capped at 720 pixels: a 1080-pixel screen sends
        // "720", a 480-pixel screen sends "480".
        int w = getResources().getDisplayMetrics().widthPixels;
        if (w > 720) {
            w = 720;
        }
        params.put("imgwidth", w + "");
        params.put("imgheight", "0");
        params.put("userid", "");
        params.put("timestamp", timestamp);
        params.put("sign", Tools.getSign(timestamp));
        L.d(new Gson().toJson(params));

        CaseFormRequest caseRequest = new CaseFormRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        L.d(response);
                        progressBar.setVisibility(View.GONE);
                        try {


                            BaseBean<Result> result = new Gson().fromJson(response, new TypeToken<BaseBean<Result>>() {
                            }.getType());

                            // Only code 200 installs the adapter and shows the design button. Any
                            // other code shows the server's message; it, or a parse exception,
                            // leaves the pager empty.
                            if (result.code == 200) {
                                // If data or its cases list is absent, getCount throws inside the
                                // try, so the spinner is already hidden but no adapter is set.
                                mAdapter = new BigPhotoAdapter(result.data.cases);
                                count = mAdapter.getCount();
                                mTitleView.setTitle("第1张，共" + count + "张");
                                mViewPager.setAdapter(mAdapter);
                                mdesignBtn.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.show(result.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            // A network error hides the spinner, says so and leaves the pager empty.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                VolleyErrorUtils.showError(error);
            }
        });
        caseRequest.addPostParams(params);

        // The request runs on the application's shared Volley queue; the callbacks above run
        // later, after onCreate has returned.
        CoreApplication.getApplication().runVolleyRequest(caseRequest);
    }


    /**
     * Pages are PhotoView instances that each show one picture URL; the view list is shared by
     * instantiateItem and destroyItem through the same index, position % 4.
     */
    class BigPhotoAdapter extends PagerAdapter {

        public List<PhotoView> mListViews = new ArrayList<>();

        public List<Item> data;

        public BigPhotoAdapter(List<Item> data) {
            this.data = data;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView view;
            // A new view is appended only while the list is shorter than position % 4 + 1;
            // otherwise the view at that index is reused. Because position % 4 is at most 3, the
            // list never exceeds four views. For example, positions 0, 1 and 2 each append a view,
            // and position 4 reuses index 0.
            if (position % 4 >= mListViews.size()) {
                // 不够换一个
                view = new PhotoView(container.getContext());
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mListViews.add(view);
            } else {
                view = mListViews.get(position % 4);
            }
            L.d(data.get(position).picUrl);
            // The picture is loaded again every time, since a reused view may still hold another
            // page's image.
            CoreApplication.getApplication().displayImage(data.get(position).picUrl, view);

            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view at the same index instantiateItem used, not the passed object.
            container.removeView(mListViews.get(position % 4));
        }
    }

    /**
     * Gson target for the response's data object, which holds the "cases" array.
     */
    class Result {
        @SerializedName("cases")
        public List<Item> cases;
    }


    /**
     * One picture entry; only picUrl is read in this class.
     */
    class Item {
        @SerializedName("id")
        public String id;

        @SerializedName("picurl")
        public String picUrl;
    }
}
