package com.bm.zhuangxiubao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.GetUserImageByTypeidBean;
import com.bm.zhuangxiubao.http.StaticField;

import java.util.ArrayList;

/**
 * Site photos one a page, at screen width.
 */
public class MyPicPreviewAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<GetUserImageByTypeidBean> mImages;

	public MyPicPreviewAdapter(Context context, ArrayList<GetUserImageByTypeidBean> images) {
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
		IMApplication.getIMApplication().displayImage("http://pic.example/img/com/monitor_" + StaticField.SCREEN_WIDHT + "_0_"
				+ mImages.get(position).getPicUrl(), iv);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
