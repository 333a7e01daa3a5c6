package com.bm.zhuangxiubao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Full-page pictures (guide and help pages) in a ViewPager, one drawable a page.
 */
public class WelcomeAdapter extends PagerAdapter {

	private Context mContext;
	private int[] mImageIds;

	public WelcomeAdapter(Context context, int[] imageIds) {
		mContext = context;
		mImageIds = imageIds;
	}

	@Override
	public int getCount() {
		return mImageIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(mContext);
		showPage(iv, position);
		container.addView(iv);
		return iv;
	}

	/** Shows page position in iv; the carousels override it to load a picture. */
	protected void showPage(ImageView iv, int position) {
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(mImageIds[position]);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
