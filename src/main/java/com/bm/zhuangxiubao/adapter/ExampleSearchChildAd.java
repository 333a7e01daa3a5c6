/*
 * Fills a list of search sub-conditions, each row an item_example_search layout showing the
 * condition's name on a black background; setDatas swaps the list held by BaseAd and redraws it.
 */
package com.bm.zhuangxiubao.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.ItemExampleSearchCondition;

import java.util.ArrayList;

public class ExampleSearchChildAd extends BaseAd<ItemExampleSearchCondition> {

	private int mIndex = 0;

	public ExampleSearchChildAd(Activity activity) {
		super(activity);
	}

	public void setIndex(int index) {
		mIndex = index;
		this.notifyDataSetChanged();
	}

	public void setDatas(ArrayList<ItemExampleSearchCondition> datas) {
		mDatas = datas;
		this.notifyDataSetChanged();
	}

	@Override
	protected View setConvertView(View convertView, int position) {
		// A fresh row is inflated on every call instead of reusing convertView; a null entry
		// leaves the layout's default text and background.
		convertView = mInflater.inflate(R.layout.item_example_search, null);
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		ItemExampleSearchCondition condition = mDatas.get(position);
		if (condition!=null) {
			tv.setText(condition.getName());
			tv.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
		}
		return convertView;
	}

}
