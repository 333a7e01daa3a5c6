/*
 * Shows a two-column grid of pictures with titles for one stage id passed in the launching Intent.
 * On create, any cached list for that stage is shown first, and then loadData always requests
 * fresh data. A successful reply replaces the adapter contents and is written back to the same
 * cache key, which is the request URL. Swipe-to-refresh calls loadData again. Tapping any cell
 * opens BigPhotoActivity with every picture URL and the tapped position.
 */
package com.android.i525j.zhuangxiubao.android.module.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.core.BaseAdapter;
import com.android.core.activity.BaseActivity;
import com.android.core.util.HttpCache;
import com.android.core.util.ImageUtils;
import com.android.core.util.ToastUtil;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.BigPhotoActivity;
import com.android.i525j.zhuangxiubao.android.net.NormalJsonRequest;
import com.android.i525j.zhuangxiubao.android.ui.text.SquareImageTextView;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.bean.GuoBiaoInfo;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GuoBiaoActivity extends BaseActivity {
    /**
     * Intent extra holding the stage id; a missing extra makes stageId 1.
     */
    public final static String PARAM_STATGE_ID = "param_statge_id";
    GridView mGridView;
    SwipeRefreshLayout mLayout;
    TitleView mTitleView;

    ListAdapter mAdapter;
    int stageId;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        mLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mTitleView = (TitleView) findViewById(R.id.TitleView);
        mTitleView.setTitle("查看国标");
        mTitleView.setLeftImg(R.drawable.ic_red_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        stageId = getIntent().getIntExtra(PARAM_STATGE_ID, 1);
        mGridView = (GridView) findViewById(R.id.GridView);
        mLayout.setColorSchemeResources(R.color.red);
        mGridView.setBackgroundColor(getColor2(R.color.backgroudColor));

        mGridView.setNumColumns(2);
        mGridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.margin10dp));
        mGridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.margin10dp));
        mAdapter = new ListAdapter(this, new ArrayList<GuoBiaoInfo>());

        mGridView.setAdapter(mAdapter);

        mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // The cache key is the request URL, e.g. stage 3 uses TEZHEN_URL + "3". The cache holds
        // only the data list saved in onResponse, not the BaseBean wrapper, so it is parsed
        // straight into a List.
        String cache = HttpCache.getHttp(TEZHEN_URL + stageId);
        if (!TextUtils.isEmpty(cache)) {
            List<GuoBiaoInfo> list = new Gson().fromJson(cache, new TypeToken<List<GuoBiaoInfo>>() {
            }.getType());
            mAdapter.change(list);
        }
        // The network request runs even when cached data was shown, so the cached list is only a
        // placeholder until the reply arrives.
        loadData();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // URLs are gathered in adapter order, so the tapped position is also the index of
                // that picture in the list given to BigPhotoActivity.
                if (mAdapter.getCount() >= 1) {
                    ArrayList<String> urls = new ArrayList<>();
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        urls.add(mAdapter.getItem(i).picurl);
                    }
                    Intent intent = new Intent(GuoBiaoActivity.this, BigPhotoActivity.class);
                    intent.putExtra(BigPhotoActivity.PARAM_URL, urls);
                    intent.putExtra(BigPhotoActivity.PARAM_INDEX, position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Base URL; the stage id is appended to it to form both the request URL and the cache key.
     */
    private static final String TEZHEN_URL = "http://esb.example/app/comapi/v1.0/com.getfaq/";

    void loadData() {
        // The spinner is turned on here and both the success and error listeners turn it off.
        mLayout.setRefreshing(true);
        NormalJsonRequest request = new NormalJsonRequest(TEZHEN_URL + stageId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLayout.setRefreshing(false);
                L.d(response);
                BaseBean<List<GuoBiaoInfo>> baseBean = new Gson().fromJson(response,
                        new TypeToken<BaseBean<List<GuoBiaoInfo>>>() {
                        }.getType());
                // Only code 200 counts as success; any other code shows the server message and
                // keeps the list already on screen.
                if (baseBean.code == 200) {
                    mAdapter.change(baseBean.data);
                    // Stores just the data list as JSON, the same shape that onCreate reads back.
                    HttpCache.saveHttp(TEZHEN_URL + stageId, new Gson().toJson(baseBean.data));
                } else {
                    ToastUtil.show(baseBean.msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                mLayout.setRefreshing(false);
                VolleyErrorUtils.showError(error);
            }
        });
        IMApplication.getIMApplication().runVolleyRequest(request);
    }

    /**
     * Resolves a color resource id to its color value through Resources.getColor.
     */
    public int getColor2(int color) {
        return getResources().getColor(color);
    }

    public class ListAdapter extends BaseAdapter<GuoBiaoInfo> {

        public ListAdapter(Context context, GuoBiaoInfo... data) {
            super(context, data);
        }

        public ListAdapter(Context context, List<GuoBiaoInfo> data) {
            super(context, data);
        }

        /**
         * Reuses a recycled SquareImageTextView when one is given. The placeholder image is set
         * before the asynchronous load so a recycled cell does not keep showing the previous
         * item's picture.
         */
        @Override public View createView(int position, View convertView, LayoutInflater inflater) {
            SquareImageTextView view;
            if (convertView == null) {
                view = new SquareImageTextView(inflater.getContext());
                view.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                view = (SquareImageTextView) convertView;
            }
            view.imageView.setImageResource(R.drawable.ic_default_img);
            final GuoBiaoInfo info = getItem(position);
            IMApplication.getIMApplication()
                    .displayImage(ImageUtils.changeImgToSmall(190, info.picurl).get(0), view.imageView);
            view.textView.setVisibility(View.VISIBLE);
            view.textView.setText(info.title);
            return view;
        }
    }
}
