/*
 * Robolectric tests that drive the case list, case detail, design booking, comment and advisor
 * chat screens through a Navigator against a LocalServer, then check both the screen and the rows
 * kept in the server's store. setUp resets the store and clears the static login flag before every
 * test, so a test runs signed out unless it calls signIn, which writes the preferences and flag
 * that a login would. pull and pullUpFailing fake finger drags on a ListView to load the next page
 * or refresh. rows counts stored rows matching two fields, and the tests compare those counts with
 * list sizes, likes and favourites.
 */
package com.bm.zhuangxiubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;

import apphost.AppHost;
import apphost.Navigator;
import localserver.LocalServer;

import com.bm.zhuangxiubao.bean.ItemCase;
import com.bm.zhuangxiubao.chat.ChatAc;
import com.bm.zhuangxiubao.comment.CommentAc;
import com.bm.zhuangxiubao.example.DesignAc;
import com.bm.zhuangxiubao.example.ExampleAc;
import com.bm.zhuangxiubao.example.ExampleDetailAc;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.login.LoginAc;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

/** Area K: the old version's cases (K1-K4) and its advisor chat (K5). */
@RunWith(RobolectricTestRunner.class)
public class OldCasesTest {
    LocalServer server;
    Navigator nav = new Navigator();

    @Before
    public void setUp() {
        // Taken fresh in each setUp, so the other methods all work on the server instance that was
        // just reset.
        server = AppHost.server();
        server.reset();
        // The flag is static and outlives a test, so it is cleared here to keep a sign-in from
        // leaking into the next test.
        StaticField.Is_Login = false;
    }

    /** Signed in as LoginAc leaves it. */
    static void signIn() {
        // Writes both preference files and the static flag, so screens that read any one of them
        // see a signed-in customer with id 10001.
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("customerId", "10001").putString("phone", "13800138000").commit();
        app.getSharedPreferences("hava_logined", Context.MODE_PRIVATE).edit().putBoolean("is_logined", true).commit();
        StaticField.Is_Login = true;
    }

    /** A finger drawn up at the list's end (more) or down at its top (refresh); then back to the top. */
    static void pull(ListView list, boolean up) {
        // Scrolling to the last row first makes the upward drag start at the list's end, where it
        // asks for more rows rather than a refresh.
        if (up) {
            list.setSelection(list.getCount() - 1);
        }
        AppHost.settle(500);
        // An up pull drags the finger from y 400 to 100, and a down pull from 100 to 400; the
        // single move event lands halfway, at 250.
        float from = up ? 400 : 100, to = up ? 100 : 400;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, (from + to) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, to, 0));
        AppHost.settle();
        // Returns to the top so that later reads of the first item and of the visible texts start
        // from row 0.
        list.setSelection(0);
        AppHost.settle(500);
    }

    /** The same pull at the list's end while the server cannot be reached. */
    static void pullUpFailing(ListView list) {
        // The same pull, with the server switched off first; AppHost.server() runs in finally, so
        // the server call from setUp is repeated even if the pull throws.
        AppHost.serverDown();
        try {
            pull(list, true);
        } finally {
            AppHost.server();
        }
    }

    ListView list(String id) {
        return (ListView) AppHost.find(nav.top(), id);
    }

    /** The server's rows of a table whose two fields hold the two values. */
    int rows(String table, String field, String value, String field2, String value2) {
        // A row counts only when it has field2 and its value equals value2 exactly. A row without
        // field2 adds 0, so filtering style then color counts only the rows that carry both
        // values.
        int n = 0;
        for (JsonObject o : server.store().where(table, field, value)) {
            n += o.has(field2) && value2.equals(o.get(field2).getAsString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void casesFilterSortPageAndKeepLikesAndFavourites() {
        signIn();
        nav.launch(ExampleAc.class);
        ListView cases = list("livi_example");
        // The first page holds 20 cases. After a failed load-more, a second pull still reaches
        // every stored case, so the failure did not lose the paging position.
        assertEquals(20, cases.getCount());
        pullUpFailing(cases);
        pull(cases, true);
        assertEquals(server.store().table("cases").size(), cases.getCount());

        // Picks a style and then a color filter. The list must then hold exactly the stored cases
        // matching both.
        nav.tap("rb_example_name1").tap("现代简约").tap("rb_example_name3").tap("白色");
        int both = rows("cases", "style", "现代简约", "color", "白色");
        assertEquals(both, cases.getCount());
        assertTrue(AppHost.texts(nav.top()).containsAll(List.of("现代", "白色")));
        nav.tap("rb_example_icon").tap("喜欢最多");
        // Checks only that the first case has the highest favorite count, comparing each later row
        // with it; it does not check that the rows after it are in order.
        int top = Integer.parseInt(((ItemCase) cases.getItemAtPosition(0)).getFavorite());
        for (int i = 1; i < cases.getCount(); i++) {
            assertTrue(top >= Integer.parseInt(((ItemCase) cases.getItemAtPosition(i)).getFavorite()));
        }

        String id = ((ItemCase) cases.getItemAtPosition(0)).getId();
        // Likes and favorites the first case. The store must then hold one like and one favorite
        // for this case and customer, and none duplicated.
        nav.tap("lini_like_livi_example_ac").tap("lini_collect_livi_example_ac");
        assertEquals(1, rows("likes", "caseid", id, "userid", "10001"));
        assertEquals(1, rows("favorites", "objectid", id, "customerid", "10001"));
        // A refresh reloads from the server, so the checked boxes and the favorite count of 1 on
        // the first row prove the state was kept there, not only on screen.
        pull(cases, false);
        assertEquals(id, ((ItemCase) cases.getItemAtPosition(0)).getId());
        assertTrue(((CheckBox) AppHost.find(nav.top(), "heart_rb_item_livi_example_ac")).isChecked());
        assertTrue(((CheckBox) AppHost.find(nav.top(), "star_cb_item_livi_example_ac")).isChecked());
        assertEquals("收藏(1)", ((android.widget.TextView) AppHost.find(nav.top(), "star_tv_item_livi_example_ac")).getText().toString());
        // a filter with no match, after a failed load-more, covers the earlier cases
        pullUpFailing(cases);
        // Stores the title on screen after the failed load-more, so the test can check that a
        // filter with no result hides it instead of leaving stale rows.
        String shown = ((ItemCase) cases.getItemAtPosition(0)).getTitle();
        nav.tap("rb_example_name1").tap("中式");
        assertTrue(AppHost.texts(nav.top()).contains("没有找到符合条件的案例"));
        assertFalse(AppHost.texts(nav.top()).contains(shown));
    }

    @Test
    public void caseDetailPagesLikesFavouritesSharesSavesAndOpensDesign() throws Exception {
        signIn();
        nav.launch(ExampleAc.class);
        ItemCase first = (ItemCase) list("livi_example").getItemAtPosition(0);
        // Looks up the stored row for the first listed case to learn how many pictures the detail
        // pager should report.
        JsonObject c = server.store().where("cases", "id", first.getId()).get(0);
        int pics = c.getAsJsonArray("pics").size();
        String second = c.getAsJsonArray("pics").get(1).getAsString();
        // Stores real image bytes under the second picture's file name, the part after the last
        // '/', so the server can serve that picture when saving it.
        server.store().files.put(second.substring(second.lastIndexOf('/') + 1), Files.readAllBytes(new File("src/main/res/drawable/iv_carema.png").toPath()));

        nav.tap("image_item_livi_example_ac").top(ExampleDetailAc.class);
        assertTrue(AppHost.texts(nav.top()).contains("第1张/共" + pics + "张"));
        ((ViewPager) AppHost.find(nav.top(), "vp_detail")).setCurrentItem(1);
        assertTrue(AppHost.texts(nav.top()).contains("第2张/共" + pics + "张"));

        nav.tap("ll_heart_item_livi_example_ac").tap("ll_star_item_livi_example_ac");
        assertEquals(1, rows("likes", "caseid", first.getId(), "userid", "10001"));
        assertEquals(1, rows("favorites", "objectid", first.getId(), "customerid", "10001"));
        nav.tap("ll_share_item_livi_example_ac");
        // pop removes the shared chooser intent, so the pop at the end of the test reads the
        // intent from the second share, not this one.
        Intent share = nav.outside.pop().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("case_" + first.getId() + ".html"));

        File saved = new File(StaticField.SDCARD_PATH, first.getId() + "_1.jpg");
        // The file is deleted first, so a non-zero length afterwards proves that this save wrote
        // it.
        saved.delete();
        nav.tap("btn_save");
        // The save finishes asynchronously, so the test polls for the success toast for up to 7000
        // ms before checking the file.
        AppHost.waitFor("the saved picture", () -> "保存图片成功!".equals(AppHost.toast()), 7000);
        assertTrue(saved.length() > 0);

        nav.tap("btn_design").top(DesignAc.class);
        // The design screen shows the number of stored reservations.
        assertTrue(AppHost.texts(nav.top()).contains(String.valueOf(server.store().table("reservations").size())));

        // details that never arrive: sharing still gives the case's page, and saving does nothing
        nav.back().back().top(ExampleAc.class);
        AppHost.serverDown();
        try {
            // All three taps run while the server is down. The finally block calls
            // AppHost.server() again, so the store is reachable for the check that follows.
            nav.tap("image_item_livi_example_ac").tap("ll_share_item_livi_example_ac").tap("btn_save").top(ExampleDetailAc.class);
        } finally {
            AppHost.server();
        }
        assertTrue(nav.outside.pop().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith("case_" + first.getId() + ".html"));
    }

    @Test
    public void designBookingChecksItsFieldsAndIsKept() {
        nav.launch(DesignAc.class);
        // Counted before booking, so the expected new size is before + 1 and the new row sits at
        // index before.
        int before = server.store().table("reservations").size();
        // With both fields empty the booking is refused, and with a five-digit phone it is refused
        // again; only a valid phone adds a row.
        nav.tap("立即申请");
        assertEquals("姓名或电话未填写", AppHost.toast());
        nav.type("name_tv_design", "王先生").type("phone_tv_design", "12345").tap("立即申请");
        assertEquals("请填写正确的电话号码", AppHost.toast());
        nav.type("phone_tv_design", "13511112222").tap("立即申请");
        assertEquals(before + 1, server.store().table("reservations").size());
        assertTrue(AppHost.texts(nav.top()).contains(String.valueOf(before + 1)));
        assertEquals("13511112222", server.store().table("reservations").get(before).get("phone").getAsString());
    }

    @Test
    public void commentsPageAndPostOneSignedOutThroughLogin() {
        nav.launch(ExampleAc.class);
        String id = ((ItemCase) list("livi_example").getItemAtPosition(0)).getId();
        // Removes every stored comment for this case so the empty-state text shows on the first
        // visit.
        server.store().table("casecomments").removeIf(c -> id.equals(c.get("caseid").getAsString()));
        nav.tap("lini_comment_livi_example_ac").top(CommentAc.class);
        assertTrue(AppHost.texts(nav.top()).contains("暂无评论，快来抢沙发吧"));
        nav.back();
        // Adds 31 comments, one more than a page of 30. The minute field runs from 10 to 40, so
        // every comment has its own time.
        for (int i = 0; i < 31; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("caseid", id);
            o.addProperty("loginname", "1390000" + (1000 + i));
            o.addProperty("content", "评论" + i);
            o.addProperty("createtime", "2020-01-01 10:" + (10 + i) + ":00");
            server.store().table("casecomments").add(o);
        }
        nav.tap("lini_comment_livi_example_ac").top(CommentAc.class);
        ListView comments = list("listview_comment");
        assertEquals(30, comments.getCount());
        // The last added comment, i = 30, has login name 1390000 + 1030. The screen shows it with
        // the middle four digits masked.
        assertTrue(AppHost.texts(nav.top()).contains("139****1030"));
        pull(comments, true);
        assertEquals(server.store().where("casecomments", "caseid", id).size(), comments.getCount());
        // A second pull after every comment is loaded must show the no-more-comments toast instead
        // of adding rows.
        pull(comments, true);
        assertTrue(ShadowToast.showedToast("没有更多的评论信息"));

        nav.tap("edittext_comment").tap("biaoqing_imagebutton_comment");
        AppHost.find(nav.top(), "gv_emoji");
        // Sending while signed out opens the login screen. After logging in, the app returns to
        // the comment screen, and the comment is stored under the phone used to log in.
        nav.type("edittext_comment", "很实用").tap("sent_button_comment").top(LoginAc.class);
        nav.type("et_phone", "13800138000").type("et_password", "123456").tap("btn_login").top(CommentAc.class);
        List<JsonObject> all = server.store().where("casecomments", "caseid", id);
        assertEquals("很实用", all.get(all.size() - 1).get("content").getAsString());
        assertEquals("13800138000", all.get(all.size() - 1).get("loginname").getAsString());
        // The pulls left the list at its end, so it scrolls back to the first row before checking
        // that the new comment is visible.
        comments.setSelection(0);
        AppHost.settle(500);
        assertTrue(AppHost.texts(nav.top()).contains("很实用"));
        // Sending again with the box cleared must be refused with the empty-content toast.
        nav.tap("edittext_comment").tap("sent_button_comment");
        assertEquals("评论内容不能为空", AppHost.toast());
    }

    @Test
    public void chatSendsTextsAndAPictureAndShowsTheAdvisorsReplies() throws Exception {
        signIn();
        nav.launch(ChatAc.class);
        nav.tap("btn_send");
        assertEquals("", AppHost.toast());
        nav.type("et_context", "客厅用什么颜色？").tap("btn_send").type("et_context", "预算五万够吗？").tap("btn_send");
        // signIn set the customer id to 10001, and the two sent messages are stored under that
        // deviceid in send order, so they are the last two rows.
        List<JsonObject> asks = server.store().where("asks", "deviceid", "10001");
        assertEquals(List.of("客厅用什么颜色？", "预算五万够吗？"), List.of(asks.get(asks.size() - 2).get("msginfo").getAsString(), asks.get(asks.size() - 1).get("msginfo").getAsString()));

        JsonObject reply = new JsonObject();
        reply.addProperty("id", "r1");
        reply.addProperty("deviceid", "10001");
        reply.addProperty("asktype", 1);
        reply.addProperty("msginfo", "浅灰色比较耐看");
        reply.addProperty("msgpic", "");
        reply.addProperty("createtime", "2999-01-01 00:00:00");
        // The reply is written straight into the store. It can reach the screen only by the app
        // fetching it again, so the test polls the screen for up to 7000 ms.
        server.store().table("asks").add(reply);
        AppHost.waitFor("the advisor's reply", () -> AppHost.texts(nav.top()).contains("浅灰色比较耐看"), 7000);

        nav.tap("iv_carema").tap("从相册选择");
        File picked = new File(StaticField.SDCARD_PATH, "picked.jpg");
        Files.write(picked.toPath(), new byte[] {1, 2, 3, 4});
        // Answers two pending activity results in turn: first with the picked file's Uri, then OK
        // with no data.
        nav.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        nav.answer(Activity.RESULT_OK, null).tap("btn_send");
        asks = server.store().where("asks", "deviceid", "10001");
        String picture = asks.get(asks.size() - 1).get("msgpic").getAsString();
        // The last stored message's picture name must match a file that the server received.
        assertTrue(server.store().files.containsKey(picture));

        nav.tap("iv_carema").tap("从相册选择");
        nav.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The second upload runs with http.proxyPort set to 1. The test then waits for the
        // progress dialog to close as the upload fails.
        System.setProperty("http.proxyPort", "1");
        try {
            nav.answer(Activity.RESULT_OK, null);
            AppHost.waitFor("the upload to fail", () -> AppHost.dialog() == null, 7000);
        } finally {
            AppHost.server();
        }
    }

    @Test
    public void chatWithoutACustomerIdGivesTheSendButtonBack() {
        // No signIn here, so no customer id is stored. Sending must then leave no dialog open and
        // keep the send button enabled.
        nav.launch(ChatAc.class).type("et_context", "在吗？").tap("btn_send");
        assertEquals(null, AppHost.dialog());
        assertTrue(AppHost.find(nav.top(), "btn_send").isEnabled());
    }
}
