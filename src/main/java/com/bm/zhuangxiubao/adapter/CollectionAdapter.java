/*
 * Fills R.layout.item_school rows from the MyFavorite list given at construction: title and
 * summary go to two TextViews, and the picture URL goes to the application's displayImage.
 */
package com.bm.zhuangxiubao.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.MyFavorite;

import java.util.ArrayList;

/**
 * My favourites: picture, title and summary; the list is the caller's own.
 */
public class CollectionAdapter extends BaseAd<MyFavorite> {

	public CollectionAdapter(Activity activity, ArrayList<MyFavorite> list) {
		super(activity);
		// The caller's list is kept as it is, so later changes to it show after
		// notifyDataSetChanged.
		mDatas = list;
	}

	@Override
	protected View setConvertView(View convertView, int position) {
		if (convertView == null) {
			// Rows are inflated once and then reused; every field is set again below, so a
			// recycled row shows no stale data.
			convertView = mInflater.inflate(R.layout.item_school, null);
		}
		MyFavorite item = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getSummary());
		IMApplication.getIMApplication().displayImage(item.getPicurl(), (ImageView) convertView.findViewById(R.id.ig_ct_item));
		return convertView;
	}
}
