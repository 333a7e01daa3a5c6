/*
 * Sends a login code for construction workers to the phone number entered, along with a name and
 * address. It needs the stored customer id and a signed timestamp. The screen closes once the
 * server returns data.
 */
package com.bm.zhuangxiubao.schedule;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.Tools;

@InjectLayer(R.layout.ac_loginnumber)
public class LoginNumberAc extends BaseAc {
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick"), })
	private ImageButton ibtn_back;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick"), })
	private Button btn_send;
	@InjectView
	private EditText et_phone, et_name, et_address;
	private SharedPreferences preferences;
	private String timestamp, customerId, nowDate, sign;

	@InjectInit
	private void init() {
		// Made once at init and signed again on every send, so repeated sends share the same
		// timestamp.
		timestamp = System.currentTimeMillis() + "";
		// A missing customerId becomes an empty string and is still sent.
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		customerId = preferences.getString("customerId", "");
	}

	void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		case R.id.btn_send:
			// All three fields must pass Tools.isNull, or a toast asks for complete input and
			// nothing is sent.
			if (Tools.isNull(et_phone.getText().toString(), et_name.getText()
					.toString(), et_address.getText().toString())) {
				showToast("请输入完整信息");
				return;
			}
			DataService.getInstance().SendShareCode(
					handler_request,
					customerId,
					et_phone.getText().toString(),
					et_name.getText().toString(),
					et_address.getText().toString(),
					timestamp,
					Tools.getSign(timestamp)
			);

			break;
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (Tools.judgeStringEquals(sign, StaticField.SEND_SHARE_CODE)) {
			ResultBean bean = (ResultBean) bundle.getSerializable("data");
			// The screen closes only when the response carries a data bean. A null bean leaves the
			// form open.
			if (bean != null) {
				Toast.makeText(this, "发送施工人员登录码成功", Toast.LENGTH_SHORT)
						.show();
				finishCurrentAc();
			}
		}

	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {

	}

	@Override
	protected void getRegId(String id) {

	}

}
