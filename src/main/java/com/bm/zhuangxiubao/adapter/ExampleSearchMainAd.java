/*
 * Fills the top-level list of search conditions and marks one row as selected: setIndex stores the
 * chosen position and redraws, and setConvertView gives that row the checked drawable and every
 * other row a light-black color.
 */
package com.bm.zhuangxiubao.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.ExampleSearchCondition;

import java.util.ArrayList;

public class ExampleSearchMainAd extends BaseAd<ExampleSearchCondition> {

	/**
	 * Starts at 0, so the first row shows as selected until setIndex is called; an index outside
	 * the list selects no row.
	 */
	private int mIndex = 0;

	public ExampleSearchMainAd(Activity activity) {
		super(activity);
	}

	public void setIndex(int index) {
		mIndex = index;
		this.notifyDataSetChanged();
	}

	public void setDatas(ArrayList<ExampleSearchCondition> datas) {
		mDatas = datas;
		this.notifyDataSetChanged();
	}

	@Override
	protected View setConvertView(View convertView, int position) {
		// Rows are inflated anew on each call, so no background from an earlier selection carries
		// over to another position.
		convertView = mInflater.inflate(R.layout.item_example_search, null);
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		ExampleSearchCondition condition = mDatas.get(position);
		if (condition!=null) {
			tv.setText(condition.getName());
			if (mIndex == position) {
				tv.setBackgroundResource(R.drawable.rb_school_checked);
			} else {
				tv.setBackgroundColor(mActivity.getResources().getColor(R.color.bg_lightblack));
			}
		}
		return convertView;
	}

}
