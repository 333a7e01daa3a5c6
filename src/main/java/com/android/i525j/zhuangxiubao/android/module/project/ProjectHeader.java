/*
 * Builds the header view for one project and fills it in two passes: first from a JSON copy cached
 * under the detail URL, then from a network request whose successful answer replaces that cache.
 * Both passes go through showData, which stores the bean in the shared info field, and then
 * through Build.performance, which reads info to mark the starting stage and select a tab. The two
 * flags hasClick and isClick separate a user's tab taps from programmatic tab switches. Once the
 * user has tapped a stage, later loads stop moving the tab. execute must run first, because the
 * URL, the cache key and both buttons depend on projectId.
 */
package com.android.i525j.zhuangxiubao.android.module.project;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.core.util.HttpCache;
import com.android.core.util.ToastUtil;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.net.NormalJsonRequest;
import com.android.i525j.zhuangxiubao.android.ui.project.ProjectStateTab;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.bean.ProjectDetailInfo;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;

public class ProjectHeader {
    Context context;

    IStageListener stageListener;
    View header;
    TextView address;
    TextView house;

    TextView startTime;
    ProjectStateTab mStateTab;
    String projectId;
    ProjectDetailInfo info;

    public ProjectHeader(Context context, IStageListener listener) {
        this.context = context;
        this.stageListener = listener;
        header = View.inflate(context, R.layout.layout_project_header, null);
        address = (TextView) header.findViewById(R.id.address);
        house = (TextView) header.findViewById(R.id.house);
        mStateTab = (ProjectStateTab) header.findViewById(R.id.ProjectStateTab);

        mStateTab.setOnClickListener(tabClickListener);

        header.findViewById(R.id.plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before execute sets projectId, taps on this button are ignored.
                if (!TextUtils.isEmpty(projectId)) {
                    Intent intent = new Intent(v.getContext(), PlanActivity.class);
                    intent.putExtra(PlanActivity.PARAM_PROJECT_ID, projectId);
                    getContext().startActivity(intent);
                }
            }
        });
        header.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(projectId)) {
                    Intent intent = new Intent(v.getContext(), DetailActivity.class);
                    intent.putExtra(DetailActivity.PARAM_PROJECT_ID, projectId);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * The cached copy is parsed by Gson, and only a JsonSyntaxException from it is caught here. A
     * bad cache skips the first pass but still lets the network request go out.
     */
    public void go() {
        //先读取缓存加载一次  然后同步更新
        String cache = HttpCache.getHttp(getDetailUrl());
        try {
            if (!TextUtils.isEmpty(cache)) {
                ProjectDetailInfo info = new Gson().fromJson(cache, ProjectDetailInfo.class);
                if (info != null) {
                    showData(info);
                    // The local bean is the same object that showData stored in info, so this
                    // override is seen by performance. For example, projectstate "1" with
                    // progressid 3 becomes progressid 1 and is then shown as stage 1.
                    if ("0".equals(info.projectstate) || "1".equals(info.projectstate)) {
                        info.progressid = 1;
                    }
                    build.performance(info.progressid);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // The network request always goes out, even when the cache already filled the header.
        NormalJsonRequest request = new NormalJsonRequest(getDetailUrl(), detailResponseListener, detailErrorListener);
        IMApplication.getIMApplication().runVolleyRequest(request);
    }

    /**
     * showStage is stored for Build to use: a value above 0 forces that tab, and -1 leaves the
     * choice to progressid.
     */
    public void execute(String projectId, final int stage) {
        this.projectId = projectId;
        build.showStage = stage;
        // go runs about 100 ms later on the application's handler, not inline with this call.
        IMApplication.getIMApplication().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                go();
            }
        }, 100L);
    }

    /**
     * Maps a progress id to a tab index from 1 to 6, with 0 treated as 6. For example, 0→6, -3→1,
     * 4→4, 9→6.
     */
    int getStage(int stageId) {
        return stageId == 0 ? 6 : Math.min(Math.max(1, stageId), 6);
    }

    void showData(ProjectDetailInfo bean) {
        if (bean != null) {
            info = bean;
            address.setText(info.address);
            DecimalFormat format = new DecimalFormat("0.00");
            // A null structure becomes an empty string and the area always has two decimals. For
            // example, null and 98.5 give "/98.50㎡".
            house.setText((info.housestructure == null ? "" : info.housestructure) + "/" + format.format(info.buildingarea) + "㎡");
            // Project state "0" hides the plan button, and any other value shows it again, because
            // the same header is refreshed more than once.
            if ("0".equals(info.projectstate)) {
                header.findViewById(R.id.plan).setVisibility(View.GONE);
            } else {
                header.findViewById(R.id.plan).setVisibility(View.VISIBLE);
            }
        }
    }

    String getDetailUrl() {
        String userInfo = IMApplication.getUserInfo();
        String url;
        if (!TextUtils.isEmpty(userInfo)) {
            // The customer id comes from the stored user JSON. With no stored user it is 0, so
            // cached details are kept separately per customer and per project.
            url = "http://api.homebuild.example/app/comapi/v1.0/com.getprojectdetail/" + new Gson().fromJson(userInfo, UserInfo.class).customerId + "/" + projectId;
        } else {
            url = "http://api.homebuild.example/app/comapi/v1.0/com.getprojectdetail/" + 0 + "/" + projectId;
        }
        return url;
    }


    public Context getContext() {
        return context;
    }

    public View getHeader() {
        return header;
    }

    public interface IStageListener {
        void loadStage(int stage, ProjectDetailInfo bean);
    }

    /**
     * Set on the first tap that does not come from a programmatic switch. From then on,
     * performance no longer calls goStage, so a refresh does not undo the user's choice.
     */
    boolean hasClick = false;
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each of the six stage views maps to stage 1–6, and the current info (possibly null)
            // is passed along.
            if (!isClick) {
                hasClick = true;
            }
            if (v.getId() == R.id.start) {
                if (stageListener != null)
                    stageListener.loadStage(1, info);
            } else if (v.getId() == R.id.shuidian) {
                if (stageListener != null)
                    stageListener.loadStage(2, info);
            } else if (v.getId() == R.id.nimu) {
                if (stageListener != null)
                    stageListener.loadStage(3, info);
            } else if (v.getId() == R.id.youqi) {
                if (stageListener != null)
                    stageListener.loadStage(4, info);
            } else if (v.getId() == R.id.anzhuang) {
                if (stageListener != null)
                    stageListener.loadStage(5, info);
            } else if (v.getId() == R.id.finish) {
                if (stageListener != null)
                    stageListener.loadStage(6, info);
            }
        }
    };
    Build build = new Build();

    Response.Listener<String> detailResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            L.d(response);
            // Gson's parse is not guarded here, and a code other than 200 only shows the server
            // message.
            BaseBean<ProjectDetailInfo> baseBean = new Gson().fromJson(response, new TypeToken<BaseBean<ProjectDetailInfo>>() {
            }.getType());
            if (baseBean.code == 200) {
                // A successful reply with no data disables both buttons and leaves whatever the
                // cache already displayed.
                if (baseBean.data == null) {
                    header.findViewById(R.id.plan).setEnabled(false);
                    header.findViewById(R.id.info).setEnabled(false);
                } else {
                    showData(baseBean.data);
                    if ("0".equals(info.projectstate) || "1".equals(info.projectstate)) {
                        info.progressid = 1;
                    }
                    build.performance(info.progressid);
                    // The re-serialized bean, with its progressid already adjusted, is cached
                    // under the same URL that go reads on the next call.
                    HttpCache.saveHttp(getDetailUrl(), new Gson().toJson(baseBean.data));
                }
            } else {
                ToastUtil.show(baseBean.msg);
            }
        }
    };
    Response.ErrorListener detailErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            VolleyErrorUtils.showError(error);
            // Stage -1 with a null bean is reported only when neither the cache nor an earlier
            // response filled info, so an error after cached data stays silent.
            if (info == null && stageListener != null) {
                stageListener.loadStage(-1, null);
            }
        }
    };

    boolean isClick = false;//程序切换阶段时置位，避免被当作用户点击

    /**
     * Applies a progress id to the tab strip, reading the shared info and showStage. It runs only
     * after showData has set info.
     */
    class Build {
        int showStage = -1;

        private void performance(int curId) {
            // Only an all-digit projectstate is parsed; trim is a no-op after that match. The
            // start marker is set only for states 1–5 and a positive progress id.
            if (curId > 0 && !TextUtils.isEmpty(info.projectstate) && info.projectstate.matches("[0-9]{1,}")) {
                int state = Integer.parseInt(info.projectstate.trim());
                if (state > 0 && state < 6) {
                    mStateTab.setStart(curId);
                }
            }
            int stage = getStage(curId);
            if (!hasClick) {
                isClick = true;
                // For example, showStage 3 with progressid 5 shows tab 3, and showStage -1 with
                // progressid 0 shows tab 6 through getStage.
                int i = showStage > 0 ? showStage : stage;
                mStateTab.goStage(i);
                isClick = false;
            }
        }
    }
}
