/*
 * Uploads this device's push registration id for the stored customer and keeps retrying until the
 * server accepts it. sendJPushId() broadcasts ACTION within the app, onReceive reads the current
 * id from JPushInterface and calls sendJPushId(String), which sends the update request. A 200
 * reply cancels retries through Builder.destroy. A non-200 code, an unparsable body or a network
 * error calls Builder.startAlarm, which schedules ACTION to be broadcast again every PERIOD, so
 * each alarm loops back into onReceive and another attempt. Builder is a lazily created shared
 * instance holding the AlarmManager and PendingIntent.
 */
package com.android.i525j.zhuangxiubao.jpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.net.LoginRequest;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 该类主要处理极光推送的设备id向服务器的上传工作，一旦上传失败，那么每隔30秒。重新上传一次，直到成功为止
 */
public class JPushSendRegId extends BroadcastReceiver {
    /**
     * 发送后台极光id的广播
     */
    public static final String ACTION = "com.bm.zhuangxiubao.jpush.send.service.registrationid";
    /**
     * 间隔时间
     */
    public static final long PERIOD = 3000 * 10l;//30秒

    /**
     * 发送广播，触发向服务器发送极光ID
     */
    public static final void sendJPushId() {
        // setPackage limits delivery to receivers in this app, so the broadcast reaches onReceive
        // here.
        IMApplication.getIMApplication().sendBroadcast(new Intent(ACTION).setPackage(IMApplication.getIMApplication().getPackageName()));
    }

    /**
     * 发送极光ID
     *
     * @param registrationID
     */
    public static final void sendJPushId(final String registrationID) {
        L.d("Jpush---准备向服务器发送极光ID----" + registrationID);
        // 现有的注册用户信息为空。那么这个时候就不用向服务器注册了。
        if (!TextUtils.isEmpty(IMApplication.getUserInfo())) {
            // The null check covers Gson returning null for a JSON null; a missing registration id
            // also skips the request.
            UserInfo info = new Gson().fromJson(IMApplication.getUserInfo(), UserInfo.class);
            if (info != null && !TextUtils.isEmpty(registrationID)) {
                // Both the customer id and the registration id travel as path segments.
                String url = "http://esb.service.example/common/passportapi/v1.0/passport.updateregisterationid/"
                        + info.customerId + "/" + registrationID;
                L.d("Jpush---发送极光ID----" + registrationID);
                LoginRequest request = new LoginRequest(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        L.d(response);
                        try {
                            Gson gson = new Gson();
                            BaseBean base = gson.fromJson(response, BaseBean.class);
                            // 200 means the server took the id, so any pending retry alarm is
                            // cancelled and the shared Builder is dropped.
                            if (base.code == 200) {
                                L.d("Jpush---发送极光ID----成功");
                                Builder.Builder().destroy();
                            } else {

                                // Any other code schedules a retry.
                                Builder.Builder().startAlarm();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();

                            Builder.Builder().startAlarm();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network or HTTP errors retry the same way.
                        Builder.Builder().startAlarm();
                    }
                });
                IMApplication.getIMApplication().runVolleyRequest(request);
            }
        }
    }

    /**
     * 设置一个建造者，管理重新发送的定时广播
     */
    public static class Builder {
        /**
         * Shared instance created by Builder() and cleared by destroy.
         */
        static Builder builder;
        PendingIntent pendingIntent;
        AlarmManager alarmManager;

        public Builder() {
            alarmManager = getAlarmManager();

            Intent setAlertIntent = new Intent(ACTION).setPackage(IMApplication.getIMApplication().getPackageName());

            // The same action, package and request code 0 describe an equal PendingIntent each
            // time, so a Builder created later still cancels an alarm set by an earlier one;
            // Android 12+ targets must state mutability, hence FLAG_IMMUTABLE.
            pendingIntent = PendingIntent.getBroadcast(IMApplication.getIMApplication(), 0, setAlertIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);// 声明pendingIntent对象
        }

        public void startAlarm() {
            L.d("Jpush---接受到广播，发送极光ID失败，部署重新发送");
            // RTC uses wall-clock time and does not wake the device; the first fire is 30000 ms
            // from now, then every 30000 ms. Setting again with the same PendingIntent replaces
            // the earlier alarm, so repeated failures do not stack alarms.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + PERIOD, PERIOD, pendingIntent);
        }

        public AlarmManager getAlarmManager() {
            // 获取系统服务
            return (AlarmManager) IMApplication.getIMApplication().getSystemService(Context.ALARM_SERVICE);
        }

        /**
         * Creates the instance on first use and returns that same one until destroy clears it.
         */
        public static final Builder Builder() {
            if (builder == null) {
                builder = new Builder();
            }
            return builder;
        }

        public void destroy() {
            alarmManager.cancel(pendingIntent);
            // Clearing the instance means the next failure builds a fresh Builder.
            builder = null;
        }
    }

    /**
     * 发送后台极光id
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        L.d("Jpush---接受到广播，准备向服务器发送极光ID----");
        // Handles both the manual broadcast and every alarm repeat, so each repeat reads the
        // current registration id and sends again.
        sendJPushId(JPushInterface.getRegistrationID(IMApplication.getIMApplication()));
    }


}
