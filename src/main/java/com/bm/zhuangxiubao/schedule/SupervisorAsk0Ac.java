/*
 * Shows the question catalog for the project's current stage. Requests run in a fixed order: init
 * asks for today's stage, and that response stores mStageId and then requests the catalog for that
 * stage. The catalog fills the list adapter. Tapping an item opens SupervisorAsk1Ac with the
 * stage, catalog entry and the incoming date, then closes this screen. A help overlay appears
 * until it is touched or clicked once, and that choice is saved.
 */
package com.bm.zhuangxiubao.schedule;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.SupervisorAsk0Ad;
import com.bm.zhuangxiubao.bean.ProjectStageInfoBean;
import com.bm.zhuangxiubao.bean.TypeBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.Tools;

import java.util.ArrayList;

@InjectLayer(R.layout.ac_supervisor_question_0)
public class SupervisorAsk0Ac extends BaseAc implements AdapterView.OnItemClickListener,
		View.OnTouchListener, View.OnClickListener {
	@InjectView
	private ListView lv;
	/**
	 * The catalog from the last response. Item positions index into it.
	 */
	private ArrayList<TypeBean> arrayList;

	private SupervisorAsk0Ad mSupervisorQuestion0Ad;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageView iv_help;
	@InjectView
	private TextView tv_curr_stage;
	private String timestamp;
	private String date;
	private String mStageId;
	private String mProjectID;
	private SharedPreferences mSpfHelpPage;
	private String mUserID;

	@InjectInit
	private void init() {
		// The starting intent must carry extras, and its "date" is passed on to the next screen
		// unchanged.
		date = getIntent().getExtras().getString("date");
		mSpfHelpPage = getSharedPreferences("show_stage_help_page", MODE_PRIVATE);
		// The overlay defaults to shown and stays hidden once the flag is saved as false.
		boolean is_show_help_page = mSpfHelpPage.getBoolean(
				"is_show_help_page", true);
		if (is_show_help_page) {
			iv_help.setVisibility(View.VISIBLE);
		} else {
			iv_help.setVisibility(View.GONE);
		}
		// Reads the same "userInfo" preferences file as the other screens.
		SharedPreferences spf = getSharedPreferences("userInfo", MODE_APPEND);
		mUserID = spf.getString("customerId", "0");
		mProjectID = spf.getString("projectId", "");
		mSupervisorQuestion0Ad = new SupervisorAsk0Ad(this);
		lv.setAdapter(mSupervisorQuestion0Ad);
		lv.setOnItemClickListener(this);
		timestamp = System.currentTimeMillis() + "";
		DataService.getInstance().GetProjectStageInfoByDate(handler_request,
				mProjectID, Tools.getStrDate(timestamp), timestamp,
				Tools.getSign(timestamp));
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		// A catalog response replaces the adapter data.
		if (Tools.judgeStringEquals(sign, StaticField.GET_CATA_LOG)) {
			arrayList = (ArrayList<TypeBean>) bundle.getSerializable("data");
			mSupervisorQuestion0Ad.setData(arrayList);
			mSupervisorQuestion0Ad.notifyDataSetChanged();
		} else if (StaticField.GET_PROJECT_STAGEINFO_BY_DATE.equals(sign)) {
			ProjectStageInfoBean bean = (ProjectStageInfoBean) bundle
					.getSerializable("data");
			// The catalog request is chained here, so it only runs once a stage is known, and it
			// reuses init's timestamp.
			if (bean != null) {
				mStageId = bean.getStageid();
				tv_curr_stage.setText("当前处于" + bean.getStagename() + "阶段");
				DataService.getInstance().GetCatalog(handler_request, mStageId,
						timestamp, Tools.getSign(timestamp));
			}
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SupervisorAsk1Ac.class);
		intent.putExtra("stage_id", mStageId);
		// Forwards the catalog entry at the tapped position, so it relies on the adapter showing
		// arrayList in order.
		intent.putExtra("catalog_id", arrayList.get(position).getId());
		intent.putExtra("date", date);
		startAc(intent);
		finishCurrentAc();
	}

	@Override
	protected void getRegId(String id) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.iv_help) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (mSpfHelpPage != null) {
					SharedPreferences.Editor editor = mSpfHelpPage.edit();
					editor.putBoolean("is_show_help_page", false);
					editor.commit();
				}
				iv_help.setVisibility(View.GONE);
			}
		}
		// Returning false leaves the event unconsumed, so click handling still runs.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_help:
			if (mSpfHelpPage != null) {
				SharedPreferences.Editor editor = mSpfHelpPage.edit();
				editor.putBoolean("is_show_help_page", false);
				editor.commit();
			}
			iv_help.setVisibility(View.GONE);
			break;
		}
	}
}
