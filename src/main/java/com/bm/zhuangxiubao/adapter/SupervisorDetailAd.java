/*
 * Binds ItemChildMonitor entries to rows that take one of two forms, picked by monitor type. Each
 * entry's images fill a row of square thumbnails, and tapping a thumbnail opens BigImgAc with a
 * larger picture URL. The reply form also has an ask button that opens SupervisorDetailQuestionAc
 * for the id found in the hosting activity's intent. The width of the thumbnails is computed once
 * in the constructor and shared by every row.
 */
package com.bm.zhuangxiubao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.ItemChildMonitor;
import com.bm.zhuangxiubao.bean.ItemImage;
import com.bm.zhuangxiubao.BigImgAc;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.schedule.SupervisorDetailQuestionAc;
import com.bm.zhuangxiubao.util.Tools;

import java.util.ArrayList;

public class SupervisorDetailAd extends BaseAd<ItemChildMonitor> {
	private int width;
	public SupervisorDetailAd(Activity activity) {
		super(activity);
		// This is the side length in pixels of each square thumbnail, about a quarter of the
		// screen after 25 px are taken off. For example, a 1080 px screen gives (1080-25)/4 = 263.
		width=(mActivity.getResources().getDisplayMetrics().widthPixels-25)/4;
	}
	public void setDatas(ArrayList<ItemChildMonitor> datas ){
		mDatas=datas;
		notifyDataSetChanged();
	}
	class Views {
		LinearLayout ll_replay;
		LinearLayout ll_question;
		TextView tv_ask;
		TextView tv_relay_content;
		LinearLayout ll_rep;
		TextView tv_no_pass;
		TextView tv_pass;
		LinearLayout ll_pics;
		TextView tv_question;
		
		ImageView iv_0;
		ImageView iv_1;
		ImageView iv_2;
		ImageView iv_3;
	}
	@Override
	protected View setConvertView(View convertView, int position) {
		Views views;
		// The holder is created only when a row is first inflated. Recycled rows reuse it through
		// the tag.
		if (null==convertView) {
			views= new Views();
			convertView=mInflater.inflate(R.layout.item_supervisor_detail, null);
			views.ll_replay=(LinearLayout) convertView.findViewById(R.id.ll_replay);
			views.tv_ask=(TextView) convertView.findViewById(R.id.tv_ask);
			views.tv_relay_content=(TextView) convertView.findViewById(R.id.tv_relay_content);
				views.ll_rep=(LinearLayout) convertView.findViewById(R.id.ll_rep);
			views.tv_no_pass=(TextView) convertView.findViewById(R.id.tv_no_pass);
			views.tv_pass=(TextView) convertView.findViewById(R.id.tv_pass);
			
			views.ll_question=(LinearLayout) convertView.findViewById(R.id.ll_question);
			views.tv_question=(TextView) convertView.findViewById(R.id.tv_question);
			views.ll_pics=(LinearLayout) convertView.findViewById(R.id.ll_pics);
			convertView.setTag(views);
		}else{
			views=(Views) convertView.getTag();
		}
		System.out.println("2222222222222222222");
		final ItemChildMonitor item=mDatas.get(position);
		if (null!=item) {
			// A null entry skips binding, so a recycled row keeps its previous content.
			setData2Item(views,item);
		}
		return convertView;
	}
	private void setData2Item(Views views, final ItemChildMonitor item){
		// Type 0 shows the question block and puts the pictures in ll_pics. Any other value shows
		// the reply block and puts them in ll_rep. Both blocks have their visibility set on every
		// bind, so a recycled row cannot show both.
		if (item.getMonitortype()==0) {
			views.ll_question.setVisibility(View.VISIBLE);
			views.ll_replay.setVisibility(View.GONE);
			views.tv_question.setText(item.getChildmessage());
			addPics(item.getImagelist(), views.ll_pics);
		}else{
			addPics(item.getImagelist(),views.ll_rep);
			views.ll_question.setVisibility(View.GONE);
			views.ll_replay.setVisibility(View.VISIBLE);
			views.tv_relay_content.setText(item.getChildmessage());
			// A new listener replaces the old one on each bind, so the button always acts for the
			// current row.
			views.tv_ask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, SupervisorDetailQuestionAc.class);
					// The record shown (SupervisorDetailAc's "id") is the one the question goes to.
					intent.putExtra("monitor_id", mActivity.getIntent().getStringExtra("id"));
					mActivity.startActivity(intent);
					mActivity.overridePendingTransition(R.anim.push_right_in,R.anim.alpha_out);
				}
			});
		}
	}
	/**添加图片*/
	private void addPics(final ArrayList<ItemImage> imagelist,LinearLayout ll) {
		// A reused row may still hold the pictures of the item it showed before.
		ll.removeAllViews();
		if (!Tools.isEmptyList(imagelist)) {
			System.out.println("imagelist.size()-------"+imagelist.size());
			// The layout starts empty, so one ImageView per image in the list is added.
			if (ll.getChildCount()<imagelist.size()) {
				for (int i = 0; i < imagelist.size(); i++) {
					ImageView iv=new ImageView(mActivity);
					// The width and height are the same value, so every thumbnail is square.
					ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(width,  width);
					iv.setLayoutParams(lp);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setPadding(4, 4, 4, 4);
					// The image's index is kept in the tag so the shared click handler can read
					// back which image was tapped.
					iv.setTag(i);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new  Intent(mActivity, BigImgAc.class);
							// The full-size URL puts StaticField.SCREEN_WIDHT and 0 in the size
							// slots, where the thumbnail URL has width twice.
							intent.putExtra("url", "http://pic.example/img/com/monitor_"+StaticField.SCREEN_WIDHT+"_0_"+imagelist.get((Integer)v.getTag()).getPicurl());
							mActivity.startActivity(intent);
							mActivity.overridePendingTransition(R.anim.push_right_in,R.anim.alpha_out);
						}
					});
					// The thumbnail URL repeats width for both size slots, for example
					// "monitor_263_263_" followed by the picture name.
					IMApplication.getIMApplication().displayImage("http://pic.example/img/com/monitor_"+width+"_"+width+"_"+imagelist.get(i).getPicurl(), iv);
					ll.addView(iv);
				}
			}
		}
	}
}
