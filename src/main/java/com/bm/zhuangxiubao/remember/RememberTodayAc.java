/*
 * Screen for writing a new diary note, or editing an existing one, for the project saved in
 * preferences. init reads the mode code, note id, old text, date and weekday from the intent, and
 * the user and project ids from the userInfo preferences, then fills the date label and editor.
 * Save sends a create or an update request depending on the mode code. requestSuccess shows the
 * server message and closes the screen once either request succeeds. A timestamp and its signature
 * are made once in init and used for both requests.
 */
package com.bm.zhuangxiubao.remember;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

/**
 * 文件描述：用户日记---添加或修改日记
 *
 */

@InjectLayer(R.layout.ac_remerber_today)
public class RememberTodayAc extends BaseAc {
	
	private static final String TAG = "RememberTodayAc";

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onBtnClick") })
	private ImageButton ibtn_back;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onBtnClick") })
	private Button btn_save;
	
	@InjectView
	private  TextView tv_date;
	@InjectView
	private  EditText et_remerbar;
	
	private  String nowDate;
	private  String info;
	private  String week;
	/**
	 * Mode from the rt_code extra: 16 creates, 17 updates, and 0, the default when the extra is
	 * absent, refuses to save; any other value does nothing on save.
	 */
	private  int rtCode;
	private  String id;
	private  String userId;
	private  String projectId;
	private  SharedPreferences preferences;
	/**
	 * Made once in init; save requests reuse it however long the screen stays open.
	 */
	private  String timeStamp;
	private  String sign;


	@InjectInit
	private void init() {
		rtCode = getIntent().getIntExtra("rt_code", 0);
		id = getIntent().getStringExtra("id");
		info = getIntent().getStringExtra("rt_info");
		nowDate = getIntent().getStringExtra("date");
		week = getIntent().getStringExtra("week");
		timeStamp= System.currentTimeMillis()+"";
		sign = Tools.getSign(timeStamp);
		
		
		tv_date.setText(nowDate+"  "+  week);
		if(info!=null){
			// Existing text is stored as HTML and turned into styled text for editing; save sends
			// the editor's plain text.
			et_remerbar.setText(Html.fromHtml(info));
		}
		preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId = preferences.getString("customerId", "");
		projectId = preferences.getString("projectId", "");
		
	}

	@Override
	public void onBtnClick(View v) {
		super.onBtnClick(v);

		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		case R.id.btn_save:
			
			
             String content= et_remerbar.getText().toString();  	
			// Only a completely empty entry is rejected; whitespace-only text is sent.
			if (content.equals("")) {
				showToast("请输入内容后提交");
			}else {
				if (rtCode == 0) {
					showToast("创建失败!");
				}else {
					// Only the create path shows the progress dialog; requestSuccess cancels it on
					// every response.
					if (rtCode == 16) {// 新建
						showPD();
						DataService.getInstance().CreateProjectNote(handler_request, projectId, content, nowDate, userId, timeStamp, sign);
					}
					if (rtCode == 17) {// 修改
						// The update request passes the note id along with a fixed "0" argument.
						DataService.getInstance().UpdateProjectNote(handler_request, id,"0", content, nowDate, userId, timeStamp, sign);
					}
				}
			}
			
			
			
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle data) {
		// Runs before the sign check, so any successful response closes a progress dialog.
		cancelPD();
		if (Tools.judgeStringEquals(sign, StaticField.CREATE_PROJECT_NOTE)) {

			ResultBean resultBean = (ResultBean) data.getSerializable("data");
			// The screen closes only when the response carries a result bean; the toast text comes
			// from the msg entry.
			if (resultBean != null) {
				Toast.makeText(this, data.getString("msg"), Toast.LENGTH_SHORT).show();
				finishCurrentAc();
			}

		}else if (Tools.judgeStringEquals(sign, StaticField.UPDATE_USER_REGISTERION_ID)) {

			ResultBean resultBean = (ResultBean) data.getSerializable("data");
System.out.println("registId改完了返回-------------"+data.getString("msg"));

		}else  if (Tools.judgeStringEquals(sign, StaticField.UPDATE_PROJECT_NOTE)) {
			ResultBean resultBean = (ResultBean) data.getSerializable("data");
			if (resultBean != null) {
				Toast.makeText(this, data.getString("msg"), Toast.LENGTH_SHORT).show();
				finishCurrentAc();
			}
		}
	}

	@Override
	protected void requestFail(String sign, Bundle data) {
	}
	
	/**
	 * 获取友盟平台生成的唯一ID后上传
	 */
	@Override
	protected void  getRegId(String regId){
	
		 // Unlike the note requests, this makes a fresh timestamp and signature on each call.
		 String timestamp = System.currentTimeMillis() + "";
		 DataService.getInstance().UpdateUserRegisterationId(handler_request,
				 Tools.getDeviceId(this), regId, timestamp, Tools.getSign(timestamp));
		 
	}

}
