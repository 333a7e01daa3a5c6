/*
 * Drives a project schedule screen: a month calendar of per-day stage data, the selected day's
 * note, stage name, reminders and supervisor list, plus a first-run help pager. Each server call
 * here goes through DataService with handler_request, and the answers are handled in
 * requestSuccess, which dispatches on the request key and updates the views. The calendar keeps
 * three month lists (previous, shown, next). Switching month by swipe or arrow button rotates them
 * and requests the new neighbour, and mouthcurrent decides which list an incoming month's data
 * fills. Tapping a day sets nowDate, which the later note, stage, reminder and supervisor requests
 * send.
 */
package com.bm.zhuangxiubao.schedule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.MonthDisplayHelper;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.MontiorAdapter;
import com.bm.zhuangxiubao.adapter.RemindAdapter;
import com.bm.zhuangxiubao.adapter.ScheduleAdapter;
import com.bm.zhuangxiubao.adapter.StageListAdapter;
import com.bm.zhuangxiubao.adapter.WelcomeAdapter;
import com.bm.zhuangxiubao.bean.AllStageBean;
import com.bm.zhuangxiubao.bean.DailyBean;
import com.bm.zhuangxiubao.bean.MonitorListBean;
import com.bm.zhuangxiubao.bean.ProjectStageInfoBean;
import com.bm.zhuangxiubao.bean.ProjectStageListBean;
import com.bm.zhuangxiubao.bean.RememberToday;
import com.bm.zhuangxiubao.bean.RemindBean;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.bean.UserMonitorBean;
import com.bm.zhuangxiubao.home.BaseViewAc;
import com.bm.zhuangxiubao.home.EveryRemindAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.login.LoginAc;
import com.bm.zhuangxiubao.remember.RememberTodayAc;
import com.bm.zhuangxiubao.util.Tools;
import com.bm.zhuangxiubao.view.ExtraListView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

@InjectLayer(parent = R.id.fl_common, value = R.layout.ac_schedule)
public class ScheduleAc extends BaseViewAc implements OnPageChangeListener,
		OnTouchListener, OnGestureListener {
	/**
	 * Sent as rt_code when RememberTodayAc is opened from the write button for a new note;
	 * UPDATE_CODE below is sent instead when an existing note is opened for editing.
	 */
	private static final int REMAMBER_CODE = 16;
	private static final String TAG = "ScheduleAc";
	private static final int UPDATE_CODE = 17;
	@InjectView
	private GridView gv_jieduan;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private Button btn_jin, btn_delete, btn_jianli;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private Button btn_donow, btn_improve, btn_write;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private Button btn_update;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView tv_today_info, tv_date, tv_year, tv_month;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView tv_current_stage, tv_nonemonitor;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageButton ibtn_promonth, ibtn_nextmonth;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageView iv_jieduan;// 项目阶段小问号
	@InjectView
	private ImageView iv_arrow;
	@InjectView
	private LinearLayout ll_middle, ll_monitor, ll_remember, ll_stage;// 备忘录
	@InjectView
	private LinearLayout add_gd_schedule;
	@InjectView
	private ExtraListView lv_remind, lv_jianli; // 每日提醒
	@InjectView
	private RelativeLayout rl_head;
	@InjectView
	private ViewPager vp_schedule_help;

	@InjectView
	private SlidingUpPanelLayout sliding_layout;
	/**
	 * Fed only by onTouch for views whose id is CALENDARVIEW; its onFling callback performs month
	 * switching by swipe.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(this);
	private ArrayList<AllStageBean> allStageBeanlist;
	ArrayList<RemindBean> remindlist;
	private ArrayList<RememberToday> rememberToday;// 今日备忘录
	private ScheduleAdapter scheduleadapter;// 日历的adapter
	private RemindAdapter remindadapter;
	private ViewFlipper vf;
	/**
	 * Two grids sharing one adapter inside the ViewFlipper, so flipping between them only plays
	 * the slide animation while both show the same month data.
	 */
	private GridView gd_schedule, othergd_schedule;
	private SharedPreferences preferences;
	private SharedPreferences mSpfHelpPage;
	/**
	 * Set once the help pager reaches its last page; only then does a tap in the lower half of the
	 * screen dismiss it.
	 */
	private boolean isHelpPageCanGone;
	/**
	 * Set once in init and reused for every request in this activity, so today and the Today
	 * button keep the day the screen was opened.
	 */
	private String timestamp;// 时间戳
	private String sign;// 时间戳签名
	private String isprojectstart;// 施工开关
	private String customerId;// 业主id
	private String projectId;// 项目id
	private String nowDate;// 当前选择的日期
	private String today;// 当日
	private String type = "";//未施工 === 0   已施工 === 1 (以此判断是否弹出监理人view)
	private String toprows = "";
	private MontiorAdapter montiorAdapter;
	/**
	 * Daily info of the month on screen; farray and larray below cache the previous and next month
	 * so a month switch can show data at once while the new neighbour is fetched.
	 */
	private ArrayList<DailyBean> array = new ArrayList<DailyBean>();
	private ArrayList<DailyBean> farray = new ArrayList<DailyBean>();
	private ArrayList<DailyBean> larray = new ArrayList<DailyBean>();
	private Calendar mCurrCalendar = null;
	private Calendar motherCurrCalendar = null;
	private MonthDisplayHelper mHelper;// 显示月多少日的辅助类
	/**
	 * Zero-based month of the calendar on screen; requestSuccess compares response months against
	 * it to route daily info into array, farray or larray.
	 */
	private int mouthcurrent;// 当前月份
	private int yearcurrent;// 当前年份
	/**
	 * Shared id of both grids and the flipper, so onTouch can send their touches to the gesture
	 * detector.
	 */
	private final int CALENDARVIEW = 55;
	Animation leftin, leftout, rightin, rightout;
	private boolean isClose = false;// 折叠开关
	private int mposition = -1;
	/**
	 * Five help pages; reaching index 4 (length minus one) in onPageSelected allows dismissal.
	 */
	private int[] help_pic_ids = new int[] { R.drawable.help_schedule_0,
			R.drawable.help_schedule_1, R.drawable.help_schedule_2,
			R.drawable.help_schedule_3, R.drawable.help_schedule_4 };
	private ArrayList<DailyBean> arrayList;

	@InjectInit
	private void init() {
		// 帮助页只在首次进入时显示
		mSpfHelpPage = getSharedPreferences("show_schedule_help_page",
				Context.MODE_PRIVATE);
		// Defaults to true, so the pager shows until onTouch stores false after the user dismisses
		// it.
		boolean is_show_help_page = mSpfHelpPage.getBoolean(
				"is_show_help_page", true);
		if (is_show_help_page) {
			vp_schedule_help.setVisibility(View.VISIBLE);
			vp_schedule_help.setOnPageChangeListener(this);
			vp_schedule_help.setOnTouchListener(this);
			vp_schedule_help.setAdapter(new WelcomeAdapter(this, help_pic_ids));
		} else {
			vp_schedule_help.setVisibility(View.GONE);
		}
		Tools.getScreenWidth(this);
		// timestamp and sign are computed together here, and nowDate and today start as the same
		// day taken from that timestamp.
		timestamp = System.currentTimeMillis() + "";
		sign = Tools.getSign(timestamp);
		nowDate = Tools.getStrDate(timestamp);
		today = Tools.getStrDate(timestamp);
		// Counts leading blank cells for the current month: a first day on Sunday gives 0, on
		// Wednesday gives 3.
		int num = getFirstDayOfMonth(nowDate); // 获取当月一号的数字----比如周二
		// Must run before the next lines, which read mHelper for the year and month labels and the
		// adapter.
		initCalendarView();
		tv_year.setText(mHelper.getYear() + "");
		tv_month.setText((mHelper.getMonth() + 1) + "");
		isShowBtn_jin();
		initanim();
		scheduleadapter = new ScheduleAdapter(this, num, mHelper.getYear(),
				mHelper.getMonth() + 1);
		gd_schedule = (GridView) LayoutInflater.from(this).inflate(
				R.layout.schedulegridview, null, false);
		othergd_schedule = (GridView) LayoutInflater.from(this).inflate(
				R.layout.schedulegridview, null, false);
		gd_schedule.setId(CALENDARVIEW);
		gd_schedule.setAdapter(scheduleadapter);
		gd_schedule.setOnTouchListener(this);
		gd_schedule.setOnItemClickListener(itemclicklistener);
		othergd_schedule.setId(CALENDARVIEW);
		othergd_schedule.setAdapter(scheduleadapter);
		othergd_schedule.setOnTouchListener(this);
		othergd_schedule.setOnItemClickListener(itemclicklistener);
		vf = new ViewFlipper(this);
		vf.setId(CALENDARVIEW);
		if (vf.getChildCount() > 0) {
			vf.removeAllViews();
		}
		vf.addView(gd_schedule);
		vf.addView(othergd_schedule);
		add_gd_schedule.addView(vf);
		// tv_date shows the selected date followed by the weekday name formatted from the same
		// timestamp.
		tv_date.setText(nowDate + Tools.parse(timestamp, "EEEE"));
		// customerId, projectId and isprojectstart have to be loaded before the requests below,
		// which send them.
		preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		customerId = preferences.getString("customerId", "");
		projectId = preferences.getString("projectId", "");
		isprojectstart = preferences.getString("isprojectstart", "");
		getNoteInfo();
		DataService.getInstance().GetAllStageList(handler_request, type,
				timestamp, sign);
		remindadapter = new RemindAdapter(this);
		lv_remind.setAdapter(remindadapter);
		lv_remind.setOnItemClickListener(listener);
		getProjectStageInfoByDate(nowDate);
		getEveryRemind(nowDate);
	}

	/**
	 * 判断当前时间的日期是不是和今天的一样
	 */
	private void isShowBtn_jin() {
		// Splits today on "-" into year and month and compares them with mHelper's year and
		// one-based month. The button hides only when today's month is on screen and the selected
		// day is today; any other view shows it so the user can jump back.
		System.out.println(today);
		String[] dates = today.split("-");
		int yearInt = Integer.parseInt(dates[0]);
		int mouthInt = Integer.parseInt(dates[1]);
		System.out.println(yearInt + " " + mouthInt);
		if (yearInt == mHelper.getYear()
				&& mouthInt == (mHelper.getMonth() + 1)
				&& today.equals(nowDate)) {
			btn_jin.setVisibility(View.INVISIBLE);
		} else {
			btn_jin.setVisibility(View.VISIBLE);
		}
	}

	private void initanim() {
		leftin = AnimationUtils.loadAnimation(this, R.anim.calpush_left_in);
		leftout = AnimationUtils.loadAnimation(this, R.anim.calpush_left_out);
		rightin = AnimationUtils.loadAnimation(this, R.anim.calpush_right_in);
		rightout = AnimationUtils.loadAnimation(this, R.anim.calpush_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getMonitor();
		getNoteInfo();
		getQizhi();
		getSchedule();
		requestNextMouthdata(mHelper);
		requestFMouthdata(mHelper);
	}

	/**
	 * The stage list answer arrives as GET_PROJECT_STAGE_LSIT and sets the stage info on the
	 * calendar adapter.
	 */
	private void getQizhi() {
		DataService.getInstance().GetProjectStageList(handler_request,
				projectId, timestamp, Tools.getSign(timestamp));
	}

	private void initCalendarView() {
		mCurrCalendar = Calendar.getInstance();
		// mHelper counts months from zero, so every label and request adds one; recreating it here
		// also resets mouthcurrent and yearcurrent to the present month.
		mHelper = new MonthDisplayHelper(mCurrCalendar.get(Calendar.YEAR),
				mCurrCalendar.get(Calendar.MONTH),
				mCurrCalendar.getFirstDayOfWeek());// 发送过来的月份与实际显示的月份差1个月

		mouthcurrent = mHelper.getMonth();
		yearcurrent = mHelper.getYear();
		motherCurrCalendar = Calendar.getInstance();
	}

	private void getSchedule() {
		getSchedule(mHelper);
	}

	private void getSchedule(MonthDisplayHelper mHelper) {
		// Builds a whole-month range with a one-based, unpadded month, for example month index 2
		// gives a start of year-3-01; the end day comes from Tools.getDaysByYearMonth. Previous,
		// shown and next months all share this method, so their answers can only be told apart by
		// the month inside the returned data.
		String startdate = mHelper.getYear() + "-" + (mHelper.getMonth() + 1)
				+ "-" + "01";
		String enddate = mHelper.getYear() + "-" + (mHelper.getMonth() + 1)
				+ "-"
				+ Tools.getDaysByYearMonth(mHelper.getYear(),
						mHelper.getMonth() + 1);
		System.out.println(startdate + "== " + enddate);
		DataService.getInstance().GetDailyInfo(handler_request, projectId,
				startdate, enddate, timestamp, sign);
	}

	private void getProjectStageInfoByDate(String mdate) {
		DataService.getInstance().GetProjectStageInfoByDate(handler_request,
				projectId, mdate, timestamp, sign);
	}

	private void getEveryRemind(String mdate) {
		DataService.getInstance().GetTodayRemind(handler_request, projectId,
				mdate, "1", timestamp, Tools.getSign(timestamp));
	}

	/**
	 * Uses isprojectstart: "0" hides the supervisor area and sends no request; any other value,
	 * including empty, shows it and asks for the supervisor list of nowDate.
	 */
	private void getMonitor() {
		if ("0".equals(isprojectstart)) {
			this.type="0";
			ll_monitor.setVisibility(View.GONE);
		} else {
			this.type="1";
			ll_monitor.setVisibility(View.VISIBLE);
			DataService.getInstance().GetUserMonitor(handler_request, customerId,
					nowDate, 1, "99999", timestamp, Tools.getSign(timestamp));
		}
	}

	/**
	 * Reads year and month from a "-"-separated date string and forces the day to 01. The Calendar
	 * day-of-week value, 1 for Sunday through 7 for Saturday, minus one gives the count of leading
	 * blank cells.
	 */
	private int getFirstDayOfMonth(String date) {
		System.out.println("now  date====" + date);
		String[] dates = date.split("-");
		System.out.println("dates[2] ====" + dates[2]);
		dates[2] = "01";
		Calendar calendar = Calendar.getInstance();
		// Calendar 的月份从 0 开始
		calendar.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1,
				Integer.parseInt(dates[2]));
		int num = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		System.out.println("num ==========" + num);
		return num;
	}

	/**
	 * 获得该月第一天的星期 比如2月1日是星期几
	 * */
	private int getFirstDay(int year, int month) {

		System.out.println("yy,mm=====" + year + "," + month);
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, 1);
		int num = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		System.out.println("num ==========" + num);
		return num;
	}

	/**
	 * Asks for the note of nowDate; the answer is handled under GET_TODAY_NOTE.
	 */
	private void getNoteInfo() {
		DataService.getInstance().GetTodayNote(handler_request, projectId,
				nowDate, "1", timestamp, sign);
	}

	@Override
	protected void requestSuccess(String sign, Bundle data) {
		if (Tools.judgeStringEquals(sign, StaticField.UPDATE_PROJECT_NOTE)) {
			ResultBean resultBean = (ResultBean) data.getSerializable("data");
			// A non-null result counts as a successful delete from btn_delete, so the note panel
			// is hidden and the write button shown again.
			if (resultBean != null) {
				Toast.makeText(this, data.getString("msg"), Toast.LENGTH_SHORT)
						.show();
				ll_remember.setVisibility(View.GONE);
				btn_write.setVisibility(View.VISIBLE);
				tv_today_info.setText("");
			}
		} else if (Tools.judgeStringEquals(sign, StaticField.GET_TODAY_NOTE)) {
			rememberToday = (ArrayList<RememberToday>) data
					.getSerializable("data");
			// Only the first note of the list is shown, rendered as HTML; btn_update and
			// btn_delete later read that same first entry.
			if (!Tools.isEmptyList(rememberToday)) {
				ll_remember.setVisibility(View.VISIBLE);
				btn_write.setVisibility(View.GONE);
				tv_today_info
						.setText(Html.fromHtml(rememberToday.get(0)
								.getNoteinfo()));
			} else {
				btn_write.setVisibility(View.VISIBLE);
				ll_remember.setVisibility(View.GONE);
				tv_today_info.setText("今日还未记事");
			}
		} else if (Tools.judgeStringEquals(sign, StaticField.GET_DAILY_INFO)) {
			arrayList = (ArrayList<DailyBean>) data.getSerializable("data");
			if (!Tools.isEmptyList(arrayList)) {
				// The month of the first entry decides which cache gets the list, so the previous,
				// shown and next month answers can arrive in any order. Example: with December on
				// screen (11), a January answer (0) gives 0 - 11 = -11 and goes to larray, while
				// with January on screen a December answer gives 11 and goes to farray.
				String dateStr = arrayList.get(0).getDate();
				System.out.println(dateStr);
				int mouth = (Integer.parseInt(dateStr.split("-")[1])) - 1;
				System.out.println(mouth);
				if (mouth - mouthcurrent == 1
						|| mouth - mouthcurrent == (1 - 12)) {
					if (!larray.isEmpty()) {
						larray.clear();
					}
					larray = arrayList;
				}
				if (mouth - mouthcurrent == -1
						|| mouth - mouthcurrent == (12 - 1)) {
					if (!farray.isEmpty()) {
						farray.clear();
					}
					farray = arrayList;
				}
				// Only the shown month is pushed to the adapter, with its leading blank count,
				// year and one-based month.
				if (mouth == mouthcurrent) {
					array = arrayList;
					scheduleadapter.setList(array, getFirstDay(
							mHelper.getYear(), mHelper.getMonth()), mHelper
							.getYear(), mHelper.getMonth() + 1);
					scheduleadapter.setCurrentday(1);
					scheduleadapter.notifyDataSetChanged();
				}
			}
		} else if (Tools.judgeStringEquals(sign, StaticField.GET_ALL_STAGE_LIST)) {
			allStageBeanlist = (ArrayList<AllStageBean>) data
					.getSerializable("data");
			if (!Tools.isEmptyList(allStageBeanlist)) {
				ArrayList<AllStageBean> list = new ArrayList<AllStageBean>();
				// Takes the first four stages when isprojectstart is "0", otherwise entries 4
				// through 9. The list therefore needs at least four entries in the first case and
				// ten in the second, or get throws.
				if ("0".equals(isprojectstart)) {
					for (int i = 0; i < 4; i++) {
						list.add(allStageBeanlist.get(i));
					}
				}else {
					for (int i = 4; i < 10; i++) {
						list.add(allStageBeanlist.get(i));
					}
				}

				StageListAdapter stagelistadapter = new StageListAdapter(this,
						list);
				gv_jieduan.setAdapter(stagelistadapter);
				gv_jieduan.setOnItemClickListener(mlistener);
			}
		} else if (Tools.judgeStringEquals(sign, StaticField.GET_PROJECT_STAGEINFO_BY_DATE)) {
			ProjectStageInfoBean bean = (ProjectStageInfoBean) data
					.getSerializable("data");
			// A bean without a stage id counts as a day outside any stage.
			if (bean != null && bean.getStageid() != null) {
				tv_current_stage.setText("当日处于" + bean.getStagename());
			} else {
				tv_current_stage.setText("无项目阶段");
			}
		} else if (Tools.judgeStringEquals(sign, StaticField.GET_TODAY_REMIND)) {
			remindlist = (ArrayList<RemindBean>) data.getSerializable("data");
			// A null or empty answer becomes one placeholder item; the remind click listener
			// checks that placeholder title and opens nothing for it.
			if (remindlist == null) {
				remindlist = new ArrayList<RemindBean>();
			}
			if (!Tools.isEmptyList(remindlist)) {
			}else {
				remindlist.add(new RemindBean("暂无提醒"));
			}
			remindadapter.setList(remindlist);
			remindadapter.notifyDataSetChanged();
		} else if (Tools.judgeStringEquals(sign, StaticField.GET_USER_MONITOR)) {
			UserMonitorBean usermonitorbean = (UserMonitorBean) data
					.getSerializable("data");
			// A bean with conditions but an empty monitor list changes no visibility; a null bean
			// or null conditions shows the empty-state prompt and the ask-now button.
			if (usermonitorbean != null
					&& usermonitorbean.getConditions() != null) {
				ArrayList<MonitorListBean> monitorlist = usermonitorbean
						.getMonitorlist();
				if (!Tools.isEmptyList(monitorlist)) {
					// The adapter and its click listener are made once; later answers only replace
					// the list.
					if (montiorAdapter == null) {
						montiorAdapter = new MontiorAdapter(this);
						lv_jianli.setAdapter(montiorAdapter);
						lv_jianli.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								if (StaticField.Is_Login) {
									Intent intent = new Intent(ScheduleAc.this,
											SupervisorListAc.class);
									System.out.println("date1============"
											+ JudgeDate());
									intent.putExtra("date", nowDate);
									startAc(intent);
								} else {
									startAc(new Intent(ScheduleAc.this,
											LoginAc.class));
								}
							}
						});
					}
					montiorAdapter.setList(monitorlist);
					montiorAdapter.notifyDataSetChanged();
					lv_jianli.setVisibility(View.VISIBLE);
					btn_jianli.setVisibility(View.VISIBLE);
					tv_nonemonitor.setVisibility(View.GONE);
					btn_donow.setVisibility(View.GONE);
				}
			} else {
				btn_jianli.setVisibility(View.GONE);
				tv_nonemonitor.setVisibility(View.VISIBLE);
				btn_donow.setVisibility(View.VISIBLE);
				lv_jianli.setVisibility(View.GONE);
				tv_nonemonitor.setText("上传施工现场图片，由网上施工监理帮您把关");
			}

		} else if (Tools.judgeStringEquals(sign, StaticField.GET_PROJECT_STAGE_LSIT)) {
			ArrayList<ProjectStageListBean> projectStageList = (ArrayList<ProjectStageListBean>) data
					.getSerializable("data");
			// Same slicing as the all-stage list, but only for isprojectstart "1" or "0"; any
			// other value sends an empty list to the adapter.
			if (!Tools.isEmptyList(projectStageList)) {
				ArrayList<ProjectStageListBean> mprojectStageList = new ArrayList<ProjectStageListBean>();
				if (!Tools.isNull(isprojectstart)) {
					if ("1".equals(isprojectstart)) {
						for (int i = 4; i < 10; i++) {
							System.out.println("已施工");
							mprojectStageList.add(projectStageList.get(i));
						}
					}else if ("0".equals(isprojectstart)) {
						for (int i = 0; i < 4; i++) {
							System.out.println("未施工");
							mprojectStageList.add(projectStageList.get(i));
						}
					}
				}
				
				scheduleadapter.setJieDuanInfo(mprojectStageList);
				scheduleadapter.setCurrentday(1);
				scheduleadapter.notifyDataSetChanged();
			}

		} else if (Tools.judgeStringEquals(sign, StaticField.UPDATE_USER_REGISTERION_ID)) {

			ResultBean result = (ResultBean) data.getSerializable("data");
			System.out.println("registId改完了返回-------------"
					+ data.getString("msg"));
		}
	}

	/**
	 * Gives the launch timestamp when the selected day is today, otherwise the value
	 * Tools.getTimeMillisByDate returns for nowDate.
	 */
	private String JudgeDate() {
		if (nowDate.equals(today)) {
			return timestamp;
		} else {
			return Tools.getTimeMillisByDate(nowDate);
		}
	}

	@Override
	protected void requestFail(String sign, Bundle data) {

	}

	@Override
	protected int getAcIndex() {
		return 2;
	}

	/**
	 * 后一月份数据
	 * */
	private void requestNextMouthdata(MonthDisplayHelper baseHelper) {
		// Works on a copy so mHelper, and with it the shown month, is not moved by the prefetch.
		MonthDisplayHelper helper = new MonthDisplayHelper(
				baseHelper.getYear(), baseHelper.getMonth());
		helper.nextMonth();
		getSchedule(helper);
	}

	/**
	 * 前一月份数据
	 * */
	private void requestFMouthdata(MonthDisplayHelper baseHelper) {
		MonthDisplayHelper helper = new MonthDisplayHelper(
				baseHelper.getYear(), baseHelper.getMonth());
		helper.previousMonth();
		getSchedule(helper);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Last index is help_pic_ids.length - 1, so reaching page 4 allows dismissal.
		if (position >= help_pic_ids.length - 1) {
			isHelpPageCanGone = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dismisses the help pager on a press in the lower half of the screen once its last page
		// was reached, and stores false so init hides it on later visits.
		if (v.getId() == R.id.vp_schedule_help
				&& event.getAction() == MotionEvent.ACTION_DOWN
				&& StaticField.SCREEN_HEIGHT / 2 < event.getY()
				&& event.getY() < StaticField.SCREEN_HEIGHT
				&& isHelpPageCanGone) {
			if (mSpfHelpPage != null) {
				SharedPreferences.Editor editor = mSpfHelpPage.edit();
				editor.putBoolean("is_show_help_page", false);
				editor.commit();
			}
			vp_schedule_help.setVisibility(View.GONE);

		}
		// Returns the gesture detector's result for the calendar grids and false otherwise, so the
		// pager and other views still handle their own touches.
		if (v.getId() == CALENDARVIEW) {
			return mGestureDetector.onTouchEvent(event);
		}
		return false;
	}

	@Override
	protected void getRegId(String regId) {
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), regId, timestamp,
				Tools.getSign(timestamp));
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A swipe to the left of more than 120 pixels moves to the next month, and one to the
		// right of more than 120 moves to the previous month. mouthcurrent is updated before the
		// prefetch so the new neighbour's answer is routed to the right cache.
		if ((e1.getX() - e2.getX() > 120)) {
			mHelper.nextMonth();
			mouthcurrent = mHelper.getMonth();
			yearcurrent = mHelper.getYear();
			tv_year.setText(mHelper.getYear() + "");
			tv_month.setText((mHelper.getMonth() + 1) + "");
			for (DailyBean dailyBean : larray) {
				System.out.println(dailyBean.getDate());
			}
			// Rotates the caches forward: the shown month becomes the previous one and the
			// prefetched next month is shown; larray is then emptied until requestNextMouthdata's
			// answer refills it.
			farray = array;
			array = larray;
			vf.setOutAnimation(leftout);
			vf.setInAnimation(rightin);
			vf.showNext();
			scheduleadapter.setList(array, getFirstDay(mHelper.getYear(),
					mHelper.getMonth()), mHelper.getYear(),
					mHelper.getMonth() + 1);
			scheduleadapter.setCurrentday(1);
			scheduleadapter.notifyDataSetChanged();
			isShowBtn_jin();
			larray = new ArrayList<DailyBean>();
			requestNextMouthdata(mHelper);
			return true;
		}
		else if ((e1.getX() - e2.getX() < -120)) {
			mHelper.previousMonth();
			mouthcurrent = mHelper.getMonth();
			yearcurrent = mHelper.getYear();
			tv_year.setText(mHelper.getYear() + "");
			tv_month.setText((mHelper.getMonth() + 1) + "");
			for (DailyBean dailyBean : farray) {
				System.out.println(dailyBean.getDate());
			}
			// Mirror of the forward branch: the shown month becomes the next one and the previous
			// cache is shown, then emptied and refilled by requestFMouthdata.
			larray = array;
			array = farray;
			vf.setOutAnimation(rightout);
			vf.setInAnimation(leftin);
			vf.showPrevious();
			scheduleadapter.setList(array, getFirstDay(mHelper.getYear(),
					mHelper.getMonth()), mHelper.getYear(),
					mHelper.getMonth() + 1);
			scheduleadapter.setCurrentday(1);
			scheduleadapter.notifyDataSetChanged();
			isShowBtn_jin();
			farray = new ArrayList<DailyBean>();
			requestFMouthdata(mHelper);
			return true;
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	OnItemClickListener itemclicklistener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Grid positions before firstday and after the month's last day are blanks, so taps on
			// them are ignored.
			int firstday = getFirstDay(mHelper.getYear(), mHelper.getMonth());
			int daysofMonth = Tools.getDaysByYearMonth(mHelper.getYear(),
					mHelper.getMonth() + 1);
			if (position >= firstday && position < firstday + daysofMonth) {
				System.out.println("arg2========" + position);
				String month = "";
				// Month and day are zero-padded to two digits when building nowDate.
				if ((mHelper.getMonth() + 1) < 10) {
					month = "0" + (mHelper.getMonth() + 1);
				} else {
					month = (mHelper.getMonth() + 1) + "";
				}
				// Day from position, for example firstday 3 and position 9 gives day 7.
				String days = (position - firstday + 1) + "";
				if (days.length() == 1) {
					days = "0" + days;
				}
				nowDate = mHelper.getYear() + "-" + month + "-" + days;
				tv_date.setText(nowDate
						+ "  "
						+ Tools.parse(Tools.getTimeMillisByDate(nowDate) + "000",
								"EEEE"));
				arrayList = array;
				if (!Tools.isEmptyList(arrayList)) {

					// This indexes the shown month's daily info by day of month (position minus
					// leading blanks). So it needs one entry per day, in order from day 1. A day in
					// no stage has an empty stage id.
					if (Tools.isNull(arrayList.get(position - firstday).getStageid())
							|| Integer.parseInt(arrayList.get(position - firstday)
							.getStageid()) < 5) {
						btn_jianli.setVisibility(View.GONE);
						btn_donow.setVisibility(View.GONE);
						lv_jianli.setVisibility(View.GONE);
						tv_nonemonitor.setVisibility(View.VISIBLE);
						tv_nonemonitor.setText("该天不在已施工阶段，不可以向监理提问。");
					} else if (Integer.parseInt(Tools.getTimeMillisByDate(nowDate)) <= Integer
							.parseInt(Tools.getTimeMillisByDate(today))) {
						getMonitor();
					} else {
						btn_jianli.setVisibility(View.GONE);
						btn_donow.setVisibility(View.GONE);
						lv_jianli.setVisibility(View.GONE);
						tv_nonemonitor.setVisibility(View.VISIBLE);
						tv_nonemonitor.setText("不能在未来日期向监理提问");
					}

					// Clears the flag on every day and sets 1 only on the tapped one, so at most
					// one day of the shown month is marked.
					for (int i = 0; i < arrayList.size(); i++) {
						arrayList.get(i).setMflag(0);
					}
					System.out.println();
					arrayList.get(position - firstday).setMflag(1);
					scheduleadapter.setCurrentday(1);
					scheduleadapter.notifyDataSetChanged();
					isShowBtn_jin();
				}
				// These requests run even when the month has no daily info, so note, stage and
				// reminders follow nowDate.
				getNoteInfo();
				getProjectStageInfoByDate(nowDate);
				getEveryRemind(nowDate);
			}
		}
	};
	OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Skips the placeholder item that requestSuccess adds when there are no reminders.
			if (!remindlist.get(position).getMsgtitle().equals("暂无提醒")) {
				Intent intent = new Intent(ScheduleAc.this,
						EveryRemindAc.class);
				intent.putExtra("jumpId", remindlist.get(position).getJumpid());
				startAc(intent);
			}

		}
	};
	OnItemClickListener mlistener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Every stage cell opens the same instructions screen and records one analytics event.
			MobclickAgent.onEvent(ScheduleAc.this, "schedule_Explanation");
			startAc(new Intent(ScheduleAc.this, JieDuaninstructionsAc.class));

		}
	};

	void onClick(View v) {
		switch (v.getId()) {
		// 今天删除按钮
		case R.id.btn_delete:
			if (StaticField.Is_Login) {
				// Reads the first cached note, which exists only after GET_TODAY_NOTE filled
				// rememberToday; a null result handled under UPDATE_PROJECT_NOTE hides nothing.
				DataService.getInstance().UpdateProjectNote(handler_request,
						rememberToday.get(0).getId(), "1", "", nowDate,
						customerId, timestamp, sign);
			} else {
				startAc(new Intent(this, LoginAc.class));
			}
			break;

		// 今按钮
		case R.id.btn_jin:
			MobclickAgent.onEvent(this, "schedule_Today");
			// Rebuilds mHelper for the current month and then repeats the requests of init and
			// onResume, so all three month caches and the day panels are refreshed for today.
			nowDate = Tools.getStrDate(timestamp);
			today = Tools.getStrDate(timestamp);
			initCalendarView();
			tv_year.setText(mHelper.getYear() + "");
			tv_month.setText((mHelper.getMonth() + 1) + "");
			tv_date.setText(nowDate + Tools.parse(timestamp, "EEEE"));
			getProjectStageInfoByDate(nowDate);
			getEveryRemind(nowDate);
			getMonitor();
			getNoteInfo();
			getQizhi();
			getSchedule();
			requestNextMouthdata(mHelper);
			requestFMouthdata(mHelper);
			isShowBtn_jin();
			break;
		// 前一月按钮
		case R.id.ibtn_promonth:
			// Same steps as a right swipe in onFling, and ibtn_nextmonth below matches a left
			// swipe; keep the two paths in step when changing either.
			mHelper.previousMonth();
			mouthcurrent = mHelper.getMonth();
			yearcurrent = mHelper.getYear();
			tv_year.setText(mHelper.getYear() + "");
			tv_month.setText((mHelper.getMonth() + 1) + "");
			for (DailyBean dailyBean : farray) {
				System.out.println(dailyBean.getDate());
			}
			larray = array;
			array = farray;
			vf.setOutAnimation(rightout);
			vf.setInAnimation(leftin);
			vf.showPrevious();
			scheduleadapter.setList(array, getFirstDay(mHelper.getYear(),
					mHelper.getMonth()), mHelper.getYear(),
					mHelper.getMonth() + 1);
			scheduleadapter.setCurrentday(1);
			scheduleadapter.notifyDataSetChanged();
			isShowBtn_jin();
			farray = new ArrayList<DailyBean>();
			requestFMouthdata(mHelper);
			break;
		// 后一月按钮
		case R.id.ibtn_nextmonth:
			mHelper.nextMonth();
			mouthcurrent = mHelper.getMonth();
			yearcurrent = mHelper.getYear();
			tv_year.setText(mHelper.getYear() + "");
			tv_month.setText((mHelper.getMonth() + 1) + "");
			for (DailyBean dailyBean : larray) {
				System.out.println(dailyBean.getDate());
			}
			farray = array;
			array = larray;
			vf.setOutAnimation(leftout);
			vf.setInAnimation(rightin);
			vf.showNext();
			scheduleadapter.setList(array, getFirstDay(mHelper.getYear(),
					mHelper.getMonth()), mHelper.getYear(),
					mHelper.getMonth() + 1);
			scheduleadapter.setCurrentday(1);
			scheduleadapter.notifyDataSetChanged();
			isShowBtn_jin();
			larray = new ArrayList<DailyBean>();
			requestNextMouthdata(mHelper);
			break;
		case R.id.btn_improve:
			MobclickAgent.onEvent(this, "schedule_Adjustment");
			if (StaticField.Is_Login) {
				startAc(new Intent(this, ChangeStatusAc.class));
			} else {
				Toast.makeText(this, "您还未登录！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.iv_jieduan:
			startAc(new Intent(this, JieDuaninstructionsAc.class));
			break;
		case R.id.iv_arrow:
			// Only swaps the arrow image and the isClose flag.
			if (isClose) {
				iv_arrow.setBackgroundResource(R.drawable.arrow_up);
				isClose = false;
			} else {
				iv_arrow.setBackgroundResource(R.drawable.arrow_down);
				isClose = true;
			}
			break;
		case R.id.btn_jianli:
			// Login is checked first; without it the login screen opens instead.
			if (StaticField.Is_Login) {
				Intent intent = new Intent(this, SupervisorListAc.class);
				System.out.println("date1============" + JudgeDate());
				intent.putExtra("date", nowDate);
				startAc(intent);
			} else {
				startAc(new Intent(this, LoginAc.class));
			}
			break;
		case R.id.btn_donow:
			MobclickAgent.onEvent(this, "schedule_Do");
			if (StaticField.Is_Login) {
				Intent intent = new Intent(this, SupervisorAsk0Ac.class);
				System.out.println("date2============" + JudgeDate());
				intent.putExtra("date", nowDate);
				startAc(intent);
			} else {
				startAc(new Intent(this, LoginAc.class));
			}
			break;
		// 写点什么按钮
		case R.id.btn_write:
			MobclickAgent.onEvent(this, "schedule_Write");
			if (StaticField.Is_Login) {
				Intent intent = new Intent(this, RememberTodayAc.class);
				// The weekday is formatted from Tools.getTimeMillisByDate(nowDate) with "000"
				// appended, the same way itemclicklistener builds tv_date.
				intent.putExtra("rt_code", REMAMBER_CODE);
				intent.putExtra("date", nowDate);
				intent.putExtra(
						"week",
						Tools.parse(
								Tools.getTimeMillisByDate(nowDate) + "000",
								"EEEE"));
				startAc(intent);
			} else {
				startAc(new Intent(this, LoginAc.class));
			}
			break;
		// 修改今日记事按钮
		case R.id.btn_update:
			if (StaticField.Is_Login) {
				Intent intent = new Intent(this, RememberTodayAc.class);
				intent.putExtra("rt_code", UPDATE_CODE);
				// Sends the id and text of the first cached note, set when GET_TODAY_NOTE found
				// one.
				intent.putExtra("id", rememberToday.get(0).getId());
				intent.putExtra("rt_info", rememberToday.get(0).getNoteinfo());
				intent.putExtra("date", nowDate);
				intent.putExtra(
						"week",
						Tools.parse(
								Tools.getTimeMillisByDate(nowDate) + "000",
								"EEEE"));
				startAc(intent);
			} else {
				startAc(new Intent(this, LoginAc.class));
			}
			break;
		}
	}

}
