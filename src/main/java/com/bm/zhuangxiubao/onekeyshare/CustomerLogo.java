/*
 * Holds the label, bitmap and click listener for one custom share logo.
 */
package com.bm.zhuangxiubao.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义的社交分享logo
 */
public class CustomerLogo {

	public String label;
	
	public Bitmap logo;
	
	public View.OnClickListener listener;

}
