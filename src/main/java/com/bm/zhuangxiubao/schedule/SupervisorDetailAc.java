/*
 * Shows one supervision stage: its status, name, time, HTML message, thumbnails and child entries.
 * init reads the "id", "name" and optional "msgid" extras, requests the stage by id and, when a
 * message id is present, asks the server to mark that message read. requestSuccess routes each
 * response by its sign, and the stage response fills the views through setData2View, which adds
 * one thumbnail per image and gives the child list to the adapter.
 */
package com.bm.zhuangxiubao.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.SupervisorDetailAd;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.GetMonitorById;
import com.bm.zhuangxiubao.bean.ItemImage;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.BigImgAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.Tools;
import com.bm.zhuangxiubao.view.ExtraListView;

import java.util.ArrayList;

@InjectLayer(R.layout.ac_supervisor_detail)
public class SupervisorDetailAc extends BaseAc {
	
	@InjectView
	private TextView tv_stage,tv_key_point,tv_time,tv_content,tv_pass,tv_no_pass;
	@InjectView
	private LinearLayout ll_pics;
	@InjectView
	private ExtraListView elv;
	private int mUploadPicWidth;
	private String mMonitorid, mStageName, mMsgId;
	private GetMonitorById mMonitorById;
	private String[] mStatus;
	private SupervisorDetailAd mSupervisorDetailAd;
	private ArrayList<ItemImage> imagelist;
	
	@InjectInit
	private void init(){
		// Thumbnail side is the screen width minus 20dp and 40 px, split four ways; the 40 matches
		// four 10 px left margins from addPics. For example, width 1080 at density 3 gives
		// (1080-60-40)/4 = 245.
		mUploadPicWidth = (StaticField.SCREEN_WIDHT - Tools.dip2px(this, 20) - 40)/4;
		mMonitorid = getIntent().getStringExtra("id");
		mStageName = getIntent().getStringExtra("name");
		mMsgId = getIntent().getStringExtra("msgid");
		// Indexed by the numeric status string in setData2View.
		mStatus = getResources().getStringArray(R.array.superviso_status);
		mSupervisorDetailAd = new SupervisorDetailAd(this);
		elv.setAdapter(mSupervisorDetailAd);
		// The stage request goes out before the mark-read request; both responses are handled
		// separately by sign.
		getMonitorById();
		String timestamp = System.currentTimeMillis() + "";
		if (!Tools.isNull(mMsgId)) {
			DataService.getInstance().SetUnreadMessageToReadById(handler_request,mMsgId,timestamp, Tools.getSign(timestamp));
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		}
	}
	
	
	//请求阶段详情
	private void getMonitorById() {
		String timestamp = String.valueOf(System.currentTimeMillis());
		DataService.getInstance().GetMonitorById(handler_request,mMonitorid, timestamp, Tools.getSign(timestamp));
	}
	
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		// 阶段详情
		if (StaticField.GET_MONITOR_BY_ID.equals(sign)) {
			mMonitorById = (GetMonitorById)bundle.getSerializable("data");
			// A response without a monitor id is ignored and the views keep their layout contents.
			if(mMonitorById!=null && mMonitorById.getMonitorid()!=null){
				setData2View();
			}

		}
		else if (Tools.judgeStringEquals(sign, StaticField.SET_UNREADMESSAGE_TOREADBYID)) {
			// The mark-read reply is only logged.
			System.out.println("未读变已读返回====="+bundle.getString("msg"));
		}
	}
	
	private void setData2View() {
		// The status string is parsed as an int and used as an index, so status "1" shows
		// mStatus[1].
		tv_stage.setText(mStatus[Integer.parseInt(mMonitorById.getStatus())]);
		tv_key_point.setText(mStageName);
		tv_time.setText(mMonitorById.getCreatetime());
		tv_content.setText(Html.fromHtml(mMonitorById.getMessage()));

		//阶段验收状态
		if (mMonitorById.getStatus().equals("0")) {
			tv_no_pass.setVisibility(View.GONE);
			tv_pass.setVisibility(View.GONE);
		} else if (mMonitorById.getStatus().equals("1")) {
			tv_no_pass.setVisibility(View.GONE);
			tv_pass.setVisibility(View.VISIBLE);
		} else if (mMonitorById.getStatus().equals("2")) {
			tv_no_pass.setVisibility(View.VISIBLE);
			tv_pass.setVisibility(View.GONE);
		}
		
		imagelist = mMonitorById.getImagelist();
		//阶段图片
		if (imagelist != null) {

			// Each thumbnail is tagged with its list index; the third image gets "2", which the
			// click handler parses back to find its picture.
			for (int i = 0; i < imagelist.size(); i++) {
				addPics("http://pic.example/img/com/monitor_" + mUploadPicWidth + "_" + mUploadPicWidth + "_"
						+ imagelist.get(i).getPicurl(), String.valueOf(i), ll_pics);
			}

		}
		// The child list goes to the adapter whether or not the stage has pictures.
		mSupervisorDetailAd.setDatas(mMonitorById.getChildmonitorlist());
	}
	
	/**
	 * Builds a square ImageView of mUploadPicWidth with a 10 px left margin, center-cropped, and
	 * appends it to ll.
	 */
	private void addPics(String img_path, final String picId,LinearLayout ll) {
		ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams iv_lp = new LinearLayout.LayoutParams(
		mUploadPicWidth, mUploadPicWidth);
		iv_lp.leftMargin = 10;
		iv.setLayoutParams(iv_lp);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

		IMApplication.getIMApplication().displayImage(img_path, iv);
		iv.setTag(picId);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击图片浏览大图
				Intent intent = new Intent(SupervisorDetailAc.this,BigImgAc.class);
				// The large view requests the same picture as a square of the full screen width,
				// looked up in imagelist at click time.
				intent.putExtra("url", "http://pic.example/img/com/monitor_" + StaticField.SCREEN_WIDHT + "_"
						+ StaticField.SCREEN_WIDHT + "_" + imagelist.get(Integer.parseInt(picId)).getPicurl());
				startAc(intent);

			}
		});
		ll.addView(iv);
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		
	}

	@Override
	protected void getRegId(String regId) {
		
	}
	

}
