/*
 * Base screen for the five bottom-tab pages. Each subclass reports its tab number through
 * getAcIndex. init matches that number against the numeric tags on the tab buttons, then disables
 * the current button and shows its indicator view. A tab tap logs an analytics event for that tab,
 * starts the chosen tab's activity without animation and finishes the current one. The back key
 * needs two presses within 2 seconds to exit, and a handler clears the shared isSecondTime flag
 * when that window lapses.
 */
package com.bm.zhuangxiubao.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.example.ExampleAc;
import com.bm.zhuangxiubao.personalcenter.MyZhuangXiuBao;
import com.bm.zhuangxiubao.schedule.ScheduleAc;
import com.bm.zhuangxiubao.school.SchoolAc;
import com.umeng.analytics.MobclickAgent;

@InjectPLayer(R.layout.ac_base)
public abstract class BaseViewAc extends BaseAc {
	@InjectView
	private Button btn_home, btn_example, btn_schedule, btn_school, btn_personal;
	@InjectView
	private View view_home, view_example, view_schedule, view_school, view_personal;
	@InjectInit
	private void init() {
		// Each button's tag must be an integer string, or parseInt throws. For example, a subclass
		// returning 2 matches the button tagged "2", and only that branch runs.
		if (getAcIndex() == Integer.parseInt(btn_home.getTag().toString())){
			btn_home.setEnabled(false);
			view_home.setVisibility(View.VISIBLE);
		} else if (getAcIndex() == Integer.parseInt(btn_example.getTag().toString())){
			btn_example.setEnabled(false);
			view_example.setVisibility(View.VISIBLE);
		} else if (getAcIndex() == Integer.parseInt(btn_schedule.getTag().toString())){
			btn_schedule.setEnabled(false);
			view_schedule.setVisibility(View.VISIBLE);
		} else if (getAcIndex() == Integer.parseInt(btn_school.getTag().toString())){
			btn_school.setEnabled(false);
			view_school.setVisibility(View.VISIBLE);
		} else if (getAcIndex() == Integer.parseInt(btn_personal.getTag().toString())){
			btn_personal.setEnabled(false);
			view_personal.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			go2OtherAc(v, HomeAc.class);
			MobclickAgent.onEvent(this, "home");
			break;
		case R.id.btn_example:
			go2OtherAc(v, ExampleAc.class);
			MobclickAgent.onEvent(this, "case");
			break;
		case R.id.btn_schedule:
			go2OtherAc(v, ScheduleAc.class);
			MobclickAgent.onEvent(this, "schedule");
			break;
		case R.id.btn_school:
			MobclickAgent.onEvent(this, "school");
			go2OtherAc(v, SchoolAc.class);
			break;
		case R.id.btn_personal:
			go2OtherAc(v, MyZhuangXiuBao.class);
			MobclickAgent.onEvent(this, "my");
			break;
		default:
			break;
		}
	}
	
	private void go2OtherAc(View v, Class<?> clazz){
		// Tapping the tab that is already shown does nothing, so the current page is not
		// restarted.
		if (getAcIndex() != Integer.parseInt(v.getTag().toString())){
			startActivity(new Intent(this, clazz));
			// Zero animations make the tab switch look like an in-place swap of pages.
			overridePendingTransition(0, 0);  
			finish();
		}
	}
	/**
	 * 获取标识位 用来判断属于哪一个页面的
	 * @return int
	 */
	protected abstract int getAcIndex();
	
	/**
	 * Set by the first back press and cleared through mExitHandler 2 s later, so a second press
	 * only exits inside that window.
	 */
	private boolean isSecondTime = false;
	private Handler mExitHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			isSecondTime = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode){
			if (isSecondTime){
				finishCurrentAc();  
		        System.exit(0); 
			} else {
				showToast("再按一次退出应用!");
				isSecondTime = true;
				mExitHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						mExitHandler.sendEmptyMessage(0);
				}},2000);
			}
			// For the back key super is not called, so the default back handling does not run on
			// either press.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
