/*
 * Shows the current user's images in a list. `init` reads customerId from the "userInfo"
 * preferences, attaches a `SupervisorAsk2Ad` adapter and requests `GetUserImage` with a fresh
 * timestamp and its signature. The reply arrives in `requestSuccess`, which passes the list to the
 * adapter only for the `GET_USER_IMAGE` sign. Item clicks and failed requests do nothing.
 */
package com.bm.zhuangxiubao.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.SupervisorAsk2Ad;
import com.bm.zhuangxiubao.bean.ItemUserImage;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.Tools;

import java.util.ArrayList;

/**
 * 质检员模式，我的提问Ac
 * 
 */
@InjectLayer(R.layout.ac_supervisor_question_2)
public class SupervisorAsk2Ac extends BaseAc implements AdapterView.OnItemClickListener {

	@InjectView
	private ListView lv;

	private SupervisorAsk2Ad mSupervisorAsk2Ad;
	private String mUserID; // 股东号
	// 用户图片集合
	private ArrayList<ItemUserImage> mItemUserImages;

	@InjectInit
	private void init() {
		// With no stored id this is the empty string, and it is still sent in the request.
		mUserID = getSharedPreferences("userInfo", MODE_PRIVATE).getString("customerId", "");
		mSupervisorAsk2Ad = new SupervisorAsk2Ad(this);
		lv.setAdapter(mSupervisorAsk2Ad);
		lv.setOnItemClickListener(this);

		String timestamp = String.valueOf(System.currentTimeMillis());
		DataService.getInstance().GetUserImage(handler_request, mUserID, timestamp, Tools.getSign(timestamp));
	}

	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;

		default:
			break;
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (Tools.judgeStringEquals(sign, StaticField.GET_USER_IMAGE)) {
			// Whatever "data" holds, including null, is handed straight to the adapter.
			mItemUserImages = (ArrayList<ItemUserImage>) bundle.getSerializable("data");
			mSupervisorAsk2Ad.setDatas(mItemUserImages);
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void getRegId(String regId) {
	}

}
