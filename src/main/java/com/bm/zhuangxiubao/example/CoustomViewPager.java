package com.bm.zhuangxiubao.example;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that can be told not to take swipes, so a zoomed picture can be dragged.
 */
public class CoustomViewPager extends ViewPager {

	private boolean mIntercept = true;

	public CoustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIntercept(boolean intercept) {
		mIntercept = intercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mIntercept && super.onInterceptTouchEvent(ev);
	}
}
