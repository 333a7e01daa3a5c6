/*
 * Shows a paged list of school articles for one class name passed in through the starting intent;
 * that name is also the title, the query value and part of the cache key. onCreate first fills the
 * list from the cached raw JSON of page 1, if any, and then always fetches page 1 from the
 * network. getNetData replaces the adapter contents and rewrites the cache, while loadPage, driven
 * by the PageFooter, appends later pages. Both requests share the adapter and footer, and a page
 * counts as full at exactly 20 items.
 */
package com.android.i525j.zhuangxiubao.android.module.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.CoreApplication;
import com.android.core.BaseAdapter;
import com.android.core.activity.BaseActivity;
import com.android.core.util.HttpCache;
import com.android.core.util.ToastUtil;
import com.android.core.widget.PageFooter;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.android.net.CaseFormRequest;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.util.Tools;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SchoolListActivity extends BaseActivity {
    /**
     * Intent extra key whose value becomes name; a missing extra leaves name null, and the title,
     * URL encoding and cache key all use it.
     */
    public static final String PARAM_NAME = "PARAM_NAME";
    SwipeRefreshLayout swipLayout;
    SchoolAdapter mAdapter;
    ListView mListView;
    PageFooter footer;
    String name;
    protected TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Read before anything else, because the title, the cache key and both request URLs are
        // built from it.
        name = getIntent().getStringExtra(PARAM_NAME);
        getTitleView().setTitle(name);
        getTitleView().setLeftImg(R.drawable.ic_red_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) (v.getContext())).onBackPressed();
            }
        });
        mListView = (ListView) findViewById(R.id.ListView);
        // The adapter starts empty, and PageFooter wraps both the list and the adapter so it can
        // trigger loadMore with the next page number.
        mAdapter = new SchoolAdapter(this, new ArrayList<SchoolFragment.RecommendArticlesBean>());
        footer = new PageFooter(mListView, mAdapter);
        mListView.setAdapter(mAdapter);
        swipLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipLayout.setColorSchemeColors(getResources().getColor(R.color.red));
        swipLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
        footer.setLoadMoreListener(new PageFooter.ILoadMoreListener() {
            @Override
            public void loadMore(int page) {
                loadPage(page);
            }
        });
        // The key joins a fixed prefix with the class name, so each class keeps its own cached
        // first page; only getNetData writes it, and only on code 200.
        String cache = HttpCache.getHttp("SchoolListActivity" + name);
        if (!TextUtils.isEmpty(cache)) {
            BaseBean<Result> bean = new Gson().fromJson(cache, new TypeToken<BaseBean<Result>>() {
            }.getType());
            mListView.setSelectionFromTop(0, 0);
            mAdapter.change(bean.data.school);
            // A page of exactly 20 items counts as full, so the footer offers page 2. A short
            // page, for example 13 items, or an empty one marks the end.
            if (bean.data.school.size() == 20) {
                footer.updateStatus(1, 2);
            } else {
                footer.updateStatus(1, 1);
            }
        }

        // Runs after the cached page is shown, so cached rows act as a placeholder until page 1
        // arrives and replaces them through getNetData.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipLayout.setRefreshing(true);
                getNetData();
            }
        });
    }

    /**
     * Looks up the title view once and keeps it in mTitleView for later calls.
     */
    public TitleView getTitleView() {
        if (mTitleView == null) {
            mTitleView = (TitleView) findViewById(R.id.TitleView);
        }

        return mTitleView;
    }

    /**
     * Fetches one page and appends it; for example page 3 with 20 items sets the footer to offer
     * page 4, while 7 items sets it to (3, 3), which ends paging.
     */
    void loadPage(final int page) {
        String url = "http://api.school.example/SchoolService.asmx/GetSchoolList?classname=";
        try {
            url += URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // The finally block appends the paging and timestamp parameters whether or not
            // encoding the name succeeded, so the request is still sent.
            url += "&pageindex=" + page + "&pagesize=20&timestamp=";
        }
        // The millisecond timestamp is sent both as a parameter and as the input to Tools.getSign,
        // so both values must come from the same string.
        String timestamp = System.currentTimeMillis() + "";
        url += timestamp;
        url += "&sign=" + Tools.getSign(timestamp);
        CoreApplication.getApplication().runVolleyRequest(new CaseFormRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        BaseBean<Result> bean = new Gson().fromJson(response, new TypeToken<BaseBean<Result>>() {
                        }.getType());

                        // On any non-200 code the server message is shown and the footer marked
                        // failed, and the adapter keeps its rows.
                        if (bean.code == 200) {
                            mAdapter.addMore(bean.data.school);
                            if (bean.data.school.size() == 20) {
                                footer.updateStatus(page, page + 1);
                            } else {
                                footer.updateStatus(page, page);
                            }
                        } else {
                            ToastUtil.show(bean.msg);
                            footer.updateFooterFail();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                footer.updateFooterFail();
            }
        }));
    }

    /**
     * Reloads page 1 for the first load and for pull-to-refresh, replacing all rows rather than
     * appending, and resets the footer to page 1.
     */
    void getNetData() {
        String url = "http://api.school.example/SchoolService.asmx/GetSchoolList?classname=";
        try {
            url += URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            url += "&pageindex=1&pagesize=20&timestamp=";
        }
        String timestamp = System.currentTimeMillis() + "";
        url += timestamp;
        url += "&sign=" + Tools.getSign(timestamp);
        CoreApplication.getApplication().runVolleyRequest(new CaseFormRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is stopped before parsing, so it also stops when the server
                        // returns a non-200 code.
                        swipLayout.setRefreshing(false);
                        BaseBean<Result> bean = new Gson().fromJson(response, new TypeToken<BaseBean<Result>>() {
                        }.getType());

                        if (bean.code == 200) {
                            mListView.setSelectionFromTop(0, 0);
                            mAdapter.change(bean.data.school);
                            if (bean.data.school.size() == 20) {
                                footer.updateStatus(1, 2);
                            } else {
                                footer.updateStatus(1, 1);
                            }
                            // The raw response string is stored unchanged, in the same format
                            // onCreate parses back from the cache.
                            HttpCache.saveHttp("SchoolListActivity" + name, response);
                        } else {
                            footer.updateFooterFail();

                            ToastUtil.show(bean.msg);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                footer.updateFooterFail();
                swipLayout.setRefreshing(false);
            }
        }));
    }

    /**
     * Binds each article row, reusing convertView and the SchoolHolder stored in its tag so the
     * views are looked up only once per row.
     */
    class SchoolAdapter extends BaseAdapter<SchoolFragment.RecommendArticlesBean> {

        public SchoolAdapter(Context context, SchoolFragment.RecommendArticlesBean... data) {
            super(context, data);
        }

        public SchoolAdapter(Context context, List<SchoolFragment.RecommendArticlesBean> data) {
            super(context, data);
        }

        @Override
        public View createView(int position, View convertView, LayoutInflater inflater) {
            SchoolHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_livi_schoolpager, null);
                holder = new SchoolHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SchoolHolder) convertView.getTag();
            }

            final SchoolFragment.RecommendArticlesBean bean = data.get(position);
            holder.title.setText(bean.title);
            holder.content.setText(bean.summary);
            CoreApplication.getApplication().displayImage(bean.picurl, holder.imageView);
            // The listener is set on every bind, so a reused row opens the article now at this
            // position, passing its id to SchoolDetailActivity.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), SchoolDetailActivity.class);
                    intent.putExtra(SchoolDetailActivity.PARAM_Id, bean.id);
                    SchoolListActivity.this.startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Used only to hold the row's views through the ListView tag; it is not used with a
     * RecyclerView.
     */
    class SchoolHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title;
        TextView content;

        public SchoolHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_item_lvvi_school);
            title = (TextView) itemView.findViewById(R.id.title_textview_lvvi_school);
            content = (TextView) itemView.findViewById(R.id.content_textview_lvvi_school);
        }
    }

    /**
     * Gson target for the data part of BaseBean, mapping the JSON array "school" to the article
     * list.
     */
    class Result {
        @SerializedName("school")
        public List<SchoolFragment.RecommendArticlesBean> school;
    }
}
