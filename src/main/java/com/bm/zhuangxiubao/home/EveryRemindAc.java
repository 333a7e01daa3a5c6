/*
 * Detail page for one daily-reminder item. init reads the item id from the "jumpId" extra and the
 * user id from the "userInfo" preferences, then requests the details signed with the current
 * timestamp. requestSuccess fills the image, title, HTML body and collect box from the loaded
 * item, which showSharePop later reads. Toggling the collect box sends a favourite request; its
 * outcome toast is chosen from the box state, and a failure flips the box back.
 */
package com.bm.zhuangxiubao.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.R;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.ItemSchool;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.login.LoginAc;
import com.bm.zhuangxiubao.onekeyshare.ShareModel;
import com.bm.zhuangxiubao.onekeyshare.ShareUtil;
import com.bm.zhuangxiubao.pop.SharePop;
import com.bm.zhuangxiubao.util.Tools;

@InjectLayer(R.layout.ac_every_remind)
public class EveryRemindAc extends BaseAc {

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageButton ibtn_back, ibtn_share, ibtn_mask;

	@InjectView
	private TextView tv_title;

	@InjectView
	private ImageView iv_content;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private CheckBox cb_collect;
	
	@InjectView
	private WebView wv_content;

	/**
	 * Null until the details request succeeds; sharing is ignored until then.
	 */
	private ItemSchool mItemSchool;

	private Context context;
	private String mKnowlegeId;
	private String mUserId;

	ShareModel shareModel = null;
	@InjectInit
	private void init() {
		context = this;

		mKnowlegeId = getIntent().getStringExtra("jumpId");

		SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Falls back to an empty string when no customer id was ever saved.
		mUserId = userInfo.getString("customerId", "");
		String timestamp = String.valueOf(System.currentTimeMillis());
		DataService.getInstance().GetSchoolDetails(handler_request, mKnowlegeId,
				mUserId, "每日提醒", timestamp, Tools.getSign(timestamp));
	}

	void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			// Back first closes an open share pop-up and only leaves the page when none is
			// showing.
			if (mSharePop != null && mSharePop.isShowing()) {
				mSharePop.dismiss();

			} else {
				finishCurrentAc();
			}
			break;
		case R.id.cb_collect:
			// Logged-out users get the box reset and the login screen instead of a request.
			if (StaticField.Is_Login) {
				favoriteTodayRemind();
			} else {
				cb_collect.setChecked(false);
				startAc(new Intent(this, LoginAc.class));
			}
			break;
		case R.id.ibtn_share:
			showSharePop(v);			
			break;
		case R.id.ibtn_mask:
			ibtn_mask.setVisibility(View.GONE);
			if (mSharePop != null && mSharePop.isShowing()) {
				mSharePop.dismiss();

			}
		default:
			break;
		}
	}

	private void favoriteTodayRemind() {
		// The box has already toggled when onClick runs, so its new state picks the operation.
		// Checked sends 1 to collect; unchecked sends 0 to remove.
		int mOptionType = 0;
		if (cb_collect.isChecked()) {
			mOptionType = 1;
		}
		String timestamp = String.valueOf(System.currentTimeMillis());
		DataService.getInstance().FavoriteTodayRemind(handler_request, mUserId,
				mKnowlegeId, mOptionType, timestamp,
				Tools.getSign(timestamp));
	}

	/**
	 * 分享框
	 */
	private SharePop mSharePop;

	private void showSharePop(View v) {
		if (mItemSchool == null) {
			return;
		}
		String content = mItemSchool.getContents();
		shareModel = new ShareModel();
		// Markup is stripped so the summary counts visible characters. For example, "<p>Hello
		// world, this is long</p>" gives the summary "Hello world, th" and the shared text "Hello
		// world, th...".
		String text = Html.fromHtml(content).toString();
		// 分享摘要最多取前15个字符
		String summary = text.substring(0, Math.min(15, text.length()));
		System.out.println("mItemSchool.getWeblink()" + mItemSchool.getWeblink());
		System.out.println("mItemSchool.Text"+summary);
		shareModel.setTitle(mItemSchool.getTitle());
		shareModel.setText(summary + "...");
		shareModel.setImagePath(mItemSchool.getPicurl());
		// The share link is built from the item id.
		shareModel.setUrl("http://share.example/share/school_" + mItemSchool.getId() + ".html");
		ShareUtil.showShare(true,null,this,shareModel,true);
	}


	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (StaticField.GET_SCHOOL_DETAILS.equals(sign)) {
			mItemSchool = (ItemSchool) bundle.getSerializable("data");
			if (mItemSchool != null) {
				IMApplication.getIMApplication().displayImage(mItemSchool.getPicurl(), iv_content);
				tv_title.setText(mItemSchool.getTitle());

				WebSettings webSettings = wv_content.getSettings();
				// Single-column layout fits the HTML body to the width of the view.
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				
				String content = mItemSchool.getContents();
				// With a null base URL the body is rendered straight from the string.
				wv_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				// Any non-zero isfav counts as already collected.
				if (mItemSchool.getIsfav() == 0) {
					cb_collect.setChecked(false);
				} else {
					cb_collect.setChecked(true);
				}
			}
		} else if (StaticField.FAVORITE_TODAY_REMIND.equals(sign)) {
			// The reply carries no state here, so the toast reads the box to tell a collect from
			// an un-collect.
			if (cb_collect.isChecked()) {
				showToast("收藏成功!");
			} else {
				showToast("取消收藏成功!");
			}
		} else if (Tools.judgeStringEquals(sign,
				StaticField.UPDATE_USER_REGISTERION_ID)) {
			ResultBean bean = (ResultBean) bundle.getSerializable("data");

			System.out.println("registId改完了返回-------------"
					+ bundle.getString("msg"));

		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		if (StaticField.FAVORITE_TODAY_REMIND.equals(sign)) {
			// The box toggled before the request was sent, so flipping it back restores the state
			// the server still holds.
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
	protected void getRegId(String regId) {
		// Signed with a fresh timestamp, like every other request on this page.
		String timestamp = "" + System.currentTimeMillis();
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), regId, timestamp,
				Tools.getSign(timestamp));
	}

}
