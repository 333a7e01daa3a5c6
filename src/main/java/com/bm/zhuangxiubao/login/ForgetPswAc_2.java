/*
 * Second step of password recovery: takes the phone number and SMS code passed by ForgetPswAc and
 * lets the user set a new password. init reads both extras and takes a timestamp. btn_change runs
 * JudgeData, which needs the two entries to be filled in and to match before it sends phone, code
 * and new password through DataService. On GET_PASSWORD success the server's message is shown and
 * the screen closes. A failure shows nothing, so the form stays as it was.
 */
package com.bm.zhuangxiubao.login;

import android.content.Intent;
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

@InjectLayer(R.layout.ac_user_find_psw_two)
public class ForgetPswAc_2 extends BaseAc {

	@InjectView
	private EditText et_psw1,et_psw2;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageButton ibtn_back;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private Button  btn_regist,btn_change;
	private String phone, code;
	private String timestamp;

	@InjectInit
	private void init() {

		// Fixed when the screen opens; the same value signs both the reset request and the push
		// registration update.
		timestamp = System.currentTimeMillis() + "";
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		code=intent.getStringExtra("code");
	}


	void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
			case R.id.btn_regist:
				startAc(new Intent(ForgetPswAc_2.this, RegistAc.class));
				break;
			case R.id.btn_change:
				JudgeData();
				break;
			default:
				break;
		}
	}

	/**
	 * 校验两次输入的新密码，一致后提交重置密码
	 */
	private void JudgeData() {
		if (Tools.isNull(et_psw1.getText().toString(), et_psw2.getText().toString())) {
			Toast.makeText(this, "输入框不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Tools.judgeStringEquals(et_psw1.getText().toString(), et_psw2.getText().toString())) {
			Toast.makeText(this, "两次输入不一致！", Toast.LENGTH_SHORT).show();
		} else {
			// If the screen was opened without phone or code extras, nothing is sent and no
			// message is shown.
			if (!Tools.isNull(phone,code)) {
				showPD();
				// The code is only passed along here; whether it is right is known only from which
				// callback the server response reaches.
				DataService.getInstance().GetPassword(handler_request, phone, code,
						et_psw1.getText().toString(),  timestamp, Tools.getSign(timestamp));
			}

		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {

		 if (Tools.judgeStringEquals(sign, StaticField.GET_PASSWORD)) {
			String msg = bundle.getString("msg");
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			 finishCurrentAc();
		}else if(Tools.judgeStringEquals(sign, StaticField.UPDATE_USER_REGISTERION_ID)){
			ResultBean result=(ResultBean) bundle.getSerializable("data");
			System.out.println("registId改完了返回-------------"+bundle.getString("msg"));
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {


	}

	@Override
	protected void getRegId(String registId) {
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), registId, timestamp,
				Tools.getSign(timestamp));
	}

}
