/*
 * Drives the account screens through Navigator taps and typing, and checks the toasts, the name on
 * the my tab and the rows kept by the LocalServer. Before each test, setUp resets the server,
 * calls saveGuide and launches SplashActivity, then taps btn_my, so every test starts signed out
 * on the my tab. expectToast and shownName are the two checks most steps use. The validation tests
 * fill one field at a time between taps, so each toast pins down the order in which a screen
 * checks its fields.
 */
package com.android.i525j.zhuangxiubao.android.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import apphost.AppHost;
import apphost.Navigator;
import cn.jpush.android.api.JPushInterface;
import localserver.LocalServer;

import com.android.core.util.FilesCommon;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.MainTabActivity;
import com.android.i525j.zhuangxiubao.android.module.SplashActivity;
import com.android.i525j.zhuangxiubao.android.module.user.SettingActivity;
import com.bm.zhuangxiubao.ChatAc;
import com.bm.zhuangxiubao.MySuggestionAc;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Area B: the my tab, password and code login, register, forgotten password and settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Signs in with password 123456 in these tests, and the server store has a user row for it.
     */
    static final String PHONE = "13800138000";
    LocalServer server;
    Navigator nav = new Navigator();

    @Before
    public void setUp() {
        server = AppHost.server();
        // Clears what earlier tests left on the server, such as registered users, SMS codes and
        // changed passwords.
        server.reset();
        IMApplication.getIMApplication().saveGuide();
        nav.launch(SplashActivity.class).tap("btn_my");
    }

    /**
     * Compares against AppHost.toast() right after the tap, so the expected text must be the toast
     * that tap raised.
     */
    void expectToast(String label, String toast) {
        nav.tap(label);
        assertEquals(toast, AppHost.toast());
    }

    /**
     * Reads the view found by "name" on the MainTabActivity that nav.top requires to be on top.
     * Signed out, it holds the login/register label; signed in, it holds the phone number.
     */
    String shownName() {
        return ((TextView) AppHost.find(nav.top(MainTabActivity.class), "name")).getText().toString();
    }

    @Test
    public void myTabOffersLoginAndItsEntries() {
        assertEquals("登录/注册", shownName());
        nav.tap("登录/注册").top(LoginActivity.class);
        nav.back().top(MainTabActivity.class);
        nav.tap("我的设置").top(SettingActivity.class);
        nav.back().tap("意见反馈").top(MySuggestionAc.class);
        // Each entry is opened from the my tab, and back returns to the tab before the next tap.
        nav.back().tap("咨询监理").top(ChatAc.class);
    }

    @Test
    public void passwordLoginChecksItsFieldsAndReturnsTheUser() {
        nav.tap("登录/注册").top(LoginActivity.class);
        expectToast("login", "手机号码不能为空");
        // This is ten digits, so it passes the empty check but fails the format check once a
        // password is present.
        nav.type("edit", "1380013800");
        expectToast("login", "密码不能为空");
        nav.type("edit1", "123456");
        expectToast("login", "手机号码格式不正确");
        // The phone and password are well formed, but the server rejects the pair and the screen
        // stays on LoginActivity.
        nav.type("edit", PHONE).type("edit1", "wrong");
        expectToast("login", "用户名或密码错误");
        nav.top(LoginActivity.class);
        nav.type("edit1", "123456").tap("login").top(MainTabActivity.class);
        assertEquals("登陆成功", AppHost.toast());
        assertEquals(PHONE, shownName());
        assertEquals(PHONE, IMApplication.getUseInfo().phone);
        // Logging in stores the device's JPush registration ID on the server's user row.
        assertEquals(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()), server.store().user(PHONE).registrationid);
    }

    @Test
    public void codeLoginReturnsTheUserThroughTheLoginScreen() {
        nav.tap("登录/注册").tap("验证码登录").top(CodeLoginActivity.class);
        nav.type("edit", PHONE).tap("获取验证码");
        String code = server.lastSmsCode(PHONE);
        assertNotNull(code);
        // The wrong code is chosen to differ from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        nav.type("edit1", "000000".equals(code) ? "111111" : "000000");
        nav.tap("login").top(CodeLoginActivity.class);
        assertEquals("验证码错误", AppHost.toast());
        nav.type("edit1", code).tap("login").top(MainTabActivity.class);
        assertEquals(PHONE, shownName());
    }

    @Test
    public void registerSendsACodeWithACountdownThenCreatesTheUser() {
        String phone = "13700137000";
        nav.tap("登录/注册").tap("注册新用户").top(RegisterActivity.class);
        // The code button checks the phone before sending, first for emptiness and then for format
        // ("137" is too short).
        expectToast("获取验证码", "手机号码不能为空");
        nav.type("edit", "137");
        expectToast("获取验证码", "手机号码格式不正确");
        nav.type("edit", phone).tap("获取验证码");
        assertEquals("发送验证码成功", AppHost.toast());
        TextView codeButton = (TextView) AppHost.find(nav.top(), "code");
        // After a send, the button is disabled and shows a resend countdown instead of its label.
        assertFalse(codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().startsWith("重新发送("));
        expectToast("login", "验证码不能为空");
        nav.type("edit1", server.lastSmsCode(phone));
        expectToast("login", "密码不能为空");
        // A successful registration lands on LoginActivity, where the new phone and password then
        // sign in.
        nav.type("edit2", "secret1").tap("login").top(LoginActivity.class);
        assertEquals("注册成功", AppHost.toast());
        nav.type("edit", phone).type("edit1", "secret1").tap("login").top(MainTabActivity.class);
        assertEquals(phone, shownName());
    }

    @Test
    public void forgottenPasswordTakesACodeThenTheNewPasswordTwice() {
        nav.tap("登录/注册").tap("忘记密码").top(ForgetPasswordActivity.class);
        expectToast("login", "手机号码不能为空");
        nav.type("edit", PHONE).tap("获取验证码");
        expectToast("login", "验证码不能为空");
        // The code step leads to the new-password screen. Going back and tapping 下一步 again must
        // reach it a second time.
        nav.type("edit1", server.lastSmsCode(PHONE)).tap("下一步");
        AppHost.find(nav.top(), "新密码");
        nav.back().tap("下一步");
        AppHost.find(nav.top(), "新密码");
        // The new password is checked for emptiness, then the repeat for emptiness, then the two
        // for equality.
        expectToast("login", "新密码不能为空");
        nav.type("edit", "newpass");
        expectToast("login", "请再次输入密码");
        nav.type("edit1", "other");
        expectToast("login", "2次输入的密码不正确");
        nav.type("edit1", "newpass").tap("login").top(LoginActivity.class);
        assertEquals("修改密码成功", AppHost.toast());
        nav.type("edit", PHONE).type("edit1", "newpass").tap("login").top(MainTabActivity.class);
        assertEquals(PHONE, shownName());
    }

    @Test
    public void settingsShowTheVersionClearTheCacheAndLogOutOnlyWhenSignedIn() throws Exception {
        nav.tap("我的设置").top(SettingActivity.class);
        // Signed out, the log-out control is disabled.
        assertFalse(AppHost.find(nav.top(), "log_out").isEnabled());
        nav.tap("分享给好友");
        // Sharing starts a chooser that wraps an ACTION_SEND intent, and it is read from the
        // latest entry in nav.outside.
        assertEquals(Intent.ACTION_CHOOSER, nav.outside.peek().getAction());
        Intent shared = nav.outside.peek().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        nav.back().tap("登录/注册").type("edit", PHONE).type("edit1", "123456").tap("login");
        File images = new File(FilesCommon.getAppDir(), "images");
        // Signs in, then polls for up to 10000 ms until the images folder under the app directory
        // has files, so that settings has a cache size to show.
        AppHost.waitFor("the home tab's pictures in the disk cache", () -> images.list() != null && images.list().length > 0, 10000);
        nav.tap("我的设置").top(SettingActivity.class);
        assertTrue(AppHost.texts(nav.top()).contains("版本号 2.4"));
        // The cache size appears as a text such as "1.5M", matching digits and dots followed by M.
        assertTrue(AppHost.texts(nav.top()).stream().anyMatch(t -> t.matches("[0-9.]+M")));
        AppHost.serverDown(); // pictures fetched again after the clearing would make a new size
        nav.tap("清除缓存");
        // Once the cache is cleared no size text is left, and it stays gone after settings is
        // reopened.
        assertFalse(AppHost.texts(nav.top()).stream().anyMatch(t -> t.matches("[0-9.]+M")));
        nav.back().tap("我的设置");
        assertFalse(AppHost.texts(nav.top()).stream().anyMatch(t -> t.matches("[0-9.]+M")));
        nav.tap("退出登录").top(MainTabActivity.class);
        assertEquals("退出登录成功", AppHost.toast());
        assertEquals("登录/注册", shownName());
        // Logging out returns the my tab to the login label and clears the stored user info.
        assertNull(IMApplication.getUseInfo());
    }
}
