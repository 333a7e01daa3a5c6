package com.bm.zhuangxiubao.adapter;

import android.app.Activity;

import com.bm.zhuangxiubao.bean.MonitorListBean;

import java.util.ArrayList;

/**
 * The supervision records of a day on the schedule, shown like the supervision list.
 */
public class MontiorAdapter extends SupervisorListAd {

	public MontiorAdapter(Activity activity) {
		super(activity);
	}

	public void setList(ArrayList<MonitorListBean> list) {
		mDatas = list;
	}
}
