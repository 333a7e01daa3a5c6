/*
 * Shows ItemUserImage entries as rows, each with a caption and a picture loaded through the
 * application's image loader. Row views are reused through a tag holder. setDatas replaces the
 * list and refreshes.
 */
package com.bm.zhuangxiubao.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.ItemUserImage;

import java.util.ArrayList;

public class SupervisorAsk2Ad extends BaseAd<ItemUserImage> {

	public SupervisorAsk2Ad(Activity activity) {
		super(activity);
	}
	public void setDatas(ArrayList<ItemUserImage> datas){
		mDatas = datas;
		notifyDataSetChanged();
	}
	@Override
	protected View setConvertView(View convertView, int position) {
		Views views;
		// A view holder kept in the tag avoids repeating findViewById when a row is recycled.
		if (null ==convertView) {
			views= new Views();
			convertView=mInflater.inflate(R.layout.item_supervisor_ask_2, null);
			views.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			views.iv_item=(ImageView) convertView.findViewById(R.id.iv_item);
			convertView.setTag(views);
		}else{
			views=(Views) convertView.getTag();
		}
		ItemUserImage item=mDatas.get(position);
		if (null!=item) {
			// The caption joins the type name and the count, so typename "A" with count 3 shows
			// "A(3)".
			views.tv_name.setText(item.getTypename() + "(" + item.getCount() + ")");
			// The picture URL is passed to displayImage exactly as it is stored.
			IMApplication.getIMApplication().displayImage(item.getPicurl(), views.iv_item);
		}
		return convertView;
	}

	class Views {
		TextView tv_name;
		ImageView iv_item;
	}
}
