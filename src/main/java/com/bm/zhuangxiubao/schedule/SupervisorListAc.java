/*
 * Lists the user's supervision stages for the date in the "date" extra and opens a stage's detail
 * when a row is tapped. onResume requests up to 20 stages each time the screen comes forward, so
 * the list reloads after returning from the detail screen, and requestSuccess replaces the
 * adapter's data. The help and ask buttons both open SupervisorAsk0Ac with the same date.
 */
package com.bm.zhuangxiubao.schedule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.SupervisorListAd;
import com.bm.zhuangxiubao.bean.MonitorListBean;
import com.bm.zhuangxiubao.bean.UserMonitorBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.Tools;

import java.util.ArrayList;

@InjectLayer(R.layout.ac_supervisor_list)
public class SupervisorListAc extends BaseAc implements AdapterView.OnItemClickListener {

	@InjectView
	private ListView lv;

	private ArrayList<MonitorListBean> mMonitorlist;
	private SupervisorListAd mSupervisorListAd;
	private SharedPreferences mUserInfoSPF;
	private String mUserID, date;
	private Intent intent;
	/**
	 * Never changed here, so every request asks for page 1.
	 */
	private int mPageIndex = 1;
	@InjectInit
	private void init() {
		mUserInfoSPF = getSharedPreferences("userInfo",
				Context.MODE_APPEND);
		mUserID = mUserInfoSPF.getString("customerId", "");
		
		date = getIntent().getStringExtra("date");
		mSupervisorListAd = new SupervisorListAd(this);
		lv.setAdapter(mSupervisorListAd);
		lv.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Without a date extra no request is sent and the list stays empty.
		if (date != null) {
			getUserMonitor();
		}
		
	}

	// 获取节点监理阶段列表
	private void getUserMonitor() {
		String timestamp = String.valueOf(System.currentTimeMillis());
		DataService.getInstance().GetUserMonitor(handler_request, mUserID, date,mPageIndex,"20", timestamp,
				Tools.getSign(timestamp));
	}
	
	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_question:
			//显示帮助页面
			SharedPreferences spf = getSharedPreferences("show_stage_help_page", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();  
			editor.putBoolean("is_show_help_page", true);
			editor.commit();
			SharedPreferences spf1 = getSharedPreferences("show_help_page", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = spf1.edit();
			editor1.putBoolean("is_show_help_page", true);
			editor1.commit();
			intent = new Intent(this, SupervisorAsk0Ac.class);// 提问步骤说明
			intent.putExtra("date", date);
			startAc(intent);
			break;
		case R.id.btn_ask:
			intent = new Intent(this, SupervisorAsk0Ac.class);// 提问步骤说明
			intent.putExtra("date", date);
			startAc(intent);
			break;
		default:
			super.onBtnClick(v);
			break;
		}
	}
	
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (StaticField.GET_USER_MONITOR.equals(sign)) {
			UserMonitorBean userMonitorBean = (UserMonitorBean) bundle.getSerializable("data");
			if (userMonitorBean != null) {
				// Each response replaces mMonitorlist, and onItemClick reads from it, so taps map
				// onto the latest list.
				mMonitorlist = userMonitorBean.getMonitorlist();//监理阶段列表
				mSupervisorListAd.setDatas(mMonitorlist);
			}
		}

	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// Taps before any data arrives, or on rows past the list's end, are ignored.
		if (mMonitorlist != null && mMonitorlist.size() > position) {
			Intent intent = new Intent(this, SupervisorDetailAc.class);
			// The detail screen reads these as its "id" and "name" extras, requesting the stage by
			// id and showing the name.
			intent.putExtra("id", mMonitorlist.get(position).getMonitorid());
			intent.putExtra("name", mMonitorlist.get(position).getTypename());
			startAc(intent);
		}
	}
	

	@Override
	protected void getRegId(String regId) {
		
	}

}
