/*
 * Lets a signed-in user change their password. init takes a timestamp and reads customerId from
 * the "userInfo" preferences. Pressing btn_change runs JudgeData, which checks the three fields
 * and then sends the old and new passwords, with that timestamp and its signature, through
 * DataService. On MODIFY_PASSWORD, requestSuccess shows the server's message and closes the
 * screen, while requestFail only shows the message and leaves the form open for another try.
 */
package com.bm.zhuangxiubao.login;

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

@InjectLayer(R.layout.ac_user_modifypsw)
public class ChangePswAc extends BaseAc {

	@InjectView
	private EditText et_oldpsw,et_newpsw1,et_newpsw2;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageButton ibtn_back;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private Button btn_change;
	private String customerId;
	private String timestamp;
	private SharedPreferences preferences;

	@InjectInit
	private void init() {
		// Taken once when the screen opens and reused for every request the screen makes,
		// including getRegId.
		timestamp = System.currentTimeMillis() + "";
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		customerId=preferences.getString("customerId", "");

	}

	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		case R.id.btn_change:
			JudgeData();
			break;
		default:
			break;
		}
	}
	/**
	 * 校验输入后提交用户密码修改
	 */

	private void JudgeData() {
		// Stops here if any of the three fields is empty. Only after that must the new password
		// match its repeat.
		if (Tools.isNull(et_oldpsw.getText().toString(),et_newpsw1.getText().toString(),et_newpsw2.getText().toString())) {
			Toast.makeText(this, "输入框不能为空！", Toast.LENGTH_SHORT).show();
		}
		else if(!et_newpsw1.getText().toString().equals(et_newpsw2.getText().toString())){
			Toast.makeText(this, "两次输入密码不一致！", Toast.LENGTH_SHORT).show();
		}
		else {
			// With no stored customerId nothing is sent and no message appears, so the button
			// seems to do nothing.
			if (!Tools.isNull(customerId)) {
				showPD();
				// Arguments go new password first, then the old one, matching ModifyPassword's
				// parameter order.
				DataService.getInstance().ModifyPassword(handler_request, customerId, et_newpsw1.getText().toString()
						, et_oldpsw.getText().toString(), timestamp, Tools.getSign(timestamp));
			}

		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (Tools.judgeStringEquals(sign, StaticField.MODIFY_PASSWORD)) {
			String msg = bundle.getString("msg");
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			finishCurrentAc();
		}else if(Tools.judgeStringEquals(sign, StaticField.UPDATE_USER_REGISTERION_ID)){
			// Only the message is logged for the registration-id update; the user sees nothing.
			ResultBean result=(ResultBean) bundle.getSerializable("data");
			System.out.println("registId改完了返回-------------"+bundle.getString("msg"));
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		if (Tools.judgeStringEquals(sign, StaticField.MODIFY_PASSWORD)) {
			String msg = bundle.getString("msg");
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void getRegId(String registId) {
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), registId, timestamp,
				Tools.getSign(timestamp));
	}

}
