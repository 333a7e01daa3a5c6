package com.bm.zhuangxiubao.view.wheel.util;

import com.bm.zhuangxiubao.view.wheel.WheelView;

import java.util.Arrays;

/**
 * Puts a list of texts on a WheelView, starting at the default one (or the first).
 */
public class OtherWheel {

	private WheelView mWheelView;
	private String[] mContent;
	private String mDefault;

	public OtherWheel(WheelView wheelView, String[] content, String defaultContent) {
		mWheelView = wheelView;
		mContent = content;
		mDefault = defaultContent;
	}

	public void init() {
		mWheelView.setDisplayedValues(null);
		mWheelView.setMinValue(0);
		mWheelView.setMaxValue(mContent.length - 1);
		mWheelView.setDisplayedValues(mContent);
		mWheelView.setWrapSelectorWheel(false);
		mWheelView.setValue(Math.max(0, Arrays.asList(mContent).indexOf(mDefault)));
	}

	public String getContent() {
		return mContent[mWheelView.getValue()];
	}
}
