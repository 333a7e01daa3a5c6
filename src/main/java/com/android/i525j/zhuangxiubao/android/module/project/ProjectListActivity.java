/*
 * Lists the current user's projects with swipe-to-refresh. The list shown first is the JSON cached
 * under the list URL, and each successful response both caches the list and redraws it. A refresh
 * runs from the swipe gesture, from every onResume and from the first-load step posted in
 * onCreate. Each row shows the project code, address, a stage label with its foreman, and opens
 * ProjectActivity for that project's id when tapped.
 */
package com.android.i525j.zhuangxiubao.android.module.project;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.BaseAdapter;
import com.android.core.activity.BaseActivity;
import com.android.core.util.HttpCache;
import com.android.core.util.ToastUtil;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.net.NormalJsonRequest;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.bean.ProjectListInfoBean;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ProjectListActivity extends BaseActivity {
    TitleView mTitleView;
    SwipeRefreshLayout mLayout;
    ListView mListView;
    ListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mTitleView = (TitleView) findViewById(R.id.TitleView);
        mTitleView.setTitle("项目列表");
        mTitleView.setLeftImg(R.drawable.ic_red_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectListActivity.this.onBackPressed();
            }
        });
        mListView = (ListView) findViewById(R.id.ListView);
        mLayout.setColorSchemeResources(R.color.red);
        mListView.setBackgroundColor(getColor2(R.color.backgroudColor));
        mListView.setDivider(new ColorDrawable(getColor2(R.color.transparent)));
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.padding10dp));
        // The empty header and footer views, together with header and footer dividers, put the
        // transparent 10dp gap above the first row and below the last one as well as between rows.
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        mListView.addHeaderView(new View(this));
        mListView.addFooterView(new View(this));
        // The adapter starts with an empty list, and rows appear only once the cache or a response
        // calls change.
        mAdapter = new ListAdapter(this, new ArrayList<ProjectListInfoBean>());
        mListView.setAdapter(mAdapter);
        mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onFresh();
            }
        });
        // The first load is posted to run after onCreate returns. It draws the cached list, if
        // there is one, before the request is sent.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                firstLoad();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen shows the spinner and refetches the list. On first start,
        // this and firstLoad each send a request.
        mLayout.setRefreshing(true);
        onFresh();
    }

    void firstLoad() {
        String cache = getHttp();
        if (!TextUtils.isEmpty(cache)) {
            List<ProjectListInfoBean> data = new Gson().fromJson(cache, new TypeToken<List<ProjectListInfoBean>>() {
            }.getType());
            mAdapter.change(data);
        }
        mLayout.setRefreshing(true);
        onFresh();
    }


    public int getColor2(int resId) {
        return getResources().getColor(resId);
    }

    void onFresh() {
        NormalJsonRequest request = new NormalJsonRequest(getUrl(), listResponseListener, listErrorListener);
        IMApplication.getIMApplication().runVolleyRequest(request);
    }

    /**
     * Both listeners first end the spinner and any dialog, so the refresh indicator clears whether
     * the request succeeds or fails.
     */
    Response.ErrorListener listErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissDialog();
            mLayout.setRefreshing(false);
            VolleyErrorUtils.showError(error);
        }
    };
    Response.Listener<String> listResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            dismissDialog();
            mLayout.setRefreshing(false);
            BaseBean<List<ProjectListInfoBean>> baseBean = new Gson().fromJson(response, new TypeToken<BaseBean<List<ProjectListInfoBean>>>() {
            }.getType());
            if (baseBean.code == 200) {
                // Only a response with code 200 is cached and shown. Any other code leaves the
                // displayed list as it was and shows the server message.
                saveHttp(new Gson().toJson(baseBean.data));
                mAdapter.change(baseBean.data);
            } else {
                ToastUtil.show(baseBean.msg);
            }
        }
    };

    String getUrl() {
        String userInfo = IMApplication.getUserInfo();
        String url;
        if (!TextUtils.isEmpty(userInfo)) {
            // The URL differs by login state in both the customer id and the last path segment.
            // Because the cache is keyed by this URL, each customer keeps its own cached list.
            url = "http://api.homebuild.example/app/comapi/v1.0/com.getprojectlist/" + new Gson().fromJson(userInfo, UserInfo.class).customerId + "/4";
        } else {
            url = "http://api.homebuild.example/app/comapi/v1.0/com.getprojectlist/" + 0 + "/2";
        }
        return url;
    }

    void saveHttp(String value) {
        HttpCache.saveHttp(getUrl(), value);
    }

    String getHttp() {
        return HttpCache.getHttp(getUrl());
    }

    class ListAdapter extends BaseAdapter<ProjectListInfoBean> {
        int icons[] = {R.drawable.ic_plan_anzhuang_ing, R.drawable.ic_plan_shuidian_ing, R.drawable.ic_plan_nimu_ing,
                R.drawable.ic_plan_youqi_ing, R.drawable.ic_plan_anzhuang_ing, R.drawable.ic_plan_finish_ing};

        public ListAdapter(Context context, List<ProjectListInfoBean> data) {
            super(context, data);
        }

        public ListAdapter(Context context, ProjectListInfoBean... data) {
            super(context, data);
        }

        @Override
        public View createView(int position, View convertView, LayoutInflater inflater) {
            // Rows are recycled. A new view gets its Holder once through setTag, and every later
            // bind reuses it.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_project_list_item, null);
                Holder holder = new Holder();
                holder.code = (TextView) convertView.findViewById(R.id.code);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            }
            Holder holder = (Holder) convertView.getTag();
            final ProjectListInfoBean info = getItem(position);
            // The code, the address and the click target are set on every bind, so a recycled row
            // never shows another project's values.
            holder.code.setText(ProjectListActivity.this.getString(R.string.project_code_list, info.procode));
            holder.address.setText(info.address);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // States "1" to "6" each get a stage label. Any other value leaves the builder empty,
            // so the size span below covers zero characters.
            if ("1".equals(info.projectstate)) {
                builder.append("开工阶段");
            } else if ("2".equals(info.projectstate)) {
                builder.append("水电阶段");
            } else if ("3".equals(info.projectstate)) {
                builder.append("泥木阶段");
            } else if ("4".equals(info.projectstate)) {
                builder.append("油漆阶段");
            } else if ("5".equals(info.projectstate)) {
                builder.append("安装阶段");
            } else if ("6".equals(info.projectstate)) {
                builder.append("完工阶段");
            }
            // The span is applied before the separator and the foreman text are appended. Only the
            // stage label is drawn at the large font size, and later text keeps the normal size.
            builder.setSpan(new AbsoluteSizeSpan(ProjectListActivity.this.getResources().getDimensionPixelSize(R.dimen.font_large)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\t\t");
            builder.append("工长: " + info.corpname);
            holder.name.setText(builder);
            // The listener captures this position's final bean, so tapping a recycled row opens
            // the project it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ProjectActivity.class);
                    intent.putExtra(ProjectActivity.PARAM_PROJECT_ID, info.id);
                    ProjectListActivity.this.startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's child views so that binding avoids repeated findViewById calls.
     */
    class Holder {
        TextView code;
        TextView name;
        TextView address;
        ImageView icon;
    }
}
