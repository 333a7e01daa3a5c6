/*
 * Fills R.layout.item_livi_schoolpager rows with an article's title, summary and picture, the
 * picture loaded through the application's displayImage.
 */
package com.bm.zhuangxiubao.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.RecommendArticlesBean;

/**
 * Recommended articles of the home screen: picture, title and summary.
 */
public class HomeAdapter extends BaseAd<RecommendArticlesBean> {

	public HomeAdapter(Activity activity) {
		// No list is given here; getCount stays 0 until setList supplies one.
		super(activity);
	}

	@Override
	protected View setConvertView(View convertView, int position) {
		if (convertView == null) {
			// Inflated only when there is no row to reuse; every field is set again below.
			convertView = mInflater.inflate(R.layout.item_livi_schoolpager, null);
		}
		RecommendArticlesBean item = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.title_textview_lvvi_school)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.content_textview_lvvi_school)).setText(item.getSummary());
		IMApplication.getIMApplication().displayImage(item.getPicurl(),
				(ImageView) convertView.findViewById(R.id.image_item_lvvi_school));
		return convertView;
	}
}
