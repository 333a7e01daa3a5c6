/*
 * Shows the detail of one construction stage of a customer's project, with a ProjectHeader at the
 * top of a pull-to-refresh list. The project id comes from the launching intent, or, for a
 * logged-in user, from a cached id or the first entry of the server's project list. initHeader
 * then has the header load the project, and its mStageListener callback stores the chosen stage,
 * shows any cached stage detail and fetches fresh detail. ProgressAdapter turns a StageDetail into
 * time-ordered rows and decides which of the submit and refuse buttons to show, including a
 * payment countdown run by StartTimer. The buttons lead to CommentActivity or to a two-step
 * payment request, and a successful result triggers a refresh through mRefreshListener.
 */
package com.android.i525j.zhuangxiubao.android.module.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.BaseAdapter;
import com.android.core.activity.BaseActivity;
import com.android.core.util.DateUtil;
import com.android.core.util.HttpCache;
import com.android.core.util.ToastUtil;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.MainTabActivity;
import com.android.i525j.zhuangxiubao.android.module.login.LoginActivity;
import com.android.i525j.zhuangxiubao.android.net.LoginRequest;
import com.android.i525j.zhuangxiubao.android.net.NormalJsonRequest;
import com.android.i525j.zhuangxiubao.android.ui.stage.StageNoStart;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.bean.ProjectDetailInfo;
import com.android.i525j.zhuangxiubao.bean.ProjectListInfoBean;
import com.android.i525j.zhuangxiubao.bean.StageDetail;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.StageUtil;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 明细
 */
public class ProjectActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate and onNewIntent; the stage extra defaults to -1 when
     * absent.
     */
    public static final String PARAM_PROJECT_ID = "project_id";
    public static final String PARAM_STAGE_ID = "stage_id";

    /**
     * Request codes for CommentActivity, checked in onActivityResult; the login screen uses the
     * literal code 100 instead.
     */
    public static final int REQUEST_COMMENT = 1;
    public static final int REQUEST_REFUSE = 2;

    TitleView mTitleView;
    SwipeRefreshLayout mSwipLayout;
    FrameLayout mFrame;
    ListView mListView;

    String projectId;
    RequestQueue mProjectQueue;
    /**
     * Stage detail holder last reported by the header; until it is set, a pull-to-refresh only
     * stops the spinner.
     */
    ProjectDetailInfo bean;
    ProjectHeader header;
    ProgressAdapter mAdapter;

    /**
     * -1 means no stage chosen; initHeader passes -1 to the header for any value of zero or below.
     */
    int stage = -1;
    TextView submitBtn, refuseBtn;

    /**
     * Back always opens MainTabActivity and finishes this screen rather than returning to the
     * previous one; it is also the exit path when login is abandoned.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainTabActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Nothing is loaded here: the list has no adapter yet, so the following onResume takes the
     * loadData branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);
        mTitleView = (TitleView) findViewById(R.id.TitleView);
        mFrame = (FrameLayout) findViewById(R.id.frame);
        mSwipLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mListView = (ListView) findViewById(R.id.ListView);
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.padding10dp));
        mTitleView.setTitle("施工开始");
        mSwipLayout.setColorSchemeResources(R.color.red);
        mTitleView.setLeftImg(R.drawable.ic_red_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getIntent().hasExtra(PARAM_PROJECT_ID)) {
            projectId = getIntent().getStringExtra(PARAM_PROJECT_ID);
        }
        // The adapter starts empty and is attached to the list only in initHeader, after the
        // header view, so a null adapter in onResume means the first load has not happened.
        mAdapter = new ProgressAdapter(ProjectActivity.this, new ArrayList<Object>());
        mSwipLayout.setOnRefreshListener(mRefreshListener);
        submitBtn = (TextView) findViewById(R.id.submit);
        refuseBtn = (TextView) findViewById(R.id.refuse);
        stage = getIntent().getIntExtra(PARAM_STAGE_ID, -1);
        // Without stored user info the login screen is opened with request code 100;
        // onActivityResult leaves this screen if login still did not happen.
        if (TextUtils.isEmpty(IMApplication.getUserInfo())) {
            startActivityForResult(new Intent(this, LoginActivity.class), 100);
        }
    }

    /**
     * Only a non-empty project id replaces the current one; the stage is then reset to -1 when the
     * new intent carries no stage extra.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(PARAM_PROJECT_ID)) {
            String newProjectId = intent.getStringExtra(PARAM_PROJECT_ID);
            if (!TextUtils.isEmpty(newProjectId)) {
                projectId = newProjectId;
                stage = intent.getIntExtra(PARAM_STAGE_ID,
                        -1);
                loadData();
            }
        }
    }

    /**
     * A missing project id is first resolved from the user's projects, which ends in initHeader
     * once an id is known.
     */
    private void loadData() {
        if (TextUtils.isEmpty(projectId)) {
            initDefaultProjectId();
        } else {
            initHeader();
        }
    }

    /**
     * The first resume loads the project; later resumes start a refresh, which refetches only once
     * a stage detail holder has been received.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mListView.getAdapter() == null) {
            loadData();
        } else {
            mSwipLayout.setRefreshing(true);
            mRefreshListener.onRefresh();
        }
    }

    /**
     * Children of mFrame beyond index 0 are the error overlays added by showNetError, so they are
     * removed before reloading.
     */
    void initHeader() {
        while (mFrame.getChildCount() > 1) {
            mFrame.removeViewAt(1);
        }
        // The header is created and added once; the header view is added before setAdapter is
        // first called below.
        if (header == null) {
            header = new ProjectHeader(this, mStageListener);
            mListView.addHeaderView(header.getHeader());
        }
        // Only a positive stage is forwarded; 0 and negative values both become -1.
        if (stage > 0) {
            header.execute(projectId, stage);
        } else {
            header.execute(projectId, -1);
        }
        mSwipLayout.setRefreshing(true);
        if (mListView.getAdapter() == null) {
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * Callback given to ProjectHeader. With a non-null holder it records stage and holder,
     * retitles the screen, shows cached detail and requests fresh detail. With a null holder and a
     * negative stage it shows the network error overlay; a null holder with stage 0 or above
     * changes nothing.
     */
    ProjectHeader.IStageListener mStageListener = new ProjectHeader.IStageListener() {

        @Override
        public void loadStage(final int stage, ProjectDetailInfo bean) {
            if (bean != null) {
                ProjectActivity.this.stage = stage;
                ProjectActivity.this.bean = bean;
                mTitleView.setTitle(StageUtil.getStageNameById(stage));
                // 优先加载缓存
                postLoadCache("http://esb.host.example/app/decapi/v1.0/dec.getconstructinfoentity/" + projectId +
                        "/" + stage);
                // 加载数据
                mSwipLayout.setRefreshing(true);

                // Sent through runVolleyRequest, which cancels any earlier stage request, so only
                // the latest one delivers a result.
                runVolleyRequest(new NormalJsonRequest("http://esb.host.example/app/decapi/v1.0/dec.getconstructinfoentity/" +
                        projectId +
                        "/" + stage, new ResponseResult(stage), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyErrorUtils.showError(error);
                        dismissDialog();
                        mSwipLayout.setRefreshing(false);
                    }
                }));
            } else if (stage < 0) {
                mSwipLayout.setRefreshing(false);
                showNetError();
            }
        }
    };

    /**
     * Keeps the stage the request was made for, so the cache key matches the URL even if the stage
     * field changes before the response arrives.
     */
    class ResponseResult implements Response.Listener<String> {

        int curStage;

        public ResponseResult(int curStage) {
            this.curStage = curStage;
        }

        @Override
        public void onResponse(String response) {
            L.d(response);
            dismissDialog();
            // Dialog and spinner are cleared before parsing, whatever the response code.
            mSwipLayout.setRefreshing(false);
            BaseBean<StageDetail> result = new Gson().fromJson(response,
                    new TypeToken<BaseBean<StageDetail>>() {
                    }.getType());
            // Only a 200 code caches and shows the data; any other code shows the server message
            // and leaves the list as it was.
            if (result.code == 200) {
                HttpCache.saveHttp("http://esb.host.example/app/decapi/v1.0/dec.getconstructinfoentity/" + projectId +
                        "/" + curStage, new Gson().toJson
                        (result.data));
                mAdapter.showData(result.data);
            } else {
                ToastUtil.show(result.msg);
            }
        }
    }

    /**
     * Without a holder there is no project context, so only the spinner is stopped. Otherwise the
     * header is asked to run again and the current stage's detail is refetched.
     */
    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (bean == null) {
                mSwipLayout.setRefreshing(false);
            } else {
                if (header != null && !TextUtils.isEmpty(projectId)) {
                    header.go();
                }

                // Uses the stage field, i.e. the stage last reported by the header.
                runVolleyRequest(new NormalJsonRequest("http://esb.host.example/app/decapi/v1.0/dec.getconstructinfoentity/" +
                        projectId +
                        "/" + stage, new ResponseResult(stage), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyErrorUtils.showError(error);
                        dismissDialog();
                        mSwipLayout.setRefreshing(false);
                    }
                }));
            }
        }
    };

    /**
     * The cache is read inside a runnable posted to the application's handler, not inline. Cached
     * detail without stageState is skipped because showData reads stageState.
     */
    void postLoadCache(final String key) {
        IMApplication.getIMApplication().getHandler().post(new Runnable() {

            @Override
            public void run() {
                String cache = HttpCache.getHttp(key);
                if (!TextUtils.isEmpty(cache)) {
                    StageDetail detail = new Gson().fromJson(cache, StageDetail.class);
                    if (detail.stageState != null) {
                        mAdapter.showData(detail);
                    }

                }
            }
        });
    }

    /**
     * Creates this screen's own queue on first use. Every request is tagged "Stage" and all
     * pending "Stage" requests are cancelled before it is added. The request must be non-null: the
     * null check covers only the logging.
     */
    void runVolleyRequest(Request request) {
        if (mProjectQueue == null) {
            mProjectQueue = Volley.newRequestQueue(this);
            mProjectQueue.start();
        }
        if (request != null)
            L.d(request.getUrl());
        request.setTag("Stage");
        mProjectQueue.cancelAll("Stage");
        mProjectQueue.add(request);
    }

    /**
     * Returns null when no user info is stored; otherwise parses the stored JSON anew on each
     * call.
     */
    public UserInfo getUserInfo() {
        return TextUtils.isEmpty(IMApplication.getUserInfo()) ? null : new
                Gson()
                .fromJson(IMApplication.getUserInfo(), UserInfo.class);
    }

    /**
     * Resolves a project id for the logged-in user. An id cached under customerId + "singleId" is
     * used directly. Otherwise the project list is requested and the first entry's id is cached
     * under that key and loaded.
     */
    void initDefaultProjectId() {
        final UserInfo userInfo = getUserInfo();
        // 未登录时无法确定项目
        if (userInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(HttpCache.getHttp(userInfo.customerId + "singleId"))) {
            projectId = HttpCache.getHttp(userInfo.customerId + "singleId");
            initHeader();
        } else {
            String url = "http://esb.host.example/app/comapi/v1.0/com.getprojectlist/" + userInfo.customerId + "/2";
            NormalJsonRequest request = new NormalJsonRequest(url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    dismissDialog();
                    BaseBean<List<ProjectListInfoBean>> baseBean = new Gson()
                            .fromJson(response, new TypeToken<BaseBean<List<ProjectListInfoBean>>>
                                    () {
                            }.getType());
                    // A non-200 code or an empty list shows the server message and the error
                    // overlay instead of loading anything.
                    if (baseBean.code == 200 && !baseBean.data.isEmpty()) {
                        projectId = baseBean.data.get(0).id;
                        HttpCache.saveHttp(userInfo.customerId + "singleId", projectId);
                        // 加载第一个项目详细
                        initHeader();
                    } else {
                        ToastUtil.show(baseBean.msg);
                        showNetError();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    showNetError();
                }
            });
            // Goes through the application's queue rather than mProjectQueue, so stage requests do
            // not cancel it.
            IMApplication.getIMApplication().runVolleyRequest(request);
        }
    }

    /**
     * Rows hold mixed types: CommentInfo, ProgressNotice, a list of ProgressPic, a list of Remind,
     * or the StageDetail itself. All of them are drawn by one StageNoStart view.
     */
    class ProgressAdapter extends BaseAdapter<Object> {

        /**
         * Last detail passed to showData; createView reads its stageState for comments, pictures
         * and the stage row.
         */
        StageDetail detail;

        public ProgressAdapter(Context context, Object... data) {
            super(context, data);
        }

        public ProgressAdapter(Context context,
                               List<Object> data) {
            super(context, data);
        }

        @Override
        public View createView
                (int position,
                 View convertView,
                 LayoutInflater inflater) {
            // Every row uses the same view class, so any recycled view can be cast to
            // StageNoStart.
            if (convertView == null) {
                convertView = new StageNoStart(inflater.getContext());
            }
            StageNoStart view = (StageNoStart) convertView;
            Object object = getItem(position);
            if (object instanceof StageDetail.CommentInfo) {
                view.setComment(detail.stageState, (StageDetail.CommentInfo) object);
            } else if (object instanceof StageDetail.ProgressNotice) {
                view.setNotice((StageDetail.ProgressNotice) object);
            } else if (object instanceof List) {
                List list = (List) object;
                if (list.size() > 0 && list.get(0) instanceof StageDetail.ProgressPic) {
                    view.setPic(detail.stageState, (List<StageDetail.ProgressPic>) object);
                } else if (list.size() > 0 && list.get(0) instanceof StageDetail.Remind) {
                    view.setRemindTip((List<StageDetail.Remind>) object);
                }
            } else if (object instanceof StageDetail) {
                view.setStage(detail.stageState);
            }
            AbsListView.LayoutParams params = new AbsListView.LayoutParams
                    (AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(params);
            return convertView;
        }

        /**
         * Builds the rows and sets up the buttons. All comments and notices are sorted newest
         * first, and the picture list is inserted once, as one row, before the first entry not
         * newer than the first picture's audit time. Example: entries at 10:00, 9:00 and 8:00 with
         * pictures at 9:30 give 10:00, pictures, 9:00, 8:00. Reminders come next, then the stage
         * row when there are no pictures.
         */
        void showData(StageDetail detail) {
            this.detail = detail;
            List<Object> objects = new ArrayList<Object>();
            List<StageDetail.ITimeBean> sortList = new ArrayList<StageDetail.ITimeBean>();
            if (detail.commentList != null) {
                sortList.addAll(detail.commentList);
            }
            // -1 means no pictures; only the first picture's audit time places the group.
            long picTime = -1;
            if (detail.picList != null && !detail.picList.isEmpty()) {
                picTime = DateUtil.parseDateTime(detail.picList
                        .get(0).auditingtime).getTime();
            }
            if (detail.refuseNotices != null) {
                sortList.addAll(detail.refuseNotices);
            }
            if (detail.autoNotices != null) {
                sortList.addAll(detail.autoNotices);
            }
            if (detail.paynotices != null) {
                sortList.addAll(detail.paynotices);
            }
            if (detail.finishNoticeList != null) {
                sortList.addAll(detail.finishNoticeList);
            }
            if (detail.noticeList != null) {
                sortList.addAll(detail.noticeList);
            }
            // Collections.sort is stable, so entries with equal times keep the add order:
            // comments, refuse, auto, pay, finish, then other notices.
            Collections
                    .sort(sortList,
                            new Comparator<StageDetail.ITimeBean>() {
                                @Override
                                public int compare(StageDetail.ITimeBean lhs, StageDetail
                                        .ITimeBean
                                        rhs) {
                                    long time1 = DateUtil.parseDateTime(lhs.getTime()).getTime();
                                    long time2 = DateUtil.parseDateTime(rhs.getTime()).getTime();
                                    // 按时间倒序
                                    return time2 < time1 ? -1 : (time2 == time1 ? 0 : 1);
                                }
                            });
            for (int i = 0; i < sortList.size(); i++) {
                StageDetail.ITimeBean notice = sortList.get(i);
                long time1 = DateUtil.parseDateTime(notice.getTime()).getTime();
                // When pictures are older than every entry, no entry triggers the insertion and
                // they are appended after the loop instead. Resetting picTime keeps them from
                // being added twice.
                if (time1 <= picTime && picTime > 0) {
                    objects.add(detail.picList);
                    picTime = -1;
                }
                objects.add(notice);
            }
            if (picTime > 0) {
                objects.add(detail.picList);
            }
            if (detail.remindList != null && !detail.remindList.isEmpty()) {
                objects.add(detail.remindList);
            }
            if (detail.picList == null || detail.picList.isEmpty()) {
                objects.add(detail);
            }

            // Rows are compared to the adapter's current data as JSON, so cached data followed by
            // an identical network result does not redraw the list.
            if (!new Gson().toJson(objects).equals(new Gson().toJson(data))) {
                change(objects);
            }
            // Any running countdown is stopped first, because showData may start a new one below.
            if (timer != null) {
                timer.destroy();
            }
            // Audited, not yet reviewed and ispay equal to paid shows only the comment button.
            // Audited, ispay different from paid and requeststate "0" shows the countdown pay
            // button with the refuse button. Any other state hides both.
            if (detail.stageState.auditingstate == 1 && detail.stageState.isreview == 0 &&
                    detail.stageState
                            .ispay == detail.stageState.paid) {
                // submitbtn
                submitBtn.setText(Html.fromHtml("评价"));
                refuseBtn.setVisibility(View.GONE);
                submitBtn.setOnClickListener(new SubmitCommentListener(detail.stageState));
                submitBtn.setVisibility(View.VISIBLE);
            } else if (detail.stageState.auditingstate == 1 && detail.stageState.ispay !=
                    detail.stageState.paid && "0"
                    .equals(detail.stageState
                            .requeststate)) {
                // 开始倒计时
                timer = new StartTimer(DateUtil.parseDateTime(detail.stageState.stoptime).getTime
                        ());
                submitBtn.setText("同意付款");
                timer.start();
                // refuse
                refuseBtn.setVisibility(View.VISIBLE);
                refuseBtn.setOnClickListener(new RefuseListener(detail.stageState));
                submitBtn.setOnClickListener(new PayCommentListener(detail.stageState));
                submitBtn.setVisibility(View.VISIBLE);
            } else {
                refuseBtn.setVisibility(View.GONE);
                submitBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens CommentActivity in refuse mode with the stage state as JSON; an OK result hides the
     * buttons and refreshes.
     */
    class RefuseListener implements View
            .OnClickListener {

        StageDetail.ProjectStageState stageState;

        public RefuseListener(StageDetail.ProjectStageState stageState) {
            this.stageState = stageState;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), CommentActivity.class);
            intent.putExtra(CommentActivity.PARAM_DATA, new Gson().toJson(stageState));
            intent.putExtra(CommentActivity.PARAM_REFUSE, true);
            startActivityForResult(intent, REQUEST_REFUSE);
        }
    }

    /**
     * Opens CommentActivity for a normal comment; an OK result hides the buttons and refreshes.
     */
    class SubmitCommentListener implements View
            .OnClickListener {

        StageDetail.ProjectStageState stageState;

        public SubmitCommentListener(StageDetail.ProjectStageState stageState) {
            this.stageState = stageState;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), CommentActivity.class);
            intent.putExtra(CommentActivity.PARAM_DATA, new Gson().toJson(stageState));
            startActivityForResult(intent, REQUEST_COMMENT);
        }
    }

    void showUnloginError() {
    }

    /**
     * Inflates the error layout into mFrame, where it becomes child 1 when only the content
     * precedes it. Tapping it retries loadData; initHeader removes it again.
     */
    void showNetError() {
        getLayoutInflater().inflate(R.layout.layout_net_error, mFrame);
        mFrame.getChildAt(1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * An OK result from comment or refuse hides both buttons and refreshes the stage. If the login
     * screen returns without stored user info, the screen is left.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMENT || requestCode == REQUEST_REFUSE) {
            if (resultCode == Activity.RESULT_OK) {
                submitBtn.setVisibility(View.GONE);
                refuseBtn.setVisibility(View.GONE);
                mSwipLayout.setRefreshing(true);
                mRefreshListener.onRefresh();
            }
        } else if (requestCode == 100) {
            if (TextUtils.isEmpty(IMApplication.getUserInfo())) {
                onBackPressed();
            }
        }
    }

    // 支付和评论请求
    class PayCommentListener implements View
            .OnClickListener {

        StageDetail.ProjectStageState stageState;

        public PayCommentListener(StageDetail.ProjectStageState stageState) {
            this.stageState = stageState;
        }

        /**
         * Two steps: validate the payment, then on code 200 confirm it in gotoPayMent, with the
         * loading dialog still shown. Any failure dismisses the dialog and shows the message or
         * error.
         */
        @Override
        public void onClick(View v) {
            showLoadingDialog();
            LoginRequest request = new LoginRequest(Request.Method.POST,
                    "http://esb.host.example/dp/dpapi/v1.0/user.validatepayment", new
                    Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            L.d(response);
                            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                            if (baseBean.code == 200) {
                                gotoPayMent();
                            } else {
                                dismissDialog();
                                ToastUtil.show(baseBean.msg);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    VolleyErrorUtils.showError(error);
                }
            });
            // The JSON is built by concatenation: customerid is quoted, while projectid and
            // requestid are inserted as they are. Example: customer "c1", project "42", request 7
            // give {"customerid":"c1","projectid":42,"requestid":7}.
            String body = "{\"customerid\":\"" + new Gson().fromJson(IMApplication.getUserInfo(),
                    UserInfo.class).customerId +
                    "\",\"projectid\":" + projectId + ",\"requestid\":" + stageState
                    .requestid + "}";
            request.addRequestJson(body);
            IMApplication.getIMApplication().runVolleyRequest(request);
        }

        /**
         * Confirms the payment. On code 200 it hides the pay button, refreshes the stage and opens
         * CommentActivity for a comment. The server message is shown whatever the code.
         */
        void gotoPayMent() {
            LoginRequest request = new LoginRequest(Request.Method.POST,
                    "http://esb.host.example/dp/dpapi/v1.0/user.confirmpayment", new
                    Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            L.d(response);
                            BaseBean baseBean = new Gson().fromJson
                                    (response, BaseBean.class);
                            dismissDialog();
                            if (baseBean.code == 200) {
                                submitBtn.setVisibility(View.GONE);
                                mSwipLayout.setRefreshing(true);
                                mRefreshListener.onRefresh();
                                // 跳转至评论
                                Intent intent = new Intent(ProjectActivity.this,
                                        CommentActivity.class);
                                intent.putExtra(CommentActivity.PARAM_DATA, new
                                        Gson()
                                        .toJson(stageState));
                                startActivityForResult(intent, REQUEST_COMMENT);
                            }
                            ToastUtil.show(baseBean.msg);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    VolleyErrorUtils.showError(error);
                }
            });
            // Same body as the validation plus fixed source "0" and star "5" fields.
            String body = "{\"customerid\":\"" + new Gson().fromJson(IMApplication.getUserInfo(),
                    UserInfo.class).customerId +
                    "\",\"projectid\":" + projectId + ",\"source\":\"0\",\"star\":\"5\",\"requestid\":" + stageState
                    .requestid + "}";
            request.addRequestJson(body);
            IMApplication.getIMApplication().runVolleyRequest(request);
        }
    }

    /**
     * Countdown currently driving the pay button's text; replaced by showData and stopped in
     * onDestroy.
     */
    StartTimer timer;

    /**
     * The deadline is startTime plus 259200000 ms, which is 72 hours. The pay button shows the
     * time left until then.
     */
    class StartTimer {

        long startTime;

        Timer timer;

        public StartTimer(long startTime) {
            this.startTime = startTime;
        }

        public void start() {
            // Remaining time modulo one hour, so the first tick falls when the remaining hours
            // change and later ticks come hourly. Example: 5 h 20 min left gives a 20 min delay.
            // Past the deadline the remainder is negative, and the text is then updated at once
            // and every minute.
            long delay = (259200000 + startTime - System.currentTimeMillis()) % (60 * 60 * 1000);
            long period = 60 * 60 * 1000;
            if (delay < 0) {
                delay = 0;
                period = 60 * 1000;
            }
            submitBtn.setText(Html.fromHtml(buildText()));
            timer = new Timer();
            // java.util.Timer runs its task on a background thread, so the text change is posted
            // to the application's handler.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    IMApplication.getIMApplication().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            submitBtn.setText(Html.fromHtml(buildText()));
                        }
                    });
                }
            }, delay, period);
        }

        /**
         * Days and hours are shown when positive. Minutes are shown only when both are zero or
         * less, and "0分钟" once nothing is left. Example: 1 day 2 h 30 min left gives "1天2小时", and
         * 45 min left gives "45分钟".
         */
        String buildText() {
            L.d("startTime -- " + startTime + "  , " + System.currentTimeMillis());
            long day = (259200000 + startTime - System.currentTimeMillis()) / 86400000;
            long hour = ((259200000 + startTime - System.currentTimeMillis()) %
                    86400000) /
                    3600000;
            long minutes = ((259200000 + startTime - System.currentTimeMillis()) % 3600000) /
                    60000;
            long seconds = ((259200000 + startTime - System.currentTimeMillis()) % 3600000) /
                    1000;
            String html = "同意付款<br/><small>还剩余";
            if (day > 0) {
                html += day + "天";
            }
            if (hour > 0) {
                html += hour + "小时";
            }
            if (day <= 0 && hour <= 0 && minutes > 0) {
                html += minutes + "分钟";
            }
            if (day <= 0 && hour <= 0 && minutes <= 0) {
                html += "0分钟";
            }
            html += "自动确认</small>";
            return html;
        }

        /**
         * Cancels the underlying Timer so no further ticks are scheduled; start must have run
         * first.
         */
        public void destroy() {
            timer.cancel();
        }
    }

    /**
     * Stops the countdown so its background thread no longer updates the button after the screen
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.destroy();
        }
    }
}
