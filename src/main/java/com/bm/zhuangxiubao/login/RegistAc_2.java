/*
 * Intermediate registration screen whose next button opens RegistAc_3 with all of this screen's
 * intent extras. Back closes it. Its responses are only logged, except failures, which are
 * ignored. getRegId reports a new registration id using a fresh timestamp on each call.
 */
package com.bm.zhuangxiubao.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.Tools;

@InjectLayer(R.layout.ac_user_register_two)
public class RegistAc_2 extends BaseAc {

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageButton ibtn_back;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private Button btn_next;

	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		case R.id.btn_next:
			Intent intent = new Intent(RegistAc_2.this, RegistAc_3.class);
			// Copies every extra this screen got, so RegistAc_3 can read the same "phone" and
			// "code" values. Unlike RegistAc, this screen stays open underneath.
			intent.putExtras(getIntent());
			startAc(intent);
			break;
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		 // Only the registration-id update is handled, and its message is just printed.
		 if (Tools.judgeStringEquals(sign, StaticField.UPDATE_USER_REGISTERION_ID)) {
				ResultBean bean = (ResultBean) bundle.getSerializable("data");
				System.out.println("registId改完了返回-------------"+bundle.getString("msg"));
			}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
	}

	@Override
	protected void getRegId(String regId) {
		// Unlike the other screens, the timestamp is made anew on each call, so each request
		// carries its own timestamp and signature.
		String timestamp = System.currentTimeMillis() + "";
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(RegistAc_2.this), regId, timestamp,
				Tools.getSign(timestamp));
		
	}
}
