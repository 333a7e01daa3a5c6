/*
 * First step of password recovery: the user enters a phone number and requests an SMS code, then
 * carries the number and code on to ForgetPswAc_2. Pressing btn_code sends the SMS request and
 * starts a one-second Timer. The timer's task posts START_COUNT_DOWN to handler, so the countdown
 * runs on the main thread. startCountDown disables the button and counts currentSecond down,
 * posting END_COUNT_DOWN once it reaches zero. endCountDown restores the button, resets the
 * counter and cancels the timer. A failed SMS request also ends the countdown early.
 */
package com.bm.zhuangxiubao.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.Timer;
import java.util.TimerTask;

@InjectLayer(R.layout.ac_user_find_psw_one)
public class ForgetPswAc extends BaseAc {

	@InjectView
	private EditText et_phone, et_code;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageButton ibtn_back;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private Button btn_code, btn_regist, btn_findpsw;
	/**
	 * Seconds left before the code can be requested again. endCountDown puts it back to 60.
	 */
	private int currentSecond = 60;
	private Timer timer;
	private final int START_COUNT_DOWN = 0;
	private final int END_COUNT_DOWN = 1;
	private String timestamp;

	@InjectInit
	private void init() {

		timestamp = System.currentTimeMillis() + "";
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_COUNT_DOWN:
				startCountDown();
				break;
			case END_COUNT_DOWN:
				endCountDown();
				break;
			default:
				break;
			}
		}
	};

	void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
			case R.id.btn_regist:
				startAc(new Intent(ForgetPswAc.this, RegistAc.class));
				break;
			case R.id.btn_code:
				// An empty phone field is ignored without a message. A badly formatted number
				// shows a toast and sends nothing.
				if (!Tools.isNull(et_phone.getText().toString())) {
					if (Tools.isPhone(et_phone.getText().toString())) {
						DataService.getInstance().SendSms(handler_request, "2",
								et_phone.getText().toString(), "1",timestamp,
								Tools.getSign(timestamp));
						// The first tick fires at once, then one follows every 1000 ms until
						// endCountDown cancels the timer.
						timer = new Timer();
						timer.schedule(new TimerTask() {
							public void run() {
								handler.sendEmptyMessage(START_COUNT_DOWN);
							}
						}, 0, 1000);
					} else {
						showToast("手机格式不正确！");
					}
				}
				break;
			case R.id.btn_findpsw:
				JudgeData();
				break;
			default:
				break;
		}
	}

	private void startCountDown() {
		btn_code.setEnabled(false);
		// Example: starting at 60, ticks 1 to 60 show 59 down to 0, and tick 61 sees 0 and posts
		// the end, so the button stays disabled for about 61 seconds.
		if (currentSecond <= 0) {
			handler.sendEmptyMessage(END_COUNT_DOWN);
		} else {
			currentSecond--;
			btn_code.setText(currentSecond + "秒");
		}
	}

	private void endCountDown() {
		currentSecond = 60;
		btn_code.setEnabled(true);
		btn_code.setText("发送校验码");
		// The null check makes a second END_COUNT_DOWN harmless, for example a failed request
		// arriving after the countdown already ended.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * 校验手机号和验证码已填写，通过后进入设置新密码页面（验证码由服务器在重置密码时校验）
	 */
	private void JudgeData() {
		// Both fields must be non-empty and the phone must pass Tools.isPhone. This screen then
		// closes, so going back from the next step does not return here.
		if (Tools.isNull(et_phone.getText().toString(), et_code.getText().toString())) {
			Toast.makeText(this, "输入框不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Tools.isPhone(et_phone.getText().toString())) {
			Toast.makeText(this, "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent=new Intent(this,ForgetPswAc_2.class);
			intent.putExtra("code", et_code.getText().toString());
			intent.putExtra("phone", et_phone.getText().toString());
			startAc(intent);
			finishCurrentAc();
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {

		if (Tools.judgeStringEquals(sign, StaticField.SEND_SMS)) {
			Toast.makeText(this, "验证码发送成功！", Toast.LENGTH_SHORT).show();
		} else if (Tools.judgeStringEquals(sign, StaticField.GET_PASSWORD)) {
		}else if(Tools.judgeStringEquals(sign, StaticField.UPDATE_USER_REGISTERION_ID)){
			ResultBean result=(ResultBean) bundle.getSerializable("data");
			System.out.println("registId改完了返回-------------"+bundle.getString("msg"));
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// Only a failed SMS request frees the button early so the user can ask again.
		if (Tools.judgeStringEquals(sign, StaticField.SEND_SMS)) {
			handler.sendEmptyMessage(END_COUNT_DOWN);
		}
	}

	@Override
	protected void getRegId(String registId) {
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), registId, timestamp,
				Tools.getSign(timestamp));
	}

}
