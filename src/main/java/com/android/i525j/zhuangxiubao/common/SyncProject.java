/*
 * Refreshes the logged-in user's profile, a temporary customer's profile and the construction
 * stage list from the server. Each of the three static methods builds a Volley request, hands it
 * to IMApplication.runVolleyRequest and parses the reply with Gson into a BaseBean wrapper. Only a
 * reply with code 200 is acted on: profiles are saved through IMApplication.saveUserInfo, and the
 * stage list is cached through HttpCache. No error listener is passed, so failed requests change
 * nothing.
 */
package com.android.i525j.zhuangxiubao.common;

import android.text.TextUtils;

import com.android.core.util.HttpCache;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.net.LoginRequest;
import com.android.i525j.zhuangxiubao.android.net.NormalJsonRequest;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.bean.ProjectStageInfo;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 同步工具类，主要用于同步用户信息、施工进程
 */
public class SyncProject {

    /**
     * The type values are distinct single bits (1, 2, 4, 8), so OR-ing them, e.g. TYPE_LIST |
     * TYPE_LOCK = 5, keeps each flag testable with AND.
     */
    public static final int TYPE_LIST = 0x01;
    public static final int TYPE_ONLY = 0x02;
    public static final int TYPE_LOCK = 0x04;
    public static final int TYPE_ORDER = 0x08;

    /**
     * 同步用户信息
     */
    public static void syncUserInformation() {
        // Delegates with a null callback, so the refresh only updates the stored user info.
        syncUserInformation(null);
    }

    public static void syncUserInformation(final IUserInfo userInfo) {
        // Stored user info is a JSON string; when it is empty or null no request is sent at all.
        String userinfo = IMApplication.getUserInfo();
        if (!TextUtils.isEmpty(userinfo)) {
            Gson gson = new Gson();
            final UserInfo info = gson.fromJson(userinfo, UserInfo.class);
            // The customerId parsed from the stored record picks which user the server returns.
            String url = "http://esb.service.example/common/passportapi/v1.0/passport.userinformation/"
                    + info.customerId + "?needcache=0";
            LoginRequest loginRequest = new LoginRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    L.d(response);
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic argument, so base.data is built as a
                    // UserInfo rather than a generic map.
                    BaseBean<UserInfo> base = gson.fromJson(response,
                            new TypeToken<BaseBean<UserInfo>>() {
                            }.getType());
                    // Any code other than 200 leaves the stored info untouched and skips the
                    // callback.
                    if (base.code == 200) {
                        // Only the data part is re-serialized, so the saved string has the same
                        // shape that gson.fromJson(userinfo, UserInfo.class) reads back above.
                        IMApplication.getIMApplication().saveUserInfo(gson.toJson(base.data));
                        if (userInfo != null) {
                            // Runs after the save, so a callback that reads
                            // IMApplication.getUserInfo already sees the new value.
                            userInfo.setUserInfo(base.data);
                        }
                    }
                }
            }, null);
            IMApplication.getIMApplication().runVolleyRequest(loginRequest);
        }
    }


    /**
     * 获取临时用户。如果获取到，那么从后台获取一下用户信息，并保存。
     *
     * @param id
     */
    public static void syncTempCustomerId(String id) {
        // A null or empty id sends nothing.
        if (!TextUtils.isEmpty(id)) {
            String url = "http://esb.service.example/common/passportapi/v1.0/passport.userinformation/"
                    + id.trim() + "?needcache=0";
            LoginRequest loginRequest = new LoginRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    L.d(response);
                    Gson gson = new Gson();
                    BaseBean<UserInfo> base = gson.fromJson(response,
                            new TypeToken<BaseBean<UserInfo>>() {
                            }.getType());
                    if (base.code == 200) {
                        IMApplication.getIMApplication().saveUserInfo(gson.toJson(base.data));
                        // Once the temporary customer's info is saved as the current user, the
                        // stored temporary id is reset to an empty string.
                        IMApplication.getIMApplication().saveTempCurstomerId("");
                    }
                }
            }, null);
            IMApplication.getIMApplication().runVolleyRequest(loginRequest);
        }
    }

    /**
     * 同步施工进程方法
     */
    public static void syncProjectStage() {
        String url = "http://esb.service.example/app/comapi/v1.0/com.getprojectstage?parentid=0";
        NormalJsonRequest request = new NormalJsonRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                L.d(response);
                Gson gson = new Gson();
                BaseBean<List<ProjectStageInfo>> base = gson.fromJson(response,
                        new TypeToken<BaseBean<List<ProjectStageInfo>>>() {
                        }.getType());
                if (base.code == 200) {
                    // The list is cached under the same URL string that was requested, so a lookup
                    // keyed by that URL finds it; only the data list is stored, not the code
                    // wrapper.
                    HttpCache.saveHttp(
                            "http://esb.service.example/app/comapi/v1.0/com.getprojectstage?parentid=0",
                            gson.toJson(base.data));
                }
            }
        }, null);
        IMApplication.getIMApplication().runVolleyRequest(request);
    }

    /**
     * Callback that receives the refreshed UserInfo after a successful sync.
     */
    public interface IUserInfo {
        void setUserInfo(UserInfo userInfo);
    }

}
