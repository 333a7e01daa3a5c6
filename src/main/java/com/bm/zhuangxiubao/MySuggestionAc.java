/*
 * Implements a feedback form. A non-empty suggestion is required; email and phone are optional but
 * must pass Tools checks if filled. Valid input is sent through InsertFeedback with the stored
 * customer ID and a signed timestamp. The result comes back through requestSuccess or requestFail
 * on the INSET_FEEDBACK sign, where the form is cleared or the user is told to resubmit.
 */
package com.bm.zhuangxiubao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.zhuangxiubao.home.CustomToast;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.Tools;
import com.google.gson.Gson;

/**
 * 意见反馈
 */
@InjectLayer(R.layout.ac_suggestion) 
public class MySuggestionAc extends BaseAc   {
	@InjectView
	private ImageButton ibtn_menu;// 向後退出
	@InjectView
	private EditText et_suggestion_ac_suggestion;// 反馈意见
	@InjectView
	private EditText et_email_suggestion;// 邮箱地址
	@InjectView
	private EditText et_phoneNumber_suggestion;// 手机号码
	@InjectView
	private Button btn_send_ac_suggestion;// 发送
	/**
	 * Re-read on every submit; empty when no user info is stored.
	 */
	private String customerId;
 
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		// The fields are cleared only when the reply carries a msg, so a reply without one leaves
		// the input in place.
		if (StaticField.INSET_FEEDBACK.equals(sign)) {
			String message = bundle.getString("msg");
			if (message != null) {
				CustomToast.showToast(this, "感谢您对我们的反馈", 3000);
				et_suggestion_ac_suggestion.setText("");
				et_email_suggestion.setText("");
				et_phoneNumber_suggestion.setText("");
			}
		}

	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		if (StaticField.INSET_FEEDBACK.equals(sign)) {
			CustomToast.showToast(this, "反馈意见提交失败，请在提交一次", 3000);
		}

	}

	@Override
	protected void getRegId(String regId) {
		// Reports the push registration ID together with the device ID, signed with a fresh
		// timestamp.
		String timestamp = "" + System.currentTimeMillis();
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), regId, timestamp,
				Tools.getSign(timestamp));
	}

	public void btnOnclick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_menu:
			finishCurrentAc();
			break;
		case R.id.btn_send_ac_suggestion:
			String suggestionStr = et_suggestion_ac_suggestion.getText()
					.toString().trim();
			String emailStr = et_email_suggestion.getText().toString().trim();
			String phoneStr = et_phoneNumber_suggestion.getText().toString()
					.trim();
			// Email is checked before phone, and only the first failing check shows a toast.
			// Example: a bad email plus a bad phone reports only the email.
			if (suggestionStr != null && !"".equals(suggestionStr)) {
				if (emailStr != null && !"".equals(emailStr)
						&& !Tools.isEmail(emailStr)) {
					Toast.makeText(this, "请填写正确的邮箱地址", Toast.LENGTH_SHORT).show();
				} else if (phoneStr != null && !"".equals(phoneStr)
						&& !Tools.isPhone(phoneStr)) {
					Toast.makeText(this, "请填写正确的电话号码", Toast.LENGTH_SHORT).show();
				} else {

					// Stored user info is JSON that holds customerId; without it, feedback is sent
					// with an empty ID.
					if (!TextUtils.isEmpty(IMApplication.getUserInfo())) {
						customerId = new Gson().fromJson(
								IMApplication.getUserInfo(), UserInfo.class).customerId;
					} else {
						customerId = "";
					}
					// Tools.getSign builds the signature from this same timestamp, so both are
					// sent together.
					String timestamp = String.valueOf(System
							.currentTimeMillis());
					DataService.getInstance().InsertFeedback(handler_request,
							timestamp, Tools.getSign(timestamp), suggestionStr,
							emailStr, phoneStr, customerId);
				}
			} else {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}

			break;
		}

	}

}
