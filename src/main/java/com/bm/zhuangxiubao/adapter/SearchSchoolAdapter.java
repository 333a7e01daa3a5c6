/*
 * Shows school search results with picture, title and summary in the item_school row layout;
 * setDatas replaces the list held by BaseAd and redraws.
 */
package com.bm.zhuangxiubao.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.SchoolBean;

import java.util.ArrayList;

public class SearchSchoolAdapter extends BaseAd<SchoolBean> {

	public SearchSchoolAdapter(Activity activity) {
		super(activity);
	}

	public void setDatas(ArrayList<SchoolBean> datas) {
		this.mDatas = datas;
		this.notifyDataSetChanged();
	}

	@Override
	protected View setConvertView(View convertView, int position) {
		// A new row is inflated on every call and the passed convertView is not reused, so each
		// bind pays for inflation and lookups.
		convertView = mInflater.inflate(R.layout.item_school, null);
		ImageView ig_ct_item = (ImageView) convertView
				.findViewById(R.id.ig_ct_item);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		// Each entry is read without a null check, so every entry in mDatas must be non-null.
		IMApplication.getIMApplication().displayImage(mDatas.get(position).getPicurl(), ig_ct_item);
		tv_name.setText(mDatas.get(position).getTitle());
		tv_content.setText(mDatas.get(position).getSummary());
		return convertView;
	}

}
