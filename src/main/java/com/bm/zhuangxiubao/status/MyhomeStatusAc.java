/*
 * Lets the user say whether their home is already renovated and opens the matching details screen.
 * Tapping one of two option rows disables that row's image and enables the other, and the next
 * button reads which image is disabled to pick MyhomeUnworkAc or MyhomeWorkedAc. The login row is
 * shown or hidden on each resume from StaticField.Is_Login. The only network work is a
 * registration-id update sent from getRegId, whose response is just logged.
 */
package com.bm.zhuangxiubao.status;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.bm.zhuangxiubao.login.LoginAc;
import com.bm.zhuangxiubao.util.Tools;

/**
 * <pre>
 * <p/>
 * 项目名：	装修宝
 * <p/>
 * 包名：		com.bm.zhuangxiubao.status
 * <p/>
 * 文件名：		MyhomeStatusAc.java
 * <p/>
 * 描述：		"我家现状"页面，选择是否装修状态页面
 * </pre>
 */
@InjectLayer(R.layout.ac_status)
public class MyhomeStatusAc extends BaseAc {

	@InjectView
	private ImageButton ibtn_back;

	@InjectView
	private TextView tv_title;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private ImageView iv_unwork, iv_worked;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private Button btn_next, btn_login;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private LinearLayout ll_unwork, ll_worked;

	@InjectView
	private LinearLayout ll_login;
	/**
	 * Set once in init and reused as both the request timestamp and the input to Tools.getSign, so
	 * every request from this screen carries the same pair.
	 */
	private String timestamp;
	private SharedPreferences preferences;
	private String isTemperuser;
	private String customerId;

	@InjectInit
	private void init() {
		ibtn_back.setVisibility(View.INVISIBLE);
		tv_title.setText("我家现状");
		timestamp = System.currentTimeMillis() + "";
		// The "userInfo" preferences file is the same one the unworked and worked screens read
		// customerId and projectId from.
		preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		isTemperuser = preferences.getString("isTemperuser", "");
		customerId = preferences.getString("customerId", "");
		// The underline flag is added to the paint's flags, so anti-aliasing stays.
		btn_login.getPaint().setFlags(btn_login.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked in onResume rather than init, so returning from LoginAc after logging in hides
		// the login row without recreating the screen.
		if (StaticField.Is_Login)
			ll_login.setVisibility(View.GONE);
		else
			ll_login.setVisibility(View.VISIBLE);
	}

	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			Intent intent_to_03 = new Intent(this, LoginAc.class);
			startAc(intent_to_03);
			break;
		// The chosen option is the one whose image is disabled; the other image is re-enabled, so
		// at most one option is selected at a time.
		case R.id.ll_unwork:
			iv_unwork.setEnabled(false);
			iv_worked.setEnabled(true);
			break;
		case R.id.ll_worked:
			iv_unwork.setEnabled(true);
			iv_worked.setEnabled(false);
			break;
		case R.id.btn_next:
			// Both images start out enabled, so tapping next before choosing a row matches neither
			// branch and falls to the toast; both disabled cannot happen through these handlers.
			if (!iv_unwork.isEnabled() && iv_worked.isEnabled()) {
				Intent intent_to_04 = new Intent(this, MyhomeUnworkAc.class);
				startAc(intent_to_04);
			} else if (iv_unwork.isEnabled() && !iv_worked.isEnabled()) {
				Intent intent_to_05 = new Intent(this, MyhomeWorkedAc.class);
				startAc(intent_to_05);
			} else {
				Toast.makeText(this, "您还未选择状态!", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void requestSuccess(String tag, Bundle bundle) {
		// Only the registration-id update is handled here; responses with any other tag are
		// ignored.
		if (Tools.judgeStringEquals(tag, StaticField.UPDATE_USER_REGISTERION_ID)) {
			ResultBean bean = (ResultBean) bundle.getSerializable("data");
			System.out.println("registId改完了返回-------------" + bundle.getString("msg"));
		}

	}

	@Override
	protected void requestFail(String tag, Bundle bundle) {

	}

	@Override
	protected void getRegId(String regid) {
		// Sends the device id, the received id and the timestamp fixed in init, with its
		// signature, to the server.
		DataService.getInstance().UpdateUserRegisterationId(handler_request, Tools.getDeviceId(this), regid, timestamp,
				Tools.getSign(timestamp));
	}

}
