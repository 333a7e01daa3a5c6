/*
 * Carousel pages loaded from ImageBean picture URLs, reusing WelcomeAdapter's paging.
 */
package com.bm.zhuangxiubao.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.ImageBean;

import java.util.ArrayList;

/**
 * The focus pictures of the home carousel.
 */
public class photoAdapter extends WelcomeAdapter {

	private ArrayList<ImageBean> mImages;

	public photoAdapter(Context context, ArrayList<ImageBean> images) {
		// The null ids are never read, since getCount and showPage are overridden.
		super(context, null);
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages == null ? 0 : mImages.size();
	}

	@Override
	protected void showPage(ImageView iv, int position) {
		// CENTER_CROP fills the page and trims the excess instead of stretching.
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		IMApplication.getIMApplication().displayImage(mImages.get(position).getPicurl(), iv);
	}
}
