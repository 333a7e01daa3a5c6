package com.bm.zhuangxiubao.util;

import android.content.Context;
import android.widget.ImageView;

import com.android.i525j.zhuangxiubao.IMApplication;

/**
 * Shows a picture from its address in an ImageView through the app's image loader.
 */
public class ImageDownload {

	public ImageDownload(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		IMApplication.getIMApplication().displayImage(url, imageView);
	}
}
