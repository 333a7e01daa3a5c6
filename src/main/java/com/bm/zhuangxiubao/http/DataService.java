package com.bm.zhuangxiubao.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.zhuangxiubao.bean.BaseBean;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class DataService {

	private static DataService instance = null;

	private static InternetConfig config;

	/**
	 * <p>
	 * Discription:[获取DataService单例子]
	 * </p>
	 * 
	 * @return
	 */
	public static DataService getInstance() {
		if (instance == null) {
			config = InternetConfig.defaultConfig();
			config.setTimeout(10000);
			instance = new DataService();
		}
		return instance;
	}

	/**
	 * <p>
	 * Discription：创建咨询
	 * </p>
	 */
	public void CreateAsk(final Handler handler, final String askType, final String deviceid, final String msgpic, final String msginfo,
			final String creatorid, final String location, final String timestamp, final String sign) {
		final String name = StaticField.CREATE_ASK;
		final String url = "http://api.homeapp.example/AdvisorService.asmx";
		final Type type = new TypeToken<BaseBean<ResultBean>>() {
		}.getType();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("deviceid", deviceid);
		params.put("asktype", askType);
		params.put("msgpic", msgpic);
		params.put("msginfo", msginfo);
		params.put("creatorid", creatorid);
		params.put("location", location);
		params.put("timestamp", timestamp);
		params.put("sign", sign);
		getDataWS(url, name, params, handler, type);
	}

	public void DeteleAllMyMessage(final Handler handler, final String userid, final String timestamp, final String sign) {
		final String name = StaticField.DELETE_ALL_MYMESSAGE;
		final String url = "http://api.homeapp.example/UserService.asmx";
		final Type type = new TypeToken<BaseBean<?>>() {
		}.getType();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userid", userid);
		params.put("timestamp", timestamp);
		params.put("sign", sign);
		getDataWS(url, name, params, handler, type);
	}

	public void UpdateUserRegisterationId(final Handler handler, final String deviceid, final String registerationid, final String timestamp,
			final String sign) {
		final String name = StaticField.UPDATE_USER_REGISTERION_ID;
		final String url = "http://api.homeapp.example/UserService.asmx";
		final Type type = new TypeToken<BaseBean<ResultBean>>() {
		}.getType();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("deviceid", deviceid);
		params.put("registerationid", registerationid);
		params.put("timestamp", timestamp);
		params.put("sign", sign);
		getDataWS(url, name, params, handler, type);
	}

	public void SetUnreadMessageToReadById(final Handler handler, final String msgid, final String timestamp, final String sign) {
		final String name = StaticField.SET_UNREADMESSAGE_TOREADBYID;
		final String url = "http://api.homeapp.example/UserService.asmx";
		final Type type = new TypeToken<BaseBean<?>>() {
		}.getType();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("msgid", msgid);
		params.put("timestamp", timestamp);
		params.put("sign", sign);
		getDataWS(url, name, params, handler, type);
	}

	private void getDataWS(final String url, final String name, LinkedHashMap<String, String> params, final Handler handler, final Type type) {
		boolean iSconnect = IMApplication.isConnectingToInternet();
		if (!iSconnect) {
			getHandler(handler);
		} else {
			Log.i("info", "url ====== " + url + " " + name);
			if (params != null) Log.i("info", "params ====== " + params.toString());
			InternetConfig internetConfig = new InternetConfig();
			JudgeNameSpace(url, internetConfig);
			if (name.equals(StaticField.GET_CASE_LIST)) { // 案例列表
				Log.i("url", url);
				FastHttp.ajaxGet(url, params, internetConfig, new AjaxCallBack() {
					@Override
					public void callBack(ResponseEntity status) {
						BaseBean<?> bean = null;
						if (status.getStatus() == 0) {
							String context = status.getContentAsString();
							Log.i("info", "context ====== " + context);
							try {
								String content1 = context.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://appservice.homeapp.example/caseservice/\">", "");
								Log.i("info", "context1 ====== " + content1);
								String content2 = content1.replace("</string>", "");
								Log.i("info", "context2 ====== " + content2);
								Gson gson = new Gson();
								bean = gson.fromJson(content2, type);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Log.i("info", "context ====== null");
						}
						getHandler(handler, bean, name);
					}

					@Override
					public boolean stop() {
						return false;
					}
				});
			} else {
				FastHttp.ajaxWebServer(url, name, params, internetConfig, new AjaxCallBack() {
					@Override
					public void callBack(ResponseEntity status) {
						BaseBean<?> bean = null;
						if (status.getStatus() == 0) {
							String context = status.getContentAsString();
							Log.i("info", "context ====== " + context);
							try {
								Gson gson = new Gson();
								bean = gson.fromJson(context, type);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Log.i("info", "context ====== null");
						}
						getHandler(handler, bean, name);
					}

					@Override
					public boolean stop() {
						return false;
					}
				});
			}
		}
	}

	private void getHandler(Handler handler) {
		handler.sendEmptyMessage(-1);

	}

	private void JudgeNameSpace(String url, InternetConfig internetConfig) {
		if (url.equals("http://api.homeapp.example/AccountService.asmx")) { // 账号接口
			internetConfig.setName_space("http://appservice.homeapp.example/accountservice/");
		} else if (url.equals("http://api.homeapp.example/AdvisorService.asmx")) { // 顾问接口
			internetConfig.setName_space("http://appservice.homeapp.example/advisorservice/");
		} else if (url.equals("http://api.homeapp.example/CaseService.asmx")) { // 案例接口
			internetConfig.setName_space("http://appservice.homeapp.example/caseservice/");
		} else if (url.equals("http://api.homeapp.example/DecorateService.asmx")) { // 装修接口
			internetConfig.setName_space("http://appservice.homeapp.example/decorateservice/");
		} else if (url.equals("http://api.homeapp.example/MonitorService.asmx")) { // 监测接口
			internetConfig.setName_space("http://appservice.homeapp.example/monitorservice/");
		} else if (url.equals("http://api.homeapp.example/SchoolService.asmx")) { // 装修学院接口
			internetConfig.setName_space("http://appservice.homeapp.example/schoolservice/");
		} else if (url.equals("http://api.homeapp.example/UserService.asmx")) { // 用户接口
			internetConfig.setName_space("http://appservice.homeapp.example/userservice/");
		}
	}

	/**
	 * <p>
	 * Discription:[获取handler参数]
	 * </p>
	 * 
	 * @param handler
	 * @param bean
	 * @param sign
	 *            操作标识
	 */
	private void getHandler(Handler handler, BaseBean<?> bean, String sign) {
		Message msg = handler.obtainMessage();
		int status_code = 0; // 网络请求状态码
		msg.what = status_code;
		msg.obj = sign;
		Bundle bundle = new Bundle();
		if (bean != null) {
			if (bean.getCode().equals("200")) {
				status_code = 1;
				msg.what = status_code;
				bundle.putSerializable("data", (Serializable) bean.getData());
			} else if (bean.getCode().equals("-2")) {
				if (sign.equals(StaticField.UPDATE_PROJECT_STAGE)) {
					status_code = 0;
					msg.what = status_code;
					bundle.putSerializable("data", (Serializable) bean.getData());
				} else if (sign.equals(StaticField.FAVORITE_TODAY_REMIND)) {
					status_code = 0;
					msg.what = status_code;
					bundle.putSerializable("data", (Serializable) bean.getData());
				} else if (sign.equals(StaticField.FAVORITE_SCHOOL)) {
					status_code = 0;
					msg.what = status_code;
					bundle.putSerializable("data", (Serializable) bean.getData());
				} else if (sign.equals(StaticField.MODIFY_PASSWORD)) {
					status_code = 0;
					msg.what = status_code;
					bundle.putSerializable("data", (Serializable) bean.getData());
				} else {
					status_code = 1;
					msg.what = status_code;
					bundle.putSerializable("data", (Serializable) bean.getData());
				}
			} else if (bean.getCode().equals("30")) {
				if (sign.equals(StaticField.REGISTER)) {
					status_code = 1;
					msg.what = status_code;
					bundle.putSerializable("data", (Serializable) bean.getData());
				}
			} else if (bean.getCode().equals("20")) {
				if (sign.equals(StaticField.LOGIN)) {
					status_code = 1;
					msg.what = status_code;
					bundle.putSerializable("data", (Serializable) bean.getData());
				}
			}
			bundle.putString("msg", bean.getMsg());
		} else {
			Log.i("info", "bean =========" + bean);
		}
		msg.setData(bundle);
		msg.sendToTarget();
	}

	public void InsertFeedback(final Handler handler, final String timestamp, final String sign, String suggestionStr,
			String emalStr, String phoneStr, String customId) {
		final String name = StaticField.INSET_FEEDBACK;
		final String url = "http://api.homeapp.example/UserService.asmx";
		final Type type = new TypeToken<BaseBean<?>>() {
		}.getType();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("timestamp", timestamp);
		params.put("sign", sign);
		params.put("phone", phoneStr);
		params.put("email", emalStr);
		params.put("content", suggestionStr);
		params.put("customerid", customId);
		getDataWS(url, name, params, handler, type);
	}

}
