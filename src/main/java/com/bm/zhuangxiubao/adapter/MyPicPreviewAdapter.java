/*
 * Reuses WelcomeAdapter's paging, but takes its count from the photo list and loads each page from
 * an address built from StaticField.SCREEN_WIDHT and the photo's picUrl.
 */
package com.bm.zhuangxiubao.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.GetUserImageByTypeidBean;
import com.bm.zhuangxiubao.http.StaticField;

import java.util.ArrayList;

/**
 * Site photos one a page, at screen width.
 */
public class MyPicPreviewAdapter extends WelcomeAdapter {

	private ArrayList<GetUserImageByTypeidBean> mImages;

	public MyPicPreviewAdapter(Context context, ArrayList<GetUserImageByTypeidBean> images) {
		// No drawable ids are passed; the base array is never read, because getCount and showPage
		// are both overridden here.
		super(context, null);
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages == null ? 0 : mImages.size();
	}

	@Override
	protected void showPage(ImageView iv, int position) {
		IMApplication.getIMApplication().displayImage("http://pic.example/img/com/monitor_" + StaticField.SCREEN_WIDHT + "_0_"
				+ mImages.get(position).getPicUrl(), iv);
	}
}
