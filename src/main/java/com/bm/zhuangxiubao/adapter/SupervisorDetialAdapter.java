/*
 * Pairs an example image with a user photo in each row of a list of PicBean entries, and scales
 * both images to half the usable screen width. Tapping the example opens BigImgAc with a
 * screen-width URL. Tapping the photo shows the ChoicePicPop chooser and reports the row through
 * GetPosition, so the caller can put the chosen picture into that row. setList does not refresh
 * the list, so the caller must notify the adapter itself.
 */
package com.bm.zhuangxiubao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.PicBean;
import com.bm.zhuangxiubao.BigImgAc;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.pop.ChoicePicPop;
import com.bm.zhuangxiubao.util.Tools;

import java.util.ArrayList;

public class SupervisorDetialAdapter extends BaseAdapter {
	private ArrayList<PicBean> arrayList;
	private Context context;
	private int every_width;
	private ChoicePicPop mChoicePicPop;
	private GetPosition getPosition;
	public SupervisorDetialAdapter(Context context,ChoicePicPop mChoicePicPop,GetPosition getPosition){
		this.context=context;
		// The two images share the screen width left after Tools.dip2px(context,10) is taken off.
		// For example, if a 1080 px screen loses 30 px, each image gets (1080-30)/2 = 525 px.
		int total_width=StaticField.SCREEN_WIDHT-Tools.dip2px(context,10);
		every_width=total_width/2;
		this.mChoicePicPop=mChoicePicPop;
		this.getPosition=getPosition;
	}
	/**
	 * The hosting code learns which row's photo was tapped and gets its ImageView, so it can show
	 * the picture picked for that row.
	 */
	public interface GetPosition{
		public void getPosition(int position,View v);
	}
	/**
	 * There is no notifyDataSetChanged here, so a list set after the adapter is attached appears
	 * only once the caller notifies it.
	 */
	public void setList(ArrayList<PicBean> arrayList){
		this.arrayList=arrayList;
	}
	@Override
	public int getCount() {
		return !Tools.isEmptyList(arrayList)?arrayList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new layout is inflated on every call, so the sizes and listeners below are always
		// applied to a fresh row.
		convertView=LayoutInflater.from(context).inflate(R.layout.item_supervisor_detail_2, null);
		TextView tv_detial_title=(TextView) convertView.findViewById(R.id.tv_detial_title);
		final ImageView iv_example=(ImageView) convertView.findViewById(R.id.iv_example);
		final ImageView iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
		TextView tv_detial=(TextView) convertView.findViewById(R.id.tv_detial);
		// The cast requires the parent of both images in item_supervisor_detail_2 to be a
		// LinearLayout.
		LinearLayout.LayoutParams params1=(LinearLayout.LayoutParams) iv_example.getLayoutParams();
		params1.width=every_width;
		params1.height=every_width;
		iv_example.setLayoutParams(params1);
		LinearLayout.LayoutParams params2=(LinearLayout.LayoutParams) iv_photo.getLayoutParams();
		params2.width=every_width;
		params2.height=every_width;
		iv_photo.setLayoutParams(params2);
		// With no image name the example keeps its layout default and gets no click listener.
		if (!Tools.isNull(arrayList.get(position).getImgname())) {
			IMApplication.getIMApplication().displayImage("http://pic.example/img/com/monitor_"+every_width+"_"+every_width+"_"+arrayList.get(position).getImgname(), iv_example);
			iv_example.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String url="http://pic.example/img/com/monitor_"+StaticField.SCREEN_WIDHT+"_"+StaticField.SCREEN_WIDHT+"_"+arrayList.get(position).getImgname();
					Intent intent=new Intent(context,BigImgAc.class);
					// The context must be an Activity or this cast throws.
					intent.putExtra("url", url);
					((Activity)context).startActivity(intent);
				}
			});
		}
		
		// Without a photo URL the row shows a camera placeholder, scaled to fit inside instead of
		// cropped.
		if (!Tools.isNull(arrayList.get(position).getUrl())) {
			IMApplication.getIMApplication().displayImage(arrayList.get(position).getUrl(), iv_photo);
			iv_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}else {
			iv_photo.setImageResource(R.drawable.iv_carema_white);
			iv_photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		tv_detial_title.setText(arrayList.get(position).getTitle());
		tv_detial.setText(arrayList.get(position).getDescriptions());
		iv_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chooser is shown first, and then the row position and its photo view are
				// passed back for the chosen picture.
				mChoicePicPop.show(v, false);
				getPosition.getPosition(position,iv_photo);
			}
		});
		return convertView;
	}

}
