/*
 * Runs the first-launch guide: five full-screen images in a ViewPager, and once the last one is
 * showing, a press in the lower third of the screen moves on to the next screen. init wires the
 * pager, reads the stored user values and takes an optional serialized UserBean from the intent.
 * onPageSelected keeps isCanGo true only on the last page, and onTouch calls JumpPage when that
 * flag is set. JumpPage picks MyhomeStatusAc or HomeAc from the bean's clear-data flag and project
 * id, and on some paths first writes the bean's fields to the "userInfo" preferences. getRegId
 * separately sends the push registration id to the server.
 */
package com.bm.zhuangxiubao.loading;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.WelcomeAdapter;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.bean.UserBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.home.HomeAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.status.MyhomeStatusAc;
import com.bm.zhuangxiubao.util.Tools;

@InjectLayer(R.layout.ac_welcome)
public class WelcomeAc extends BaseAc implements ViewPager.OnPageChangeListener, View.OnTouchListener {
	@InjectView
	private ViewPager vp_welcome;
	private int[] loading_img_ids = { R.drawable.welcome_01, R.drawable.welcome_02,
			R.drawable.welcome_03, R.drawable.welcome_04, R.drawable.welcome_05 };
	private SharedPreferences preferences;
	private String isTemperuser, customerId;
	private Intent intent;
	private UserBean userBean;
	/**
	 * True only while the last guide page is selected. It starts false, so presses on the first
	 * page never leave the guide.
	 */
	private boolean isCanGo;

	@InjectInit
	private void init() {
		vp_welcome.setAdapter(new WelcomeAdapter(WelcomeAc.this, loading_img_ids));
		vp_welcome.setOnTouchListener(this);
		vp_welcome.setOnPageChangeListener(this);
		preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		isTemperuser = preferences.getString("isTemperuser", "");
		customerId = preferences.getString("customerId", "");

		intent = getIntent();
		if (intent.hasExtra("userBean"))
			userBean = (UserBean) intent.getSerializableExtra("userBean");
	}

	/**
	 * Picks the next screen. Flag 1 saves and opens MyhomeStatusAc. Flag 0 with a project id above
	 * zero saves and opens HomeAc with that id, while an id of zero or below saves and opens
	 * MyhomeStatusAc. Flag 0 with an empty id, or no bean at all, opens MyhomeStatusAc without
	 * saving. Any other flag value does nothing and the guide stays open.
	 */
	private void JumpPage() {
			if(userBean !=null){
				if(1==userBean.getIscleardata()){
					saveCustomerId();
					startAc(new Intent(WelcomeAc.this, MyhomeStatusAc.class));
					finishCurrentAc();
				}else if(userBean.getIscleardata()==0) {
					if (!Tools.isNull(userBean.getProjectid())) {
						// A project id that is not a whole number makes parseInt throw
						// NumberFormatException.
						if (Integer.parseInt(userBean.getProjectid()) > 0) {
							saveCustomerId();
							intent = new Intent(WelcomeAc.this,
									HomeAc.class);
							intent.putExtra("projectId", userBean.getProjectid());
							startAc(intent);
							finishCurrentAc();
						} else {
							saveCustomerId();
							startAc(new Intent(WelcomeAc.this, MyhomeStatusAc.class));
							finishCurrentAc();
						}
					} else {
						System.out.println("Projectid==========" + userBean.getProjectid());
						startAc(new Intent(WelcomeAc.this, MyhomeStatusAc.class));
						finishCurrentAc();
					}
				}
			}else{
				startAc(new Intent(WelcomeAc.this, MyhomeStatusAc.class));
				finishCurrentAc();
			}
	}

	/**
	 * Copies five user fields from userBean into "userInfo". It needs a non-null userBean, which
	 * JumpPage checks before calling, and commit writes the values synchronously.
	 */
	private void saveCustomerId() {
		preferences = getSharedPreferences("userInfo", Context.MODE_APPEND);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("customerId", userBean.getCustomerid());
		editor.putString("isTemperuser", userBean.getIstempuser());

		editor.putString("isreceivemsg", userBean.getIsreceivemsg());
		editor.putString("isprojectstart", userBean.getProjectisstart());
		editor.putString("projectId", userBean.getProjectid());
		editor.commit();
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {

		if(Tools.judgeStringEquals(sign, StaticField.UPDATE_USER_REGISTERION_ID)){
			ResultBean result=(ResultBean) bundle.getSerializable("data");
			System.out.println("registId改完了返回-------------"+bundle.getString("msg"));
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// With five images the last index is 4, so only position 4 sets isCanGo.
		if (position == (loading_img_ids.length - 1)) {
			isCanGo = true;
		} else {
			isCanGo = false;
		}
		System.out.println("isCanGo === " + isCanGo);
	}

	/**
	 * SCREEN_HEIGHT  屏幕高度
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Tools.Log("event.getY()  === " + event.getY());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {//ACTION_DOWN手指按下
			if (isCanGo) {
				// getY is measured from the pager's top. For example, with SCREEN_HEIGHT 1920 the
				// limit is (1920/3)*2 = 1280, so only presses at y 1280 or lower on the screen
				// count.
				if (event.getY() >= (StaticField.SCREEN_HEIGHT / 3) * 2) {
					JumpPage();
				}
			}
		}
		// Returning false leaves the touch to the pager, so swiping still works after a press.
		return false;
	}

	@Override
	protected void getRegId(String registId) {

		// The same millisecond string is sent as the timestamp and fed to Tools.getSign, so the
		// signature belongs to this request's time.
		String timestamp = System.currentTimeMillis() + "";
		/**
		 *更新用户消息推送码
		 *imeicode，设备编码  imeicode
		 *registerid，推送码
		 *timestamp，时间戳
		 *sign，签名
		 */
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), registId, timestamp,
				Tools.getSign(timestamp));
	}

}
