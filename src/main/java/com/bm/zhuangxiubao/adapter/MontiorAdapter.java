package com.bm.zhuangxiubao.adapter;

import android.app.Activity;

/**
 * The supervision records of a day on the schedule, shown like the supervision list.
 */
public class MontiorAdapter extends SupervisorListAd {

	public MontiorAdapter(Activity activity) {
		super(activity);
	}
}
