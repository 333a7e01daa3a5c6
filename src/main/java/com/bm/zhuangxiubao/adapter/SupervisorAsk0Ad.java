/*
 * Lists TypeBean entries as numbered rows, each showing a running number and the entry's type
 * name. It reuses row views through a tag holder, and setData swaps the whole list and then
 * refreshes.
 */
package com.bm.zhuangxiubao.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.TypeBean;

import java.util.ArrayList;

public class SupervisorAsk0Ad extends BaseAd<TypeBean> {
	public SupervisorAsk0Ad(Activity activity) {
		super(activity);
	}
	public void setData(ArrayList<TypeBean> datas){
		mDatas = datas;
		notifyDataSetChanged();
	}
	@Override
	protected View setConvertView(View convertView, int position) {
		Views views;
		// The finders run only when a row is first inflated. A recycled row returns its cached
		// views from the tag.
		if (null==convertView) {
			convertView=mInflater.inflate(R.layout.item_supervisor_ask_0, null);
			views= new Views();
			views.tv_index= (TextView) convertView.findViewById(R.id.tv_index);
			views.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(views);
		}else{
			views=(Views) convertView.getTag();
		}
		TypeBean item=mDatas.get(position);
		// A null entry leaves a recycled row showing whatever it held before.
		if (null!=item) {
			// The number is 1-based, so position 0 shows "1".
			views.tv_index.setText(String.valueOf(position+1));
			views.tv_content.setText(item.getTypename());
		}
		return convertView;
	}
	
	class Views {
		TextView tv_index;
		TextView tv_content;
	}

}
