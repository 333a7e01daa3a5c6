/*
 * Screen for requesting a free design: on start it asks DataService for the current reservation
 * count, and the send button checks the name and phone before submitting a reservation. Replies
 * arrive through the overridden requestSuccess and requestFail callbacks, which branch on the sign
 * string to either update the count label or show a toast. Each request is signed with
 * Tools.getSign over a fresh millisecond timestamp.
 */
package com.bm.zhuangxiubao.example;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.home.CustomToast;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.Tools;
import com.umeng.analytics.MobclickAgent;

@InjectLayer(R.layout.ac_design)
public class DesignAc extends BaseAc {

	@InjectView
	private ImageButton ibtn_back;
	@InjectView
	private TextView content_tv;
	@InjectView
	private Button btn_save;
	@InjectView
	private EditText name_tv_design;
	@InjectView
	private EditText phone_tv_design;
	@InjectView
	private Button btn_sent_design;
	@InjectView
	private TextView uadc_tv_designac;

	private String timestamp;

	@InjectInit
	private void init() {
		// INVISIBLE hides the save button but keeps its space in the layout.
		btn_save.setVisibility(View.INVISIBLE);
		content_tv.setText("免费申请设计");
		timestamp = String.valueOf(System.currentTimeMillis());
		// The reply comes back to requestSuccess under GetReservationCount and fills the counter
		// label.
		DataService.getInstance().GetReservationCount(handler_request,
				timestamp, Tools.getSign(timestamp));
		showPD();
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (Tools.judgeStringEquals(sign, StaticField.INSET_RESERVATION)) {
			String content = bundle.getString("msg");
			if (content != null) {
				CustomToast.showToast(this, "恭喜您申请成功， 客服人员会尽快联系您",
						Toast.LENGTH_LONG);
				// This needs the label to already hold an integer from the count request, or
				// parsing throws.
				int counts = Integer.parseInt(uadc_tv_designac.getText()
						.toString().trim());
				counts++;
				// Only one increment reaches the label, so a label of 5 becomes 6.
				uadc_tv_designac.setText(counts++ +"");
			}
		} else if (Tools
				.judgeStringEquals(sign, StaticField.GetReservationCount)) {
			System.out.println("-----------");
			// The count reply is expected to carry a ResultBean under "data", and its result
			// string is shown as-is.
			ResultBean rb = (ResultBean) bundle.getSerializable("data");
			String res = rb.getResult();
			System.out.println(res);
			uadc_tv_designac.setText(res);
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// Only failed reservation submissions are reported; a failed count request shows nothing.
		if (Tools.judgeStringEquals(sign, StaticField.INSET_RESERVATION)) {
			String content = bundle.getString("msg");
			if (content != null) {
				Toast.makeText(this, "申请失败，请稍后进行提交", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	@Override
	protected void getRegId(String regId) {
		// Sends the push registration id together with the device id, signed over its own
		// timestamp.
		String timestamp = System.currentTimeMillis() + "";
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), regId, timestamp,
				Tools.getSign(timestamp));
	}

	public void btnOnCilck(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;

		case R.id.btn_sent_design:
			MobclickAgent.onEvent(this, "case_Details_Apply");
			String username = name_tv_design.getText().toString().trim();
			String phoneNumber = phone_tv_design.getText().toString().trim();
			if (username == null || "".equals(username) || phoneNumber == null
					|| "".equals(phoneNumber)) {
				CustomToast.showToast(this, "姓名或电话未填写",
						Toast.LENGTH_LONG);
			} else {
				if (!Tools.isPhone(phoneNumber)) {
					CustomToast.showToast(this, "请填写正确的电话号码",
							Toast.LENGTH_LONG);
					// Leaving the switch here means nothing is sent for an invalid number.
					break;
				}
				String timestamp = String.valueOf(System.currentTimeMillis());
				DataService.getInstance().InsertReservation(handler_request,
						timestamp, Tools.getSign(timestamp), username,
						phoneNumber);
				showPD("正在提交。。。。");
				// The inputs are cleared as soon as the request is sent, before any reply, so
				// after a failure the user must type them again.
				name_tv_design.setText("");
				phone_tv_design.setText("");
			}
			break;
		}
	}
}
