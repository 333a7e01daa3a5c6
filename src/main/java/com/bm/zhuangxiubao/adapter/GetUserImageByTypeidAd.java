/*
 * Grid of site photos built in code. Each cell is a square FrameLayout holding a cropped thumbnail
 * and a CheckBox in its top right corner that mirrors the item's isCheck.
 */
package com.bm.zhuangxiubao.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.GetUserImageByTypeidBean;

import java.util.ArrayList;

/**
 * Site photos of one category in a grid, each with a mark when it is selected.
 */
public class GetUserImageByTypeidAd extends BaseAd<GetUserImageByTypeidBean> {

	public GetUserImageByTypeidAd(Activity activity, ArrayList<GetUserImageByTypeidBean> list) {
		super(activity);
		mDatas = list;
	}

	@Override
	protected View setConvertView(View convertView, int position) {
		if (convertView == null) {
			// Three cells per screen width; for example, a 1080 px wide screen gives 360 px cells.
			int side = mActivity.getResources().getDisplayMetrics().widthPixels / 3;
			FrameLayout cell = new FrameLayout(mActivity);
			cell.setLayoutParams(new AbsListView.LayoutParams(side, side));
			ImageView iv = new ImageView(mActivity);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(iv, new FrameLayout.LayoutParams(side, side));
			CheckBox cb = new CheckBox(mActivity);
			// Neither clickable nor focusable, so taps reach the grid's item click and the box
			// only displays state.
			cb.setClickable(false);
			cb.setFocusable(false);
			cell.addView(cb, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			convertView = cell;
		}
		GetUserImageByTypeidBean item = mDatas.get(position);
		// Children are found by index, so the add order above (image 0, checkbox 1) must be kept.
		FrameLayout cell = (FrameLayout) convertView;
		// The thumbnail address is a fixed prefix followed by picUrl.
		IMApplication.getIMApplication().displayImage("http://pic.example/img/com/monitor_200_200_" + item.getPicUrl(),
				(ImageView) cell.getChildAt(0));
		((CheckBox) cell.getChildAt(1)).setChecked(item.isCheck());
		return convertView;
	}
}
