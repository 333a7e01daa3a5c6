/*
 * Singleton client for the app's web-service endpoints. Each public method puts its arguments into
 * an ordered name-to-value map and passes it to getDataWS, together with a service URL, an
 * operation name from StaticField and a Gson target type. getDataWS checks connectivity, picks the
 * XML namespace for the URL, sends the request through FastHttp and parses the JSON reply into a
 * BaseBean. getHandler turns the bean's code into a Message: what 1 means accepted, 0 means
 * rejected or unreadable, and -1 means offline, while obj carries the operation name in every
 * case. getInstance must have run before any request, because it sets the shared timeout config.
 */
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
import com.bm.zhuangxiubao.bean.AllStageBean;
import com.bm.zhuangxiubao.bean.BaseBean;
import com.bm.zhuangxiubao.bean.CaseList;
import com.bm.zhuangxiubao.bean.CatalogPicList;
import com.bm.zhuangxiubao.bean.CollectionListBean;
import com.bm.zhuangxiubao.bean.DailyBean;
import com.bm.zhuangxiubao.bean.ExampleSearchCondition;
import com.bm.zhuangxiubao.bean.GetLatestVersion;
import com.bm.zhuangxiubao.bean.GetMonitorById;
import com.bm.zhuangxiubao.bean.GetMyStageInventory;
import com.bm.zhuangxiubao.bean.GetUserImageByTypeidBean;
import com.bm.zhuangxiubao.bean.HomeSchoolBean;
import com.bm.zhuangxiubao.bean.ImageBean;
import com.bm.zhuangxiubao.bean.ItemSchool;
import com.bm.zhuangxiubao.bean.ItemUserImage;
import com.bm.zhuangxiubao.bean.MessageBean;
import com.bm.zhuangxiubao.bean.ProjectStageInfoBean;
import com.bm.zhuangxiubao.bean.ProjectStageListBean;
import com.bm.zhuangxiubao.bean.QueryCasebean;
import com.bm.zhuangxiubao.bean.RecommendArticlesBean;
import com.bm.zhuangxiubao.bean.RememberToday;
import com.bm.zhuangxiubao.bean.RemindBean;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.bean.RoomTypeBean;
import com.bm.zhuangxiubao.bean.SchoolList;
import com.bm.zhuangxiubao.bean.StartupPicBean;
import com.bm.zhuangxiubao.bean.TypeBean;
import com.bm.zhuangxiubao.bean.UserBean;
import com.bm.zhuangxiubao.bean.UserCommentBean;
import com.bm.zhuangxiubao.bean.UserMonitorBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DataService {

	/**
	 * Set by the first getInstance call and returned by every later one.
	 */
	private static DataService instance = null;

	/**
	 * Shared defaults created in getInstance. getDataWS copies only the timeout into a fresh
	 * InternetConfig for each request, so per-request namespace settings never touch this object.
	 */
	private static InternetConfig config;

	/**
	 * Each service URL is also a key in JudgeNameSpace, which matches it exactly to choose the
	 * namespace. A URL with any extra path text matches none of them.
	 */
	private static final String ACCOUNT = "http://api.homeapp.example/AccountService.asmx";
	private static final String CASE = "http://api.homeapp.example/CaseService.asmx";
	private static final String DECORATE = "http://api.homeapp.example/DecorateService.asmx";
	private static final String MONITOR = "http://api.homeapp.example/MonitorService.asmx";
	private static final String SCHOOL = "http://api.homeapp.example/SchoolService.asmx";
	private static final String USER = "http://api.homeapp.example/UserService.asmx";

	/**
	 * <p>
	 * Discription:[获取DataService单例子]
	 * </p>
	 * 
	 * @return
	 */
	public static DataService getInstance() {
		// Only the first call builds config with a timeout of 10000 and then the instance. Later
		// calls return the existing instance and leave config as it was.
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
		// Goes to the advisor service. Its URL is written out here and in JudgeNameSpace rather
		// than kept in a constant, and the reply data decodes as ResultBean.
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
		final String url = USER;
		// BaseBean<?> leaves the data untyped, so Gson builds generic maps and lists under "data"
		// instead of a bean class.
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
		final String url = USER;
		// Device and registration ids go to the user service, and the reply data decodes as
		// ResultBean.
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
		final String url = USER;
		final Type type = new TypeToken<BaseBean<?>>() {
		}.getType();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("msgid", msgid);
		params.put("timestamp", timestamp);
		params.put("sign", sign);
		getDataWS(url, name, params, handler, type);
	}

	/**
	 * Either outcome reaches the handler. Offline sends what -1 at once. Online, the callback ends
	 * in getHandler on every path, with a null bean when the status is non-zero or parsing fails.
	 */
	private void getDataWS(final String url, final String name, LinkedHashMap<String, String> params, final Handler handler, final Type type) {
		if (!IMApplication.isConnectingToInternet()) {
			// The two-argument getHandler sends what -1 with the operation name as obj and no data
			// bundle.
			getHandler(handler, name);
		} else {
			Log.i("info", "url ====== " + url + " " + name);
			if (params != null) Log.i("info", "params ====== " + params.toString());
			// A new config for each request lets the namespace differ per URL while the timeout
			// still comes from the shared config. That shared config is null unless getInstance
			// has run.
			InternetConfig internetConfig = new InternetConfig();
			internetConfig.setTimeout(config.getTimeout());
			JudgeNameSpace(url, internetConfig);
			// Only the case list is sent by HTTP GET, to CASE + "/GetCaseList". That URL equals
			// none of JudgeNameSpace's keys, so no namespace is set for it.
			if (name.equals(StaticField.GET_CASE_LIST)) { // 案例列表
				Log.i("url", url);
				FastHttp.ajaxGet(url, params, internetConfig, new AjaxCallBack() {
					@Override
					public void callBack(ResponseEntity status) {
						BaseBean<?> bean = null;
						if (status.getStatus() == 0) {
							String content = status.getContentAsString();
							Log.i("info", "context ====== " + content);
							try {
								// The GET reply is JSON text wrapped in an XML string element.
								// Removing the exact declaration-and-opening-tag text and the
								// closing tag leaves bare JSON. If the prologue differs by one
								// character, the first replace removes nothing, Gson fails on the
								// XML and bean stays null.
								String content1 = content.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://appservice.homeapp.example/caseservice/\">", "");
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
				// Every other operation is a web-service call whose method name is the operation
				// name itself, sent to the service URL with the namespace chosen above.
				FastHttp.ajaxWebServer(url, name, params, internetConfig, new AjaxCallBack() {
					@Override
					public void callBack(ResponseEntity status) {
						BaseBean<?> bean = null;
						if (status.getStatus() == 0) {
							String content = status.getContentAsString();
							Log.i("info", "context ====== " + content);
							try {
								Gson gson = new Gson();
								// type fixes the data class for this operation. A reply whose data
								// does not fit it throws and is handled as unreadable.
								bean = gson.fromJson(content, type);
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

	/**
	 * Used only when offline: what is -1 and obj is the operation name, with no bundle set, so
	 * receivers must check what before reading data.
	 */
	private void getHandler(Handler handler, String sign) {
		handler.obtainMessage(-1, sign).sendToTarget();

	}

	/**
	 * Compares url exactly against each service URL. An unmatched url leaves the namespace unset
	 * on internetConfig.
	 */
	private void JudgeNameSpace(String url, InternetConfig internetConfig) {
		if (url.equals(ACCOUNT)) { // 账号接口
			internetConfig.setName_space("http://appservice.homeapp.example/accountservice/");
		} else if (url.equals("http://api.homeapp.example/AdvisorService.asmx")) { // 顾问接口
			internetConfig.setName_space("http://appservice.homeapp.example/advisorservice/");
		} else if (url.equals(CASE)) { // 案例接口
			internetConfig.setName_space("http://appservice.homeapp.example/caseservice/");
		} else if (url.equals(DECORATE)) { // 装修接口
			internetConfig.setName_space("http://appservice.homeapp.example/decorateservice/");
		} else if (url.equals(MONITOR)) { // 监测接口
			internetConfig.setName_space("http://appservice.homeapp.example/monitorservice/");
		} else if (url.equals(SCHOOL)) { // 装修学院接口
			internetConfig.setName_space("http://appservice.homeapp.example/schoolservice/");
		} else if (url.equals(USER)) { // 用户接口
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
		// what starts at 0 and obj is always the operation name, so one Handler can serve several
		// requests and tell the replies apart by obj. A null bean sends what 0 with an empty
		// bundle and no "msg".
		Message msg = handler.obtainMessage();
		int status_code = 0; // 网络请求状态码
		msg.what = status_code;
		msg.obj = sign;
		Bundle bundle = new Bundle();
		if (bean != null) {
			// Code "200" is success for every operation: what is 1 and the data goes under "data".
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
			// The server's message text is bundled for any non-null bean, whatever its code, so
			// receivers can show it for both outcomes.
			bundle.putString("msg", bean.getMsg());
		} else {
			Log.i("info", "bean =========" + bean);
		}
		// The bundle is attached even when empty, so getData() on the receiving side is never
		// missing for this path.
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Parameter names differ from the wire names: suggestionStr goes out as "content", emalStr as
	 * "email", phoneStr as "phone" and customId as "customerid".
	 */
	public void InsertFeedback(final Handler handler, final String timestamp, final String sign, String suggestionStr,
			String emalStr, String phoneStr, String customId) {
		final String name = StaticField.INSET_FEEDBACK;
		final String url = USER;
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

	/** Request parameters from name, value, name, value, ... in this order. */
	private static LinkedHashMap<String, String> map(String... nameValues) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Steps by two, so nameValues needs an even length; an odd count throws
		// ArrayIndexOutOfBoundsException on the missing last value. A repeated name keeps its
		// first position but takes the later value, and the map keeps the argument order.
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
		}
		return params;
	}

	public void GetUserInfo(final Handler handler, final String registerationid, final String customerid,
			final String timestamp, final String sign) {
		// Account-service call whose reply data decodes as UserBean.
		getDataWS(ACCOUNT, StaticField.GET_USER_INFO, map("registerationid", registerationid, "customerid", customerid,
				"timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<UserBean>>() {
				}.getType());
	}

	public void Login(final Handler handler, final String customerid, final String phone, final String password,
			final String registerationid, final String timestamp, final String sign) {
		// Besides "200" and "-2", reply code "20" counts as success only for this operation in
		// getHandler. The data decodes as UserBean.
		getDataWS(ACCOUNT, StaticField.LOGIN, map("customerid", customerid, "phone", phone, "password", password,
				"registerationid", registerationid, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<UserBean>>() {
				}.getType());
	}

	public void SendSms(final Handler handler, final String type, final String phone, final String source,
			final String timestamp, final String sign) {
		// The type argument here is a request field named "type", unrelated to the Gson type the
		// other methods build.
		getDataWS(ACCOUNT, StaticField.SEND_SMS, map("type", type, "phone", phone, "source", source,
				"timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ResultBean>>() {
				}.getType());
	}

	public void Register(final Handler handler, final String tmpcustomerid, final String code, final String password,
			final String phone, final String cityname, final String realname, final String source,
			final String deviceid, final String devicetype, final String authnum, final String creatorid,
			final String timestamp, final String sign) {
		// Besides "200" and "-2", reply code "30" counts as success only for this operation in
		// getHandler.
		getDataWS(ACCOUNT, StaticField.REGISTER, map("tmpcustomerid", tmpcustomerid, "code", code, "password", password,
				"phone", phone, "cityname", cityname, "realname", realname, "source", source, "deviceid", deviceid,
				"devicetype", devicetype, "authnum", authnum, "creatorid", creatorid, "timestamp", timestamp,
				"sign", sign), handler,
				new TypeToken<BaseBean<ResultBean>>() {
				}.getType());
	}

	public void GetPassword(final Handler handler, final String phone, final String code, final String newpwd,
			final String timestamp, final String sign) {
		// Sends phone, code and newpwd to the account service, and the reply data is untyped.
		getDataWS(ACCOUNT, StaticField.GET_PASSWORD, map("phone", phone, "code", code, "newpwd", newpwd,
				"timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<?>>() {
				}.getType());
	}

	public void ModifyPassword(final Handler handler, final String customerid, final String newpwd, final String oldpwd,
			final String timestamp, final String sign) {
		// A "-2" reply counts as failure (what 0) for this operation, unlike most, while its data
		// is still bundled.
		getDataWS(ACCOUNT, StaticField.MODIFY_PASSWORD, map("customerid", customerid, "newpwd", newpwd,
				"oldpwd", oldpwd, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<?>>() {
				}.getType());
	}

	public void GetCaseList(final Handler handler, final String space, final String style, final String roomtype,
			final String budget, final String color, final int imgwidth, final int imgheight, final int pageindex,
			final String timestamp, final String sign, final String sort, final String userid) {
		// The only request sent by GET; getDataWS unwraps its reply from XML. The int sizes and
		// page index become decimal strings, so pageindex 2 is sent as "2".
		getDataWS(CASE + "/GetCaseList", StaticField.GET_CASE_LIST, map("space", space, "style", style,
				"roomtype", roomtype, "budget", budget, "color", color, "imgwidth", String.valueOf(imgwidth),
				"imgheight", String.valueOf(imgheight), "pageindex", String.valueOf(pageindex), "timestamp", timestamp,
				"sign", sign, "sort", sort, "userid", userid), handler,
				new TypeToken<BaseBean<CaseList>>() {
				}.getType());
	}

	public void GetSearchConditions(final Handler handler, final String typeid, final String timestamp,
			final String sign) {
		// The reply data decodes as a list of ExampleSearchCondition.
		getDataWS(CASE, StaticField.GET_SEARCH_CONDITIONS, map("typeid", typeid, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ArrayList<ExampleSearchCondition>>>() {
				}.getType());
	}

	public void GetCaseDetail(final Handler handler, final String exampleid, final int imgwidth, final int imgheight,
			final String userid, final String timestamp, final String sign) {
		// Same CaseList data type as the list call, but sent as a web-service call to CASE without
		// the extra path, so it gets the case namespace.
		getDataWS(CASE, StaticField.GET_CASE_DETIAL, map("exampleid", exampleid, "imgwidth", String.valueOf(imgwidth),
				"imgheight", String.valueOf(imgheight), "userid", userid, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<CaseList>>() {
				}.getType());
	}

	public void InsertUserLike(final Handler handler, final String timestamp, final String sign, final String userid,
			final String exampleid) {
		// timestamp and sign come first in this map, and the LinkedHashMap keeps that order.
		getDataWS(CASE, StaticField.INSET_USERLIKE, map("timestamp", timestamp, "sign", sign, "userid", userid,
				"exampleid", exampleid), handler,
				new TypeToken<BaseBean<?>>() {
				}.getType());
	}

	public void FavoriteCase(final Handler handler, final String userid, final String exampleid, final String type,
			final String timestamp, final String sign) {
		getDataWS(CASE, StaticField.FAVORITE_CASE, map("userid", userid, "exampleid", exampleid, "type", type,
				"timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<?>>() {
				}.getType());
	}

	public void GetComment(final Handler handler, final String timestamp, final String sign, final String exampleid,
			final String pageindex, final String pagesize) {
		// pageindex and pagesize arrive as strings and are passed unchanged.
		getDataWS(CASE, StaticField.GET_CASE_COMMENT, map("timestamp", timestamp, "sign", sign, "exampleid", exampleid,
				"pageindex", pageindex, "pagesize", pagesize), handler,
				new TypeToken<BaseBean<ArrayList<UserCommentBean>>>() {
				}.getType());
	}

	public void insertComment(final Handler handler, final String timestamp, final String sign, final String exampleid,
			final String loginname, final String content, final String ip) {
		getDataWS(CASE, StaticField.INSERT_COMMENT, map("timestamp", timestamp, "sign", sign, "exampleid", exampleid,
				"loginname", loginname, "content", content, "ip", ip), handler,
				new TypeToken<BaseBean<?>>() {
				}.getType());
	}

	public void GetKeyword(final Handler handler, final String toprows, final String type, final String timestamp,
			final String sign) {
		getDataWS(CASE, StaticField.GET_KEYWORD, map("toprows", toprows, "type", type, "timestamp", timestamp,
				"sign", sign), handler,
				new TypeToken<BaseBean<ResultBean>>() {
				}.getType());
	}

	public void QueryCaseAndSchool(final Handler handler, final String searchtype, final String keyword,
			final String imgwidth, final String imgheight, final String pageindex, final String timestamp,
			final String sign) {
		// Image size and page index are strings here, unlike GetCaseList, which takes ints.
		getDataWS(CASE, StaticField.QUERY_CASE_AND_SCHOOL, map("searchtype", searchtype, "keyword", keyword,
				"imgwidth", imgwidth, "imgheight", imgheight, "pageindex", pageindex, "timestamp", timestamp,
				"sign", sign), handler,
				new TypeToken<BaseBean<QueryCasebean>>() {
				}.getType());
	}

	public void GetStartupAdPicture(final Handler handler, final String cityid, final String type,
			final String imgwidth, final String imgheight, final String timestamp, final String sign) {
		// Decorate-service call whose reply data is a list of StartupPicBean.
		getDataWS(DECORATE, StaticField.GET_STARTUP_ADPICTURE, map("cityid", cityid, "type", type, "imgwidth", imgwidth,
				"imgheight", imgheight, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ArrayList<StartupPicBean>>>() {
				}.getType());
	}

	public void GetHomeFocusPicture(final Handler handler, final String cityid, final String type, final String toprows,
			final String timestamp, final String sign) {
		getDataWS(DECORATE, StaticField.GET_HOMEFOCUS_PICTURE, map("cityid", cityid, "type", type, "toprows", toprows,
				"timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ArrayList<ImageBean>>>() {
				}.getType());
	}

	public void GetTodayRemind(final Handler handler, final String projectid, final String date, final String type,
			final String timestamp, final String sign) {
		getDataWS(DECORATE, StaticField.GET_TODAY_REMIND, map("projectid", projectid, "date", date, "type", type,
				"timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ArrayList<RemindBean>>>() {
				}.getType());
	}

	public void GetStageRecommendArticles(final Handler handler, final String stagename, final String toprows,
			final String timestamp, final String sign) {
		getDataWS(DECORATE, StaticField.GET_STAGERECOMMEND_ARTICLES, map("stagename", stagename, "toprows", toprows,
				"timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ArrayList<RecommendArticlesBean>>>() {
				}.getType());
	}

	public void GetProjectStageInfoByDate(final Handler handler, final String projectid, final String date,
			final String timestamp, final String sign) {
		getDataWS(DECORATE, StaticField.GET_PROJECT_STAGEINFO_BY_DATE, map("projectid", projectid, "date", date,
				"timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ProjectStageInfoBean>>() {
				}.getType());
	}

	public void GetAllStageList(final Handler handler, final String type, final String timestamp, final String sign) {
		getDataWS(DECORATE, StaticField.GET_ALL_STAGE_LIST, map("type", type, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ArrayList<AllStageBean>>>() {
				}.getType());
	}

	public void ChangeProjectState(final Handler handler, final String status, final String projectid,
			final String timestamp, final String sign) {
		// The status argument is a request field. It is separate from the what code the handler
		// later receives.
		getDataWS(DECORATE, StaticField.CHANGE_PROJECT_STATE, map("status", status, "projectid", projectid,
				"timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<?>>() {
				}.getType());
	}

	public void CreateProjectNote(final Handler handler, final String projectid, final String noteinfo,
			final String notetime, final String userid, final String timestamp, final String sign) {
		getDataWS(DECORATE, StaticField.CREATE_PROJECT_NOTE, map("projectid", projectid, "noteinfo", noteinfo,
				"notetime", notetime, "userid", userid, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ResultBean>>() {
				}.getType());
	}

	public void UpdateProjectNote(final Handler handler, final String id, final String isdelete, final String noteinfo,
			final String notetime, final String userid, final String timestamp, final String sign) {
		getDataWS(DECORATE, StaticField.UPDATE_PROJECT_NOTE, map("id", id, "isdelete", isdelete, "noteinfo", noteinfo,
				"notetime", notetime, "userid", userid, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ResultBean>>() {
				}.getType());
	}

	public void GetTodayNote(final Handler handler, final String projectid, final String date, final String type,
			final String timestamp, final String sign) {
		getDataWS(DECORATE, StaticField.GET_TODAY_NOTE, map("projectid", projectid, "date", date, "type", type,
				"timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ArrayList<RememberToday>>>() {
				}.getType());
	}

	public void GetDailyInfo(final Handler handler, final String projectid, final String startdate,
			final String enddate, final String timestamp, final String sign) {
		getDataWS(DECORATE, StaticField.GET_DAILY_INFO, map("projectid", projectid, "startdate", startdate,
				"enddate", enddate, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ArrayList<DailyBean>>>() {
				}.getType());
	}

	public void GetProjectStageList(final Handler handler, final String projectid, final String timestamp,
			final String sign) {
		getDataWS(DECORATE, StaticField.GET_PROJECT_STAGE_LSIT, map("projectid", projectid, "timestamp", timestamp,
				"sign", sign), handler,
				new TypeToken<BaseBean<ArrayList<ProjectStageListBean>>>() {
				}.getType());
	}

	public void UpdateProjectStage(final Handler handler, final String projectid, final String stageid,
			final String starttime, final String endtime, final String timestamp, final String sign) {
		// A "-2" reply counts as failure for this operation in getHandler, with the data still
		// bundled.
		getDataWS(DECORATE, StaticField.UPDATE_PROJECT_STAGE, map("projectid", projectid, "stageid", stageid,
				"starttime", starttime, "endtime", endtime, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<?>>() {
				}.getType());
	}

	public void GetAllRoomTypeList(final Handler handler, final String timestamp, final String sign) {
		getDataWS(DECORATE, StaticField.GET_ALL_ROOM_TYPE_LSIT, map("timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ArrayList<RoomTypeBean>>>() {
				}.getType());
	}

	public void CreateProject(final Handler handler, final String projectname, final String stageid,
			final String customerid, final String isstart, final String starttime, final String roomtypeid,
			final String style, final String registerid, final String timestamp, final String sign) {
		getDataWS(DECORATE, StaticField.CREATE_PROJECT, map("projectname", projectname, "stageid", stageid,
				"customerid", customerid, "isstart", isstart, "starttime", starttime, "roomtypeid", roomtypeid,
				"style", style, "registerid", registerid, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ResultBean>>() {
				}.getType());
	}

	public void GetMyStageInventory(final Handler handler, final String userid, final String stageid,
			final String timestamp, final String sign) {
		getDataWS(DECORATE, StaticField.GET_MY_STAGE_INVENTORY, map("userid", userid, "stageid", stageid,
				"timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ArrayList<GetMyStageInventory>>>() {
				}.getType());
	}

	public void GetUserTaskPercent(final Handler handler, final String userid, final String timestamp, final String sign) {
		getDataWS(DECORATE, StaticField.GET_USERTASK_PERCENT, map("userid", userid, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ResultBean>>() {
				}.getType());
	}

	public void UpdateMyStageInventory(final Handler handler, final String userid, final String itemid,
			final String isfinish, final String timestamp, final String sign) {
		getDataWS(DECORATE, StaticField.UPDATE_MY_STAGE_INVENTORY, map("userid", userid, "itemid", itemid,
				"isfinish", isfinish, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ResultBean>>() {
				}.getType());
	}

	public void GetUserMonitor(final Handler handler, final String userid, final String date, final int pageindex,
			final String pagesize, final String timestamp, final String sign) {
		// pageindex is an int converted with String.valueOf, while pagesize is already a string.
		getDataWS(MONITOR, StaticField.GET_USER_MONITOR, map("userid", userid, "date", date,
				"pageindex", String.valueOf(pageindex), "pagesize", pagesize, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<UserMonitorBean>>() {
				}.getType());
	}

	public void GetMonitorById(final Handler handler, final String monitorid, final String timestamp, final String sign) {
		getDataWS(MONITOR, StaticField.GET_MONITOR_BY_ID, map("monitorid", monitorid, "timestamp", timestamp,
				"sign", sign), handler,
				new TypeToken<BaseBean<GetMonitorById>>() {
				}.getType());
	}

	public void GetCatalog(final Handler handler, final String stageid, final String timestamp, final String sign) {
		getDataWS(MONITOR, StaticField.GET_CATA_LOG, map("stageid", stageid, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ArrayList<TypeBean>>>() {
				}.getType());
	}

	public void GetCatalogPicList(final Handler handler, final String typeid, final String timestamp, final String sign) {
		getDataWS(MONITOR, StaticField.GET_CATALOG_PICLIST, map("typeid", typeid, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<CatalogPicList>>() {
				}.getType());
	}

	public void CreateMonitor(final Handler handler, final String customerid, final String message, final String images,
			final String stageid, final String typeid, final String remark, final String createtime,
			final String timestamp, final String sign) {
		// images travels as one string field, and the reply data decodes as ResultBean.
		getDataWS(MONITOR, StaticField.CREATE_MONITOR, map("customerid", customerid, "message", message,
				"images", images, "stageid", stageid, "typeid", typeid, "remark", remark, "createtime", createtime,
				"timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ResultBean>>() {
				}.getType());
	}

	public void ReplyMonitor(final Handler handler, final String userid, final String monitorid, final String message,
			final String images, final String timestamp, final String sign) {
		getDataWS(MONITOR, StaticField.REPLY_MONITOR, map("userid", userid, "monitorid", monitorid, "message", message,
				"images", images, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<?>>() {
				}.getType());
	}

	public void GetUserImage(final Handler handler, final String userid, final String timestamp, final String sign) {
		getDataWS(MONITOR, StaticField.GET_USER_IMAGE, map("userid", userid, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ArrayList<ItemUserImage>>>() {
				}.getType());
	}

	public void GetUserImageByTypeid(final Handler handler, final String userid, final String typeid,
			final String timestamp, final String sign) {
		getDataWS(MONITOR, StaticField.GET_USER_IMAGE_BY_TYPEID, map("userid", userid, "typeid", typeid,
				"timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ArrayList<GetUserImageByTypeidBean>>>() {
				}.getType());
	}

	public void DeleteMonitorImage(final Handler handler, final String ids, final String timestamp, final String sign) {
		getDataWS(MONITOR, StaticField.DELETE_MONITOR_IMAGE, map("ids", ids, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<?>>() {
				}.getType());
	}

	public void SendShareCode(final Handler handler, final String customerid, final String phone, final String name,
			final String address, final String timestamp, final String sign) {
		getDataWS(MONITOR, StaticField.SEND_SHARE_CODE, map("customerid", customerid, "phone", phone, "name", name,
				"address", address, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ResultBean>>() {
				}.getType());
	}

	public void GetSchoolList(final Handler handler, final String classname, final int pageindex,
			final String timestamp, final String sign) {
		// The int pageindex is sent as its decimal string, so 1 becomes "1".
		getDataWS(SCHOOL, StaticField.GET_SCHOOL_LIST, map("classname", classname,
				"pageindex", String.valueOf(pageindex), "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<SchoolList>>() {
				}.getType());
	}

	public void GetSchoolDetails(final Handler handler, final String id, final String userid, final String type,
			final String timestamp, final String sign) {
		getDataWS(SCHOOL, StaticField.GET_SCHOOL_DETAILS, map("id", id, "userid", userid, "type", type,
				"timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ItemSchool>>() {
				}.getType());
	}

	public void FavoriteSchool(final Handler handler, final String id, final String optiontype, final String userid,
			final String timestamp, final String sign) {
		// A "-2" reply counts as failure for this operation in getHandler.
		getDataWS(SCHOOL, StaticField.FAVORITE_SCHOOL, map("id", id, "optiontype", optiontype, "userid", userid,
				"timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<?>>() {
				}.getType());
	}

	public void FavoriteTodayRemind(final Handler handler, final String userid, final String id, final int optiontype,
			final String timestamp, final String sign) {
		// Sent to the school service. The int optiontype becomes a decimal string, and a "-2"
		// reply counts as failure for this operation.
		getDataWS(SCHOOL, StaticField.FAVORITE_TODAY_REMIND, map("userid", userid, "id", id,
				"optiontype", String.valueOf(optiontype), "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<?>>() {
				}.getType());
	}

	public void GetHomeSchoolArticles(final Handler handler, final String toprows, final String timestamp,
			final String sign) {
		getDataWS(SCHOOL, StaticField.GET_HOME_SCHOOL_ARTICLES, map("toprows", toprows, "timestamp", timestamp,
				"sign", sign), handler,
				new TypeToken<BaseBean<ArrayList<HomeSchoolBean>>>() {
				}.getType());
	}

	public void DeteleMyMessage(final Handler handler, final String msgid, final String timestamp, final String sign) {
		// User-service call with untyped reply data.
		getDataWS(USER, StaticField.DELETE_MY_MESSAGE, map("msgid", msgid, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<?>>() {
				}.getType());
	}

	public void GetMyMessage(final Handler handler, final String customerid, final String pageindex,
			final String pagesize, final String timestamp, final String sign) {
		getDataWS(USER, StaticField.GET_MY_MESSAGE, map("customerid", customerid, "pageindex", pageindex,
				"pagesize", pagesize, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<MessageBean>>() {
				}.getType());
	}

	public void GetUnreadMessageCount(final Handler handler, final String customerid, final String timestamp,
			final String sign) {
		getDataWS(USER, StaticField.GET_UNREAD_MESSAGE_COUNT, map("customerid", customerid, "timestamp", timestamp,
				"sign", sign), handler,
				new TypeToken<BaseBean<ResultBean>>() {
				}.getType());
	}

	public void GetMyFavorites(final Handler handler, final String searchtype, final String customerid,
			final String sort, final String imgwidth, final String imgheight, final String pageindex,
			final String pagesize, final String timestamp, final String sign) {
		getDataWS(USER, StaticField.GET_MY_FAVORITES, map("searchtype", searchtype, "customerid", customerid,
				"sort", sort, "imgwidth", imgwidth, "imgheight", imgheight, "pageindex", pageindex,
				"pagesize", pagesize, "timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<CollectionListBean>>() {
				}.getType());
	}

	public void SetOpenReceiveMsg(final Handler handler, final String userid, final String isreceivemsg,
			final String timestamp, final String sign) {
		getDataWS(USER, StaticField.SET_OPEN_RECEIVE_MSG, map("userid", userid, "isreceivemsg", isreceivemsg,
				"timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<?>>() {
				}.getType());
	}

	public void GetLatestVersion(final Handler handler, final String timestamp, final String sign) {
		getDataWS(USER, StaticField.GET_LATEST_VERSION, map("timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<GetLatestVersion>>() {
				}.getType());
	}

	public void GetReservationCount(final Handler handler, final String timestamp, final String sign) {
		// The operation name comes from the StaticField constant GetReservationCount, and the
		// reply data decodes as ResultBean.
		getDataWS(USER, StaticField.GetReservationCount, map("timestamp", timestamp, "sign", sign), handler,
				new TypeToken<BaseBean<ResultBean>>() {
				}.getType());
	}

	public void InsertReservation(final Handler handler, final String timestamp, final String sign, final String name,
			final String phone) {
		getDataWS(USER, StaticField.INSET_RESERVATION, map("timestamp", timestamp, "sign", sign, "name", name,
				"phone", phone), handler,
				new TypeToken<BaseBean<?>>() {
				}.getType());
	}

}
