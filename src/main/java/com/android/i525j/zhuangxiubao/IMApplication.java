/*
 * Sets up the app process and offers static helpers around one private preferences file named
 * after the package. onCreate starts the Ioc container and JPush, then sets the L logging flag
 * from manifest meta-data. The static helpers all go through getIMApplication, so they need the
 * running application to be an IMApplication. Requests pass through runVolleyRequest, which logs
 * each URL and turns off Volley caching, while getStages parses a cached HTTP response once and
 * keeps the list in memory.
 */
package com.android.i525j.zhuangxiubao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.CoreApplication;
import com.android.core.util.HttpCache;
import com.android.i525j.zhuangxiubao.bean.ProjectStageInfo;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.pc.ioc.app.Ioc;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class IMApplication extends CoreApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Ioc.getIoc().init(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // Any LOG_OPEN value other than "false", ignoring case, turns logging on: "FALSE"
            // disables it, while "true" or "0" enable it.
            String msg = appInfo.metaData.get("LOG_OPEN").toString();
            boolean isDebug = !"false".equalsIgnoreCase(msg);
            L.d(msg + " ------- " + isDebug);
            L.isDebug = isDebug;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package cannot be found, logging defaults to on.
            L.isDebug = true;
        }
    }

    @Override
    public String getAppDir() {
        return getPackageName();
    }

    @Override
    public String getBaseUrl() {
        return super.getBaseUrl();
    }

    /**
     * Each setter writes one key and uses commit, which writes synchronously and returns only once
     * the preferences are saved.
     */
    public static final void saveCaseCondition(String value) {
        IMApplication application = getIMApplication();
        SharedPreferences.Editor editor = application.getSharedPreferences().edit();
        editor.putString("case_condition", value);
        editor.commit();
    }

    /**
     * Returns null when no case condition has been saved.
     */
    public static final String getCaseCondition() {
        IMApplication application = getIMApplication();
        return application.getSharedPreferences().getString("case_condition",
                null);
    }

    public static final void saveUserInfo(String value) {
        IMApplication application = getIMApplication();
        SharedPreferences.Editor editor = application.getSharedPreferences().edit();
        editor.putString("user_info", value);
        editor.commit();
    }

    public static final String getUserInfo() {
        IMApplication application = getIMApplication();
        return application.getSharedPreferences().getString("user_info", null);
    }

    /**
     * Parses the saved user JSON into a UserInfo; an absent or empty value gives null without
     * calling Gson.
     */
    public static final UserInfo getUseInfo() {
        String userInfos = IMApplication.getUserInfo();
        return TextUtils.isEmpty(userInfos) ? null : new Gson().fromJson(
                userInfos, UserInfo.class);
    }

    public static final void saveTempCurstomerId(String value) {
        IMApplication application = getIMApplication();
        SharedPreferences.Editor editor = application.getSharedPreferences().edit();
        editor.putString("temp_curstomerid", value);
        editor.commit();
    }

    public static final String getTempCurtomerId() {
        IMApplication application = getIMApplication();
        return application.getSharedPreferences().getString(
                "temp_curstomerid", null);
    }

    /**
     * Casts the result of getApplication to IMApplication; any other application type would throw
     * ClassCastException here and in every static helper.
     */
    public static final IMApplication getIMApplication() {
        return (IMApplication) getApplication();
    }

    /**
     * All keys share one private preferences file named after the package.
     */
    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }

    @Override
    public void runVolleyRequest(Request request) {
        // A null request skips the logging and the cache flag but is still passed to the
        // superclass.
        if (request != null) {
            L.d(request.getUrl());
            request.setShouldCache(false);
        }
        super.runVolleyRequest(request);
    }

    /**
     * Parsed stage list, filled once by getStages and then reused.
     */
    List<ProjectStageInfo> stageInfos;

    public List<ProjectStageInfo> getStages() {
        // Parses only when the cached response is non-empty and nothing was parsed yet; until the
        // cache has data this returns null, and later cache changes are not picked up.
        if (!TextUtils.isEmpty(HttpCache.getHttp("http://esb.service.example/app/comapi/v1.0/"
                + "com.getprojectstage?" + "parentid=0"))
                && stageInfos == null)
            stageInfos = new Gson().fromJson(HttpCache
                    .getHttp("http://esb.service.example/app/comapi/v1.0/"
                            + "com.getprojectstage?" + "parentid=0"),
                    new TypeToken<List<ProjectStageInfo>>() {
                    }.getType());
        return stageInfos;
    }

    /**
     * Sets the guide flag to true; nothing in this class clears it.
     */
    public void saveGuide() {
        IMApplication application = getIMApplication();
        SharedPreferences.Editor editor = application.getSharedPreferences().edit();
        editor.putBoolean("saveGuide", true);
        editor.commit();
    }

    /**
     * False until saveGuide has run.
     */
    public static final boolean isGuide() {
        IMApplication application = getIMApplication();
        return application.getSharedPreferences().getBoolean("saveGuide", false);
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a null application, manager or info
     * array gives false.
     */
    public static boolean isConnectingToInternet() {
        if (IMApplication.getIMApplication() != null) {
            ConnectivityManager connectivity = (ConnectivityManager) IMApplication
                    .getIMApplication().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
