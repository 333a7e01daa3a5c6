/*
 * Lists supervision records as rows that show the stage name, a status label, an HTML-rendered
 * message and a creation time. The status label's text comes from a string array indexed by the
 * record's state. Its background is black for state 0 and yellow for any other state. setDatas
 * replaces the list and refreshes.
 */
package com.bm.zhuangxiubao.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.MonitorListBean;

import java.util.ArrayList;

/**
 * 监理流程列表
 */
public class SupervisorListAd extends BaseAd<MonitorListBean> {
	private String[] mState;
	public SupervisorListAd(Activity activity) {
		super(activity);
		// The status labels are loaded once, so each row only indexes into this array.
		mState=activity.getResources().getStringArray(R.array.superviso_state);
	}
	public void setDatas(ArrayList<MonitorListBean> datas){
		mDatas=datas;
		notifyDataSetChanged();
	}
	@Override
	protected View setConvertView(View convertView, int position) {
		Views views;
		if (null ==convertView) {
			views= new Views();
			convertView=mInflater.inflate(R.layout.item_supervisor_list, null);
			views.tv_stage=(TextView) convertView.findViewById(R.id.tv_stage);
			views.tv_status=(TextView) convertView.findViewById(R.id.tv_status);
			views.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			views.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(views);
		}else{
			views=(Views) convertView.getTag();
		}
		MonitorListBean item=mDatas.get(position);
		if (null!=item) {
			// Only state 0 gets the black background. Every other state gets the yellow one.
			if(item.getState()==0){
				views.tv_status.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_bg_black));
			}else{
				views.tv_status.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_bg_yellow));
			}
			views.tv_stage.setText(item.getStagename());
			// The state is used directly as an array index, so it must lie between 0 and the
			// length of superviso_state minus 1.
			views.tv_status.setText(mState[item.getState()]);
			// Html.fromHtml turns markup in the message into styled text rather than showing the
			// tags.
			views.tv_content.setText(Html.fromHtml(item.getMessage()));
			views.tv_time.setText(item.getCreatetime());
		}
		return convertView;
	}

	class Views {
		TextView tv_stage;
		TextView tv_status;
		TextView tv_time;
		TextView tv_content;
	}
}
