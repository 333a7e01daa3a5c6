/*
 * Shows a picture template's title, description and sample pictures, and lets the user replace a
 * row's picture from the camera, the gallery or a list of earlier uploads. init requests the
 * catalog named by the "PicId" extra, and requestSuccess fills the text views and hands the
 * picture list to the adapter. The adapter reports the chosen row through getPosition, storing its
 * index and ImageView, and onActivityResult and getPicsFromExample later read both. Each gathered
 * picture is appended to mUploadPics, which the upload button returns to the caller with
 * RESULT_CODE_EXAMPLE.
 */
package com.bm.zhuangxiubao.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.SupervisorDetialAdapter;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.CatalogPicList;
import com.bm.zhuangxiubao.bean.PicBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.personalcenter.MyUploadPicAc;
import com.bm.zhuangxiubao.pop.ChoicePicPop;
import com.bm.zhuangxiubao.util.GetImgUtil;
import com.bm.zhuangxiubao.util.Tools;

import java.util.ArrayList;

@InjectLayer(R.layout.ac_supervisor_03)
public class SupervisorAsk3Ac extends BaseAc implements SupervisorDetialAdapter.GetPosition{

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageButton ibtn_back;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private Button btn_upload;
	@InjectView
	private ImageButton ibtn_mask;
	@InjectView
	private ListView lv_detial;
	@InjectView
	private TextView tv_title, tv_head, tv_content;

	private SupervisorDetialAdapter adapter;
	private ChoicePicPop mChoicePicPop;
	private GetImgUtil mGetImgUtil;

	public static final int RESULT_CODE_EXAMPLE = 225406;
	public static final int RESULT_CODE_NET = 225408;

	private String timestamp;
	private ArrayList<PicBean> arrayList, picBeans;
	/**
	 * Starts empty and is only appended to, with no duplicate check, so two picks for the same row
	 * add two entries.
	 */
	private ArrayList<PicBean> mUploadPics = new ArrayList<PicBean>();

	@InjectInit
	private void init() {
		Intent intent = getIntent();
		// 模板id
		String picId = intent.getStringExtra("PicId");

		// The same timestamp goes out as a request parameter and into Tools.getSign, so both must
		// come from this one value.
		timestamp = System.currentTimeMillis() + "";
		// Without a PicId no request is sent, so setList is never called and the text views keep
		// their layout values.
		if (!Tools.isNull(picId)) {
			DataService.getInstance().GetCatalogPicList(handler_request, picId, timestamp,
					Tools.getSign(timestamp));
		}

		mGetImgUtil = new GetImgUtil(this);
		mChoicePicPop = new ChoicePicPop(this, mChoicePicListener);
		// The activity itself is passed as the GetPosition callback, so row choices made in the
		// adapter reach getPosition below.
		adapter = new SupervisorDetialAdapter(this, mChoicePicPop, this);
		lv_detial.setAdapter(adapter);
	}

	void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;

		case R.id.btn_upload:
			// With nothing collected the button does nothing and the screen stays open.
			if (Tools.isEmptyList(mUploadPics)) {

			} else {
				Intent intent = new Intent();
				// The whole list goes back as a serializable extra under "upload_pics", the same
				// key getPicsFromExample reads.
				intent.putExtra("upload_pics", mUploadPics);
				setResult(RESULT_CODE_EXAMPLE, intent);
				finishCurrentAc();
			}
			break;
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (Tools.judgeStringEquals(sign, StaticField.GET_CATALOG_PICLIST)) {
			CatalogPicList catalogpiclist = (CatalogPicList) bundle.getSerializable("data");
			// A response without descriptions is ignored, leaving the views and the adapter
			// unchanged.
			if (catalogpiclist != null && catalogpiclist.getDescriptions() != null) {

				tv_title.setText(catalogpiclist.getTypename());
				tv_head.setText(catalogpiclist.getTypename());
				tv_content.setText(catalogpiclist.getDescriptions());
				arrayList = catalogpiclist.getPictures();

				// A null or empty picture list leaves whatever list the adapter already holds.
				if (!Tools.isEmptyList(arrayList)) {
					adapter.setList(arrayList);
					adapter.notifyDataSetChanged();
				}

			}
		}

	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {

	}
	/**
	 * Row index last reported by the adapter through getPosition, read when a picture result
	 * arrives.
	 */
	int position;
	private View.OnClickListener mChoicePicListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A fresh name is set on every popup click, "img_" plus the current milliseconds, so
			// each capture or pick writes its own file.
			mGetImgUtil.setImageName("img_" + System.currentTimeMillis());
			switch (v.getId()) {
			case R.id.btn_camera:
				mGetImgUtil.goToCamera();
				break;
			case R.id.btn_gallery:
				mGetImgUtil.goToGallery();
				break;
			case R.id.btn_scene:
				// The earlier-uploads screen answers with a custom result code, so its result
				// lands in the non-RESULT_OK branches of onActivityResult.
				startAcForRes(new Intent(SupervisorAsk3Ac.this, MyUploadPicAc.class), SupervisorAsk1Ac.REQUEST_CODE_NET);
				break;
			default:
				break;
			}
			// The popup is dismissed and the mask hidden for every button, including ones the
			// switch does not handle.
			mChoicePicPop.dismiss();
			ibtn_mask.setVisibility(View.GONE);
		}
	};
	/**
	 * ImageView of the row last reported through getPosition; getPicsFromExample draws straight
	 * into it.
	 */
	ImageView iv;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK results are split by request code: gallery and camera results are saved and
		// then passed to cropImageUri, and request 112 uses the file GetImgUtil now holds.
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
			case 112:

				// The file is queued for upload and also written as the url of the chosen row's
				// PicBean, so the adapter redraws that row from the local file.
				mUploadPics.add(new PicBean(mGetImgUtil.getImageName(), mGetImgUtil.getImagePath().toString()));
				System.out.println("position===="+position);
				arrayList.get(position).setUrl(mGetImgUtil.getImagePath().toString());
				
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}else if (resultCode == RESULT_CODE_EXAMPLE){//从已上传过的模板获取
			getPicsFromExample(data);
		}else if (resultCode == RESULT_CODE_NET){// 从网上获取对应模板返回结果
			getPicsFromExample(data);
		}
		
	}

	private void getPicsFromExample(Intent data) {
		// The extra is cast unchecked to a list of PicBean.
		picBeans = (ArrayList<PicBean>) data.getSerializableExtra("upload_pics");
		if (picBeans != null && picBeans.size() != 0) {
			System.out.println("picbean第0个是---------"+picBeans.get(0).getUrl());
			System.out.println("position-----------"+position);
			// Only the first returned picture is used; like a camera pick it is queued for upload.
			mUploadPics.add(picBeans.get(0));
			// The returned url is a server-side name, so it is loaded through the image server at
			// a square of half the screen width (a 1080 px screen gives 540_540) and drawn into
			// the saved row view, bypassing the adapter.
			IMApplication.getIMApplication().displayImage("http://pic.example/img/com/monitor_" + StaticField.SCREEN_WIDHT / 2 + "_" + StaticField.SCREEN_WIDHT / 2
					+ "_" + picBeans.get(0).getUrl(), iv);
		}
	}

	@Override
	protected void getRegId(String regId) {

	}

	@Override
	public void getPosition(int position, View view) {
		// Called by the adapter; storing both values lets later asynchronous results know which
		// row to update.
		this.position = position;
		this.iv = (ImageView) view;
	}

}
