/*
 * First registration step: collects a phone number and an SMS code, and requires the agreement box
 * to be checked. The code button sends a SendSms request and starts a Timer. Each second the Timer
 * posts START_COUNT_DOWN to a Handler, which counts down on the main thread while the button is
 * disabled. When the count runs out, or the SMS request fails, END_COUNT_DOWN resets the button
 * and cancels the timer. Valid input is passed as "phone" and "code" extras to RegistAc_3, and
 * this screen then finishes.
 */
package com.bm.zhuangxiubao.login;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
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

@InjectLayer(R.layout.ac_user_register_one)
public class RegistAc extends BaseAc {

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageButton ibtn_back;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private Button btn_code, btn_next;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private LinearLayout ll_agreement;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private TextView tv_xieyi;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private CheckBox ck_agreement;

	@InjectView
	private EditText et_code, et_phone;

	/**
	 * Seconds left before the code can be requested again. endCountDown resets it to 60.
	 */
	private int currentSecond = 60;

	/**
	 * Non-null only while a countdown is running.
	 */
	private Timer timer;

	/**
	 * Message codes the Handler dispatches on.
	 */
	private final int START_COUNT_DOWN = 0, END_COUNT_DOWN = 1;

	private String timestamp;

	@InjectInit
	private void init() {
		timestamp = System.currentTimeMillis() + "";

		// Underlines the agreement link text.
		tv_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

	}

	void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		case R.id.btn_next:
			JudgeData();
			break;
		case R.id.btn_code:
			// The phone must be filled and well formed before an SMS is requested. The code field
			// is not checked here.
			if (Tools.isNull(et_phone.getText().toString())) {
				Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
			} else if (!Tools.isPhone(et_phone.getText().toString())) {
				Toast.makeText(this, "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
			} else {
				showPD();
				DataService.getInstance().SendSms(handler_request, "1",
						et_phone.getText().toString(), "1", timestamp,
						Tools.getSign(timestamp));
				
				
				// The first tick fires immediately, then one fires every 1000 ms. TimerTask runs
				// off the main thread, so it only posts a message and the Handler makes the view
				// changes.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						handler.sendEmptyMessage(START_COUNT_DOWN);
					}
				}, 0, 1000);
			}
			break;
		// Tapping anywhere on the row flips the checkbox, not just tapping the box itself.
		case R.id.ll_agreement:// 协议选项
			if (ck_agreement.isChecked()) {
				ck_agreement.setChecked(false);
			} else {
				ck_agreement.setChecked(true);
			}
			break;
		// Opens the agreement page with a VIEW intent, which the system passes to whatever app
		// handles the link.
		case R.id.tv_xieyi:// 点击查看协议
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://app.example/yhxy.htm");
			intent.setData(content_url);
			startActivity(intent);
			break;

		}
	}

	/**
	 * The Handler is created with the activity on the main thread, so handleMessage may change
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_COUNT_DOWN:
				startCountDown();
				break;
			case END_COUNT_DOWN:
				endCountDown();
				break;
			}
		}
	};

	// 启动计时
	private void startCountDown() {
		// Disabled again on every tick, so the button stays off for the whole countdown.
		btn_code.setEnabled(false);

		// Starting from 60, tick 1 shows "59秒" and tick 60 shows "0秒". Tick 61 finds 0 and asks
		// for the reset.
		if (currentSecond <= 0) {
			handler.sendEmptyMessage(END_COUNT_DOWN);
		} else {
			currentSecond--;
			btn_code.setText(currentSecond + "秒");
		}
	}

	// 结束计时
	private void endCountDown() {
		currentSecond = 60;
		btn_code.setEnabled(true);
		btn_code.setText("发送校验码");
		// The null check lets endCountDown run when no timer exists, or run twice, without
		// failing.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	// 验证输入框是否为空及是否合法
	private void JudgeData() {
		// 空输入矿判断
		if (Tools.isNull(et_phone.getText().toString(), et_code.getText()
				.toString())) {
			Toast.makeText(this, "输入框不能为空！", Toast.LENGTH_SHORT).show();
		} else if (!Tools.isPhone(et_phone.getText().toString())) {
			Toast.makeText(this, "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
		} else if (!ck_agreement.isChecked()) {
			Toast.makeText(this, "您还未同意协议！", Toast.LENGTH_SHORT).show();
		} else {

			// Goes straight to RegistAc_3 and finishes, so Back from the next screen does not
			// return here.
			Intent intent = new Intent(RegistAc.this, RegistAc_3.class);
			intent.putExtra("phone", et_phone.getText().toString());
			intent.putExtra("code", et_code.getText().toString());
			startAc(intent);
			finishCurrentAc();
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (Tools.judgeStringEquals(sign, StaticField.SEND_SMS)) {
			// 验证码由服务器在注册时校验

		} else if (Tools.judgeStringEquals(sign,
				StaticField.UPDATE_USER_REGISTERION_ID)) {
			ResultBean bean = (ResultBean) bundle.getSerializable("data");
			System.out.println("registId改完了返回-------------"
					+ bundle.getString("msg"));
		}

	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// When the SMS request fails, the countdown ends at once so the user can ask for a new
		// code.
		if (Tools.judgeStringEquals(sign, StaticField.SEND_SMS)) {
			handler.sendEmptyMessage(END_COUNT_DOWN);
		}
	}

	@Override
	protected void getRegId(String regId) {
		// Reports the new registration id together with the device id, signed with this screen's
		// timestamp.
		DataService.getInstance()
				.UpdateUserRegisterationId(handler_request,
						Tools.getDeviceId(RegistAc.this), regId, timestamp,
						Tools.getSign(timestamp));
	}

}
