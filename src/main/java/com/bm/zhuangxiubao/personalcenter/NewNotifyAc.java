/*
 * Shows and toggles whether the user receives push messages. The setting is kept in isReceive (0
 * off, 1 on) and mirrored in the "isreceivemsg" preference. A tap flips isReceive and then sends
 * the new value with SetOpenReceiveMsg. On success the label is refreshed and the value is saved;
 * on failure changeStatus flips it back. The label and the saved preference change only after the
 * server confirms.
 */
package com.bm.zhuangxiubao.personalcenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

@InjectLayer(R.layout.ac_user_notify)
public class NewNotifyAc extends BaseAc {
	private static final int MSG_PUSH_OFF = 0;
	private static final int MSG_PUSH_ON  = 1;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageButton ibtn_back;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private RelativeLayout rl_newnotify;
	@InjectView
	private TextView tv_on_or_off;

	private SharedPreferences mUserInfoSPF;
	private int isReceive=0;// 0为不接收，1为接收
	private String mUserID;
	@InjectInit
	private void init(){
		mUserInfoSPF = getSharedPreferences("userInfo", MODE_APPEND);
		mUserID = mUserInfoSPF.getString("customerId", "");
		// Negative stored values such as -1 become 0. Any positive value counts as on; for
		// example, 2 shows the "open" text. A non-numeric stored string makes parseInt throw.
		isReceive=Math.max(0, Integer.parseInt(mUserInfoSPF.getString("isreceivemsg", "0")));// 服务器的-1为不接收
		judgeOnOrOff();
	}
	private void judgeOnOrOff() {
		// Only 0 shows as off; every other value shows as open.
		if (isReceive==0) {
			tv_on_or_off.setText(getString(R.string.already_off));
		}else {
			tv_on_or_off.setText(getString(R.string.already_open));
		}
	}

	void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		case R.id.rl_newnotify:
//			取反
			changeStatus();

			// The flipped value is sent right away, and the label keeps the old state until
			// requestSuccess runs.
			setOpenReceiveMsg();
			break;
		}
	}

	private void changeStatus() {
		// Maps 0 to 1 and any nonzero value to 0, so isReceive ends up as 0 or 1 after any toggle.
		if (isReceive==0) {
			isReceive=1;
		}else {
			isReceive=0;
		}
	}

	private void setOpenReceiveMsg() {
		String timestamp = String.valueOf(System.currentTimeMillis());
		DataService.getInstance().SetOpenReceiveMsg(handler_request, mUserID,
				String.valueOf(isReceive), timestamp, Tools.getSign(timestamp));
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (StaticField.SET_OPEN_RECEIVE_MSG.equals(sign)) {
			judgeOnOrOff();
			SharedPreferences.Editor edit = mUserInfoSPF.edit();
			// Always stores 0 or 1 here, because isReceive has passed through changeStatus; commit
			// writes synchronously.
			edit.putString("isreceivemsg", String.valueOf(isReceive));
			edit.commit();
		}else if (Tools.judgeStringEquals(sign,
				StaticField.UPDATE_USER_REGISTERION_ID)) {
			ResultBean data = (ResultBean) bundle.getSerializable("data");
			System.out.println("registId改完了返回-------------"
					+ bundle.getString("msg"));
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		if (StaticField.SET_OPEN_RECEIVE_MSG.equals(sign)) {
			// Flipping the value back keeps isReceive in line with the label and the saved
			// preference, neither of which was changed on the way out.
			changeStatus();
		}
	}
	@Override
	protected void getRegId(String regId) {
		String timeStamp = System.currentTimeMillis() + "";
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), regId, timeStamp,
				Tools.getSign(timeStamp));
	}
}
