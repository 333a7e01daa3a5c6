/*
 * Shows the personal-center tab, which reports index 4 through getAcIndex, along with the login
 * state, an unread-message badge and entry points to sub-screens. init sends every clickable view
 * to onClick. onResume checks StaticField.Is_Login and, when the user is logged in, shows the
 * stored phone number and requests the unread count; requestSuccess then shows or hides tv_unread
 * from the reply. In onClick, the avatar, collection, settings and picture entries do their work
 * only when logged in, the login button only when logged out, and messages and feedback open in
 * every case. A single timestamp captured in init signs every request this screen sends.
 */
package com.bm.zhuangxiubao.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.home.BaseViewAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.login.ChangePswAc;
import com.bm.zhuangxiubao.login.LoginAc;
import com.bm.zhuangxiubao.util.Tools;
import com.umeng.analytics.MobclickAgent;

@InjectLayer(value = R.layout.ac_myzhuangxiubao, parent = R.id.fl_common)
public class MyZhuangXiuBao extends BaseViewAc implements View.OnClickListener {
	// 设置
	@InjectView
	private RelativeLayout rl_mysetting;
	// 我的消息
	@InjectView
	private RelativeLayout rl_mymessage;
	// 登陆
	@InjectView
	private Button btn_login_myzhuangxuibao;
	// 建议
	@InjectView
	private RelativeLayout rl_suggestion;
	// 收藏
	@InjectView
	private RelativeLayout rl_mycolloct;
	// 我的图库
	@InjectView
	private RelativeLayout rl_mypic;
	// 用户图像
	@InjectView
	private ImageView user_icon;
	@InjectView
	private TextView tv_unread;
	private SharedPreferences preferences;
	/**
	 * Set once in init and reused, so the unread-count and registration requests carry the time
	 * this screen was set up, not the time they were sent.
	 */
	private String timestamp;

	@Override
	protected int getAcIndex() {
		return 4;
	}

	@InjectInit
	private void init() {
		timestamp = System.currentTimeMillis() + "";
		btn_login_myzhuangxuibao.setOnClickListener(this);
		rl_mymessage.setOnClickListener(this);
		rl_mycolloct.setOnClickListener(this);
		rl_mysetting.setOnClickListener(this);
		rl_mypic.setOnClickListener(this);
		rl_suggestion.setOnClickListener(this);
		user_icon.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The login flag is checked again on every resume, so coming back from LoginAc updates the
		// button and the badge.
		if (StaticField.Is_Login) {
			preferences = getSharedPreferences("userInfo",
					Activity.MODE_PRIVATE);
			String phone = preferences.getString("phone", "");
			// When no customer ID is stored, an empty string is sent.
			String customerId = preferences.getString("customerId", "");
			btn_login_myzhuangxuibao.setText(phone);
			DataService.getInstance().GetUnreadMessageCount(handler_request,
					customerId, timestamp, Tools.getSign(timestamp));
		} else {
			// The badge is hidden when logged out so that a count from an earlier login does not
			// stay visible.
			tv_unread.setVisibility(View.GONE);
			btn_login_myzhuangxuibao.setText("点击登陆");
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (Tools.judgeStringEquals(sign, StaticField.GET_UNREAD_MESSAGE_COUNT)) {
			ResultBean rb = (ResultBean) bundle.getSerializable("data");
			// The badge shows only positive counts: a result of "3" shows "3" and "0" hides it. A
			// non-numeric result makes Integer.parseInt throw a NumberFormatException.
			if (rb != null && rb.getResult() != null
					&& Integer.parseInt(rb.getResult()) > 0) {
				tv_unread.setVisibility(View.VISIBLE);
				tv_unread.setText(rb.getResult());
			} else {
				tv_unread.setVisibility(View.GONE);
			}
		} else if (Tools.judgeStringEquals(sign,
				StaticField.UPDATE_USER_REGISTERION_ID)) {
			// The data object is read but not used; only the message is logged.
			ResultBean data = (ResultBean) bundle.getSerializable("data");
			System.out.println("registId改完了返回-------------"
					+ bundle.getString("msg"));
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {

	}

	@Override
	protected void getRegId(String regId) {
		// Signed with the timestamp from init, unlike sibling screens that create a new one for
		// each call.
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), regId, timestamp,
				Tools.getSign(timestamp));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_icon:
			// Logged out, tapping the avatar does nothing and shows no toast.
			if (StaticField.Is_Login) {
				startAc(new Intent(this, ChangePswAc.class));
			}
			break;
		case R.id.btn_login_myzhuangxuibao:
			// Logged in, the button shows the phone number and tapping it does nothing.
			if (!StaticField.Is_Login) {
				startAc(new Intent(this, LoginAc.class));
			}
			break;
		case R.id.rl_mymessage:
			// Messages open without any login check.
			MobclickAgent.onEvent(this, "my_Message");
			startAc(new Intent(this, MyMessageAc.class));
			break;
		case R.id.rl_mycolloct:
			// The collect event is logged before the login check, so taps while logged out are
			// counted too.
			MobclickAgent.onEvent(this, "my_Collect");
			if (StaticField.Is_Login) {
				startAc(new Intent(this, MyCollectionAc.class));
			} else {
				Toast.makeText(this, "您还未登录！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_mysetting:
			MobclickAgent.onEvent(this, "my_Set");
			if (StaticField.Is_Login) {
				startAc(new Intent(this, MySettingAc.class));
			} else {
				Toast.makeText(this, "您还未登录！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_mypic:
			if (StaticField.Is_Login) {
				// This event is logged only when the user is logged in, unlike the collect and
				// settings events.
				MobclickAgent.onEvent(this, "my_Construction_team_picture");
				Intent intent = new Intent(this, MyUploadPicAc.class);
				// MyUploadPicAc forwards its incoming intent, so this "unshow" value also reaches
				// MyPicListAc.
				intent.putExtra("show_upload", "unshow");
				startAc(intent);
			} else {
				Toast.makeText(this, "您还未登录！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_suggestion:
			MobclickAgent.onEvent(this, "my_Feedback");
			// Feedback opens without a login check; MySuggestionAc then sends whatever customer ID
			// is stored, which may be empty.
			Intent intent = new Intent(this, MySuggestionAc.class);
			startAc(intent);
			break;
		default:
			break;
		}
	}
}
