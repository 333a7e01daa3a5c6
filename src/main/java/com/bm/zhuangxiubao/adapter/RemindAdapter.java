/*
 * Lists each RemindBean's msgtitle as one line; the rows come from setList.
 */
package com.bm.zhuangxiubao.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bm.zhuangxiubao.bean.RemindBean;

/**
 * Titles of the daily reminders of a day.
 */
public class RemindAdapter extends BaseAd<RemindBean> {

	public RemindAdapter(Activity activity) {
		super(activity);
	}

	@Override
	protected View setConvertView(View convertView, int position) {
		if (convertView == null) {
			// The platform layout's root is the TextView that the cast below expects.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView).setText(mDatas.get(position).getMsgtitle());
		return convertView;
	}
}
