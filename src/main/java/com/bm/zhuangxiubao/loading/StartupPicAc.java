/*
 * Shows the start-up ad picture passed in by the loading screen, then routes the user on, either
 * after 5 s through a Timer task or at once when the picture is tapped. Both paths call
 * Go2OtherAc. It picks HomeAc or MyhomeStatusAc from the passed user info and saves that info to
 * "userInfo", following the loading screen's rules. A tap can also open the ad's target: jump type
 * "2" in WebViewAc, and "3" as a URI with a view intent.
 */
package com.bm.zhuangxiubao.loading;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.StartupPicBean;
import com.bm.zhuangxiubao.bean.UserBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.home.HomeAc;
import com.bm.zhuangxiubao.status.MyhomeStatusAc;
import com.bm.zhuangxiubao.util.Tools;

import java.util.Timer;
import java.util.TimerTask;

@InjectLayer(R.layout.ac_startuppic)
public class StartupPicAc extends BaseAc{	

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageView iv_startup;
	private StartupPicBean bean;
	private Timer timer;
	private UserBean userBean;
	private SharedPreferences preferences;
	@InjectInit
	private void init() {
		Intent intent = getIntent();
		bean = (StartupPicBean) intent.getSerializableExtra("bean");
		// May be null, in which case routing always goes to MyhomeStatusAc.
		userBean = (UserBean) intent.getSerializableExtra("userbean");
		if(bean != null){
			IMApplication.getIMApplication().displayImage(bean.getPicurl(),iv_startup);
		}
		// Only one routing task is scheduled while timer is set.
		if(timer == null){
			timer = new Timer();
			// After 5000 ms the user is routed as if the picture had been tapped without a jump
			// target.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Go2OtherAc();
				}
			}, 5000);
		}
	}
	
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_startup:
			// A tap routes now, so the 5 s task must not route a second time.
			if (timer != null) timer.cancel();
			Go2OtherAc();
			// The jump target is started after the routed screen, so it is opened last; jump types
			// other than "2" and "3" only route.
			if("2".equals(bean.getJumptype())){
				Intent intent = new Intent(this,WebViewAc.class);
				// For type "2" jumpid is handed to WebViewAc as an id; for type "3" it is parsed
				// as the URI to view.
				intent.putExtra("jumpid", bean.getJumpid());
				startAc(intent);
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
				
				finishCurrentAc(); 
			}else if("3".equals(bean.getJumptype())){
				Intent intent = new Intent();        
				intent.setAction("android.intent.action.VIEW");    
				Uri content_url = Uri.parse(bean.getJumpid());   
				intent.setData(content_url);  
				startAc(intent);
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
			}
	
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops the pending 5 s task from routing after the screen is gone.
		if (timer != null) timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
	}

	@Override
	protected void getRegId(String regId) {
	}

	/**
	 * Routing follows the loading screen's rules. iscleardata 1, an empty project id or a project
	 * id of 0 or less opens MyhomeStatusAc, and so does a null userBean; a positive project id
	 * opens HomeAc.
	 */
	private void Go2OtherAc() {
		if (userBean != null) {
			if (userBean.getIscleardata() == 1) {
				saveCustomerId();
				startAc(new Intent(this, MyhomeStatusAc.class));
				finishCurrentAc();
			} else if (userBean.getIscleardata() == 0) {
				if(!Tools.isNull(userBean.getProjectid())){
					if (Integer.parseInt(userBean.getProjectid()) > 0) {
						saveCustomerId();
						Intent intent = new Intent(this, HomeAc.class);
						startAc(intent);
					} else {
						saveCustomerId();
						startAc(new Intent(this, MyhomeStatusAc.class));

					}
				}else{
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
	
	/**
	 * Needs a non-null userBean; Go2OtherAc only calls it inside its userBean != null branch.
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
}
