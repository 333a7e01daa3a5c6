/*
 * Shows the construction plan of one project: a banner with the start time and the planned number
 * of days, and a list of stages, each with its state, expected finish date and child steps. Every
 * onResume calls loadData. loadData shows the cached response at once if there is one, or a
 * loading dialog if there is not, and then always sends the request. The success listener redraws
 * the banner and list and overwrites the cache, and both listeners close the dialog. The adapter
 * recycles each row through a Holder. It also recycles the child text views inside each row's
 * content group.
 */
package com.android.i525j.zhuangxiubao.android.module.project;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.BaseAdapter;
import com.android.core.activity.BaseActivity;
import com.android.core.util.DateUtil;
import com.android.core.util.HttpCache;
import com.android.core.util.ToastUtil;
import com.android.core.widget.JustifyAlignTextView;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.net.NormalJsonRequest;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.bean.PlanInfo;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 施工计划
 */

public class PlanActivity extends BaseActivity {
    /**
     * Intent extra for the project id; projectId is read only when the extra is present.
     */
    public static final String PARAM_PROJECT_ID = "project_id";
    public ListView mListView;
    public PlanAdaper mAdapter;
    TitleView titleView;
    String projectId;
    TextView date, time;
    /**
     * On failure, shows the error and closes the loading dialog that loadData may have opened.
     */
    Response.ErrorListener planErrorListener = new Response.ErrorListener() {
        @Override public void onErrorResponse(VolleyError error) {
            VolleyErrorUtils.showError(error);
            dismissDialog();
        }
    };
    Response.Listener<String> planResponseListener = new Response.Listener<String>() {
        @Override public void onResponse(String response) {
            dismissDialog();
            L.d(response);
            // Parses the whole envelope; the payload is a PlanResponse whose planList key fills
            // infos.
            BaseBean<PlanResponse> baseBean = new Gson().fromJson(response,
                    new TypeToken<BaseBean<PlanResponse>>() {
                    }.getType());
            if (baseBean.code == 200) {
                List<PlanInfo> infos = baseBean.data.infos;
                // Appends the day suffix to the numeric day count, e.g. projectdays 90 gives
                // "90天".
                changeBanner(DateUtil.parseDateTime(baseBean.data.projectstarttime, 0),
                        baseBean.data.projectdays + "天");
                mAdapter.change(infos);
                // Caches only the data object, so loadData can parse the cache directly as a
                // PlanResponse.
                HttpCache.saveHttp(getUrl(), new Gson().toJson(baseBean.data));
            } else {
                ToastUtil.show(baseBean.msg);
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_plan);
        titleView = (TitleView) findViewById(R.id.TitleView);
        titleView.setLeftImg(R.drawable.ic_red_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getIntent().hasExtra(PARAM_PROJECT_ID)) {
            projectId = getIntent().getStringExtra(PARAM_PROJECT_ID);
        }
        mListView = (ListView) findViewById(R.id.ListView);
        date = (TextView) findViewById(R.id.date);
        time = (TextView) findViewById(R.id.time);
        mAdapter = new PlanAdaper(this, new ArrayList<PlanInfo>());
        mListView.setAdapter(mAdapter);
    }


    /**
     * Reloading on each resume refreshes the plan whenever the user returns to this screen.
     */
    @Override protected void onResume() {
        super.onResume();
        loadData();
    }

    void loadData() {
        // On a cache hit the old data is drawn without a dialog. Only a cache miss opens the
        // loading dialog that the listeners dismiss.
        String cache = HttpCache.getHttp(getUrl());
        if (!TextUtils.isEmpty(cache)) {
            PlanResponse response = new Gson().fromJson(cache, PlanResponse.class);
            changeBanner(DateUtil.parseDateTime(response.projectstarttime, 0), response.projectdays + "天");
            mAdapter.change(response.infos);
        } else {
            showLoadingDialog();
        }
        // The request is sent in both cases, so cached content is always followed by a fresh
        // fetch.
        NormalJsonRequest planRequest = new NormalJsonRequest(getUrl(), planResponseListener, planErrorListener);
        IMApplication.getIMApplication().runVolleyRequest(planRequest);
    }

    /**
     * The URL is also the cache key used by loadData and the success listener.
     */
    String getUrl() {
        return "http://esb.example/app/comapi/v1.0/com.getprojectprogresstree/" + projectId;
    }

    /**
     * Each banner line colors only its label. The span covers 0 to the label length and is
     * exclusive at both ends, so text appended afterwards keeps the default color.
     */
    void changeBanner(String startTime, String day) {
        SpannableStringBuilder builder = new SpannableStringBuilder("开工时间: ");
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_light)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A start time containing "1900" is shown as an empty value.
        builder.append(startTime.contains("1900") ? "" : startTime);
        date.setText(builder);


        builder = new SpannableStringBuilder("预计工期: ");
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_light)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(day);
        time.setText(builder);
    }

    /**
     * Gson target for the response payload; field names match the JSON keys, and planList maps to
     * infos.
     */
    class PlanResponse {
        @SerializedName("projectstarttime")
        public String projectstarttime;
        @SerializedName("projectendtime")
        public String projectendtime;
        @SerializedName("projectdays")
        public long projectdays;
        @SerializedName("planList")
        public List<PlanInfo> infos;
    }

    /**
     * Caches the child views of one plan row so recycled rows skip repeated lookups. All lookups
     * go through root.
     */
    public static class Holder {
        public View root, top, bottom;
        public TextView state, status, time;
        public ImageView icon;
        public ViewGroup content;

        public Holder(View root) {
            this.root = root;
            content = (ViewGroup) findViewById(R.id.root);
            icon = (ImageView) findViewById(R.id.img);
            bottom = findViewById(R.id.div_bottom);
            top = findViewById(R.id.div_top);
            status = (TextView) findViewById(R.id.status);
            state = (TextView) findViewById(R.id.state);
            time = (TextView) findViewById(R.id.time);
        }

        public View findViewById(int id) {
            return root.findViewById(id);
        }
    }

    class PlanAdaper extends BaseAdapter<PlanInfo> {

        public PlanAdaper(Context context, PlanInfo... data) {
            super(context, data);
        }

        public PlanAdaper(Context context, List<PlanInfo> data) {
            super(context, data);
        }

        @Override public int getCount() {
            return super.getCount();
        }

        /**
         * Positions 0 to 5 each map to one stage icon; rows at later positions get no icon set
         * here.
         */
        int[] icons = new int[]{R.drawable.ic_plan_start_default, R.drawable.ic_plan_shuidian_default
                , R.drawable.ic_plan_nimu_default, R.drawable.ic_plan_youqi_default, R.drawable.ic_plan_anzhuang_default,
                R.drawable.ic_plan_finish_default};

        @Override public View createView(int position, View convertView, LayoutInflater inflater) {
            Holder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_project_plan, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Visibility and padding are reset first because a recycled row may still carry the
            // first-row or last-row settings.
            holder.top.setVisibility(View.VISIBLE);
            holder.bottom.setVisibility(View.VISIBLE);
            convertView.setPadding(0, 0, 0, 0);
            // The first row hides its top connector. The last row hides its bottom connector and
            // gets 30dp of bottom padding, e.g. density 2 gives 60px. With a single row only the
            // position 0 branch runs, so its bottom connector stays visible.
            if (position == 0) {
                holder.top.setVisibility(View.INVISIBLE);
            } else if (position + 1 == getCount()) {
                holder.bottom.setVisibility(View.INVISIBLE);
                convertView.setPadding(0, 0, 0, (int) (inflater.getContext().getResources().getDisplayMetrics().density * 30));
            }
            final PlanInfo info = getItem(position);
            holder.status.setText(info.stagename);

            // An end time that parses to a negative epoch value hides the time line.
            if (DateUtil.parseDateTime(info.endtime).getTime() < 0) {
                holder.time.setVisibility(View.GONE);
            } else {
                holder.time.setText("预计" + DateUtil.parseDateTime(info.endtime, 0) + "完工");
                holder.time.setVisibility(View.VISIBLE);
            }
            // State 0 clears the state icon and state 1 uses ic_plan_ing. Any other value uses
            // ic_plan_finish and replaces the time text with the bare finish date, though the line
            // stays hidden if the time line was hidden above.
            if (info.stagestate == 0) {
                holder.state.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.state.setText("未开工");
            } else if (info.stagestate == 1) {
                holder.state.setCompoundDrawablesWithIntrinsicBounds(PlanActivity.this.getResources().getDrawable(R.drawable.ic_plan_ing), null, null, null);
                holder.state.setText("施工中");
            } else {
                holder.state.setCompoundDrawablesWithIntrinsicBounds(PlanActivity.this.getResources().getDrawable(R.drawable.ic_plan_finish), null, null, null);
                holder.state.setText("施工完成");
                holder.time.setText(DateUtil.parseDateTime(info.endtime, 0) + "完工");
            }
            if (position < icons.length) {
                holder.icon.setImageResource(icons[position]);
            }
            // Child steps take the parent's state, which decides whether they show dates.
            initChild(holder.content, info.infos, info.stagestate);
            return convertView;
        }

        /**
         * Fills group with one JustifyAlignTextView per child, reusing existing children and
         * inflating only when the index passes the current child count. Leftover children are
         * hidden. For example, with 3 existing views, 2 children hide the third, and 5 children
         * inflate two more. A null list hides the whole group, while an empty list keeps it
         * visible with every child hidden.
         */
        void initChild(ViewGroup group, List<PlanInfo> infos, long state) {
            if (infos == null) {
                group.setVisibility(View.GONE);
            } else {
                group.setVisibility(View.VISIBLE);
                int size = infos.size();
                for (int i = 0; i < size; i++) {
                    PlanInfo child = infos.get(i);
                    if (i >= group.getChildCount()) {
                        // Inflating with group as the parent attaches the new view to group, so
                        // getChildAt(i) on the next line finds it.
                        View.inflate(group.getContext(), R.layout.layout_justify_align_textview, group);
                    }
                    JustifyAlignTextView textView = (JustifyAlignTextView) group.getChildAt(i);
                    textView.setVisibility(View.VISIBLE);
                    // A child's date is shown only when the parent stage is in state 2 and the
                    // child's end time parses after the epoch; otherwise the right side is blank.
                    if (state == 2 && DateUtil.parseDateTime(child.endtime).getTime() > 0) {
                        textView.setText(child.stagename, DateUtil.parseDateTime(child.endtime, 0));
                    } else {
                        textView.setText(child.stagename, "");
                    }
                }
                for (int i = infos.size(); i < group.getChildCount(); i++) {
                    group.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }
    }
}
