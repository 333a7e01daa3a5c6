/*
 * Splash screen that decides where the app starts. init loads the saved login flag and screen size
 * into StaticField. It then either offers network settings when offline or requests the user info.
 * On success, a first launch goes through mHandler message 1 to WelcomeAc after 2 s. Later
 * launches request a start-up ad picture and open StartupPicAc when it has an image, otherwise
 * they route via Go2OtherAc. A failed request posts message 1 or 2 at once, so the splash still
 * moves on.
 */
package com.bm.zhuangxiubao.loading;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.bm.zhuangxiubao.R;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.bean.StartupPicBean;
import com.bm.zhuangxiubao.bean.UserBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.home.HomeAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.status.MyhomeStatusAc;
import com.bm.zhuangxiubao.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@InjectLayer(R.layout.ac_loading)
public class LoadingAc extends BaseAc {

	/**
	 * Points at "first_launcher" after init, and at "userInfo" once saveCustomerId has run, so
	 * which file it means depends on the step.
	 */
	private SharedPreferences preferences;
	private boolean isFirst;
	private String timestamp;
	/**
	 * Null until GetUserInfo succeeds; it stays null when that fails, which routes to
	 * MyhomeStatusAc.
	 */
	private UserBean userBean;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				// 创建SharedPreferences.Editor实例
				SharedPreferences.Editor editor = preferences.edit();
				// 向SharedPreferences.Editor实例添加值
				editor.putBoolean("isfirst", false);
				// 提交数据到SharedPreferences.Editor实例
				editor.commit();
				// The editor above came from the "first_launcher" preferences before
				// saveCustomerId reassigns the field, so the first-launch flag is written to the
				// right file.
				Intent intent = new Intent(LoadingAc.this, WelcomeAc.class);
				if (userBean != null) {
					// User data is saved only when user info arrived, and WelcomeAc gets the same
					// bean as an extra.
					saveCustomerId();
					intent.putExtra("userBean", userBean);
				}
				startAc(intent);
				finishCurrentAc();
				break;
			case 2:
				Go2OtherAc();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Writes the user's ids and flags into "userInfo", the file other screens read customerId
	 * from; userBean must be non-null.
	 */
	private void saveCustomerId() {
		preferences = getSharedPreferences("userInfo",
				Context.MODE_APPEND);

		// 创建SharedPreferences.Editor实例
		SharedPreferences.Editor editor = preferences.edit();
		// 向SharedPreferences.Editor实例添加值
		editor.putString("customerId", userBean.getCustomerid());
		editor.putString("isTemperuser", userBean.getIstempuser());
		editor.putString("isreceivemsg", userBean.getIsreceivemsg());
		editor.putString("isprojectstart", userBean.getProjectisstart());
		editor.putString("projectId", userBean.getProjectid());
		// 提交数据到SharedPreferences.Editor实例
		editor.commit();
	}

	@InjectInit
	private void init() {
		preferences = getSharedPreferences("hava_logined",
				Context.MODE_APPEND);
		// Defaults to not logged in when nothing was saved.
		StaticField.Is_Login = preferences.getBoolean("is_logined", false);
		// 友盟调试模式
		MobclickAgent.setDebugMode(true);
		// 获取屏幕宽度
		StaticField.SCREEN_WIDHT = getResources().getDisplayMetrics().widthPixels;
		StaticField.SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		preferences = getSharedPreferences("first_launcher", Context.MODE_PRIVATE);
		// True until message 1 has committed false.
		isFirst = preferences.getBoolean("isfirst", true);
		// This one timestamp signs every request this screen sends, including the later ad and
		// registration-id requests.
		timestamp = System.currentTimeMillis() + "";
		if (!IMApplication.isConnectingToInternet()) {
			new AlertDialog.Builder(this)
					.setTitle("网络设置提示")
					.setMessage("网络连接不可用,是否进行设置?")
					.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = null;
									// Above API 10 the wireless settings action is used; older
									// systems get an explicit intent naming the settings
									// component.
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
										intent = new Intent(
												android.provider.Settings.ACTION_WIRELESS_SETTINGS);
									} else {
										intent = new Intent();
										ComponentName component = new ComponentName(
												"com.android.settings",
												"com.android.settings.WirelessSettings");
										intent.setComponent(component);
										intent.setAction("android.intent.action.VIEW");
									}
									startAc(intent);
									// Both dialog buttons finish the splash, so the app does not
									// go on offline.
									finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							}).show();
		} else {

			DataService.getInstance().GetUserInfo(handler_request,
					Tools.getRegId(this), "", timestamp,
					Tools.getSign(timestamp));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (Tools.judgeStringEquals(sign, StaticField.GET_USER_INFO)) {
			userBean = (UserBean) bundle.getSerializable("data");
			System.out.println("userBean=====" + userBean);
			Message msg = Message.obtain();
			if (isFirst) {
				msg.what = 1;
				// A first launch waits 2 s on the splash before the welcome screen.
				mHandler.sendMessageDelayed(msg, 2000);
			} else {
				// Later launches ask for a start-up picture sized to the screen width stored in
				// init.
				DataService.getInstance().GetStartupAdPicture(handler_request,
						"", "1", StaticField.SCREEN_WIDHT + "", "",
						timestamp, Tools.getSign(timestamp));

			}
		} else if (Tools.judgeStringEquals(sign,
				StaticField.UPDATE_USER_REGISTERION_ID)) {
			ResultBean bean = (ResultBean) bundle.getSerializable("data");

			System.out.println("registId改完了返回-------------"
					+ bundle.getString("msg"));

		} else if (Tools.judgeStringEquals(sign,
				StaticField.GET_STARTUP_ADPICTURE)) {

			ArrayList<StartupPicBean> arrayList = (ArrayList<StartupPicBean>) bundle
					.getSerializable("data");
			if (!Tools.isEmptyList(arrayList)) {
				// Only the first list entry is used, and only when its picture URL is non-empty.
				if (!Tools.isNull(arrayList.get(0).getPicurl())) {
					Intent intent = new Intent(this, StartupPicAc.class);
					intent.putExtra("bean", arrayList.get(0));
					// The user info is passed along so StartupPicAc can do the same routing
					// afterwards.
					intent.putExtra("userbean", userBean);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				} else {
					Go2OtherAc();

				}

			} else {
				Go2OtherAc();
			}
		}

	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// A failed GetUserInfo or start-up ad goes on as without them, not stuck on the splash.
		mHandler.sendEmptyMessage(isFirst ? 1 : 2);
	}

	@Override
	protected void getRegId(String regId) {
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), regId, timestamp,
				Tools.getSign(timestamp));
	}

	/**
	 * 跳转其他
	 */
	private void Go2OtherAc() {
		if (userBean != null) {
			// A value of 1 sends the user to MyhomeStatusAc whatever the project id is.
			if (userBean.getIscleardata() == 1) {
				saveCustomerId();
				startAc(new Intent(this, MyhomeStatusAc.class));
				finishCurrentAc();
			} else if (userBean.getIscleardata() == 0) {
				if(!Tools.isNull(userBean.getProjectid())){
					// projectid must be numeric here. For example, "12" opens HomeAc and "0" opens
					// MyhomeStatusAc, both after saving the user data.
					if (Integer.parseInt(userBean.getProjectid()) > 0) {
						saveCustomerId();
						Intent intent = new Intent(this, HomeAc.class);
						startAc(intent);
					} else {
						saveCustomerId();
						startAc(new Intent(this, MyhomeStatusAc.class));

					}
				}else{
					// An empty project id goes to MyhomeStatusAc without saving the user data.
					System.out.println("Projectid==========" + userBean.getProjectid());

					startAc(new Intent(this, MyhomeStatusAc.class));
					finishCurrentAc();
				}
				

				finishCurrentAc();
			}
		} else {
			startAc(new Intent(this, MyhomeStatusAc.class));
			finishCurrentAc();
		}
	}
}
