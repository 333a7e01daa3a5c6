/*
 * Shows the app version, the stored construction status and the push setting, and offers cache
 * clearing, an update check, a share page and sign-out. The two status labels are recomputed from
 * the userInfo preferences on every onResume, so the screen shows the stored values each time it
 * returns to the front. The update check is a DataService request whose reply reaches
 * requestSuccess. There UpdateApkUtil receives the server's version code, name and URL, and its
 * checkUpdateInfo runs.
 */
package com.bm.zhuangxiubao.personalcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bm.zhuangxiubao.bean.GetLatestVersion;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.login.LoginAc;
import com.bm.zhuangxiubao.util.Tools;
import com.bm.zhuangxiubao.util.UpdateApkUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置
 * 
 */
@InjectLayer(R.layout.ac_user_setting)
public class MySettingAc extends BaseAc  {

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private ImageButton ibtn_back;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private Button btn_exit;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private RelativeLayout rl_cache, rl_mystatus, rl_notify, rl_update,rl_sharetofriends;
	@InjectView
	private TextView tv_push, tv_work, tv_version_name;
	/**
	 * Created on the first version reply and reused after that.
	 */
	private UpdateApkUtil mUpdateApkUtil;
	/**
	 * Assigned in changeStatus, so it stays null until the first onResume.
	 */
	private SharedPreferences mUserInfoSPF;

	/**
	 * 初始化
	 */
	@InjectInit
	private void init() {
		tv_version_name.setText("当前版本 V" + Tools.getVersionName(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		changeStatus();
	}

	// 切换状态
	private void changeStatus() {
		mUserInfoSPF = getSharedPreferences("userInfo", MODE_PRIVATE);
		// A missing key defaults to "0", which shows the no_construct text.
		String isProjectStart = mUserInfoSPF.getString("isprojectstart", "0");
		if ("0".endsWith(isProjectStart)) {
			tv_work.setText(getString(R.string.no_construct));
		} else {
			tv_work.setText(getString(R.string.start_construct));
		}
		// The stored value must be numeric, or parseInt throws. 0 or -1 (the server's "off") means
		// off, and any other number means open.
		int isReceive = Integer.parseInt(mUserInfoSPF.getString(
				"isreceivemsg", "0"));
		if (isReceive <= 0) {
			tv_push.setText(getString(R.string.already_off));
		} else {
			tv_push.setText(getString(R.string.already_open));
		}
	}

	// 点击
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		case R.id.rl_mystatus:
			MobclickAgent.onEvent(this, "my_Set_State");
			startAc(new Intent(this, ChangeMyStatuAc.class));
			break;
		case R.id.rl_cache:
			// 清除缓存
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
			showToast("清除缓存成功");
			break;
		case R.id.rl_notify:
			MobclickAgent.onEvent(this, "my_Set_New_Message");
			startAc(new Intent(this, NewNotifyAc.class));
			break;
		case R.id.rl_sharetofriends:
			Intent intent = new Intent();
			// Opens the share page with ACTION_VIEW, and startActivity throws
			// ActivityNotFoundException if no app can view it.
			intent.setAction("android.intent.action.VIEW");    
			Uri content_url = Uri.parse("http://app.homedeco.example/index.html");   
			intent.setData(content_url);  
			startActivity(intent);
			break;
		case R.id.rl_update:
			// 检查更新
			String timestamp = String.valueOf(System.currentTimeMillis());
			// The reply comes back in requestSuccess under GET_LATEST_VERSION.
			DataService.getInstance().GetLatestVersion(handler_request,
					timestamp, Tools.getSign(timestamp));
			break;
		case R.id.btn_exit:
			// When logged in, exit signs the user out, opens LoginAc and closes this screen.
			if (StaticField.Is_Login) {
				StaticField.Is_Login = false;
				// commit() writes the cleared is_logined flag synchronously, before LoginAc
				// starts.
				getSharedPreferences("hava_logined", MODE_PRIVATE).edit().putBoolean("is_logined", false).commit();
				startAc(new Intent(this, LoginAc.class));
				finishCurrentAc();
			} else {
				showToast("您还未登录！");
			}

			break;
		}
	}

	// 网络请求
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (StaticField.GET_LATEST_VERSION.equals(sign)) {
			GetLatestVersion version = (GetLatestVersion) bundle
					.getSerializable("data");
			// A null version object skips the check without any message.
			if (version != null) {
				System.out.println("netversionCode " + version.getCode() + "   "
						+ version.getUrl() + " netversionName " + version.getName());
				// Later checks reuse the first reply's code, name and URL, because the object is
				// built only once per screen.
				if (mUpdateApkUtil == null) {
					mUpdateApkUtil = new UpdateApkUtil(this, version.getCode(),
							version.getName(), version.getUrl());
				}
				mUpdateApkUtil.checkUpdateInfo();// 检查更新
			}

		} else if (Tools.judgeStringEquals(sign, StaticField.UPDATE_USER_REGISTERION_ID)) {
			ResultBean result = (ResultBean) bundle.getSerializable("data");
			System.out.println("registId改完了返回-------------"+ bundle.getString("msg"));
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {

	}

	@Override
	protected void getRegId(String regId) {
		// Signs a fresh timestamp, and requestSuccess only logs the reply.
		String timestamp = System.currentTimeMillis() + "";
		DataService.getInstance().UpdateUserRegisterationId(handler_request,Tools.getDeviceId(this),regId,timestamp,Tools.getSign(timestamp));
	}
}
