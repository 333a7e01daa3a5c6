/*
 * Lets the user switch the stored project state between "0" and another value, and marks the
 * current state with on and off selector icons. The state and project id are read from the
 * "userInfo" preferences at init. Taps on the unwork row or icon ask for confirmation first, while
 * taps on the worked row or icon send the change at once. changeStatus flips the field before the
 * request, requestSuccess writes it to preferences and navigates, and requestFail flips it back to
 * its former value.
 */
package com.bm.zhuangxiubao.personalcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.home.HomeAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.status.MyhomeUnworkAc;
import com.bm.zhuangxiubao.util.Tools;

@InjectLayer(value = R.layout.ac_user_state)
public class ChangeMyStatuAc extends BaseAc {

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageButton ibtn_back;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private RelativeLayout rl_unwork;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageView ibtn_unfinish;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private RelativeLayout rl_worked;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageView ibtn_finish;

	private SharedPreferences mUserInfoSPF;

	/**
	 * Mirrors the "isprojectstart" preference: "0" selects the unfinish icon and any other value
	 * the finish icon. It changes before each request but is persisted only on success.
	 */
	private String isProjectStart;

	/**
	 * Built lazily by GotoNewDialog and reused for every later confirmation.
	 */
	private AlertDialog.Builder builder;

	/**
	 * Built on the first successful change with that reply's msg, then reused as is.
	 */
	private AlertDialog.Builder unworkdialog;

	private String mProjectID;

	@InjectInit
	private void init() {
		mUserInfoSPF = getSharedPreferences("userInfo", MODE_PRIVATE);

		mProjectID = mUserInfoSPF.getString("projectId", "");

		isProjectStart = mUserInfoSPF.getString("isprojectstart", "");

		judgeStatus();
	}

	/**
	 * Leaves the icons untouched when Tools.isNull reports no state.
	 */
	private void judgeStatus() {
		if (!Tools.isNull(isProjectStart)) {
			Log.i("Info", "isProjectStart2222222=========" + isProjectStart);
			if ("0".equals(isProjectStart)) {
				ibtn_unfinish.setImageResource(R.drawable.bg_user_ig_slecter_on);
				ibtn_finish.setImageResource(R.drawable.bg_user_ig_slecter_off);
			} else {
				ibtn_unfinish.setImageResource(R.drawable.bg_user_ig_slecter_off);
				ibtn_finish.setImageResource(R.drawable.bg_user_ig_slecter_on);
			}
		} else {
			System.out.println("isProjectStart====" + isProjectStart);
		}
	}

	void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;

		// Asks for confirmation only when the state is set and not already "0"; in every other
		// case the tap does nothing.
		case R.id.rl_unwork:
			if (!Tools.isNull(isProjectStart)) {
				if ("0".equals(isProjectStart)) {
					System.out.println("当前状态无需更改！");
					return;
				}
				if (builder == null) {
					GotoNewDialog();
				}
				builder.show();
			}

			break;
		case R.id.ibtn_unfinish:
			if (!Tools.isNull(isProjectStart)) {
				if ("0".equals(isProjectStart)) {
					System.out.println("当前状态无需更改！");
					return;
				}
				if (builder == null) {
					GotoNewDialog();
				}
				builder.show();
			}

			break;
		// Moving away from "0" needs no confirmation: it sends status 0 directly, which sets the
		// field to "1".
		case R.id.rl_worked:
			if (!Tools.isNull(isProjectStart)) {
				if ("0".equals(isProjectStart)) {
					changeStatus(0);
				} else {
					System.out.println("当前状态无需更改！");
				}
			}

			break;
		case R.id.ibtn_finish:
			if (!Tools.isNull(isProjectStart)) {
				if ("0".equals(isProjectStart)) {
					changeStatus(0);
				} else {
					System.out.println("当前状态无需更改！");
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Confirm calls changeStatus(1); cancel only dismisses, leaving the state and icons unchanged.
	 */
	void GotoNewDialog() {
		builder = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要切换状态吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				changeStatus(1);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The local value is the inverse of the sent status: status 1 stores "0" and status 0 stores
	 * "1". For example, with state "1" a confirmed dialog sets the field to "0" and sends "1" with
	 * the project id, a fresh timestamp and its sign.
	 */
	private void changeStatus(int status) {
		if (status == 1) {
			isProjectStart = "0";
			Log.i("Info", "isProjectStart=====" + isProjectStart);
		} else {
			isProjectStart = "1";
		}
		String timestamp = String.valueOf(System.currentTimeMillis());
		DataService.getInstance().ChangeProjectState(handler_request, String.valueOf(status), mProjectID, timestamp, Tools.getSign(timestamp));
	}

	/**
	 * On a state-change reply, commits the new value, redraws the icons, then opens MyhomeUnworkAc
	 * for "0" or shows the unwork dialog otherwise. Registration-id replies are only logged.
	 */
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (StaticField.CHANGE_PROJECT_STATE.equals(sign)) {
			SharedPreferences.Editor editor = mUserInfoSPF.edit();
			editor.putString("isprojectstart", isProjectStart);
			editor.commit();
			judgeStatus();
			if (isProjectStart.equals("0")) {
				startAc(new Intent(this, MyhomeUnworkAc.class));
			} else {
				if (unworkdialog == null) {
					GotonewunworkDialog(bundle.getString("msg"));
				}
				unworkdialog.show();
			}
		}else if (Tools.judgeStringEquals(sign, StaticField.UPDATE_USER_REGISTERION_ID)) {
			ResultBean serializable = (ResultBean) bundle.getSerializable("data");
			System.out.println("registId改完了返回-------------"+ bundle.getString("msg"));
		}
	}

	// 无施工弹框框
	private void GotonewunworkDialog(String msg) {
		// Its single button opens HomeAc.
		unworkdialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startAc(new Intent(ChangeMyStatuAc.this, HomeAc.class));
			}
		});
	}

	/**
	 * Undoes the flip made in changeStatus. Because changeStatus only runs when the state differs,
	 * flipping again restores the prior value and icons.
	 */
	@Override
	protected void requestFail(String sign, Bundle bundle) {
		if (StaticField.CHANGE_PROJECT_STATE.equals(sign)) {
			isProjectStart = isProjectStart.equals("0")? "1": "0";
			judgeStatus();
		}
	}
	
	/**
	 * Sends the device id and push registration id with a fresh timestamp; the reply is handled in
	 * requestSuccess.
	 */
	@Override
	protected void getRegId(String regId) {
		// 上传设备ID跟PushId给后台
		String timestamp = String.valueOf(System.currentTimeMillis());
		DataService.getInstance().UpdateUserRegisterationId(handler_request, Tools.getDeviceId(this), regId, timestamp, Tools.getSign(timestamp));
	}
}
