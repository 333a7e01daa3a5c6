/*
 * Lists articles with title, summary and a picture loaded through IMApplication's displayImage,
 * reusing rows through a Views holder stored in each row's tag. setDatas replaces the backing list
 * held by BaseAd and redraws.
 */
package com.bm.zhuangxiubao.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.ItemSchool;

import java.util.ArrayList;

public class SchoolAd extends BaseAd<ItemSchool> {

	public SchoolAd(Activity activity) {
		super(activity);
	}
	
	public void setDatas(ArrayList<ItemSchool> datas) {
		this.mDatas = datas;
		this.notifyDataSetChanged();
	}
	
	@Override
	protected View setConvertView(View convertView, int position) {	
		Views views = null;
		// Only a new row is inflated and looked up; a recycled row brings its Views from the tag.
		if (convertView==null) {
			convertView = mInflater.inflate(R.layout.item_school, null);
			views = new Views();
			views.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			views.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			views.ig_ct_item = (ImageView) convertView.findViewById(R.id.ig_ct_item);
			convertView.setTag(views);
		}else {
			views = (Views) convertView.getTag();
		}
		ItemSchool itemSchool = mDatas.get(position);
		// A null entry skips binding, so the row keeps whatever text and picture it showed before.
		if (itemSchool!=null) {
			views.tv_name.setText(itemSchool.getTitle());
			views.tv_content.setText(itemSchool.getSummary());
			IMApplication.getIMApplication().displayImage(itemSchool.getPicurl(),views.ig_ct_item);
		}
		return convertView;
	}

	class Views{
		ImageView ig_ct_item ;
		TextView tv_name;
		TextView tv_content;
	}
	
}
