/*
 * Login screen that fills the phone and password fields from the "userInfo" preferences on every
 * resume and checks the input before sending a Login request. The request carries the stored
 * customerId, the push registration id, and a timestamp with its signature. Responses come back
 * through requestSuccess, which tells requests apart by their sign. A LOGIN response with a user
 * object saves the user's fields to "userInfo", sets the logged-in flag in a second preferences
 * file and in StaticField, and closes the screen. When the screen was opened with TAG "CommentAc",
 * it also returns result "loginSuccess". The register and forgot-password buttons open those
 * screens instead.
 */
package com.bm.zhuangxiubao.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.bean.UserBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.push.PushBean;
import com.bm.zhuangxiubao.util.FileUtil;
import com.bm.zhuangxiubao.util.Tools;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录
 */
@InjectLayer(R.layout.ac_user_login)
public class LoginAc extends BaseAc {

	/**
	 * The binder annotation routes clicks on these views to onClick, which tells them apart by
	 * view id.
	 */
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageButton ibtn_back;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private Button btn_login, btn_regist;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private TextView tv_forgetpsw;

	// 手机号码、密码输入框
	@InjectView
	private EditText et_password, et_phone;

	// 记住用户名和密码
	@InjectView
	private CheckBox cb_remember;

	private SharedPreferences preferences;

	/**
	 * Both values are refreshed from "userInfo" in onResume. customerId may hold an id saved by
	 * RegistAc_3 and is sent with the Login request.
	 */
	private String isTemperuser, customerId;

	/**
	 * Set once in init, so every request from this screen reuses this timestamp and the signature
	 * Tools.getSign builds from it.
	 */
	private String timestamp;

	/**
	 * Holds the "TAG" extra the caller passed. It may be null when no tag was given.
	 */
	private String fromTag;

	@InjectInit
	private void init() {
		timestamp = System.currentTimeMillis() + "";
		fromTag = getIntent().getStringExtra("TAG");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read in onResume rather than init, so a customerId written by registration is picked up
		// when the user comes back to this screen.
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		isTemperuser = preferences.getString("isTemperuser", "");
		customerId = preferences.getString("customerId", "");
		String phone = preferences.getString("phone", "");
		String password = preferences.getString("password", "");
		// The box is only ever set to checked here, never cleared, so it keeps the user's last
		// manual choice otherwise.
		if (!Tools.isNull(phone, password)) {
			cb_remember.setChecked(true);
		}
		// Runs on every resume, so any text typed before leaving is replaced by the stored values,
		// or by empty strings when nothing is stored.
		et_phone.setText(phone);
		et_password.setText(password);
	}

	// 点击
	private void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		case R.id.btn_login:
			// 记录数
			MobclickAgent.onEvent(LoginAc.this, "login");
			// The analytics event is logged before validation, so it counts taps even when the
			// input is rejected.
			JudgeData();
			break;
		case R.id.btn_regist:
			intent = new Intent(LoginAc.this, RegistAc.class);
			startAc(intent);
			break;
		case R.id.tv_forgetpsw:
			intent = new Intent(LoginAc.this, ForgetPswAc.class);
			startAc(intent);
			break;
		}
	}

	// 验证输入框数据
	private void JudgeData() {
		// Checks run in order (both fields filled, then phone format), and only input that passes
		// both is saved and sent.
		if (Tools.isNull(et_phone.getText().toString(), et_password.getText()
				.toString())) {
			Toast.makeText(LoginAc.this, "输入框不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Tools.isPhone(et_phone.getText().toString())) {
			Toast.makeText(LoginAc.this, "手机号码格式不正确！", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The credentials are written before the request, so they stay stored even if the
			// login later fails.
			if (cb_remember.isChecked()) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("phone", et_phone.getText().toString());
				editor.putString("password", et_password.getText().toString());
				editor.commit();
			}

			PushBean pushBean = (PushBean) FileUtil.getInstance().getObject(
					"push");

			showPD();
			// Argument order is customerId, phone, password, registration id, timestamp, then the
			// signature of that timestamp.
			DataService.getInstance().Login(
					handler_request,
					customerId,
					et_phone.getText().toString(),
					et_password.getText().toString(),
					Tools.getRegId(LoginAc.this), timestamp,
					Tools.getSign(timestamp));
		}
	}

	protected void requestSuccess(String sign, Bundle bundle) {

		Intent intent = null;
		// The sign names the request this response belongs to. Only LOGIN and
		// UPDATE_USER_REGISTERION_ID are handled.
		if (Tools.judgeStringEquals(sign, StaticField.LOGIN)) {
			UserBean userBean = (UserBean) bundle.getSerializable("data");

			// If the data is null, nothing is saved and the screen stays open.
			if (userBean != null) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("customerId", userBean.getCustomerid());
				editor.putString("isTemperuser", userBean.getIstempuser());
				editor.putString("isreceivemsg", userBean.getIsreceivemsg());
				editor.putString("isprojectstart", userBean.getProjectisstart());
				editor.putString("projectId", userBean.getProjectid());
				editor.putString("phone", et_phone.getText().toString());
				// The password is kept only when "remember" is checked.
				editor.putString("password", cb_remember.isChecked() ? et_password.getText().toString() : "");
				editor.commit();
				// The logged-in flag is kept in its own preferences file, "hava_logined", apart
				// from "userInfo".
				SharedPreferences spf = getSharedPreferences("hava_logined",
						MODE_PRIVATE);
				SharedPreferences.Editor editor2 = spf.edit();
				editor2.putBoolean("is_logined", true);
				editor2.commit();
				// The in-memory flag is set alongside the stored one, so code reading StaticField
				// sees the login without reading preferences.
				StaticField.Is_Login = true;
				Toast.makeText(LoginAc.this, bundle.getString("msg"),
						Toast.LENGTH_SHORT).show();
				
				//从评论进来的修改
				if("CommentAc".equals(fromTag)) {
					intent = new Intent();
					intent.putExtra("result", "loginSuccess");
					setResult(RESULT_OK, intent);
				}
				// setResult is called before finishing, so the caller receives "loginSuccess" when
				// this screen closes.
				finishCurrentAc();
			}
		} else if (Tools.judgeStringEquals(sign,
				StaticField.UPDATE_USER_REGISTERION_ID)) {
			// The registration-id update response is only printed to standard output.
			ResultBean bean = (ResultBean) bundle.getSerializable("data");
			System.out.println("registId改完了返回-------------"
					+ bundle.getString("msg"));
		}
	}

	/**
	 * Failed responses get no handling on this screen.
	 */
	@Override
	protected void requestFail(String sign, Bundle bundle) {
	}

	@Override
	protected void getRegId(String regId) {
		// Sends the device id with the new registration id, signed with the same screen-wide
		// timestamp.
		DataService.getInstance()
				.UpdateUserRegisterationId(handler_request,
						Tools.getDeviceId(LoginAc.this), regId, timestamp,
						Tools.getSign(timestamp));
	}

}
