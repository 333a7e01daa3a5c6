/*
 * Drives the home screen: on start it requests user info, a featured school article and focus
 * pictures, and each response handled in requestSuccess can trigger the next request. User info
 * leads to the daily reminder and the current project stage, the stage leads to the full stage
 * list, and the school article leads to recommended articles. Fields such as timestamp, userBean,
 * isprojectstart and currentStageId carry state between these callbacks, so later requests depend
 * on earlier responses. A Timer cycles the picture pager through a main-thread Handler, and a
 * touch listener on the scroll view gives pull-to-refresh by moving a header's top padding.
 */
package com.bm.zhuangxiubao.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.HomeAdapter;
import com.bm.zhuangxiubao.adapter.photoAdapter;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.AllStageBean;
import com.bm.zhuangxiubao.bean.HomeSchoolBean;
import com.bm.zhuangxiubao.bean.ImageBean;
import com.bm.zhuangxiubao.bean.ProjectStageInfoBean;
import com.bm.zhuangxiubao.bean.RecommendArticlesBean;
import com.bm.zhuangxiubao.bean.RemindBean;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.bean.UserBean;
import com.bm.zhuangxiubao.chat.ChatAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.school.SchoolDetialAc;
import com.bm.zhuangxiubao.util.Tools;
import com.bm.zhuangxiubao.view.ExtraListView;
import com.bm.zhuangxiubao.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */
@InjectLayer(parent = R.id.fl_common, value = R.layout.ac_home)
public class HomeAc extends BaseViewAc {
    /**
     * States of the pull header: RELEASE_To_REFRESH once the header is dragged past fully visible,
     * PULL_To_REFRESH while it is only partly shown, REFRESHING while requests run, and DONE when
     * it is hidden.
     */
    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    /**
     * Starts as DONE, so the header is hidden and a drag can begin; touch handling ignores drags
     * while this is REFRESHING.
     */
    private int headerState = DONE;
    private String type;
    /**
     * Epoch milliseconds as a string, set in init and again in onRefresh; every request sends it
     * together with Tools.getSign of the same value, and the date-based requests derive their date
     * from it.
     */
    private String timestamp;
    private UserBean userBean;
    private String cityid = "";
    private HomeAdapter homeadapter;
    /**
     * Set only by onRefresh; while true, the next non-empty stage list or any failure collapses
     * the header.
     */
    private boolean isPush = false;

    @InjectView
    private ExtraListView extralistview;
    private String myear, mmonth, mday;
    /**
     * "0" selects the pre-construction stage view and "1" the construction view; read from the
     * userInfo preferences after user info arrives and set to "1" when the user confirms the
     * switch.
     */
    private String isprojectstart;

    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    private LinearLayout ll_remind;

    @InjectView
    private RoundImageView riv_remind;

    @InjectView
    private TextView tv_remind_title, tv_remind_content;

    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    private LinearLayout ll_school;
    @InjectView
    private RoundImageView riv_school;
    @InjectView
    private TextView tv_school_title, tv_school_content;

    @InjectView
    private HorizontalScrollView hsv_list;

    @InjectView
    private LinearLayout ll_view;
    // 标记点
    @InjectView
    private LinearLayout huakuai;

    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
    private Button btn_start, btn_right;

    // 图片的适配器
    private photoAdapter photoadapter;

    // 轮播图数据
    private ArrayList<ImageBean> arrayList = new ArrayList<ImageBean>();

    // 大小圆点
    private ArrayList<View> views = new ArrayList<View>();

    /**
     * One Timer for the whole activity; each focus-picture response replaces the task it runs, and
     * onDestroy cancels it.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;

    private SharedPreferences preferences;

    // 广告
    @InjectView
    private ViewPager vp_home;

    @InjectView
    private TextView tv_date, tv_stage, tv_week, tv_day;
    @InjectView
    private TextView tv_1, tv_2, tv_3;
    @InjectView
    private LinearLayout ll_leftday;

    @InjectView
    private ScrollView scrollView;

    private LinearLayout header;
    /**
     * Measured once in init before the header is attached; the hidden position is a top padding of
     * minus this height.
     */
    private int headerHeight;// header的高度
    /**
     * Current top padding of the header: minus headerHeight means fully hidden, 0 means fully
     * shown, and anything between means partly pulled.
     */
    private int lastHeaderPadding;

    private ArrayList<RecommendArticlesBean> recommendlist;// 推荐文章

    private ProgressBar headProgress;
    private TextView tipsTxt;
    private TextView lastUpdateTxt;
    private ImageView arrowImg;
    private RotateAnimation tipsAnimation;
    private RotateAnimation reverseAnimation;
    private boolean isBack;
    private LayoutInflater inflater;
    private String jumpId;
    private String articleId;
    private String currentStageId;

    @InjectView
    private LinearLayout globleLayout;

    /**
     * Runs after view injection, so the injected views exist: it builds the pull header first,
     * fixes the request timestamp, attaches the recommendation adapter, then fires the three start
     * requests whose responses drive the rest of the screen.
     */
    @InjectInit
    private void init() {
        ShareSDK.initSDK(this);
        init(this);

        timestamp = System.currentTimeMillis() + "";

        homeadapter = new HomeAdapter(this);
        extralistview.setAdapter(homeadapter);
        extralistview.setOnItemClickListener(itemclicklistener);
        DataService.getInstance().GetUserInfo(handler_request, Tools.getRegId(this), "", timestamp, Tools.getSign(timestamp));
        DataService.getInstance().GetHomeSchoolArticles(handler_request, "1", timestamp, Tools.getSign(timestamp));
        DataService.getInstance().GetHomeFocusPicture(handler_request, cityid, "1", "4", timestamp, Tools.getSign(timestamp));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取项目阶段
     *
     * @param mprojectId
     */
    private void getprojectstageinfobydate(String mprojectId) {
        // The date sent is derived from the same timestamp used for the signature, so a refresh
        // that renews the timestamp also moves the requested date.
        DataService.getInstance().GetProjectStageInfoByDate(handler_request, mprojectId, Tools.getStrDate(timestamp), timestamp, Tools.getSign(timestamp));

    }

    // 未施工
    private void getunWorkstageList() {
        // Pre-construction mode shows the start button and hides the day counter; the type "0"
        // request returns the stage list drawn with the fixed labels in mBeforeStages.
        type = "0";
        btn_start.setVisibility(View.VISIBLE);
        ll_leftday.setVisibility(View.GONE);
        DataService.getInstance().GetAllStageList(handler_request, type, timestamp, Tools.getSign(timestamp));

    }

    // 施工的
    private void getworkstageList() {
        // Construction mode hides the start button, shows the day counter and requests type "1"
        // stages, whose server names label the timeline.
        btn_start.setVisibility(View.GONE);
        ll_leftday.setVisibility(View.VISIBLE);
        type = "1";
        DataService.getInstance().GetAllStageList(handler_request, type, timestamp, Tools.getSign(timestamp));
    }

    /**
     * Labels for the pre-construction timeline, taken by position when isprojectstart is "0".
     */
    private String[] mBeforeStages = {"装修风格", "装修公司", "方案设计", "签订合同"};

    /**
     * Bound through the injection annotations on ll_school, ll_remind, btn_start and btn_right;
     * the extras passed are whatever articleId or jumpId hold, which stay null until the matching
     * response has arrived.
     */
    void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_school:

                Intent intent2 = new Intent(this, SchoolDetialAc.class);
                intent2.putExtra("id", articleId);
                startAc(intent2);
                MobclickAgent.onEvent(this, "home_Jzxt");
                break;
            case R.id.ll_remind:

                Intent intent = new Intent(this, EveryRemindAc.class);
                intent.putExtra("jumpId", jumpId);
                startAc(intent);
                MobclickAgent.onEvent(this, "home_Remind");

                break;
            case R.id.btn_start:
                GotoDialog();
                break;

            case R.id.btn_right:
                startAc(new Intent(this, ChatAc.class));
                MobclickAgent.onEvent(this, "consultant");
                break;

        }
    }

    /**
     * 切换状态dialog
     */
    private void GotoDialog() {
        // The switch is only sent after the user confirms; cancel just dismisses the dialog and
        // changes nothing.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要切换状态吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The local flag is written as "1" and the timeline is cleared before the server
                // call, so the stage list rebuilt after the state-change response uses
                // construction mode.
                preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = preferences.edit();
                isprojectstart = "1";
                ed.putString("isprojectstart", isprojectstart);
                ed.commit();
                ll_view.removeAllViews();

                changeProjectState();
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    // 切换状态
    private void changeProjectState() {
        // Without user info there is no project id, so nothing is sent and no progress dialog is
        // shown.
        if (userBean != null) {
            showPD();
            DataService.getInstance().ChangeProjectState(handler_request, "0", userBean.getProjectid(), timestamp, Tools.getSign(timestamp));
        }
    }

    /**
     * The clicked row position indexes recommendlist directly, the list last handed to the
     * adapter.
     */
    AdapterView.OnItemClickListener itemclicklistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(HomeAc.this, SchoolDetialAc.class);
            intent.putExtra("id", recommendlist.get(position).getId());
            startAc(intent);
            MobclickAgent.onEvent(HomeAc.this, "home_Remind_Recommendation");
        }
    };

    /**
     * Only page selection matters here: all dots go white, then the dot for the selected page
     * turns red.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // 当配置器滑动的时候的方法
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // 当配置器选定的时候
        @Override
        public void onPageSelected(int position) {
            for (View view : views) {
                view.setBackgroundResource(R.drawable.shape_white_point);
            }
            if (arrayList.size() > 0 && views.size() > 0) {
                // The modulo keeps the index in range of the dots; with 4 dots, page 5 would light
                // dot 1.
                views.get(position % views.size()).setBackgroundResource(
                        R.drawable.shape_red_point);
            }
        }
    };

    /**
     * Created on the main thread, so messages posted from the Timer thread are handled on the UI
     * thread; msg.what is the page index to show and the dot to light.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            for (View view : views) {
                view.setBackgroundResource(R.drawable.shape_white_point);
            }
            huakuai.getChildAt(msg.what).setBackgroundResource(
                    R.drawable.shape_red_point);
            vp_home.setCurrentItem(msg.what);

        }

    };

    @Override
    protected int getAcIndex() {
        return 0;
    }

    /**
     * 获取每日提醒
     */
    private void getTodayRemind() {
        // Needs userBean to be set, so it is only called after a user-info or state-change
        // response; the date comes from timestamp, as in getprojectstageinfobydate.
        DataService.getInstance().GetTodayRemind(handler_request, userBean.getProjectid(), Tools.getStrDate(timestamp), "1", timestamp, Tools.getSign(timestamp));

    }

    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        // Dispatches on the request sign; each branch reads its result from the "data" entry of
        // the bundle, and some branches start the next request in the chain.
        if (Tools.judgeStringEquals(sign, StaticField.GET_TODAY_REMIND)) {// 每日提醒
            // Only the first reminder is shown, and its jump id is kept for the reminder click.
            ArrayList<RemindBean> arrayList = (ArrayList<RemindBean>) bundle.getSerializable("data");
            if (!Tools.isEmptyList(arrayList)) {
                if (!Tools.isNull(arrayList.get(0).getPicurl())) {
                    IMApplication.getIMApplication().displayImage(arrayList.get(0).getPicurl(), riv_remind);
                }
                tv_remind_title.setText(arrayList.get(0).getMsgtitle());
                tv_remind_content.setText(arrayList.get(0).getMsginfo());
                jumpId = arrayList.get(0).getJumpid();
            }
        } else if (Tools.judgeStringEquals(sign, StaticField.GET_HOME_SCHOOL_ARTICLES)) {// 精装学堂
            // Only the first school article fills the card; its id is kept for the card click, and
            // the recommended-articles request follows whether or not the list was empty.
            ArrayList<HomeSchoolBean> arrayList = (ArrayList<HomeSchoolBean>) bundle.getSerializable("data");
            if (!Tools.isEmptyList(arrayList)) {
                if (!Tools.isNull(arrayList.get(0).getPicurl())) {
                    IMApplication.getIMApplication().displayImage(arrayList.get(0).getPicurl(), riv_school);
                }

                tv_school_title.setText(arrayList.get(0).getTitle());
                System.out.println("---------------------" + arrayList.get(0).getSummary());
                tv_school_content.setText(arrayList.get(0).getSummary());
                articleId = arrayList.get(0).getId();
            }
            //获取首页推荐文章
            DataService.getInstance().GetStageRecommendArticles(handler_request, "", "5", timestamp, Tools.getSign(timestamp));
        } else if (Tools.judgeStringEquals(sign, StaticField.GET_STAGERECOMMEND_ARTICLES)) {// 推荐文章
            // recommendlist is replaced by every response, but the adapter is updated only for a
            // non-empty list, so an empty response leaves the previous rows on screen.
            recommendlist = (ArrayList<RecommendArticlesBean>) bundle.getSerializable("data");

            if (!Tools.isEmptyList(recommendlist)) {
                homeadapter.setList(recommendlist);
                homeadapter.notifyDataSetChanged();
            }

        } else if (Tools.judgeStringEquals(sign, StaticField.GET_HOMEFOCUS_PICTURE)) {// 轮播图
            // The old list is cleared and then replaced by the response list, which becomes the
            // list the adapter, the dots and the timer task read.
            if (!arrayList.isEmpty()) {
                arrayList.clear();
            }
            arrayList = (ArrayList<ImageBean>) bundle.getSerializable("data");
            if (!Tools.isEmptyList(arrayList)) {
                photoadapter = new photoAdapter(HomeAc.this, arrayList);
                vp_home.setAdapter(photoadapter);
                vp_home.setOnPageChangeListener(pageChangeListener);
                // 清空小圆点
                views.clear();
                huakuai.removeAllViews();
                for (int i = 0; i < arrayList.size(); i++) {
                    // 获取组件 大小是10X10
                    View view = new View(HomeAc.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            10, 10);
                    params.leftMargin = 4;
                    params.rightMargin = 4;
                    view.setLayoutParams(params);
                    view.setBackgroundResource(R.drawable.shape_white_point);
                    if (i == 0) {
                        view.setBackgroundResource(R.drawable.shape_red_point);
                    }
                    views.add(view);
                    huakuai.addView(view);
                }
                // Cancelling the previous task keeps a single cycling task when pictures reload
                // after a refresh.
                if (timerTask != null) {
                    timerTask.cancel();
                }
                timerTask = new TimerTask() {
                    // Counter owned by the task; it sends 0 up to size minus 1, then spends one
                    // tick only resetting to 0, so with 4 pictures page 0 returns after 6 seconds
                    // rather than 3.
                    int i = 0;

                    @Override
                    public void run() {
                        if (i < arrayList.size()) {
                            Message msg = new Message();
                            msg.what = i;
                            handler.sendMessage(msg);
                            i++;
                        } else {
                            i = 0;
                        }
                    }
                };
                // Delay 0 shows page 0 at once; each later tick is 3000 ms apart.
                timer.schedule(timerTask, 0, 3000);
            }

        } else if (Tools.judgeStringEquals(sign, StaticField.GET_PROJECT_STAGEINFO_BY_DATE)) {// 当前阶段
            ProjectStageInfoBean bean = (ProjectStageInfoBean) bundle.getSerializable("data");
            if (null != bean) {
                tv_stage.setText(bean.getStagename());
                currentStageId = bean.getStageid();
                // The displayed day comes from Tools.getStrDate(null) while the weekday is
                // formatted from timestamp.
                getDayMonthYear(Tools.getStrDate(null));
                tv_date.setText(myear + "年" + mmonth + "月" + mday + "日");
                tv_day.setText(mday);
                tv_week.setText(Tools.parse(timestamp, "EEEE"));
                // Fills the three-digit day counter from the stage's full-day count before the
                // stage list is requested.
                setLeftDay(bean.getFulldays());
                // Any value other than "0" or "1" shows the stage and date but loads no stage
                // list.
                if ("0".equals(isprojectstart)) {
                    // 未施工状态
                    getunWorkstageList();
                } else if ("1".equals(isprojectstart)) {
                    // 施工状态
                    getworkstageList();
                }

            }

        } else if (Tools.judgeStringEquals(sign, StaticField.GET_ALL_STAGE_LIST)) {// 所有阶段
            ArrayList<AllStageBean> allStagelist = (ArrayList<AllStageBean>) bundle.getSerializable("data");
            if (!Tools.isEmptyList(allStagelist)) {
                // Each response rebuilds the timeline completely, one inflated item per stage.
                ll_view.removeAllViews();
                for (int i = 0; i < allStagelist.size(); i++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_shigong, null);
                    TextView tv = (TextView) view.findViewById(R.id.tv_statename);
                    View left = view.findViewById(R.id.view_left_line);
                    View point_red = view.findViewById(R.id.point_red);
                    View right = view.findViewById(R.id.view_right_line);

                    if ("0".equals(isprojectstart)) {
                        tv.setText(mBeforeStages[i]);
                    } else if ("1".equals(isprojectstart)) {
                        // Construction-mode labels are the server stage names with "阶段" removed.
                        String stage = allStagelist.get(i).getStagename().replace("阶段", "");
                        tv.setText(stage);
                    }
                    // The outer connector lines of the first and last items are hidden so the line
                    // starts and ends at a stage point.
                    if (i == 0) {
                        left.setVisibility(View.INVISIBLE);
                    }
                    if (i == allStagelist.size() - 1) {
                        right.setVisibility(View.INVISIBLE);
                    }
                    // Points are only recoloured when the current stage is known: the matching
                    // stage gets the white-white point and all others the white-red one.
                    if (!Tools.isNull(currentStageId)) {
                        if (allStagelist.get(i).getStageid().equals(currentStageId)) {
                            point_red.setBackgroundResource(R.drawable.shape_white_white_point);
                        } else {
                            point_red.setBackgroundResource(R.drawable.shape_white_red_point);
                        }
                    }
                    ll_view.addView(view);

                }
                // isPush is set only by onRefresh. The pull header collapses when a non-empty stage
                // list arrives after a refresh, or in requestFail.
                if (isPush) {
                    onRefreshComplete();
                    isPush = false;
                }
            }

        } else if (Tools.judgeStringEquals(sign, StaticField.CHANGE_PROJECT_STATE)) {// 切换开始施工
            // After the state change succeeds, the stage and reminder are fetched again so the
            // screen reflects the new mode.
            String msg = bundle.getString("msg");
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            getprojectstageinfobydate(userBean.getProjectid());
            getTodayRemind();

        } else if (Tools.judgeStringEquals(sign, StaticField.GET_USER_INFO)) {// 当前用户信息
            // saveCustomerId stores the server's project-start value before isprojectstart is read
            // back from the same preferences, so after every user-info response the server value
            // selects the stage mode.
            userBean = (UserBean) bundle.getSerializable("data");
            if (null != userBean) {
                // 保存customerid
                saveCustomerId(userBean);
                preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                isprojectstart = preferences.getString("isprojectstart", "");
                // 获取每日提醒
                getTodayRemind();
                getprojectstageinfobydate(userBean.getProjectid());
            }

        } else if (Tools.judgeStringEquals(sign, StaticField.UPDATE_USER_REGISTERION_ID)) {
            ResultBean serializable = (ResultBean) bundle.getSerializable("data");
            System.out.println("registId改完了返回-------------" + bundle.getString("msg"));
        }
    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {
        // A failed refresh also closes the pull header.
        if (isPush) {
            onRefreshComplete();
            isPush = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The carousel stops with its screen (a tab switch finishes it).
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Writes the user fields in one editor and commits synchronously, so a read of userInfo right
     * after this call sees the new values.
     */
    private void saveCustomerId(UserBean userBean) {
        preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("customerId", userBean.getCustomerid());
        // 判断过是否是测试用户
        editor.putString("isTemperuser", userBean.getIstempuser());
        // 判断过消息是否需要被接收
        editor.putString("isreceivemsg", userBean.getIsreceivemsg());
        editor.putString("isprojectstart", userBean.getProjectisstart());
        editor.putString("projectId", userBean.getProjectid());
        editor.commit();
    }

    /**
     * Splits on "-" and takes the first three fields as year, month and day; input with fewer than
     * three fields throws ArrayIndexOutOfBoundsException.
     */
    private void getDayMonthYear(String date) {
        String[] dates = date.split("-");
        myear = dates[0];
        mmonth = dates[1];
        mday = dates[2];
    }

    // 动态显示装修日程天数
    private void setLeftDay(String days) {

        if (!Tools.isNull(days)) {
            // A non-numeric string throws NumberFormatException; a null or empty one is skipped,
            // and lengths above 3 leave the views unchanged.
            int leftdays = Integer.parseInt(days);
            switch (days.length()) {
                case 1:
                    tv_1.setVisibility(View.GONE);
                    tv_2.setVisibility(View.GONE);
                    tv_3.setVisibility(View.VISIBLE);
                    tv_3.setText(days);
                    break;
                case 2:
                    tv_1.setVisibility(View.GONE);
                    tv_2.setVisibility(View.VISIBLE);
                    tv_3.setVisibility(View.VISIBLE);
                    int shi = leftdays / 10;
                    int ge = leftdays % 10;
                    tv_2.setText(shi + "");
                    tv_3.setText(ge + "");
                    break;
                case 3:
                    tv_1.setVisibility(View.VISIBLE);
                    tv_2.setVisibility(View.VISIBLE);
                    tv_3.setVisibility(View.VISIBLE);
                    int bai = leftdays / 100;
                    shi = (leftdays - 100 * bai) / 10;

                    ge = leftdays % 10;
                    tv_1.setText(bai + "");
                    tv_2.setText(shi + "");
                    tv_3.setText(ge + "");
                    break;

            }
        }

    }

    @Override
    protected void getRegId(String regId) {
        // The response to this update arrives under UPDATE_USER_REGISTERION_ID, where it is only
        // logged.
        DataService.getInstance().UpdateUserRegisterationId(handler_request, Tools.getDeviceId(this), regId, timestamp, Tools.getSign(timestamp));
    }

    /**
     * Builds the pull header and inserts it at index 0 of globleLayout so it sits above the
     * content.
     */
    private void init(Context context) {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        header = (LinearLayout) inflater.inflate(R.layout.header, null);
        // The header is measured before it is attached; for example, a height of 120 gives a top
        // padding of -120, which hides it completely.
        measureView(header);
        headerHeight = header.getMeasuredHeight();
        lastHeaderPadding = -1 * headerHeight;
        header.setPadding(0, lastHeaderPadding, 0, 0);

        header.invalidate();
        globleLayout.addView(header, 0);

        // These lookups go through the activity and only find the header's views because the
        // header was added to the layout just before.
        headProgress = (ProgressBar) findViewById(R.id.head_progressBar);
        arrowImg = (ImageView) findViewById(R.id.head_arrowImageView);
        arrowImg.setMinimumHeight(50);
        arrowImg.setMinimumWidth(50);
        tipsTxt = (TextView) findViewById(R.id.head_tipsTextView);
        lastUpdateTxt = (TextView) findViewById(R.id.head_lastUpdatedTextView);

        // The arrow turns to -180 degrees when the header enters release state and back to 0 when
        // it leaves; fill-after keeps the arrow at the end angle.
        tipsAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        tipsAnimation.setInterpolator(new LinearInterpolator());
        tipsAnimation.setDuration(200);
        tipsAnimation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);

        // 下拉刷新：拖动头部并在松开时决定是否刷新
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private int beginY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Adding 1.5 times the current scroll offset raises the start point, so a
                        // touch that begins while scrolled down needs a longer drag before the
                        // header moves.
                        beginY = (int) ((int) event.getY() + scrollView.getScrollY() * 1.5);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // The header only follows the finger when the scroll view is at the top or
                        // the header is already partly shown, and never during a refresh.
                        if (((scrollView.getScrollY() == 0)
                                || (lastHeaderPadding > -1 * headerHeight))
                                && (headerState != REFRESHING)) {

                            int i = (int) (event.getY() - beginY);

                            if (i > 0) {
                                // The header moves at half the finger distance: with headerHeight
                                // 100, a 260 px drag gives padding 30, which is release state,
                                // while a 150 px drag gives -25, still pull state.
                                lastHeaderPadding = ((-1 * headerHeight) + i / 2);
                                // 当padding<=0时为下拉状态，当padding>0时为可以松开刷新状态
                                header.setPadding(0, lastHeaderPadding, 0, 0);
                                if (lastHeaderPadding > 0) {
                                    headerState = RELEASE_To_REFRESH;
                                    // isBack makes the arrow flip once on entering release state
                                    // rather than on every move event; PULL_To_REFRESH uses it to
                                    // play the reverse turn.
                                    if (!isBack) {
                                        isBack = true;
                                        changeHeaderViewByState();
                                    }
                                } else {
                                    headerState = PULL_To_REFRESH;
                                    changeHeaderViewByState();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // 将头部恢复到初始的状态，下次再次滑动到顶端时，重新执行刷新数据操作。
                        if (headerState != REFRESHING) {
                            //松开刷新
                            if (headerState == RELEASE_To_REFRESH) {
                                headerState = REFRESHING;
                                isBack = false;
                                changeHeaderViewByState();
                                onRefresh();
                            } else if (headerState == PULL_To_REFRESH) {
                                headerState = DONE;
                                lastHeaderPadding = (-1 * headerHeight);
                                header.setPadding(0, lastHeaderPadding, 0, 0);
                                changeHeaderViewByState();
                            }
                        }
                        break;
                }
                // Consuming the event while the header is partly shown stops the scroll view from
                // scrolling during the drag; once it is hidden or refreshing, normal scrolling
                // resumes.
                if ((lastHeaderPadding > (-1 * headerHeight))
                        && (headerState != REFRESHING)) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Updates the header views for headerState; REFRESHING and DONE also set the padding, pinning
     * the header fully shown or fully hidden.
     */
    private void changeHeaderViewByState() {
        switch (headerState) {
            case RELEASE_To_REFRESH:
                arrowImg.setVisibility(View.VISIBLE);
                headProgress.setVisibility(View.GONE);
                tipsTxt.setVisibility(View.VISIBLE);
                lastUpdateTxt.setVisibility(View.VISIBLE);

                arrowImg.clearAnimation();
                arrowImg.startAnimation(tipsAnimation);

                tipsTxt.setText("松开刷新");
                break;

            case PULL_To_REFRESH:

                // Plays the reverse arrow turn only when the drag came back from release state,
                // then resets isBack so it plays once.
                if (isBack) {
                    isBack = false;
                    arrowImg.startAnimation(reverseAnimation);
                    tipsTxt.setText("");
                }
                tipsTxt.setText("下拉可刷新");

                break;

            case REFRESHING:

                lastHeaderPadding = 0;
                header.setPadding(0, lastHeaderPadding, 0, 0);
                header.invalidate();

                headProgress.setVisibility(View.VISIBLE);
                arrowImg.clearAnimation();
                arrowImg.setVisibility(View.INVISIBLE);

                tipsTxt.setText("正在刷新，请稍候...");
                lastUpdateTxt.setVisibility(View.VISIBLE);

                break;
            case DONE:

                lastHeaderPadding = (-1 * headerHeight);
                header.setPadding(0, lastHeaderPadding, 0, 0);
                header.invalidate();
                headProgress.setVisibility(View.GONE);
                arrowImg.clearAnimation();
                arrowImg.setVisibility(View.VISIBLE);

                tipsTxt.setText("");

                lastUpdateTxt.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Renews the timestamp so signatures and requested dates are recomputed, empties the carousel,
     * then reissues the three start requests; the header collapses once the stage list arrives or
     * a request fails.
     */
    private void onRefresh() {
        // 在首页刷新
        isPush = true;
        timestamp = System.currentTimeMillis() + "";
        if (!arrayList.isEmpty()) {
            arrayList.clear();
        }
        // The pager takes the emptied list's adapter, so it never holds pages of cleared data.
        photoadapter = new photoAdapter(HomeAc.this, arrayList);
        vp_home.setAdapter(photoadapter);

        DataService.getInstance().GetUserInfo(handler_request, Tools.getRegId(this), "", timestamp, Tools.getSign(timestamp));
        DataService.getInstance().GetHomeSchoolArticles(handler_request, "1", timestamp, Tools.getSign(timestamp));
        DataService.getInstance().GetHomeFocusPicture(handler_request, cityid, "1", "4", timestamp, Tools.getSign(timestamp));

    }

    /**
     * Stamps the last-update text with the current time in the pattern "yyyy-MM-dd hh:mm:ss", then
     * hides the header by switching to DONE.
     */
    public void onRefreshComplete() {
        headerState = DONE;
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String dStr = format.format(d);
        lastUpdateTxt.setText("最新更新时间：" + dStr);
        changeHeaderViewByState();
    }

    // 计算界面高度
    @SuppressWarnings("deprecation")
    private void measureView(View childView) {
        // Measures a view that has not been laid out yet, with no width constraint, an exact
        // height if the layout params give a positive one, and an unspecified height otherwise, so
        // getMeasuredHeight returns its natural height.
        ViewGroup.LayoutParams p = childView.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec;
        int lpHeight = p.height;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        childView.measure(childWidthSpec, childHeightSpec);
    }

}
