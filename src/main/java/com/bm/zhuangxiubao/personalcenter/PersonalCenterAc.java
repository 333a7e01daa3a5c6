/*
 * Shows the personal-center screen and, on each resume, switches its labels and buttons between
 * logged-in and logged-out states based on StaticField.Is_Login. When logged in, it reads the
 * phone and customerId from the userInfo preferences and asks for the unread-message count. The
 * reply comes back through requestSuccess, which shows or hides the unread badge. onClick routes
 * each row or button to its screen, and blocks most of them with a toast when not logged in. The
 * timestamp made once in init is signed and reused for every request this screen sends.
 */
package com.bm.zhuangxiubao.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.home.BaseViewAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.login.ChangePswAc;
import com.bm.zhuangxiubao.login.LoginAc;
import com.bm.zhuangxiubao.login.RegistAc;
import com.bm.zhuangxiubao.util.Tools;
import com.umeng.analytics.MobclickAgent;

/**
 * 文件描述：个人中心页面
 *
 */
@InjectLayer(value = R.layout.ac_personalcenter, parent = R.id.fl_common)
public class PersonalCenterAc extends BaseViewAc {

	/**
	 * Each clickable row and button is bound by the injection annotations to onClick below, so a
	 * new clickable view needs the same binder and a matching case there.
	 */
	@InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
	private RelativeLayout rl_mycollection;
	@InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
	private RelativeLayout rl_mymessage;
	@InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
	private RelativeLayout rl_mysetting;
	@InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
	private Button btn_login;
	@InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
	private Button btn_regist;
	@InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "onClick")})
	private RelativeLayout rl_mypic;

	@InjectView
	private TextView tv_unread, tv_call;

	@InjectView
	private ImageView iv_userimage;

	/**
	 * Set once in init and sent, with its signature from Tools.getSign, in every request from this
	 * screen, including the unread-count request repeated on later resumes.
	 */
	private String timestamp;
	/**
	 * Assigned only in onResume, and only while logged in.
	 */
	private SharedPreferences preferences;


	@InjectInit
	private void init() {
		timestamp = System.currentTimeMillis() + "";
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume so the screen reflects a login or logout done elsewhere; while
		// logged in, the login button doubles as the password-change button.
		if (StaticField.Is_Login) {
			btn_regist.setVisibility(View.INVISIBLE);
			btn_login.setText("修改密码");

			preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

			// Missing keys fall back to an empty string, so an unsaved phone shows an empty label
			// and the request goes out with an empty customer id.
			String phone = preferences.getString("phone", "");
			String customerId = preferences.getString("customerId", "");


			tv_call.setText(phone);

			// 获取未读消息数
			DataService.getInstance().GetUnreadMessageCount(handler_request,
					customerId, timestamp, Tools.getSign(timestamp));

		} else {
			tv_call.setText("您还未登录");
			btn_login.setText("立即登录");
			btn_regist.setVisibility(View.VISIBLE);

			// Hidden when logged out; when logged in the badge keeps its old state until
			// requestSuccess decides it.
			tv_unread.setVisibility(View.GONE);
		}
	}

	/**
	 * Bound by name through the injection binders on the fields above, so the method name must
	 * stay onClick.
	 */
	void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_mypic:
				// 我的施工频道图片库
				if (StaticField.Is_Login) {
					// 友盟事件
					MobclickAgent.onEvent(this, "my_Construction_team_picture");
					Intent ac_upload_pic = new Intent(this, MyUploadPicAc.class);
					ac_upload_pic.putExtra("show_upload", "unshow");
					startAc(ac_upload_pic);
				} else {
					Toast.makeText(this, "您还未登录！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_login:

				// Same button, two roles, matching the text set in onResume: password change while
				// logged in, the login screen otherwise.
				if (StaticField.Is_Login) {
					startAc(new Intent(this, ChangePswAc.class));
				} else {
					startAc(new Intent(this, LoginAc.class));
				}
				break;
			case R.id.btn_regist:
				// 点击注册
				startAc(new Intent(this, RegistAc.class));
				break;
			// Unlike the other rows, the message list opens without a login check.
			case R.id.rl_mymessage:
				// 友盟事件
				MobclickAgent.onEvent(this, "my_Message");
				Intent intent = new Intent(this, MyMessageAc.class);
				startAc(intent);
				break;
			// The analytics event is recorded even when the login check then blocks the visit with
			// a toast.
			case R.id.rl_mycollection:
				// 友盟事件
				MobclickAgent.onEvent(this, "my_Collect");
				if (StaticField.Is_Login) {
					startAc(new Intent(this, MyCollectionAc.class));
				} else {
					Toast.makeText(this, "您还未登录！", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.rl_mysetting:
				// 友盟事件
				MobclickAgent.onEvent(this, "my_Set");
				if (StaticField.Is_Login) {
					startAc(new Intent(this, MySettingAc.class));
				} else {
					Toast.makeText(this, "您还未登录！", Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
		}
	}

	@Override
	protected int getAcIndex() {
		// Fixed index this screen reports to BaseViewAc.
		return 4;
	}

	@Override
	protected void requestSuccess(String sign, Bundle data) {
		// Responses are told apart by the sign string of the request that produced them.
		if (Tools.judgeStringEquals(sign, StaticField.GET_UNREAD_MESSAGE_COUNT)) {

			ResultBean resultBean = (ResultBean) data.getSerializable("data");
			// The count arrives as a string: "3" shows the badge reading 3, while "0", a null
			// result or a null bean hides it.
			if (resultBean != null && resultBean.getResult() != null && Integer.parseInt(resultBean.getResult()) > 0) {
				tv_unread.setVisibility(View.VISIBLE);
				tv_unread.setText(resultBean.getResult());
			} else {
				tv_unread.setVisibility(View.GONE);
			}
		}else if (Tools.judgeStringEquals(sign, StaticField.UPDATE_USER_REGISTERION_ID)) {

			ResultBean resultBean = (ResultBean) data.getSerializable("data");
// The reply to the registration-id update is only logged.
System.out.println("registId改完了返回-------------"+data.getString("msg"));

		}

	}

	@Override
	protected void requestFail(String sign, Bundle data) {
	}
	
	@Override
	protected void getRegId(String regId) {
		
		 // Sends the device id with the registration id handed over by the base class, signed with
		 // this screen's shared timestamp; the reply reaches requestSuccess under
		 // UPDATE_USER_REGISTERION_ID.
		 DataService.getInstance().UpdateUserRegisterationId(handler_request,
				 Tools.getDeviceId(this), regId, timestamp, Tools.getSign(timestamp));

	}

}
