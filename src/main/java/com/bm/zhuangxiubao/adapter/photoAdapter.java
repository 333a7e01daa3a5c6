package com.bm.zhuangxiubao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.ImageBean;

import java.util.ArrayList;

/**
 * The focus pictures of the home carousel.
 */
public class photoAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<ImageBean> mImages;

	public photoAdapter(Context context, ArrayList<ImageBean> images) {
		mContext = context;
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages == null ? 0 : mImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		IMApplication.getIMApplication().displayImage(mImages.get(position).getPicurl(), iv);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
