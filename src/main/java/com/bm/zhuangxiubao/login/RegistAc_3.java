/*
 * Final registration step that takes a password typed twice and sends a Register request. That
 * request carries the phone and code from the intent, the push registration id as both device id
 * and creator id, and any customerId already saved in "userInfo". A successful REGISTER response
 * whose result is not empty saves that result as customerId in "userInfo", shows a toast, and
 * closes the screen. LoginAc reads that same key on resume and sends it with its Login request.
 */
package com.bm.zhuangxiubao.login;

import android.content.Intent;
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

@InjectLayer(R.layout.ac_user_register_three)
public class RegistAc_3 extends BaseAc {

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageButton ibtn_back;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private Button btn_regist;

	@InjectView
	private EditText et_password1, et_password2;

	private SharedPreferences preferences;

	/**
	 * The customerId already in "userInfo", or "" when none is stored. It is sent as the Register
	 * request's first id argument.
	 */
	private String tmpcustomerid;

	private String phone;

	private String creatorid;

	private String code, deviceid;

	/**
	 * This screen has no fields for these, so they are always sent as empty strings.
	 */
	private String cityname = "", realname = "", authnum = "";

	private String timestamp;

	@InjectInit
	private void init() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		code = intent.getStringExtra("code");
		// The same registration id fills both deviceid and creatorid.
		deviceid = Tools.getRegId(RegistAc_3.this);
		creatorid = deviceid;
		timestamp = System.currentTimeMillis() + "";

		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		tmpcustomerid = preferences.getString("customerId", "");

	}

	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		case R.id.btn_regist:
			JudgeData();
			break;
		}
	}

	// 验证输入框内容是否合法
	private void JudgeData() {
		// Both fields must be filled and must match exactly before anything is sent.
		if (Tools.isNull(et_password1.getText().toString(), et_password2
				.getText().toString())) {
			Toast.makeText(this, "输入框不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Tools.judgeStringEquals(et_password1.getText().toString(),
				et_password2.getText().toString())) {
			Toast.makeText(this, "两次密码不一致！", Toast.LENGTH_SHORT).show();
		} else {

			showPD();
			// Password is taken from the first field only, which equals the second once validation
			// passes.
			DataService.getInstance().Register(handler_request, tmpcustomerid,
					code, et_password1.getText().toString(), phone, cityname,
					realname, "6", deviceid, "2", authnum, creatorid,
					timestamp, Tools.getSign(timestamp));

		}

	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (Tools.judgeStringEquals(sign, StaticField.REGISTER)) {
			ResultBean bean = (ResultBean) bundle.getSerializable("data");
			String customerId = bean.getResult();
			// An empty result gives no toast and no save, so the screen stays open.
			if (!Tools.isNull(customerId)) {
				showToast("注册成功！");
				preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				// Replaces any earlier customerId, including the one sent above as tmpcustomerid.
				editor.putString("customerId", customerId);
				editor.commit();

				// 注册成功后finish掉注册界面
				finishCurrentAc();
			}
		} else if (Tools.judgeStringEquals(sign,
				StaticField.UPDATE_USER_REGISTERION_ID)) {
			ResultBean bean = (ResultBean) bundle.getSerializable("data");
			System.out.println("registId改完了返回-------------"
					+ bundle.getString("msg"));
		}

	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {

	}

	@Override
	protected void getRegId(String regId) {
		// Reports the new registration id with the device id, signed with the timestamp set in
		// init.
		DataService.getInstance()
				.UpdateUserRegisterationId(handler_request,
						Tools.getDeviceId(RegistAc_3.this), regId, timestamp,
						Tools.getSign(timestamp));

	}
}
