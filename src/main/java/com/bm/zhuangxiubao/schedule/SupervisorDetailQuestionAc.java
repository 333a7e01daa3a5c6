/*
 * Lets the user write a question about a supervision stage, attach pictures and submit them. Each
 * picture comes from the camera or gallery through GetImgUtil, is cropped, shown in ll_imgs and
 * uploaded at once, and the names the server returns collect in mImages. submitQuestion sends the
 * text, the customer id from the "userInfo" preferences, the "monitor_id" extra and mImages, and a
 * success reply closes the screen. The choice popup is created on first use and closed by a mask
 * tap, the back key or any other button.
 */
package com.bm.zhuangxiubao.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.zhuangxiubao.R;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.pop.ChoicePicPop;
import com.bm.zhuangxiubao.util.GetImgUtil;
import com.bm.zhuangxiubao.util.Tools;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

@InjectLayer(R.layout.ac_supervisor_detail_question)
public class SupervisorDetailQuestionAc extends BaseAc {
	
	@InjectView
	private LinearLayout ll_imgs;
	@InjectView
	private EditText et;
	@InjectView
	private ImageButton ibtn_mask;

	private GetImgUtil mGetImgUtil;
	private ChoicePicPop mChoicePicPop;
	/**
	 * mImages stays null until the first upload succeeds, then grows comma-joined; two uploads
	 * answering "a.jpg" and "b.jpg" give "a.jpg,b.jpg".
	 */
	private String mMonitorid, mUserID, mImages;
	private SharedPreferences mUserInfoSPF;
	
	@InjectInit
	private void init(){
		mMonitorid = getIntent().getStringExtra("monitor_id");
		mUserInfoSPF = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// A missing customerId yields an empty string, which is then sent with the question as is.
		mUserID = mUserInfoSPF.getString("customerId", "");
		mGetImgUtil = new GetImgUtil(this);
	};
	

	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_mask://点击留白处隐藏弹出框
			ibtn_mask.setVisibility(View.GONE);
			// The mask can be tapped before the popup was ever created, hence the null check.
			if (mChoicePicPop != null && mChoicePicPop.isShowing()) {
				mChoicePicPop.dismiss();
			}
			break;

		case R.id.ibtn_add_img:
			ibtn_mask.setVisibility(View.VISIBLE);
			showChoicePicPop(v);
			break;
		case R.id.btn_submit://提交提问
			submitQuestion();
			break;
		default:
			// While the popup is open, any other button only closes it; otherwise BaseAc handles
			// the click.
			if (mChoicePicPop != null && mChoicePicPop.isShowing()) {
				mChoicePicPop.dismiss();
			}else{
				super.onBtnClick(v);
			}
			break;
		}
	}
	
	private void showChoicePicPop(View v) {
		// Created on first use and reused afterwards, so mChoicePicListener always dismisses the
		// same instance.
		if (mChoicePicPop == null) {
			mChoicePicPop = new ChoicePicPop(this, mChoicePicListener);
		}
		mChoicePicPop.show(v, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = true;
		// While the popup shows, back only closes it and super.onKeyDown is skipped, so the screen
		// stays open.
		if (mChoicePicPop != null && mChoicePicPop.isShowing()) {
			mChoicePicPop.dismiss();
			isBack = false;
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 110:
				if(mGetImgUtil.saveBitmapFromGallery(data)){
					mGetImgUtil.cropImageUri();
				}else{
					showToast("从相册获取图片失败,请重试!");
				}
				break;

			case 111:
				if(mGetImgUtil.saveBitmapFromCamera()){
					mGetImgUtil.cropImageUri();
				}else{
					showToast("图片处理失败,请重试!");
				}
				break;
			case 112:// 剪裁完的图片
				// Only the cropped result is shown and uploaded; the gallery and camera cases just
				// hand off to cropping.
				addPics(mGetImgUtil.getImagePath().toString());
				break;
			default:
				break;
			}
		}
	}
	
	private void addPics(String local_path) {
		ImageView iv = (ImageView) getLayoutInflater().inflate(R.layout.item_iv, null);
		IMApplication.getIMApplication().displayImage(local_path, iv);
		ll_imgs.addView(iv);
		// The picture is uploaded as it is added; the names the server gives join mImages.
		HashMap<String, File> files = new HashMap<String, File>();
		// The upload file is built from SDCARD_PATH and the image name GetImgUtil currently holds,
		// not from local_path.
		files.put("pic0", new File(StaticField.SDCARD_PATH, mGetImgUtil.getImageName()));
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("type", "monitor");
		FastHttp.ajaxForm("http://api.renovation.example/ImageHandler.ashx", params, files, new AjaxCallBack() {
			public boolean stop() {
				return false;
			}

			public void callBack(ResponseEntity status) {
				// Only status 0 with a non-empty body is kept; a failed upload leaves its picture
				// shown but adds no name.
				if (status.getStatus() == 0 && !Tools.isNull(status.getContentAsString()))
					mImages = mImages == null ? status.getContentAsString() : mImages + "," + status.getContentAsString();
			}
		});
	}
	
	private View.OnClickListener mChoicePicListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_camera:
				mGetImgUtil.goToCamera();
				break;
			case R.id.btn_gallery:
				mGetImgUtil.goToGallery();
				break;
			default:
				break;
			}
			mChoicePicPop.dismiss();
			ibtn_mask.setVisibility(View.GONE);
		}
	};
	
	
	private void submitQuestion() {

		String monitorinfo = et.getText().toString();
		// Empty text stops the submit with a toast, so pictures cannot be sent alone.
		if (Tools.isNull(monitorinfo)) {
			showToast("请输入提问内容!");
		} else {
			String timestamp = String.valueOf(System.currentTimeMillis());
			// mImages holds only the uploads answered so far, and is null when none have been.
			DataService.getInstance().ReplyMonitor(handler_request, mUserID,mMonitorid,
					monitorinfo,mImages,timestamp, Tools.getSign(timestamp));

		}

	}
	
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {

		// Only a reply with the REPLY_MONITOR sign closes the screen.
		if (StaticField.REPLY_MONITOR.equals(sign)) {// 提交提问
			showToast("您的提问题已提交,在场监理将尽快回复!");
			finishCurrentAc();
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {

		// On failure the screen and the typed text stay, so the user can submit again.
		if (StaticField.REPLY_MONITOR.equals(sign)) {// 提交提问
			showToast("提交失败,请重试!");
		}
	}


	@Override
	protected void getRegId(String regId) {
		
	}
}
