/*
 * Covers the consultant chat and the feedback form, signed in as customer 10001 and starting on
 * MainTabActivity after the server reset. Chat messages are checked in the server's asks rows for
 * that device via asks. Waits are used wherever the screen updates after a server reply. The
 * picture tests answer the activities the app starts with nav.answer, and findPicture lets a wait
 * poll for a view that may not exist yet.
 */
package com.bm.zhuangxiubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import apphost.AppHost;
import apphost.Navigator;
import localserver.LocalServer;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.MainTabActivity;
import com.android.i525j.zhuangxiubao.android.module.SplashActivity;
import com.android.i525j.zhuangxiubao.common.SyncProject;
import com.bm.zhuangxiubao.bean.Chat;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.view.emoji.EmojiUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Area H: the consultant chat and the feedback screen that the new version opens. */
@RunWith(RobolectricTestRunner.class)
public class ConsultantAndFeedbackTest {
    LocalServer server;
    Navigator nav = new Navigator();

    @Before
    public void setUp() {
        server = AppHost.server();
        server.reset();
        IMApplication.getIMApplication().saveGuide();
        SyncProject.syncTempCustomerId("10001");
        AppHost.settle();
        nav.launch(SplashActivity.class).top(MainTabActivity.class);
    }

    List<JsonObject> asks() {
        return server.store().where("asks", "deviceid", "10001");
    }

    @Test
    public void chatSendsTextEmojiAndAPictureAndShowsTheConversation() throws Exception {
        nav.tap("core_title_left").top(ChatAc.class);
        // The count before sending lets the new messages be read by index.
        int before = asks().size();
        nav.tap("btn_send");
        // An empty message is refused before anything is sent.
        assertEquals("请输入内容", AppHost.toast());
        nav.type("et_context", "什么时候开工？").tap("ibtn_biaoqing");
        GridView emoji = (GridView) AppHost.find(nav.top(), "gv_emoji");
        // Picking emoji item 1 appends EmojiUtil.EMOJI_NAME[1] to the typed text.
        emoji.performItemClick(emoji.getChildAt(1), 1, 1);
        nav.tap("btn_send");
        String sent = "什么时候开工？" + EmojiUtil.EMOJI_NAME[1];
        assertEquals(sent, asks().get(before).get("msginfo").getAsString());
        // The sent text appears in the conversation within 7000 ms.
        AppHost.waitFor("the sent message", () -> AppHost.texts(nav.top()).contains(sent), 7000);

        nav.tap("iv_carema").tap("从相册选择");
        File picked = new File(StaticField.SDCARD_PATH, "picked.jpg");
        // Writes a four-byte file under StaticField.SDCARD_PATH to act as the gallery pick.
        Files.write(picked.toPath(), new byte[] {1, 2, 3, 4});
        nav.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The first answer returns the picked file. The second, with no data, answers the next
        // activity the app starts, and then the picture is sent.
        nav.answer(Activity.RESULT_OK, null).tap("btn_send");
        String picture = asks().get(before + 1).get("msgpic").getAsString();
        assertTrue(server.store().files.containsKey(picture));
        ListView list = (ListView) AppHost.find(nav.top(), "lv_chat");
        // Waits until the picture view exists and the last chat item carries the uploaded picture.
        AppHost.waitFor("the sent picture back from the server", () -> findPicture() != null
                && picture.equals(((Chat) list.getAdapter().getItem(list.getCount() - 1)).getMsgpic()), 7000);
        findPicture().performClick();
        nav.follow().top(BigImgAc.class);
        assertTrue(nav.top().getIntent().getStringExtra("url").endsWith(picture));

        nav.back().top(ChatAc.class);
        nav.tap("iv_carema").tap("从相册选择");
        nav.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // With the server down, the upload fails and its dialog must close within 7000 ms. The
        // finally block brings the server back.
        AppHost.serverDown();
        try {
            nav.answer(Activity.RESULT_OK, null);
            AppHost.waitFor("the failed upload to close its dialog", () -> AppHost.dialog() == null, 7000);
        } finally {
            AppHost.server();
        }
    }

    @Test
    public void withoutANetworkASendGivesTheButtonBack() {
        nav.tap("core_title_left").top(ChatAc.class);
        // without a network, a send gives the button back
        ConnectivityManager cm = (ConnectivityManager) nav.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks every network the ConnectivityManager reports as disconnected, through its
        // Robolectric shadow.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        nav.type("et_context", "在吗？").tap("btn_send");
        assertEquals("请检查您的网络", AppHost.toast());
        // After the refused send, the send button is enabled again.
        assertTrue(AppHost.find(nav.top(), "btn_send").isEnabled());
    }

    View findPicture() {
        try {
            // AppHost.find fails with an AssertionError when nothing matches. Returning null lets
            // a wait keep polling.
            return AppHost.find(nav.top(), "iv_my_img");
        } catch (AssertionError e) {
            return null;
        }
    }

    @Test
    public void feedbackChecksItsFieldsAndReachesTheServer() {
        nav.tap("btn_my").tap("意见反馈").top(MySuggestionAc.class);
        // The form checks content, then e-mail format, then phone format. "abc" and "123" each
        // fail their check.
        nav.tap("发送");
        assertEquals("内容不能为空", AppHost.toast());
        nav.type("et_suggestion_ac_suggestion", "希望增加夜间客服").type("et_email_suggestion", "abc").tap("发送");
        assertEquals("请填写正确的邮箱地址", AppHost.toast());
        nav.type("et_email_suggestion", "a@b.cn").type("et_phoneNumber_suggestion", "123").tap("发送");
        assertEquals("请填写正确的电话号码", AppHost.toast());
        nav.type("et_phoneNumber_suggestion", "13800138000").tap("发送");
        assertEquals("感谢您对我们的反馈", AppHost.toast());
        List<JsonObject> feedback = server.store().table("feedback");
        assertEquals("希望增加夜间客服", feedback.get(feedback.size() - 1).get("content").getAsString());
        // The stored feedback carries the signed-in customer's ID.
        assertEquals("10001", feedback.get(feedback.size() - 1).get("customerid").getAsString());
    }
}
