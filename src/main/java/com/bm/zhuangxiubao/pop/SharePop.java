/*
 * Share popup that closes on any click, then records an analytics event when the WeChat friends or
 * moments button was the one clicked; it only handles clicks and builds no view of its own.
 */
package com.bm.zhuangxiubao.pop;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.bm.zhuangxiubao.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 文件描述：分享的弹出
 *
 */
public class SharePop extends PopupWindow implements android.view.View.OnClickListener{
	private Context context;


	@Override
	public void onClick(View v) {
		dismiss();
		
		switch (v.getId()) {
		// 微信好友
		case R.id.btn_wechat_friends:
			System.out.println("点击好友");
			// 友盟事件
			MobclickAgent.onEvent(context, "case_Share_friend");
			break;
		// 微信朋友圈
		case R.id.btn_wechat:
			System.out.println("点击朋友圈");
			// 友盟事件
			MobclickAgent.onEvent(context, "case_Share_Circle_of_friends");
			break;
		default:
			break;
		}
	}

	
}
