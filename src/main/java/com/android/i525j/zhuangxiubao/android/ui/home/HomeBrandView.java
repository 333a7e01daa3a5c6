/*
 * Home-screen panel that fetches the logged-in user's project notices, caches them, and rotates
 * the pending items through two StageNoStart rows every 30 seconds. With no user or no items, it
 * shows the brand shortcut buttons instead. init first draws any cached copy through loadLocal,
 * then refresh replaces it with network data. showData flattens the projects into [StageDetail,
 * notice-or-reminds] pairs with zhengliData, and redraws only when their JSON differs from
 * lastData. TimerNow owns the java.util.Timer and posts each tick to the application handler, and
 * the attach and detach hooks stop and restart that timer.
 */
package com.android.i525j.zhuangxiubao.android.ui.home;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.util.DateUtil;
import com.android.core.util.HttpCache;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.MainTabActivity;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectActivity;
import com.android.i525j.zhuangxiubao.android.module.project.TaoCanWebActivity;
import com.android.i525j.zhuangxiubao.android.net.NormalJsonRequest;
import com.android.i525j.zhuangxiubao.android.ui.stage.StageNoStart;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.bean.StageDetail;
import com.android.i525j.zhuangxiubao.bean.StageDetail.ProgressNotice;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.volley.Response;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeBrandView extends LinearLayout {
	TextView title;
	/**
	 * The two rows take turns: even rotation indexes are shown in start1 and odd ones in start2.
	 */
	StageNoStart start1, start2;
	int redColor;
	/**
	 * Created lazily by the first non-empty showData and then reused, with only its list replaced.
	 */
	TimerNow timerNow;
	View line;
	/**
	 * JSON of the last flattened list drawn; null or empty forces the next showData to redraw.
	 */
	String lastData;

	public HomeBrandView(Context context) {
		super(context);
		init();
	}

	public HomeBrandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HomeBrandView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public HomeBrandView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// the ticker stopped at detach starts again
		if (timerNow != null && timerNow.timer == null)
			timerNow.execute();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here ends the Timer thread, so no ticks keep posting to the handler for a
		// view that is off screen.
		if (timerNow != null)
			timerNow.destory();
		super.onDetachedFromWindow();
	}

	void init() {
		setBackgroundColor(0xffffffff);
		setOrientation(VERTICAL);
		redColor = getResources().getColor(R.color.red);
		// Inflation order gives a divider row above and below the brand layout, and every
		// findViewById below depends on these views already being attached.
		inflate(getContext(), R.layout.row_line, this);
		inflate(getContext(), R.layout.layout_home_brand, this);
		inflate(getContext(), R.layout.row_line, this);
		findViewById(R.id.taocan).setOnClickListener(brandListener);
		findViewById(R.id.lingan).setOnClickListener(brandListener);
		findViewById(R.id.study).setOnClickListener(brandListener);
		findViewById(R.id.daikuan).setOnClickListener(brandListener);
		start1 = (StageNoStart) findViewById(R.id.StageNoStart1);
		start2 = (StageNoStart) findViewById(R.id.StageNoStart2);
		title = (TextView) findViewById(R.id.title);
		line = findViewById(R.id.line);
		start1.hideLine();
		start2.hideLine();
		// Cached data is drawn before the request goes out, so the panel is filled while the
		// request is in flight; an identical network result is then skipped by the lastData check.
		loadLocal();
		refresh();
	}

	void loadLocal() {
		// Title and divider are shown as soon as a user is stored, even if the cache holds nothing
		// for the URL yet.
		if (!TextUtils.isEmpty(IMApplication.getUserInfo())) {
			title.setVisibility(VISIBLE);
			line.setVisibility(VISIBLE);
			UserInfo userInfo = new Gson().fromJson(IMApplication.getUserInfo(), UserInfo.class);
			final String url = "http://esb.company.example/app/decapi/v1.0/dec.getprojectnoticeforhome/" + userInfo.customerId;
			// The cache stores only the data array written by refresh, so it is parsed straight
			// into a List rather than a BaseBean.
			if (!TextUtils.isEmpty(HttpCache.getHttp(url))) {
				List<StageDetail> stageDetails = new Gson().fromJson(HttpCache.getHttp(url), new TypeToken<List<StageDetail>>() {
                }.getType());
				showData(stageDetails);
			}
		}

	}

	public void refresh() {
		L.d("----" + IMApplication.getUserInfo());
		if (!TextUtils.isEmpty(IMApplication.getUserInfo())) {
			UserInfo userInfo = new Gson().fromJson(IMApplication.getUserInfo(), UserInfo.class);
			final String url = "http://esb.company.example/app/decapi/v1.0/dec.getprojectnoticeforhome/" + userInfo.customerId;
			IMApplication.getIMApplication().runVolleyRequest(new NormalJsonRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String json) {
							L.d(json);
							BaseBean<List<StageDetail>> base = new Gson().fromJson(json, new TypeToken<BaseBean<List<StageDetail>>>() {
                            }.getType());
							// On code 200 the array is cached and drawn. On any other code the
							// cache is set to "", so the next loadLocal skips it, and
							// showData(null) shows the empty prompt.
							if (base.code == 200) {
								HttpCache.saveHttp(url, new Gson().toJson(base.data));
								showData(base.data);
							} else {
								HttpCache.saveHttp(url, "");
								showData(null);
							}
						}
					}, null));
		}else{
			// After logout lastData is cleared, so the next login's data is always drawn, even if
			// it matches what was shown before.
			lastData = null;
			title.setVisibility(GONE);
			line.setVisibility(GONE);
			findViewById(R.id.brand).setVisibility(VISIBLE);
			start1.setVisibility(GONE);
			start2.setVisibility(GONE);
		}
	}

	OnClickListener brandListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatch is by view id: taocan and daikuan open TaoCanWebActivity with different URL
			// constants, while lingan and study open MainTabActivity at tab index 1 or 3.
			if (v.getId() == R.id.taocan) {
				// 套餐
				Intent intent = new Intent(v.getContext(), TaoCanWebActivity.class);
				intent.putExtra(TaoCanWebActivity.PARAM_URL, TaoCanWebActivity.WEB_TAOCAN);
				v.getContext().startActivity(intent);
			} else if (v.getId() == R.id.lingan) {
				Intent intent = new Intent(v.getContext(), MainTabActivity.class);
				intent.putExtra("index", 1);
				v.getContext().startActivity(intent);
			} else if (v.getId() == R.id.study) {
				// 新手学堂
				MobclickAgent.onEvent(v.getContext(), "click_school_brand");
				Intent intent = new Intent(v.getContext(), MainTabActivity.class);
				intent.putExtra("index", 3);
				v.getContext().startActivity(intent);
			} else if (v.getId() == R.id.daikuan) {
				// 装修贷
				Intent intent = new Intent(v.getContext(), TaoCanWebActivity.class);
				intent.putExtra(TaoCanWebActivity.PARAM_URL, TaoCanWebActivity.WEB_DAIKUAN);
				v.getContext().startActivity(intent);
			}
		}
	};

	/**
	 * 收到数据
	 */
	void showData(List<StageDetail> datas) {
		// Deduplication compares serialized pairs. For example, two empty results in a row both
		// give "[]", so the second call leaves the views and timer untouched.
		List<Object[]> list = zhengliData(datas);
		String json = new Gson().toJson(list);
		if(TextUtils.isEmpty(lastData) || !lastData.equals(json)){
			lastData = json;
			title.setVisibility(VISIBLE);
			line.setVisibility(VISIBLE);
			// The first count is projects and the second is pairs. For example, project A with one
			// refuse notice plus a remind list and project B with one pay notice reads
			// "您有2个…，3条待处理的事项".
			if (datas != null && !datas.isEmpty()) {
				SpannableStringBuilder style = new SpannableStringBuilder("您有");
				// j marks where each number starts, so the red span covers only its digits.
				int j = style.length();
				style.append(datas.size() + "");
				style.setSpan(new ForegroundColorSpan(redColor), j,
						style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.append("个正在装修的项目，");
				j = style.length();
				style.append(list.size() + "");
				style.setSpan(new ForegroundColorSpan(redColor), j,
						style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.append("条待处理的事项");
				title.setText(style);
				findViewById(R.id.brand).setVisibility(GONE);
				// A reused ticker gets the new list, and execute restarts it from index 0.
				if (timerNow == null) {
					timerNow = new TimerNow(list);
				} else {
					timerNow.objects = list;
				}
				timerNow.execute();
			} else {
				// Empty or null data shows the "no project yet" prompt with the brand buttons and
				// stops the rotation.
				title.setText("您还没有装修中的项目，您可以：");
				start1.setVisibility(GONE);
				start2.setVisibility(GONE);
				findViewById(R.id.brand).setVisibility(VISIBLE);
				if (timerNow != null)
					timerNow.destory();
			}
		}
	}

	/**
	 * 整理数据
	 */
	List<Object[]> zhengliData(List<StageDetail> datas) {
		// Flattens each project, in input order, into pairs, so every pending item becomes one row
		// in the rotation.
		List<Object[]> list = new ArrayList<Object[]>();
		if (datas != null && !datas.isEmpty()) {
			for (int i = 0; i < datas.size(); i++) {
				StageDetail stageDetail = datas.get(i);
				// Only the first refuse, auto, pay and stage notice is kept, but every finish
				// notice is added.
				List<StageDetail.ProgressNotice> notices = new ArrayList<>();
				// 1、停工
				if (stageDetail.refuseNotices != null && stageDetail.refuseNotices.size() > 0) {
					notices.add(stageDetail.refuseNotices.get(0));
				}
				// 2.超时预警
				if (stageDetail.autoNotices != null && stageDetail.autoNotices.size() > 0) {
					notices.add(stageDetail.autoNotices.get(0));
				}
				// 3.付款通知
				if (stageDetail.paynotices != null && stageDetail.paynotices.size() > 0) {
					notices.add(stageDetail.paynotices.get(0));
				}
				// 4.已完工所有未读
				if (stageDetail.finishNoticeList!=null){
					notices.addAll(stageDetail.finishNoticeList);
				}
				// 5.装修阶段将要开工、将要完工
				if (stageDetail.noticeList != null && stageDetail.noticeList.size() > 0) {
					notices.add(stageDetail.noticeList.get(0));
				}
				// Sorting by parsed createtime, oldest first, applies within one project only;
				// projects keep their list order.
				Collections.sort(notices, new Comparator<ProgressNotice>() {
					@Override
					public int compare(ProgressNotice o1, ProgressNotice o2) {
						long t1 = DateUtil.parseDateTime(o1.createtime).getTime();
						long t2 = DateUtil.parseDateTime(o2.createtime).getTime();
						return Long.compare(t1, t2);
					}
				});
				for (int j = 0; j < notices.size(); j++) {
					ProgressNotice notice = notices.get(j);
					// Each pair holds the project so the row's click can read its projectid.
					list.add(new Object[]{stageDetail, notice});
				}
				// 6.提醒列表
				if (stageDetail.remindList != null && !stageDetail.remindList.isEmpty())
					list.add(new Object[]{stageDetail, stageDetail.remindList});
			}
		}
		return list;
	}

	/**
	 * Holds the rotation state, timer and index i, that the tick Runnable and go share on the main
	 * thread.
	 */
	class TimerNow {
		Timer timer = null;
		List<Object[]> objects;
		int i = 0;

		public TimerNow(List<Object[]> objects) {
			this.objects = objects;
		}

		/**
		 * Setting timer to null is what lets onAttachedToWindow detect a stopped ticker and call
		 * execute again.
		 */
		public void destory() {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

		public void execute() {
			if (objects.isEmpty()) {
				// nothing pending (no notices, no reminds): no ticker
				destory();
				start1.setVisibility(GONE);
				start2.setVisibility(GONE);
				return;
			}
			// Every run starts over at the first item, with start1 visible and start2 hidden.
			i = 0;
			start1.setVisibility(VISIBLE);
			start2.setVisibility(GONE);
			// The previous Timer is cancelled so only one schedule ever drives the rows.
			if (timer != null) {
				timer.cancel();
			}
			showData(start1, objects.get(0));
			// 每30秒在两个视图间轮播下一条
			timer = new Timer();
			// The first tick fires 30 000 ms after start, then every 30 000 ms. Each tick runs on
			// the Timer thread and posts its view work to the main-thread handler.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					IMApplication.getIMApplication().getHandler()
							.post(new Runnable() {
								@Override
								public void run() {
									// With one item there is nothing to rotate, so the first tick
									// cancels the timer.
									if (objects.size() == 1) {
										timer.cancel();
									} else {
										// Index wraps at the list size. For example, with two
										// items i alternates 1, 0, 1, so start2 and start1 take
										// turns.
										i++;
										if (i == objects.size()) {
											i = 0;
										}
										go(i % 2 == 0 ? start1 : start2,
												i % 2 == 0 ? start2 : start1);
									}
								}
							});
				}
			}, 30 * 1000, 30 * 1000);
			showData(start1, objects.get(i));
		}

		/**
		 * The incoming row slides in from the bottom while the outgoing one pushes up and out. The
		 * incoming row's content is set immediately, before the animations run.
		 */
		void go(StageNoStart show, StageNoStart hide) {
			if (objects.size() > 1) {
				Animation animation = AnimationUtils.loadAnimation(
						getContext(), R.anim.push_bottom_in);
				animation.setAnimationListener(new AnimShowListener(show));
				Animation outAnim = AnimationUtils.loadAnimation(getContext(),
						R.anim.push_up_out);
				outAnim.setAnimationListener(new AnimHideListener(hide));
				show.startAnimation(animation);
				hide.startAnimation(outAnim);
			}
			showData(show, objects.get(i));
		}

		/**
		 * objects[1] is either a ProgressNotice or a List of Remind, exactly as zhengliData builds
		 * them.
		 */
		void showData(StageNoStart start, final Object[] objects) {
			final StageDetail detail = (StageDetail) objects[0];
			if (objects[1] instanceof ProgressNotice) {
				ProgressNotice notice = (ProgressNotice) objects[1];
				start.setNotice(notice);
			} else {
				List<StageDetail.Remind> reminds = (List<StageDetail.Remind>) objects[1];
				start.setRemindTip(reminds);
			}
			// Each bind restyles the row's normal view into a red "去看看" link with a right arrow.
			TextView normal = (TextView) start.normal;
			normal.setBackgroundColor(0xffffffff);
			normal.setText("去看看");
			normal.setCompoundDrawablePadding(getResources()
					.getDimensionPixelSize(R.dimen.text_padding_size));
			normal.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.ic_red_arrow, 0);
			normal.setVisibility(VISIBLE);
			normal.setTextColor(redColor);
			normal.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(),
							ProjectActivity.class);
					intent.putExtra(ProjectActivity.PARAM_PROJECT_ID, ""
									+ detail.stageState.projectid);
					// The project id is always passed as a string, and a stage id is added only
					// for notice rows, not remind rows.
					if (objects[1] instanceof ProgressNotice) {
						intent.putExtra(ProjectActivity.PARAM_STAGE_ID,
								((ProgressNotice) objects[1]).stageid);
					}
					v.getContext().startActivity(intent);
				}
			});
		}
	}

	/**
	 * Keeps the incoming row visible from the first frame through the end of its animation.
	 */
	class AnimShowListener implements AnimationListener {
		View view;

		public AnimShowListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			view.setVisibility(VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.setVisibility(VISIBLE);
		}
	}

	/**
	 * The outgoing row stays visible while it animates and becomes GONE at the end, so only one
	 * row takes space afterwards.
	 */
	class AnimHideListener implements AnimationListener {
		View view;

		public AnimHideListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			view.setVisibility(VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			view.setVisibility(GONE);
		}
	}

	/**
	 * Animates a height linearly between two values.
	 */
	class HeightAnimation extends Animation {
		int duration, fromHeight, toHeight;
		View view;

		public HeightAnimation(View view, int fromHeight, int toHeight,
				int duration) {
			this.view = view;
			this.fromHeight = fromHeight;
			this.toHeight = toHeight;
			this.duration = duration;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Height is fromHeight + (toHeight - fromHeight) × t. For example, from 0 to 200 at t
			// = 0.25 gives 50.
			float height = fromHeight
					+ (toHeight - fromHeight) * interpolatedTime;
			// The layout params changed here are this panel's own, taken from the outer view, not
			// the stored view.
			ViewGroup.LayoutParams param = getLayoutParams();
			param.height = (int) height;
			L.d("height " + height + "," + interpolatedTime);
			// At the final frame the height returns to WRAP_CONTENT, so the panel can size itself
			// to its content again.
			if (interpolatedTime >= 1) {
				param.height = LayoutParams.WRAP_CONTENT;
			}
			setLayoutParams(param);
			invalidate();
		}
	}
}
