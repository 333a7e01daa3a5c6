/*
 * Robolectric tests that start the app at LoadingAc and walk the launch and account screens
 * against a LocalServer: the welcome guide, the no-network prompt, the start-up ad and its page,
 * creating a project that is started or not started, login, registration, password reset and
 * password change. start(false) marks the guide as seen and reuses OldHomeTest.start to follow
 * LoadingAc to its next screen. newUser also empties the startup table, so the launch reaches the
 * status choice. Expected values are read back from both the server store and the app's userInfo
 * preferences.
 */
package com.bm.zhuangxiubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import android.support.v4.view.ViewPager;

import apphost.AppHost;
import apphost.Navigator;
import localserver.LocalServer;

import com.bm.zhuangxiubao.home.HomeAc;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.loading.LoadingAc;
import com.bm.zhuangxiubao.loading.StartupPicAc;
import com.bm.zhuangxiubao.loading.WebViewAc;
import com.bm.zhuangxiubao.loading.WelcomeAc;
import com.bm.zhuangxiubao.login.ChangePswAc;
import com.bm.zhuangxiubao.login.ForgetPswAc;
import com.bm.zhuangxiubao.login.ForgetPswAc_2;
import com.bm.zhuangxiubao.login.LoginAc;
import com.bm.zhuangxiubao.login.RegistAc;
import com.bm.zhuangxiubao.login.RegistAc_2;
import com.bm.zhuangxiubao.login.RegistAc_3;
import com.bm.zhuangxiubao.personalcenter.MyZhuangXiuBao;
import com.bm.zhuangxiubao.status.MyhomeStatusAc;
import com.bm.zhuangxiubao.status.MyhomeUnworkAc;
import com.bm.zhuangxiubao.status.MyhomeWorkedAc;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Area I: the old version's start and account screens, from LoadingAc against the local server. */
@RunWith(RobolectricTestRunner.class)
public class OldStartTest {
    LocalServer server;
    Navigator nav = new Navigator();
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = AppHost.server();
        server.reset();
    }

    /** The old version's start (a first launch waits 2 s on the splash); a later launch has seen the guide. */
    Navigator start(boolean firstLaunch) {
        if (!firstLaunch) {
            // A first launch leaves the flag unwritten, so LoadingAc opens the welcome guide.
            app.getSharedPreferences("first_launcher", 0).edit().putBoolean("isfirst", false).commit();
        }
        return OldHomeTest.start(nav);
    }

    /** A later launch of a new install without a start-up ad reaches the status choice. */
    Navigator newUser() {
        server.store().table("startup").clear();
        start(false).top(MyhomeStatusAc.class);
        return nav;
    }

    void touchBottom(View view) {
        long t = SystemClock.uptimeMillis();
        // Sends only a press ten pixels above the screen's bottom. The guide treats this as a tap
        // at the bottom and leaves only on its last page.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, StaticField.SCREEN_HEIGHT - 10, 0));
        nav.follow();
    }

    String customerId() {
        // Returns an empty string when no one is signed in, so projects() then matches only rows
        // whose customerid is empty.
        return app.getSharedPreferences("userInfo", 0).getString("customerId", "");
    }

    List<JsonObject> projects() {
        // Keeps only the projects of the customer in the preferences, so get(0) and get(1) are
        // that user's first and second projects in store order.
        return server.store().projects.stream().filter(p -> customerId().equals(p.get("customerid").getAsString())).collect(Collectors.toList());
    }

    void pick(String field, int index) {
        nav.tap(field);
        ((NumberPicker) AppHost.find(nav.top(), "wv")).setValue(index);
        nav.tap("btn_confirm");
    }

    @Test
    public void firstLaunchWalksTheFivePageGuide_noNetworkOffersTheSettings() {
        start(true).top(WelcomeAc.class);
        ViewPager pager = (ViewPager) AppHost.find(nav.top(), "vp_welcome");
        assertEquals(5, pager.getAdapter().getCount());
        // On page 0 the bottom tap keeps the guide open. After paging through to index 4, the same
        // tap moves on to the status choice.
        touchBottom(pager);
        nav.top(WelcomeAc.class);
        for (int page = 1; page < 5; page++) {
            pager.setCurrentItem(page);
        }
        touchBottom(pager);
        nav.top(MyhomeStatusAc.class);
        nav.back();
        assertEquals(null, nav.top());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks every known network as disconnected, so LoadingAc finds no connection and asks to
        // open the settings.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        nav.launch(LoadingAc.class);
        assertTrue(AppHost.texts(nav.top()).contains("网络连接不可用,是否进行设置?"));
        nav.tap("设置");
        // Choosing settings opens the wireless settings and finishes LoadingAc, leaving no
        // activity of the app on top.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nav.outside.peek().getAction());
        assertEquals(null, nav.top());
    }

    @Test
    public void aFailedUserInfoStillLeavesTheSplash() {
        String port = System.getProperty("http.proxyPort");
        // Port 1 makes the user-info request fail, yet the splash must still move on to the status
        // choice.
        System.setProperty("http.proxyPort", "1");
        try {
            start(false);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        nav.top(MyhomeStatusAc.class);
    }

    @Test
    public void aNewUserCreatesAProjectNotStartedThenStarted_aLaterLaunchGoesHome() {
        newUser().tap("btn_next");
        // Pressing next with no status chosen is refused with a toast.
        assertEquals("您还未选择状态!", AppHost.toast());
        nav.tap("ll_unwork").tap("btn_next").top(MyhomeUnworkAc.class);
        pick("tv_huxing", 1);
        pick("tv_state", 2);
        nav.tap("btn_enter").top(HomeAc.class);
        JsonObject project = projects().get(0);
        // Picker indexes 1 and 2 are stored as roomtypeid 2 and stageid 3, and the project is
        // marked not started.
        assertEquals("0", project.get("isstart").getAsString());
        assertEquals("2", project.get("roomtypeid").getAsString());
        assertEquals("3", project.get("stageid").getAsString());

        // iscleardata sends the user back to the status choice
        server.store().user(customerId()).iscleardata = 1;
        nav.closeAll();
        start(false).top(MyhomeStatusAc.class);
        nav.tap("ll_worked").tap("btn_next").top(MyhomeWorkedAc.class);
        nav.tap("tv_starttime");
        LocalDate begin = LocalDate.now().minusDays(3);
        ((DatePicker) ((ViewGroup) AppHost.popup().getContentView()).getChildAt(0)).updateDate(begin.getYear(), begin.getMonthValue() - 1, begin.getDayOfMonth());
        nav.tap("确定");
        pick("tv_huxing", 2);
        pick("tv_status", 0);
        pick("tv_style", 1);
        nav.tap("btn_enter").top(HomeAc.class);
        project = projects().get(1);
        assertEquals("1", project.get("isstart").getAsString());
        assertEquals("3", project.get("roomtypeid").getAsString());
        assertEquals("5", project.get("stageid").getAsString());
        // The chosen start date is stored as year-month-day.
        assertEquals(begin.toString(), project.get("starttime").getAsString());

        // With iscleardata back at 0, the launch goes straight home and stores the newest
        // project's id as projectId.
        server.store().user(customerId()).iscleardata = 0;
        nav.closeAll();
        start(false).top(HomeAc.class);
        assertEquals(project.get("id").getAsString(), app.getSharedPreferences("userInfo", 0).getString("projectId", ""));
    }

    @Test
    public void aStartUpAdShowsThenGoesOnAfter5s_aTapOpensItsPageOrGoesOnOnce() throws Exception {
        // Gives the seeded user this device's JPush registration id before launching. The launch
        // then shows the start-up ad screen.
        server.store().user("10001").registrationid = JPushInterface.getRegistrationID(app);
        start(false).top(StartupPicAc.class);
        // Sleeps 5.2 s of real time, past the ad's 5 s, and then allows up to 3 s for home to
        // appear.
        Thread.sleep(5200);
        AppHost.waitFor("the home after the ad", () -> nav.follow().top() instanceof HomeAc, 3000);

        nav.closeAll();
        Activity ad = start(false).top(StartupPicAc.class);
        nav.tap("iv_startup").top(WebViewAc.class);
        assertEquals("互联网全包套餐", ((TextView) AppHost.find(nav.top(), "tv_title")).getText().toString());
        // A volume key press must not close the ad's page.
        nav.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        nav.follow().top(WebViewAc.class);
        nav.tap("tv_close").top(HomeAc.class);

        // With jumptype set to 1, tapping the ad goes straight home instead of opening its page.
        server.store().table("startup").get(0).addProperty("jumptype", "1");
        nav.closeAll();
        ad = start(false).top(StartupPicAc.class);
        nav.tap("iv_startup").top(HomeAc.class);
        // After the ad's 5 s have passed, the ad has started no second activity, so going on
        // happens once.
        Thread.sleep(5200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(ad).peekNextStartedActivityForResult());
    }

    @Test
    public void loginChecksItsFields_andRemembersThePasswordOnlyWhenAsked() {
        newUser().tap("btn_login").top(LoginAc.class);
        nav.tap("btn_login");
        assertEquals("输入框不能为空！", AppHost.toast());
        // The 10-digit phone number fails the format check.
        nav.type("et_phone", "1380013800").type("et_password", "123456").tap("btn_login");
        assertEquals("手机号码格式不正确！", AppHost.toast());
        nav.type("et_phone", "13800138000").type("et_password", "000000").tap("btn_login");
        assertEquals("用户名或密码错误", AppHost.toast());
        // The first tap turns remember on, and the next login screen then fills in the password.
        // The tap before the second login turns it off again.
        nav.type("et_password", "123456").tap("cb_remember").tap("btn_login");
        assertEquals("登录成功", AppHost.toast());
        nav.top(MyhomeStatusAc.class);
        assertEquals("10001", customerId());
        assertEquals(View.GONE, nav.top().findViewById(R.id.ll_login).getVisibility());
        // a later login without "remember" forgets the password
        nav.top().startActivity(new android.content.Intent(nav.top(), LoginAc.class));
        nav.follow().top(LoginAc.class);
        assertEquals("123456", ((TextView) AppHost.find(nav.top(), "et_password")).getText().toString());
        nav.tap("cb_remember").tap("btn_login");
        nav.top().startActivity(new android.content.Intent(nav.top(), LoginAc.class));
        nav.follow().top(LoginAc.class);
        assertEquals("13800138000", ((TextView) AppHost.find(nav.top(), "et_phone")).getText().toString());
        assertEquals("", ((TextView) AppHost.find(nav.top(), "et_password")).getText().toString());
    }

    @Test
    public void registerANewPhoneWithCodeAgreementAndPasswordTwice_thenLogIn() {
        newUser().tap("btn_login").tap("btn_regist").top(RegistAc.class);
        nav.tap("btn_next");
        assertEquals("输入框不能为空！", AppHost.toast());
        nav.type("et_phone", "123").tap("btn_code");
        assertEquals("手机号码格式不正确！", AppHost.toast());
        nav.type("et_phone", "13712345678").tap("btn_code");
        String code = server.lastSmsCode("13712345678");
        nav.type("et_code", code).tap("btn_next");
        assertEquals("您还未同意协议！", AppHost.toast());
        // the server checks the code when registering: a wrong one registers nothing
        nav.tap("ll_agreement").type("et_code", "000000".equals(code) ? "111111" : "000000").tap("btn_next").top(RegistAc_3.class);
        nav.type("et_password1", "abc123").type("et_password2", "abc123").tap("btn_regist");
        assertEquals("验证码错误", AppHost.toast());
        // The server refused the code, so no user exists under that phone.
        assertEquals(null, server.store().user("13712345678"));
        // Goes back and starts registration again, this time with the real code and the agreement
        // ticked.
        nav.back().tap("btn_regist").type("et_phone", "13712345678").type("et_code", code).tap("ll_agreement").tap("btn_next").top(RegistAc_3.class);
        nav.tap("btn_regist");
        assertEquals("输入框不能为空！", AppHost.toast());
        nav.type("et_password1", "abc123").type("et_password2", "abc124").tap("btn_regist");
        assertEquals("两次密码不一致！", AppHost.toast());
        nav.type("et_password2", "abc123").tap("btn_regist").top(LoginAc.class);
        assertEquals("注册成功！", AppHost.toast());
        assertEquals("abc123", server.store().user("13712345678").password);
        // Registering stores the new customer's id in userInfo, the same id the server holds for
        // the user.
        assertEquals(customerId(), server.store().user("13712345678").customerid);
        nav.type("et_phone", "13712345678").type("et_password", "abc123").tap("btn_login").top(MyhomeStatusAc.class);
        assertEquals("登录成功", AppHost.toast());

        // the orphan second step leads to the password step too, handing on the phone and code it was given
        nav.top().startActivity(new android.content.Intent(nav.top(), RegistAc_2.class).putExtra("phone", "13712345679").putExtra("code", "123456"));
        nav.follow().tap("btn_next");
        assertEquals("13712345679", nav.top(RegistAc_3.class).getIntent().getStringExtra("phone"));
        assertEquals("123456", nav.top().getIntent().getStringExtra("code"));
    }

    @Test
    public void resetThePasswordByCode_thenChangeIt() {
        newUser().tap("btn_login").tap("tv_forgetpsw").top(ForgetPswAc.class);
        nav.tap("btn_findpsw");
        assertEquals("输入框不能为空！", AppHost.toast());
        nav.type("et_phone", "138001380").type("et_code", "1").tap("btn_findpsw");
        assertEquals("手机号码格式不正确！", AppHost.toast());
        nav.type("et_phone", "13800138000").tap("btn_code");
        assertEquals("验证码发送成功！", AppHost.toast());
        String code = server.lastSmsCode("13800138000");
        // the server checks the code when resetting: a wrong one keeps the password
        nav.type("et_code", "000000".equals(code) ? "111111" : "000000").tap("btn_findpsw").top(ForgetPswAc_2.class);
        nav.type("et_psw1", "new111").type("et_psw2", "new111").tap("btn_change");
        assertEquals("验证码错误", AppHost.toast());
        // The refused reset leaves the seeded password unchanged.
        assertEquals("123456", server.store().user("10001").password);
        nav.back().tap("tv_forgetpsw").type("et_phone", "13800138000").type("et_code", code).tap("btn_findpsw").top(ForgetPswAc_2.class);
        nav.type("et_psw1", "new111").type("et_psw2", "new112").tap("btn_change");
        assertEquals("两次输入不一致！", AppHost.toast());
        nav.type("et_psw2", "new111").tap("btn_change").top(LoginAc.class);
        assertEquals("密码重置成功", AppHost.toast());
        assertEquals("new111", server.store().user("10001").password);

        // signed in, the "my" tab's picture opens the password change
        nav.type("et_phone", "13800138000").type("et_password", "new111").tap("btn_login");
        nav.closeAll();
        start(false).top(HomeAc.class);
        nav.tap("btn_personal").top(MyZhuangXiuBao.class);
        nav.tap("user_icon").top(ChangePswAc.class);
        // The second new-password field is left empty, so the change is refused as incomplete.
        nav.type("et_oldpsw", "new111").type("et_newpsw1", "new222").tap("btn_change");
        assertEquals("输入框不能为空！", AppHost.toast());
        nav.type("et_newpsw2", "new223").tap("btn_change");
        assertEquals("两次输入密码不一致！", AppHost.toast());
        // A wrong old password with matching new ones is refused by the server, and only the right
        // old password changes the stored password.
        nav.type("et_oldpsw", "wrong1").type("et_newpsw2", "new222").tap("btn_change");
        assertEquals("原密码错误", AppHost.toast());
        nav.type("et_oldpsw", "new111").tap("btn_change").top(MyZhuangXiuBao.class);
        assertEquals("密码修改成功", AppHost.toast());
        assertEquals("new222", server.store().user("10001").password);
    }
}
