/*
 * Shows one school article, chosen by the "id" intent extra, and lets the user favourite it or
 * share it. init requests the article details and, when a "msgid" extra is present, also marks
 * that message as read. The details response checks the favourite box, sets the title and renders
 * the HTML body in the WebView. Toggling the box sends a favourite request when logged in and
 * opens login otherwise. A failed favourite request flips the box back. Sharing works only after
 * the details have loaded, because it builds its text from mItemSchool.
 */
package com.bm.zhuangxiubao.school;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.ItemSchool;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.login.LoginAc;
import com.bm.zhuangxiubao.onekeyshare.ShareModel;
import com.bm.zhuangxiubao.onekeyshare.ShareUtil;
import com.bm.zhuangxiubao.pop.SharePop;
import com.bm.zhuangxiubao.util.Tools;
import com.umeng.analytics.MobclickAgent;

@InjectLayer(R.layout.ac_school_detial)
public class SchoolDetialAc extends BaseAc {
	public static final String TAG = SchoolDetialAc.class.getSimpleName();
	@InjectView
	private ImageButton ibtn_share;
	@InjectView
	private ImageButton ibtn_mask;
	@InjectView
	private TextView tv_title;
	@InjectView
	private TextView tv_head;
	@InjectView
	private CheckBox cb_collect;
	@InjectView
	private WebView wv_contents;
	@InjectView
	private LinearLayout ll_main;
	
	private SharePop mSharePop;
	
	/**
	 * mItemSchool stays null until the details response arrives, and showSharePop does nothing
	 * while it is null.
	 */
	private ItemSchool mItemSchool;
	private String mSchoolId;
	private String mUserId;
	private Context context;
	private String mMsgId; // 未读消息id
	@InjectInit
	private void init() {
		context = this;
		
		mSchoolId = getIntent().getStringExtra("id");
		mMsgId = getIntent().getStringExtra("msgid");
		
		// The header text changes only when an extra keyed "1" has the value "1"; a missing or
		// different value keeps the layout's header.
		String flag = getIntent().getStringExtra("1");// 等于1时为每日提醒的消息
		if (flag != null) {
			if (flag.equals("1")) {
				tv_head.setText("每日提醒");
			}
		}
		SharedPreferences userPre = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		mUserId = userPre.getString("customerId", "");
		// One timestamp and its sign are shared by the details request and the mark-read request.
		String timestamp = String.valueOf(System.currentTimeMillis());
		DataService.getInstance().GetSchoolDetails(handler_request, mSchoolId,
				mUserId, "大学堂", timestamp, Tools.getSign(timestamp));
		
		// 如果有未读消息的id,更新未读消息为已读
		if (!Tools.isNull(mMsgId)) {
			DataService.getInstance().SetUnreadMessageToReadById(handler_request, mMsgId, timestamp, Tools.getSign(timestamp));
		}
	}

	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.cb_collect:
			MobclickAgent.onEvent(this, "school_Collect");
			// The click has already toggled the box, so a logged-out user gets it unchecked again
			// before being sent to LoginAc.
			if (StaticField.Is_Login) {
				favoriteSchool();
			} else {
				cb_collect.setChecked(false);
				Intent intent = new Intent(this, LoginAc.class);
				startAc(intent);
			}
			break;
		case R.id.ibtn_share:
			MobclickAgent.onEvent(this, "school_Share");
			showSharePop(v);
			break;
		case R.id.ibtn_mask:
			MobclickAgent.onEvent(this, "school_Share_Cancel");
			ibtn_mask.setVisibility(View.GONE);
			if (mSharePop != null && mSharePop.isShowing()) {
				mSharePop.dismiss();
			}
			break;
		default:
			// With a share popup open, a tap on any other view only closes the popup and hides the
			// mask; otherwise the click goes to BaseAc.
			if (mSharePop != null && mSharePop.isShowing()) {
				mSharePop.dismiss();
				ibtn_mask.setVisibility(View.GONE);
			} else {
				super.onBtnClick(v);
			}
			break;
		}
	}
	
	/**
	 * 收藏大学堂文章
	 */
	private void favoriteSchool() {
		// The option type follows the box's new state: 1 when it is now checked and 0 when
		// unchecked, matching the success toasts in requestSuccess.
		int optiontype = 0;
		if (cb_collect.isChecked()) {
			optiontype = 1;
		}
		String timestamp = String.valueOf(System.currentTimeMillis());
		DataService.getInstance().FavoriteSchool(handler_request, mSchoolId, String.valueOf(optiontype), mUserId, timestamp, Tools.getSign(timestamp));
	}
	
	private void showSharePop(View v) {
		if (mItemSchool != null) {
			ShareModel shareModel = new ShareModel();
			String contents = mItemSchool.getContents();
			shareModel.setTitle(mItemSchool.getTitle());
			// The HTML is reduced to plain text and cut to at most 15 characters plus "...": a
			// 40-character text gives its first 15, a 10-character text keeps all 10.
			String text = Html.fromHtml(contents).toString();
			shareModel.setText(text.substring(0, Math.min(15, text.length()))+"...");
			shareModel.setImagePath(mItemSchool.getPicurl());
			// The share link is built from the article id, not from the loaded details.
			shareModel.setUrl("http://share.example/share/school_"+mSchoolId+".html");
			shareModel.setComefrom(TAG);
			ShareUtil.showShare(true, null, this, shareModel,true);
		}
		
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the popup is showing, any key only dismisses it and hides the mask; false is
		// returned instead of running the default key handling.
		if (mSharePop != null && mSharePop.isShowing()) {
			mSharePop.dismiss();
			ibtn_mask.setVisibility(View.GONE);
			return false;
		}else {
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	@Override
	protected void requestSuccess(String tag, Bundle bundle) {
		if (StaticField.GET_SCHOOL_DETAILS.equals(tag)) {
			mItemSchool = (ItemSchool) bundle.getSerializable("data");
			if (mItemSchool != null) {
				// A response without an id leaves the screen as it was, with the box unchanged and
				// no content loaded.
				if (mItemSchool.getId()!=null) {
					// An isfav of 0 means not favourited; any other value checks the box.
					if (mItemSchool.getIsfav() == 0) {
						cb_collect.setChecked(false);
					} else {
						cb_collect.setChecked(true);
					}
					tv_title.setText(mItemSchool.getTitle());
					WebSettings settings = wv_contents.getSettings();
					settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					// The HTML is loaded as UTF-8 with a null base URL, and SINGLE_COLUMN above
					// makes the WebView fit the content to the screen width.
					wv_contents.loadDataWithBaseURL(null, mItemSchool.getContents(),
							"text/html", "utf-8", null);
					
				}
			}
		}else if (StaticField.FAVORITE_SCHOOL.equals(tag)) {
			// The box's state when the response arrives decides whether the toast reports adding
			// or removing the favourite.
			if (cb_collect.isChecked()) {
				showToast("收藏成功!");
			}else {
				showToast("取消收藏成功!");
			}
		}else if (Tools.judgeStringEquals(tag, StaticField.UPDATE_USER_REGISTERION_ID)) {
			ResultBean registBean = (ResultBean) bundle.getSerializable("data");
			System.out.println("registId改完了返回-------------"+bundle.getString("msg"));
		} else if (Tools.judgeStringEquals(tag, StaticField.SET_UNREADMESSAGE_TOREADBYID)) {
			System.out.println("未读变已读返回====="+bundle.getString("msg"));
		}
	}

	@Override
	protected void requestFail(String tag, Bundle bundle) {
		// A failed favourite request puts the box back to its state before the tap and asks the
		// user to retry.
		if (StaticField.FAVORITE_SCHOOL.equals(tag)) {
			if (cb_collect.isChecked()) {
				cb_collect.setChecked(false);
				showToast("收藏失败,请重试!");
			} else {
				cb_collect.setChecked(true);
				showToast("取消收藏失败,请重试!");
			}
		}
	}

	@Override
	protected void getRegId(String registid) {
		//改变Registeration ID
		String timestamp = System.currentTimeMillis()+"";
		// Unlike SchoolAc, a fresh timestamp and sign are made for each registration-id update.
		DataService.getInstance().UpdateUserRegisterationId(handler_request, Tools.getDeviceId(this), registid, timestamp, Tools.getSign(timestamp));
	}
}
