/*
 * Collects a feedback message with an optional email and phone number, checks them, and sends them
 * through DataService with a timestamp and a signature computed from that timestamp. The reply
 * comes back later through requestSuccess or requestFail, which pick out the feedback request by
 * its sign. On success all three inputs are cleared and a thank-you toast is shown; on failure a
 * toast asks the user to submit again. getRegId uses the same handler to send a device
 * registration ID update.
 */
package com.bm.zhuangxiubao.personalcenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.home.CustomToast;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.Tools;
import com.umeng.analytics.MobclickAgent;

@InjectLayer(R.layout.ac_suggestion)
public class MySuggestionAc extends BaseAc {

	@InjectView
	private ImageButton ibtn_menu;
	@InjectView
	private Button btn_send_ac_suggestion;
	// 建议
	@InjectView
	private EditText et_suggestion_ac_suggestion;
	// 邮箱
	@InjectView
	private EditText et_email_suggestion;
	// 电话号码
	@InjectView
	private EditText et_phoneNumber_suggestion;
	private String customerId;

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		// Only the feedback reply is handled here; replies with any other sign that reach this
		// screen are ignored.
		if (StaticField.INSET_FEEDBACK.equals(sign)) {
			String msg = bundle.getString("msg");
			// The thank-you toast and the clearing of the inputs both depend on the reply bundle
			// carrying a "msg" string; without it the typed text stays and nothing is shown.
			if (null != msg) {
				CustomToast.showToast(this,"感谢您对我们的反馈",3000);
				// 成功之后清空输入框的内容
				et_suggestion_ac_suggestion.setText("");
				et_email_suggestion.setText("");
				et_phoneNumber_suggestion.setText("");
			}
		}

	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		if (StaticField.INSET_FEEDBACK.equals(sign)) {
			CustomToast.showToast(this,"反馈意见提交失败，请在提交一次",3000);
		}
	}
	@Override
	protected void getRegId(String regId) {
		String timeStamp = System.currentTimeMillis() + "";
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), regId, timeStamp,
				Tools.getSign(timeStamp));
	}
	public void btnOnclick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_menu:
			finishCurrentAc();
			break;
		case R.id.btn_send_ac_suggestion:
			MobclickAgent.onEvent(this, "my_Feedback_Send");
			String suggestion = et_suggestion_ac_suggestion.getText()
					.toString().trim();
			String email = et_email_suggestion.getText().toString().trim();
			String phoneNumber = et_phoneNumber_suggestion.getText().toString()
					.trim();
			// The message is required. Email and phone are optional, but when they are non-blank
			// after trimming they must pass Tools.isEmail and Tools.isPhone, and any failed check
			// returns before a request is built. For example, message "ok", email "" and phone
			// "abc" shows only the phone toast and sends nothing.
			if (suggestion != null && !suggestion.equals("")) {
				if (email != null && !email.equals("")) {
					if (!Tools.isEmail(email)) {
						Toast.makeText(this, "请填写正确的邮箱地址", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if (phoneNumber != null && !phoneNumber.equals("")) {
					if (!Tools.isPhone(phoneNumber)) {
						Toast.makeText(this, "请填写正确的电话号码", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			} else {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			SharedPreferences preferences = getSharedPreferences("userInfo",
					Activity.MODE_PRIVATE);
			// The customer ID is read again on every send; when none is stored, an empty string is
			// sent.
			customerId = preferences.getString("customerId", "");
			// The signature is derived from this exact timestamp and both are sent together, so
			// they must stay paired.
			String timeStamp = String.valueOf(System.currentTimeMillis());
			String signature = Tools.getSign(timeStamp);
			DataService.getInstance().InsertFeedback(handler_request, timeStamp,
					signature, suggestion, email, phoneNumber, customerId);
			break;

		default:
			break;
		}
	}
}
