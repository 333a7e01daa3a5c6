/*
 * Pages through a ready-made list of ImageViews: each page adds the list's own view to the pager
 * and removes it on destroy.
 */
package com.bm.zhuangxiubao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The picture views of a case, one a page.
 */
public class ExampleDetailAdapter extends PagerAdapter {

	private ArrayList<ImageView> mViews;

	public ExampleDetailAdapter(Context context) {
	}

	public void setItemCases(ArrayList<ImageView> views) {
		mViews = views;
		// Notifying lets the pager redraw with the new count.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same view instance is used each time, so the list must hold one distinct view per
		// page.
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
