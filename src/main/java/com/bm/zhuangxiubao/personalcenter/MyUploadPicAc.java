/*
 * Lists the image groups uploaded for the stored customer and opens a detail screen for the group
 * the user taps. init reads the customer ID, attaches the adapter and sends GetUserImage.
 * requestSuccess fills the adapter from the serialized "data" list. Tapping a row forwards this
 * screen's own intent to MyPicListAc with request code 225407, and a 225408 result from that
 * screen is passed back to this screen's caller before this screen closes.
 */
package com.bm.zhuangxiubao.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.GetUserImageAd;
import com.bm.zhuangxiubao.bean.ItemUserImage;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.Tools;

import java.util.ArrayList;

@InjectLayer(R.layout.ac_myuploadpic)
public class MyUploadPicAc extends BaseAc implements AdapterView.OnItemClickListener {
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageButton ibtn_back;
	@InjectView
	private ListView lv_mypic;

	private GetUserImageAd mGetUserImageAd;
	private ArrayList<ItemUserImage> mItemUserImages;
	private String userId;

	@InjectInit
	private void init() {
		// When no customer is stored, the ID is an empty string and the request is still sent.
		userId=getSharedPreferences("userInfo", MODE_PRIVATE).getString(
				"customerId", "");
		mGetUserImageAd = new GetUserImageAd(this);
		lv_mypic.setAdapter(mGetUserImageAd);
		lv_mypic.setOnItemClickListener(this);
		String timestamp = String.valueOf(System.currentTimeMillis());
		String signStr = Tools.getSign(timestamp);

		DataService.getInstance().GetUserImage(handler_request, userId,
				timestamp, signStr);
	}

	void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 225407, which onItemClick uses, combined with result 225408 is passed
		// upward; any other combination leaves this screen open.
		if (225407 == requestCode
				&& 225408 == resultCode) {
			// The caller receives the same data intent that MyPicListAc returned.
			setResult(225408, data);
			finishCurrentAc();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (Tools.judgeStringEquals(sign, StaticField.GET_USER_IMAGE)) {
			// The list is stored even when it is empty, because onItemClick checks taps against
			// it.
			mItemUserImages = (ArrayList<ItemUserImage>) bundle
					.getSerializable("data");
			// With a null or empty list the adapter keeps its previous contents and only the toast
			// appears.
			if (!Tools.isEmptyList(mItemUserImages)) {
				mGetUserImageAd.setList(mItemUserImages);
				mGetUserImageAd.notifyDataSetChanged();
			}else{
				Tools.Toast(this, "您的施工人员还没有上传图片");
			}
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		if (Tools.judgeStringEquals(sign, StaticField.GET_USER_IMAGE)) {
			Tools.Toast(this, "您的施工人员还没有上传图片");
		}else if (Tools.judgeStringEquals(sign, StaticField.UPDATE_USER_REGISTERION_ID)) {

			// The data object is read but not used; only the message is logged.
			ResultBean data = (ResultBean) bundle.getSerializable("data");
			 System.out.println("registId改完了返回-------------"
			 +bundle.getString("msg"));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or beyond the list size are ignored; with 3 items, position 3 does nothing.
		if (mItemUserImages.size() > position) {
			// The intent that started this screen is reused with a new target class, so all of its
			// existing extras travel on together with type_id.
			Intent intent = getIntent();
			intent.setClass(this, MyPicListAc.class);
			intent.putExtra("type_id", mItemUserImages.get(position)
					.getTypeid());
			if (getIntent().hasExtra("show_upload")) {
				intent.putExtra("show_upload", getIntent().getStringExtra(
						"show_upload"));
			}
			// This request code must match the check in onActivityResult.
			startAcForRes(intent, 225407);
		}
	}
	
	@Override
	protected void getRegId(String regId) {
		String timeStamp = System.currentTimeMillis() + "";
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), regId, timeStamp,
				Tools.getSign(timeStamp));
	}
}
