/*
 * Fetches the chat entries of one ask from the advisor service and posts them to a Handler. Each
 * instance holds a reusable Gson type, a config fixed to the advisor namespace, and an isContinue
 * flag that its callbacks report to FastHttp through getIsContinue. Only a reply with code "200"
 * produces a message: what 1, obj the operation name, and the list under "data".
 */
package com.bm.zhuangxiubao.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.pc.ioc.internet.AjaxTimeCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.zhuangxiubao.bean.BaseBean;
import com.bm.zhuangxiubao.bean.Chat;
import com.bm.zhuangxiubao.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * @description 获取提问列表数据
 */
public class NetGetAskList {

	/**
	 * Built once in the constructor and reused by every getAskList call on this instance.
	 */
	private Type mType;
	/**
	 * Read by the callback each time the library asks, so setContinue also affects requests this
	 * instance has already started.
	 */
	private boolean isContinue;
	private InternetConfig mConfig;

	public boolean isContinue() {
		return isContinue;
	}

	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	public NetGetAskList() {
		mType = new TypeToken<BaseBean<ArrayList<Chat>>>() {
		}.getType();
		isContinue = true;
		mConfig = new InternetConfig();
		mConfig.setTime(3);
		mConfig.setName_space("http://appservice.homeapp.example/advisorservice/");
	}

	public void getAskList(final Handler handler, final String userId, final String askid, final String timestamp, final String sign) {
		final String name = StaticField.GET_ASK_LIST;

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userid", userId);
		params.put("askid", askid);
		params.put("timestamp", timestamp);
		params.put("sign", sign);
		
		// The config is shared by every call on this instance, unlike DataService, which builds
		// one per request. No connectivity check is made first.
		FastHttp.ajaxWebServer("http://api.homeapp.example/AdvisorService.asmx", name, params, mConfig, new AjaxTimeCallBack() {

			@Override
			public void callBack(ResponseEntity status) {
				BaseBean<ArrayList<Chat>> bean = null;
				if (status.getStatus() == 0) {
					String content = status.getContentAsString();
					Gson gson = new Gson();
					Tools.Log("context ====== " + content);
					try {
						// A parse failure leaves bean null, which setHandler drops silently.
						bean = gson.fromJson(content, mType);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				setHandler(handler, bean, name);
			}

			@Override
			public boolean getIsContinue() {
				return isContinue;
			}
		});
	}

	/**
	 * Unlike DataService, nothing is sent for a null bean or for any code other than "200".
	 * Callers get no message on failure, so they must not wait for one.
	 */
	private void setHandler(Handler handler, BaseBean<ArrayList<Chat>> bean, String sign) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = sign;
		Bundle bundle = new Bundle();
		if (bean != null) {
			if (bean.getCode().equals("200")) {
				msg.what = 1;
				bundle.putSerializable("data", bean.getData());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}

	}

}
