/*
 * Shows a pull-to-refresh list. Its first row is a header holding a banner pager and a brand view,
 * and the rows after it are hot cases. Shortly after the view is created it shows the spinner,
 * fills the adapter from JSON cached by HttpCache, and then requests the banner and the hot cases
 * over the network. Each successful response replaces the adapter data and overwrites the cache
 * under that request's URL. The adapter sets mBrandView and mHomePager when it inflates the
 * header, so refreshes and hide/show changes null-check them before use. Both requests share one
 * error listener, which only stops the spinner and reports the error.
 */
package com.android.i525j.zhuangxiubao.android.module;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.activity.BaseFragment;
import com.android.core.util.HttpCache;
import com.android.core.util.ToastUtil;
import com.android.core.widget.CustomDialog;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.cases.CaseBigActivity;
import com.android.i525j.zhuangxiubao.android.net.LoginRequest;
import com.android.i525j.zhuangxiubao.android.net.NormalJsonRequest;
import com.android.i525j.zhuangxiubao.android.ui.home.HomeBrandView;
import com.android.i525j.zhuangxiubao.android.ui.home.HomeViewPager;
import com.android.i525j.zhuangxiubao.bean.Banner;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.ChatAc;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    SwipeRefreshLayout layout;
    RecyclerView mRecylerView;
    HomeCaseAdapter mAdapter;
    TitleView mTitleView;
    Toolbar mToolbar;
    HomeViewPager mHomePager;
    HomeBrandView mBrandView;

    /**
     * Parses the envelope as BaseBean<HotCaseResult>. It stops the spinner as soon as any response
     * arrives, even if the banner request is still pending. On code 200 it caches only the inner
     * list, so loadLocal can read the cache back as a plain List<HotCase>.
     */
    Response.Listener<String> caseResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            L.d(response);
            layout.setRefreshing(false);
            BaseBean<HotCaseResult> baseBean = new Gson().fromJson(response, new TypeToken<BaseBean<HotCaseResult>>() {
            }.getType());
            if (baseBean.code == 200) {
                mAdapter.setHotData(baseBean.data.data);
                HttpCache.saveHttp("http://api.example/common/examapi/v1.0/com.examples", new Gson().toJson(baseBean.data.data));
            } else {
                ToastUtil.show(baseBean.msg);
            }
        }
    };
    /**
     * The banner payload is already a list, so on code 200 it is cached as-is under the banner
     * URL, which is the same key loadLocal reads.
     */
    Response.Listener<String> bannerResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            L.d(response);
            layout.setRefreshing(false);
            BaseBean<List<Banner>> baseBean = new Gson().fromJson(response, new TypeToken<BaseBean<List<Banner>>>() {
            }.getType());
            if (baseBean.code == 200) {
                mAdapter.setBannerData(baseBean.data);
                HttpCache.saveHttp("http://api.example/app/decapi/v1.0/dec.getbanner/0", new Gson().toJson(baseBean.data));
            } else {
                ToastUtil.show(baseBean.msg);
            }
        }
    };
    /**
     * Used by both the banner and the hot-case requests, so a failure in either stops the spinner.
     */
    Response.ErrorListener bannerErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            layout.setRefreshing(false);
            VolleyErrorUtils.showError(error);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the root's layout params come from the fragment
        // container rather than the XML.
        return inflater.inflate(R.layout.layout_home, null);
    }


    /**
     * Opens a confirm dialog showing the service number. The positive button uses ACTION_DIAL,
     * which only pre-fills the dialer and does not place the call.
     */
    View.OnClickListener dialServerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomDialog dialog = new CustomDialog(v.getContext());
            dialog.setTitle("");
            dialog.setMessage("400 - 000 - 0000");
            dialog.getMessageView().setGravity(Gravity.CENTER);
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("呼叫", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000")));
                }
            });
            dialog.show();
        }
    };


    /**
     * Opens the chat screen from the title bar's left icon.
     */
    View.OnClickListener guwenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            startActivity(new Intent(v.getContext(), ChatAc.class));
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe);
        layout.setColorSchemeResources(R.color.red);
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeData();
            }
        });
        mRecylerView = (RecyclerView) getView().findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecylerView.setDrawingCacheBackgroundColor(0xFFFFFF);
        mRecylerView.setLayoutManager(layoutManager);
        mRecylerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new HomeCaseAdapter();
        mRecylerView.setAdapter(mAdapter);
        // Adds a 10dp gap below every row, header included. At density 2.0 this is 20px.
        mRecylerView.addItemDecoration(new MyItemDecoration((int) (10 * getResources().getDisplayMetrics().density)));
        mTitleView = (TitleView) getView().findViewById(R.id.TitleView);
        mTitleView.setTitleBackgroud(R.color.white);
        mTitleView.setRightImg(R.drawable.ic_home_service,
                dialServerListener);
        mTitleView.setTitle("我爱我家", null);
        mTitleView.getTitleTextView().setTextColor(getResources().getColor(R.color.font_color_dark));
        ViewGroup.LayoutParams params = mTitleView.getTitleSpace().getLayoutParams();
        // The title space sizes to its content.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTitleView.getTitleSpace().setLayoutParams(params);
        mTitleView.setLeftImg(R.drawable.ic_kefu, guwenListener);
        // Runs 100 ms later on the app handler. Cached data is loaded before the network calls so
        // content appears at once, and the network results then replace it.
        IMApplication.getIMApplication().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.setRefreshing(true);
                loadLocal();
                loadHomeData();
            }
        }, 100);
    }

    /**
     * Cache keys are the request URLs. An empty or missing entry skips that section, leaving the
     * adapter as it was.
     */
    void loadLocal() {
        if (!TextUtils.isEmpty(HttpCache.getHttp("http://api.example/app/decapi/v1.0/dec.getbanner/0"))) {
            List<Banner> data = new Gson().fromJson(HttpCache.getHttp("http://api.example/app/decapi/v1.0/dec.getbanner/0"), new TypeToken<List<Banner>>() {
            }.getType());
            mAdapter.setBannerData(data);
        }
        if (!TextUtils.isEmpty(HttpCache.getHttp("http://api.example/common/examapi/v1.0/com.examples"))) {
            List<HotCase> data = new Gson().fromJson(HttpCache.getHttp("http://api.example/common/examapi/v1.0/com.examples"), new TypeToken<List<HotCase>>() {
            }.getType());
            mAdapter.setHotData(data);
        }
    }

    /**
     * Starts both requests without waiting for either. The brand view is refreshed only once the
     * header row has been inflated, because mBrandView is null before that.
     */
    void loadHomeData() {
        //获取BannerView
        NormalJsonRequest bannerRequest = new NormalJsonRequest("http://api.example/app/decapi/v1.0/dec.getbanner/0", bannerResponseListener, bannerErrorListener);
        IMApplication.getIMApplication().runVolleyRequest(bannerRequest);
        //获取热门案例
        LoginRequest request = new LoginRequest(Request.Method.POST, "http://api.example/common/examapi/v1.0/com.examples",
                caseResponseListener, bannerErrorListener);
        // Sends a JSON body asking for the first page of five hot cases. The other fields are
        // fixed filter values.
        String paramsJson = new Gson().toJson(new HotCaseRequestBean());
        L.d(paramsJson);
        request.addRequestJson(paramsJson);
        // Turns off Volley's own response cache for the POST, since freshness here relies on
        // HttpCache plus the refresh gesture.
        request.setShouldCache(false);
        IMApplication.getIMApplication().runVolleyRequest(request);

        if (mBrandView != null) {
            mBrandView.refresh();
        }
    }

    /**
     * Position 0 is always the header. Positions 1..n map to cases[0..n-1], so with three cases
     * there are four rows.
     */
    class HomeCaseAdapter extends RecyclerView.Adapter<CaseHolder> {
        public static final int TYPE_FOOTER = 0;
        public static final int TYPE_ITEM = 1;
        public static final int TYPE_HEADER = 2;
        List<Banner> data;
        List<HotCase> cases = new ArrayList<>();

        /**
         * Accepts whatever list is given, including null. onBindViewHolder checks for null before
         * passing it to the pager.
         */
        public void setBannerData(List<Banner> arr) {
            data = arr;
            notifyDataSetChanged();
        }

        /**
         * May receive null if the cache or the response holds no list. getItemCount and
         * onBindViewHolder both tolerate that.
         */
        public void setHotData(List<HotCase> cases) {
            this.cases = cases;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return position < getHeaderCount() ? TYPE_HEADER : TYPE_ITEM;
        }

        public int getHeaderCount() {
            return 1;
        }

        @Override
        public CaseHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            CaseHolder holder;
            if (viewType == TYPE_HEADER) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_tab_home_header, null);
                // Inflating the header is what sets the fragment's mBrandView and mHomePager. This
                // happens only when the header row is first created.
                mBrandView = (HomeBrandView) view.findViewById(R.id.HomeBrandView);
                mHomePager = (HomeViewPager) view.findViewById(R.id.HomePager);
                mHomePager.setSwipeRefreshLayout(layout);
                holder = new CaseHolder(view);
            } else {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_home_case_item, null);
                // 10dp side margins, matching the item gap.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Converts 10dp to pixels. At density 3.0, leftMargin and rightMargin are each
                // 30px.
                params.leftMargin = (int) (10 * getResources().getDisplayMetrics().density);
                params.rightMargin = params.leftMargin;
                view.setLayoutParams(params);
                holder = new CaseHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(CaseHolder caseHolder, int position) {
            // The header is rebound with the latest banner list on every notifyDataSetChanged. Its
            // own click listener is cleared so that only the pager's children react to taps.
            if (getItemViewType(position) == TYPE_HEADER) {
                if (data != null) {
                    mHomePager.setData(data);
                }
                caseHolder.itemView.setOnClickListener(null);
            } else {
                // Subtracts the header row. For example, position 3 maps to cases index 2. If the
                // index is out of range, the row is left unbound.
                int dataPosition = position - getHeaderCount();
                if (cases == null || cases.isEmpty() || dataPosition >= cases.size()) {
                    return;
                }
                final HotCase hotCase = cases.get(dataPosition);
                caseHolder.textView.setText(hotCase.title);
                IMApplication.getIMApplication().displayImage(hotCase.covermobile, caseHolder.imageView);
                caseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records an analytics event, then opens the case detail screen with the
                        // case id.
                        MobclickAgent.onEvent(v.getContext(), "click_hot_case");
                        Intent intent = new Intent(getContext(), CaseBigActivity.class);
                        intent.putExtra(CaseBigActivity.PARAM_EXAMPLEID, hotCase.id);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Header plus one row per case. An empty or null list still yields 1, so the header
            // always shows.
            return cases == null ? 1 : Math.max(1, cases.size() + 1);
        }
    }

    /**
     * findViewById returns null for ids a layout lacks. The header row may therefore leave both
     * fields null, which is harmless because they are only used for case rows.
     */
    class CaseHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public CaseHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.content);
            imageView = (ImageView) itemView.findViewById(R.id.img);
        }
    }

    /**
     * Only reserves space under each row and draws nothing, so the gap shows the RecyclerView
     * background.
     */
    class MyItemDecoration extends RecyclerView.ItemDecoration {
        int dividerHeight;

        public MyItemDecoration(int height) {
            dividerHeight = height;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    /**
     * MainTabActivity switches tabs with hide/show, so this callback stands in for resume/pause
     * here. When shown, it refreshes the brand view and resumes the banner auto-scroll. When
     * hidden, it stops the auto-scroll.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mBrandView != null) {
                mBrandView.refresh();
            }
        }
        L.d("onHiddenChanged-----");
        if (hidden) {
            if (mHomePager != null) {
                mHomePager.stopAutoScroll();
            }
        } else {
            if (mHomePager != null) {
                mHomePager.startAutoScroll();
            }
        }
    }

    /**
     * Gson model for one hot case. The list shows title and covermobile, and id is passed to the
     * detail screen.
     */
    class HotCase {
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;

        @SerializedName("cover")
        public String cover;
        @SerializedName("covermobile")
        public String covermobile;
    }

    /**
     * The hot-case list arrives in the JSON field "info" inside the envelope's data.
     */
    class HotCaseResult {
        @SerializedName("info")
        public List<HotCase> data;
    }

    /**
     * Gson serialises these defaults as the request body. For example, pageindex 1 and pagesize 5
     * ask for the first five cases.
     */
    class HotCaseRequestBean {
        @SerializedName("iswap")
        String iswap = "2";
        @SerializedName("sortby")
        String sortby = "1";
        @SerializedName("type")
        String type = "0";
        @SerializedName("pageindex")
        int pageindex = 1;
        @SerializedName("pagesize")
        int pagesize = 5;
    }
}
