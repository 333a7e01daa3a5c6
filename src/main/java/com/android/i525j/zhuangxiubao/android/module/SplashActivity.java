/*
 * Shows the splash image, sends the push registration id and turns on encrypted analytics. About
 * 100 ms after each resume, it opens the main tabs if the guide flag is set, or the guide screen
 * otherwise. In both cases it then finishes itself.
 */
package com.android.i525j.zhuangxiubao.android.module;

import android.content.Intent;
import android.os.Bundle;

import com.android.core.activity.BaseActivity;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.jpush.JPushSendRegId;
import com.bm.zhuangxiubao.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
    /**
     * Recreated in every onResume and cancelled in onPause, so a pause inside the 100 ms window
     * stops the timer before it fires.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty);
        findViewById(R.id.container).setBackgroundResource(R.drawable.splash);
        JPushSendRegId.sendJPushId();
        MobclickAgent.enableEncrypt(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Timer fires on its own thread after 100 ms, so goNext is posted to the app handler.
        // Each onResume schedules a new timer; onPause cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                IMApplication.getIMApplication().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        goNext();
                    }
                });
            }
        }, 100);
    }

    @Override
    protected void onPause() {
        timer.cancel();
        super.onPause();
    }

    /**
     * Calls finish after starting the next screen, so Back does not return to the splash.
     */
    public void goNext() {
        if (IMApplication.getIMApplication().isGuide()) {
            startActivity(new Intent(SplashActivity.this, MainTabActivity.class));
            finish();
        } else {
            startActivity(new Intent(SplashActivity.this, GuideActivity.class));
            finish();
        }
    }
}
