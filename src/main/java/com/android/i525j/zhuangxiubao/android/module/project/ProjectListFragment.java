/*
 * Shows the signed-in customer's projects in a swipe-to-refresh list loaded with Volley, with the
 * last good result cached in HttpCache under the request URL. onViewCreated builds the list, then
 * posts firstLoad, which shows any cached JSON at once and starts a network request. The response
 * listener writes the returned list back to the cache under the same URL and replaces the adapter
 * rows. refresh, called through ProjectFragment.IProject, either asks the host ProjectFragment to
 * swap in LockProjectFragment or reloads. Tapping a row opens ProjectActivity for that project.
 */
package com.android.i525j.zhuangxiubao.android.module.project;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.BaseAdapter;
import com.android.core.activity.BaseFragment;
import com.android.core.util.HttpCache;
import com.android.core.util.ToastUtil;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.project.lock.LockProjectFragment;
import com.android.i525j.zhuangxiubao.android.net.NormalJsonRequest;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.bean.ProjectListInfoBean;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ProjectFragment.IProject so a ProjectFragment can hand itself over through
 * setProjectFragment and later trigger refresh.
 */
public class ProjectListFragment extends BaseFragment implements ProjectFragment.IProject {

    SwipeRefreshLayout mLayout;
    ListView mListView;

    ListAdapter mAdapter;
    TitleView mTitleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe);
        mTitleView = (TitleView) getView().findViewById(R.id.TitleView);
        mTitleView.setTitle("项目列表");
        mListView = (ListView) getView().findViewById(R.id.ListView);
        mLayout.setColorSchemeResources(R.color.red);

        mListView.setBackgroundColor(getColor2(R.color.backgroudColor));
        mListView.setDivider(new ColorDrawable(getColor2(R.color.transparent)));
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.padding10dp));
        mListView.setHeaderDividersEnabled(true);
        mListView.setFooterDividersEnabled(true);
        // Empty header and footer views, with header and footer dividers enabled, make the
        // ListView also draw the transparent padding10dp divider above the first row and below the
        // last, not only between rows.
        mListView.addHeaderView(new View(getContext()));
        mListView.addFooterView(new View(getContext()));


        // Starts empty; rows appear only after firstLoad reads the cache or a response arrives.
        mAdapter = new ListAdapter(getContext(), new ArrayList<ProjectListInfoBean>());
        mListView.setAdapter(mAdapter);

        // A swipe starts a request directly, since the layout shows its own spinner; both
        // listeners turn the spinner off when the request ends.
        mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onFresh();
            }
        });
        // Posting defers firstLoad until onViewCreated has returned, so the views and adapter are
        // already in place when it runs.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                firstLoad();
            }
        });
    }

    /**
     * Set by setProjectFragment; refresh uses it on the lock path, so it must be set before
     * refresh is called.
     */
    ProjectFragment fragment;

    @Override
    public void setProjectFragment(ProjectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void refresh() {
        // A null from getUseInfo sends the host straight to LockProjectFragment without any
        // request.
        if (IMApplication.getUseInfo() == null) {
            fragment.replaceFragment(new LockProjectFragment());
        } else {
            if (!TextUtils.isEmpty(IMApplication.getUserInfo())) {
                UserInfo info = new Gson().fromJson(IMApplication.getUserInfo(), UserInfo.class);
                // Example: stored info with projectCount 3 and isopenlock 1 passes and reloads,
                // while projectCount 1 or isopenlock 0 swaps in LockProjectFragment and returns.
                // An empty getUserInfo string skips this check and reloads.
                if (info == null || info.projectCount < 2 || info.isopenlock == 0) {
                    fragment.replaceFragment(new LockProjectFragment());
                    return;
                }
            }
            mLayout.setRefreshing(true);
            onFresh();
        }
    }

    void firstLoad() {
        String cache = getHttp();
        // With no cache entry the adapter keeps its empty list, but the request below still runs.
        if (!TextUtils.isEmpty(cache)) {
            List<ProjectListInfoBean> data =
                    new Gson().fromJson(cache, new TypeToken<List<ProjectListInfoBean>>() {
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

        // Both listeners are fields, so every request from this fragment reports to the same pair.
        NormalJsonRequest request = new NormalJsonRequest(getUrl(), listResponseListener, listErrorListener);
        IMApplication.getIMApplication().runVolleyRequest(request);
    }

    Response.ErrorListener listErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // On failure only the spinner stops and the error is shown; the adapter is left as is,
            // so rows from the cache or an earlier response stay visible.
            dismissDialog();
            mLayout.setRefreshing(false);
            VolleyErrorUtils.showError(error);

        }
    };

    /**
     * Puts the stored user's customerId into the path when the user info string is non-empty, and
     * uses a fixed path otherwise. The URL is also the HttpCache key, so each customer's list is
     * cached separately.
     */
    String getUrl() {
        String userInfo = IMApplication.getUserInfo();
        return !TextUtils.isEmpty(userInfo) ?
                "http://esb.example/app/comapi/v1.0/com.getprojectlist/"
                        + new Gson().fromJson(userInfo, UserInfo.class).customerId + "/4" :
                "http://esb.example/app/comapi/v1.0/com.getprojectlist/0/2";
    }

    /**
     * Calls getUrl again, so saveHttp and getHttp use the same key only while the stored user info
     * stays unchanged.
     */
    void saveHttp(String value) {
        HttpCache.saveHttp(getUrl(), value);
    }

    String getHttp() {
        return HttpCache.getHttp(getUrl());
    }

    Response.Listener<String> listResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            L.d(response);
            dismissDialog();
            mLayout.setRefreshing(false);
            BaseBean<List<ProjectListInfoBean>> baseBean =
                    new Gson().fromJson(response,
                            new TypeToken<BaseBean<List<ProjectListInfoBean>>>() {
                            }.getType());
            // Only code 200 changes anything. The data list alone is cached, in the same JSON list
            // shape that firstLoad parses, and it then replaces the adapter rows. Any other code
            // shows msg and keeps the current rows.
            if (baseBean.code == 200) {
                saveHttp(new Gson().toJson(baseBean.data));
                mAdapter.change(baseBean.data);
            } else {
                ToastUtil.show(baseBean.msg);
            }
        }
    };

    /**
     * Keeps a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class Holder {
        TextView name, code, address;
        ImageView icon;
    }

    class ListAdapter extends BaseAdapter<ProjectListInfoBean> {

        public ListAdapter(Context context, List<ProjectListInfoBean> data) {
            super(context, data);
        }

        public ListAdapter(Context context, ProjectListInfoBean... data) {
            super(context, data);
        }

        int[] icons = new int[]{
                R.drawable.ic_plan_anzhuang_ing, R.drawable.ic_plan_shuidian_ing,
                R.drawable.ic_plan_nimu_ing, R.drawable.ic_plan_youqi_ing, R.drawable.ic_plan_anzhuang_ing,
                R.drawable.ic_plan_finish_ing
        };

        @Override
        public View createView(int position, View convertView, LayoutInflater inflater) {
            // Only a new row is inflated and given a Holder; a recycled convertView already
            // carries one in its tag.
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
            // Formats procode into the project_code_list string resource.
            holder.code.setText(ProjectListFragment.this.getString(R.string.project_code_list, info.procode));
            holder.address.setText("项目地址: " + info.address);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // progressid 1 to 6 picks both the stage label and the icon. Any other value labels
            // the row from projectstate "0", "7" or "6" and clears the icon. Other states
            // leave the label empty.
            switch (info.progressid) {
                case 1:
                    builder.append("施工开始");
                    holder.icon.setImageResource(R.drawable.ic_plan_start_ing);
                    break;
                case 2:
                    builder.append("水电阶段");
                    holder.icon.setImageResource(R.drawable.ic_plan_shuidian_ing);
                    break;
                case 3:
                    builder.append("泥木阶段");
                    holder.icon.setImageResource(R.drawable.ic_plan_nimu_ing);
                    break;
                case 4:
                    builder.append("油漆阶段");
                    holder.icon.setImageResource(R.drawable.ic_plan_youqi_ing);
                    break;
                case 5:
                    builder.append("成品安装");
                    holder.icon.setImageResource(R.drawable.ic_plan_anzhuang_ing);
                    break;
                case 6:
                    builder.append("竣工验收");
                    holder.icon.setImageResource(R.drawable.ic_plan_finish_ing);
                    break;
                // Clearing the icon matters because a recycled row may still show the previous
                // row's stage icon.
                default:
                    holder.icon.setImageDrawable(null);
                    if ("0".equals(info.projectstate)) {
                        builder.append("未开工 ");
                    } else if ("7".equals(info.projectstate)) {
                        builder.append("项目作废");
                    } else if ("6".equals(info.projectstate)) {
                        builder.append("项目结束");
                    }
                    break;
            }
            // The span covers only the stage label built so far, so only the label is drawn at
            // font_large. The tab gap and corpname text appended after it keep the default size.
            // An empty label gives a zero-length span.
            builder.setSpan(new AbsoluteSizeSpan(ProjectListFragment.this.getResources().getDimensionPixelSize(R.dimen.font_large)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\t\t");
            builder.append("工长: " + info.corpname);
            holder.name.setText(builder);
            // The listener is set on every bind and captures this row's info, so a recycled view
            // opens the project it now shows, passing info.id as PARAM_PROJECT_ID.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ProjectActivity.class);
                    intent.putExtra(ProjectActivity.PARAM_PROJECT_ID, info.id);
                    ProjectListFragment.this.startActivity(intent);
                }
            });
            return convertView;
        }
    }

}
