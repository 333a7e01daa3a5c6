/*
 * Lets the user move a project to a different construction stage from a given date. init stamps
 * one timestamp and sign, then asks the server for today's stage and for the full stage list.
 * requestSuccess fills the current stage and start date, and builds the stage choices for the
 * wheel. Picking a stage sets mTagStageId, and picking a date rewrites tv_time. Saving sends both
 * values and closes the screen once the server confirms.
 */
package com.bm.zhuangxiubao.schedule;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.ProjectStageInfoBean;
import com.bm.zhuangxiubao.bean.ProjectStageListBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.pop.ChoiceDatePop;
import com.bm.zhuangxiubao.pop.ChoiceOtherPop;
import com.bm.zhuangxiubao.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@InjectLayer(R.layout.ac_changestatus)
public class ChangeStatusAc extends BaseAc {
	@SuppressWarnings("unused")
	private static final String TAG = "ChangeStatusAc";
	/**
	 * Stage names shown in the wheel, in the same order as mStageListBeans; null until the stage
	 * list arrives.
	 */
	private String[] stage_type;
	private ChoiceOtherPop mChoiceOtherPop;
	private ChoiceDatePop mChoiceDatePop;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private Button btn_save;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private TextView tv_nowstate, tv_state, tv_time;
	private String timestamp, sign, nowDate;
	private ArrayList<ProjectStageListBean> mStageListBeans;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageButton ibtn_back;
	private String projectId, isprojectstart;
	private ProjectStageInfoBean stageInfoBean;
	/**
	 * Stage id that a save sends. It starts as the first offered stage and changes when a name is
	 * picked in the wheel.
	 */
	private String mTagStageId;
	private String year;
	private String month;
	private String day, userId;
	private SharedPreferences preferences;

	@InjectInit
	private void init() {
		// One timestamp and sign are made here and reused for every request this screen sends,
		// including the save.
		timestamp = System.currentTimeMillis() + "";
		sign = Tools.getSign(timestamp);
		nowDate = Tools.getStrDate(timestamp);
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		projectId = preferences.getString("projectId", "");
		isprojectstart = preferences.getString("isprojectstart", "");
		getProjectStageInfo();
		getProjectStageList();
	}

	private void getProjectStageList() {
		DataService.getInstance().GetProjectStageList(handler_request,
				projectId, timestamp, sign);
	}

	private void getProjectStageInfo() {
		DataService.getInstance().GetProjectStageInfoByDate(handler_request,
				projectId, nowDate, timestamp, sign);
	}

	void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		case R.id.tv_nowstate:
			// The wheel opens only after the stage list response has filled stage_type.
			if (stage_type != null)
				showPop(stage_type, null, tv_nowstate);
			break;
		case R.id.tv_time:
			showDate(tv_time);
			break;
		case R.id.btn_save:
			MobclickAgent.onEvent(this, "schedule_Adjustment_Save");
			String time = getTime();
			// The update is sent only when Tools.isNull accepts the project id, chosen stage id
			// and formatted date. Otherwise nothing is sent and the progress dialog never opens.
			if (!Tools.isNull(projectId, mTagStageId, time)) {
				showPD();
				DataService.getInstance().UpdateProjectStage(handler_request,
						projectId, mTagStageId, time, "", timestamp, sign);
			} else {
				System.out.println("mTagStageId=========" + mTagStageId);
			}
			break;
		}
	}

	/** Returns the selected date as yyyy-MM-dd, zero-padding month and day. */
	private String getTime() {
		// tv_time must hold three dash-separated parts; an empty or partial date gives "", so
		// nothing is sent. For example, "2015-3-7" becomes "2015-03-07".
		String time_f = tv_time.getText().toString();
		String[] t = time_f.split("-");
		if (t.length < 3) {
			return "";
		}
		for (int i = 0; i < t.length; i++) {
			year = t[0];
			month = t[1];
			day = t[2];
			System.out.print(t[i]);
		}
		String m;
		if (month.length() < 2) {
			m = "0" + month;
		} else {
			m = month;
		}
		String d;
		if (day.length() < 2) {
			d = "0" + day;
		} else {
			d = day;
		}
		return year + "-" + m + "-" + d;
	}

	/**
	 * The popup and its listener are created once. Later calls only reload the wheel contents and
	 * the target view.
	 */
	private void showPop(String[] contents, String label, TextView tv) {
		if (null == mChoiceOtherPop) {
			mChoiceOtherPop = new ChoiceOtherPop(this);
			mChoiceOtherPop
					.setContentListener(new ChoiceOtherPop.GetContentListener() {
						@Override
						public void getContent(String con) {
							if (ChangeStatusAc.this.mStageListBeans != null) {

								for (int i = 0; i < ChangeStatusAc.this.mStageListBeans
										.size(); i++) {
									// The chosen name is matched against the loaded beans, and the
									// first bean with that name gives mTagStageId. A name with no
									// match leaves the previous id in place.
									if (ChangeStatusAc.this.mStageListBeans
											.get(i).getStagename().equals(con)) {
										mTagStageId = ChangeStatusAc.this.mStageListBeans
												.get(i).getStageid();
										return;
									}
								}

							}
						}
					});
		}
		mChoiceOtherPop.setWheel(contents, label);
		mChoiceOtherPop.setTv(tv);
		mChoiceOtherPop.show(tv);
	}

	private void showDate(TextView tv) {
		if (null == mChoiceDatePop) {
			mChoiceDatePop = new ChoiceDatePop(this, mGetDateListener);
		}
		mChoiceDatePop.show(tv);
	}

	/**
	 * Only the start date from the picker is used. It goes straight into tv_time, where getTime
	 * later reformats it.
	 */
	ChoiceDatePop.GetDateListener mGetDateListener = new ChoiceDatePop.GetDateListener() {

		@Override
		public void getTime(String start, String end) {
			tv_time.setText(start);
		}
	};

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		// Today's stage fills the read-only labels, and its start time fills tv_time as the
		// default date.
		if (Tools.judgeStringEquals(sign, StaticField.GET_PROJECT_STAGEINFO_BY_DATE)) {
			stageInfoBean = (ProjectStageInfoBean) bundle
					.getSerializable("data");
			if (stageInfoBean != null) {
				tv_state.setText(stageInfoBean.getStagename());
				tv_time.setText(stageInfoBean.getStarttime());
			}
		}
		if (Tools.judgeStringEquals(sign, StaticField.GET_PROJECT_STAGE_LSIT)) {
			ArrayList<ProjectStageListBean> stageListBeans = (ArrayList<ProjectStageListBean>) bundle
					.getSerializable("data");
			// Replaced on every list response, so stale choices from an earlier response are
			// dropped.
			mStageListBeans = new ArrayList<ProjectStageListBean>();
			if (!Tools.isEmptyList(stageListBeans)
					&& stageListBeans.size() != 0) {
				// The offered stages depend on isprojectstart. With "0", entries 0–3 are copied
				// and the first is dropped, leaving entries 1–3. With any other value, entries 4–9
				// are copied, leaving entries 5–9 after the drop. So the server list needs at
				// least 4 or 10 entries.
				if ("0".equals(isprojectstart)) {
					for (int i = 0; i < 4; i++) {
						mStageListBeans.add(stageListBeans.get(i));
					}
					mStageListBeans.remove(0);
				} else {
					for (int i = 4; i < 10; i++) {
						mStageListBeans.add(stageListBeans.get(i));
					}
					mStageListBeans.remove(0);
				}
				if (!Tools.isEmptyList(mStageListBeans)
						&& mStageListBeans.size() != 0) {
					// The first offered stage is preselected, so a save works without opening the
					// wheel.
					tv_nowstate.setText(mStageListBeans.get(0).getStagename());
					mTagStageId = mStageListBeans.get(0).getStageid();
					stage_type = new String[mStageListBeans.size()];
					for (int i = 0; i < mStageListBeans.size(); i++) {
						stage_type[i] = mStageListBeans.get(i).getStagename();

					}
				}
			}
		} else if (Tools.judgeStringEquals(sign, StaticField.UPDATE_PROJECT_STAGE)) {
			// A successful update shows the server's message and closes the screen.
			Toast.makeText(this, bundle.getString("msg"), Toast.LENGTH_SHORT)
					.show();
			finishCurrentAc();
		}

	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
	}

	@Override
	protected void getRegId(String id) {

	}
}
