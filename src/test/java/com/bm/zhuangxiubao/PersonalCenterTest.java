/*
 * Robolectric tests drive the personal-centre screens against the in-process LocalServer, which is
 * reset before each test. setUp writes the signed-in state into SharedPreferences and StaticField,
 * and gives user 10001 the device's push registration id. Each test seeds rows with row, opens the
 * tab through mine, and taps through screens with the shared Navigator. texts and text read
 * whatever activity is on top, and the assertions check both those views and the server store.
 */
package com.bm.zhuangxiubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import apphost.AppHost;
import cn.jpush.android.api.JPushInterface;
import apphost.Navigator;
import localserver.LocalServer;

import com.bm.zhuangxiubao.example.ExampleDetailAc;
import com.bm.zhuangxiubao.home.EveryRemindAc;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.login.LoginAc;
import com.bm.zhuangxiubao.personalcenter.ChangeMyStatuAc;
import com.bm.zhuangxiubao.personalcenter.MyCollectionAc;
import com.bm.zhuangxiubao.personalcenter.MyMessageAc;
import com.bm.zhuangxiubao.personalcenter.MyPicListAc;
import com.bm.zhuangxiubao.personalcenter.MyPisPreviewAc;
import com.bm.zhuangxiubao.personalcenter.MySettingAc;
import com.bm.zhuangxiubao.personalcenter.MySuggestionAc;
import com.bm.zhuangxiubao.personalcenter.MyUploadPicAc;
import com.bm.zhuangxiubao.personalcenter.MyZhuangXiuBao;
import com.bm.zhuangxiubao.personalcenter.NewNotifyAc;
import com.bm.zhuangxiubao.personalcenter.PersonalCenterAc;
import com.bm.zhuangxiubao.schedule.SupervisorAsk1Ac;
import com.bm.zhuangxiubao.school.SchoolDetialAc;
import com.bm.zhuangxiubao.status.MyhomeUnworkAc;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Area M: the old version's personal centre, from its "mine" tab, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
    /**
     * Assigned in setUp; row and every server assertion go through it.
     */
    LocalServer server;
    Navigator nav = new Navigator();

    @Before
    public void setUp() {
        // Reset first: row only appends to tables, so rows from an earlier test would otherwise
        // change the list counts asserted here.
        server = AppHost.server();
        server.reset();
        // Signed in as LoginAc leaves it, with the project state that GetUserInfo stores.
        prefs("userInfo").edit().putString("customerId", "10001").putString("phone", "13800138000")
                .putString("projectId", "1001").putString("isprojectstart", "1").putString("isreceivemsg", "1").commit();
        // The preference flag and StaticField.Is_Login are set together; the settings test later
        // expects signing out to turn is_logined false.
        prefs("hava_logined").edit().putBoolean("is_logined", true).commit();
        StaticField.Is_Login = true;
        // Ties the device's registration id to user 10001, so a lookup made only by device id
        // finds this user until another sign-in claims it (see statusSwitchesBothWaysAndIsKept).
        server.store().user("10001").registrationid = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
    }

    /**
     * Shared by setUp and the assertions, so both read the same private preference files of the
     * test application.
     */
    static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Reads kv as key/value pairs; the k + 1 < length guard drops an unpaired trailing key, e.g.
     * ("a","1","b") stores only a=1, and every value is stored as a JSON string.
     */
    JsonObject row(String table, String... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            o.addProperty(kv[k], kv[k + 1]);
        }
        server.store().table(table).add(o);
        return o;
    }

    List<String> texts() {
        return AppHost.texts(nav.top());
    }

    /**
     * The cast means id must name a TextView on the top activity.
     */
    String text(String id) {
        return ((TextView) AppHost.find(nav.top(), id)).getText().toString();
    }

    /**
     * Returns the Navigator so a test can chain taps straight from the tab.
     */
    Navigator mine() {
        return nav.launch(MyZhuangXiuBao.class);
    }

    @Test
    public void tabAndOrphanShowThePhoneAndTheUnreadCount() {
        mine();
        assertTrue(texts().contains("13800138000"));
        // No message rows are added in this test, so the count of 1 comes from the server's seeded
        // data.
        assertEquals("1", text("tv_unread"));
        // Closes the tab first, so the standalone PersonalCenterAc is checked on its own with the
        // same data.
        nav.closeAll();
        nav.launch(PersonalCenterAc.class);
        assertTrue(texts().containsAll(List.of("13800138000", "修改密码")));
        assertEquals("1", text("tv_unread"));
    }

    @Test
    public void messagesPageOpenMarkReadAndDeleteOneThenAll() {
        // Ten rows with ids "410" to "419" (string concatenation, so i = 3 gives "413"), all for
        // the signed-in customer.
        for (int i = 0; i < 10; i++) {
            row("messages", "id", "41" + i, "customerid", "10001", "msgtype", "1", "jumpid", "611", "isread", "1",
                    "msgtitle", "提醒" + i, "msginfo", "内容" + i, "createtime", "2020-01-0" + i + " 08:00:00");
        }
        mine().tap("我的消息").top(MyMessageAc.class);
        ListView list = (ListView) AppHost.find(nav.top(), "lv_message");
        // The first page holds 10 rows; after the pull-up there are 12, which means two seeded
        // rows for this customer, 4001 among them, come after the ten added.
        assertEquals(10, list.getCount());
        OldCasesTest.pull(list, true);
        assertEquals(12, list.getCount());

        // Tapping message 4001 opens the article its content points to (id 603) and must leave the
        // row marked read on the server.
        nav.tap("新文章推荐\n水电改造注意事项").top(SchoolDetialAc.class);
        assertEquals("603", nav.top().getIntent().getStringExtra("id"));
        assertEquals("1", server.store().where("messages", "id", "4001").get(0).get("isread").getAsString());
        nav.back().top(MyMessageAc.class);
        // The first delete button belongs to 4001, so the row leaves the server and the list drops
        // from 12 to 11.
        nav.tap("删除");
        assertTrue(server.store().where("messages", "id", "4001").isEmpty());
        assertEquals(11, list.getCount());
        // Delete-all clears every message of the customer on the server and empties the list.
        nav.tap("ibtn_delete_all");
        assertTrue(server.store().where("messages", "customerid", "10001").isEmpty());
        assertEquals(0, list.getCount());
        // Reopening with nothing left shows a toast instead of an empty list.
        nav.back().tap("我的消息");
        assertEquals("您目前还没有信息", AppHost.toast());
    }

    @Test
    public void favouritesOfEachKindListAndOpen() {
        // One case, one daily reminder and ten school favourites; the list opens on the school
        // kind and shows a page of 10.
        row("favorites", "customerid", "10001", "favtype", "案例", "objectid", "503", "createtime", "2020-01-01 08:00:00");
        row("favorites", "customerid", "10001", "favtype", "每日提醒", "objectid", "611", "createtime", "2020-01-01 08:00:00");
        for (int i = 0; i < 10; i++) {
            row("favorites", "customerid", "10001", "favtype", "大学堂", "objectid", "601", "createtime", "2019-01-01 08:00:00");
        }
        mine().tap("我的收藏").top(MyCollectionAc.class);
        ListView list = (ListView) AppHost.find(nav.top(), "lv_mycollection");
        assertEquals(10, list.getCount());
        // A failed pull-up followed by a good one must still end with exactly as many rows as the
        // store holds for that kind.
        OldCasesTest.pullUpFailing(list);
        OldCasesTest.pull(list, true);
        assertEquals(server.store().where("favorites", "customerid", "10001").stream()
                .filter(f -> "大学堂".equals(f.get("favtype").getAsString())).count(), list.getCount());
        // This title belongs to a seeded school favourite, whose id 602 is passed on.
        nav.tap("瓷砖怎么选").top(SchoolDetialAc.class);
        assertEquals("602", nav.top().getIntent().getStringExtra("id"));
        nav.back().tap("tv_example");
        // The case's title is read from the store, so the assertion does not depend on the seeded
        // text.
        String title = server.store().where("cases", "id", "503").get(0).get("title").getAsString();
        nav.tap(title).top(ExampleDetailAc.class);
        assertEquals("503", nav.top().getIntent().getStringExtra("case_id"));
        // Each tab opens its own detail screen with its own extra: case_id for cases, jumpId for
        // reminders.
        nav.back().tap("tv_remind").tap("拆改前的准备").top(EveryRemindAc.class);
        assertEquals("611", nav.top().getIntent().getStringExtra("jumpId"));
    }

    @Test
    public void settingsShowLabelsClearShareCheckUpdateAndExit() {
        // Raises the server's version above the app's (shown as V2.4) so the update check reports
        // V2.5.
        server.store().versions.get("android/zxb").code = 137;
        server.store().versions.get("android/zxb").version = "2.5";
        mine().tap("设置").top(MySettingAc.class);
        // Labels come from the preferences written in setUp: project started and messages on.
        assertTrue(texts().containsAll(List.of("已开工", "已开启", "当前版本 V2.4")));
        nav.tap("rl_cache");
        assertEquals("清除缓存成功", AppHost.toast());
        nav.tap("rl_sharetofriends");
        // Sharing leaves the app as an outside intent; its data string is asserted.
        assertEquals("http://app.homedeco.example/index.html", nav.outside.pop().getDataString());
        nav.tap("rl_update");
        assertTrue(texts().contains("发现新版本 V2.5"));
        // The update dialog is dismissed first; signing out then replaces the screen with LoginAc.
        nav.tap("以后再说").tap("退出登录").top(LoginAc.class);
        // Going back to the tab shows the signed-out state: login prompt, hidden unread badge and
        // a cleared is_logined flag.
        nav.back().top(MyZhuangXiuBao.class);
        assertTrue(texts().contains("点击登陆"));
        assertEquals(android.view.View.GONE, nav.top().findViewById(R.id.tv_unread).getVisibility());
        assertTrue(!prefs("hava_logined").getBoolean("is_logined", true));
    }

    @Test
    public void statusSwitchesBothWaysAndIsKept() {
        // after exit, the next sign-in's own project (13600136000: 1004, here not started) is shown and switched
        server.store().project("1004").addProperty("isstart", "0");
        mine().tap("设置").tap("退出登录").top(LoginAc.class);
        nav.type("et_phone", "13600136000").type("et_password", "112233").tap("btn_login");
        nav.top(MyZhuangXiuBao.class);
        nav.tap("设置").top(MySettingAc.class);
        assertTrue(texts().contains("未开工"));
        nav.tap("rl_mystatus").top(ChangeMyStatuAc.class).findViewById(R.id.rl_worked).performClick();
        // The state change is answered asynchronously; the wait allows up to 7000 ms for the
        // confirmation text.
        AppHost.waitFor("the server's answer", () -> texts().contains("您的装修已开工"), 7000);
        assertEquals("1", server.store().project("1004").get("isstart").getAsString());
        assertEquals("1", prefs("userInfo").getString("isprojectstart", ""));
        // Switching back asks for confirmation and lands on MyhomeUnworkAc; the server and the
        // preference both return to "0".
        nav.back().tap("rl_unwork");
        assertTrue(texts().contains("确定要切换状态吗？"));
        nav.tap("确定").top(MyhomeUnworkAc.class);
        assertEquals("0", server.store().project("1004").get("isstart").getAsString());
        assertEquals("0", prefs("userInfo").getString("isprojectstart", ""));
        // The first account's project 1001 stays started, so only the signed-in project was
        // switched.
        assertEquals("1", server.store().project("1001").get("isstart").getAsString());
        // a restart asks by the device's registration id alone: the last sign-in owns it
        nav.closeAll();
        // Clears the startup table and marks the app as not first launch before starting again
        // from the home screen.
        server.store().table("startup").clear();
        prefs("first_launcher").edit().putBoolean("isfirst", false).commit();
        OldHomeTest.start(nav);
        // The restart resolves the device to user 10003, the account signed in last.
        assertEquals("10003", prefs("userInfo").getString("customerId", ""));
    }

    @Test
    public void pushTurnsOffAndOnAndIsKept() {
        // GetUserInfo gives -1 for "off"; LoadingAc and HomeAc store it as given.
        server.store().user("10001").isreceivemsg = 0;
        // The preference holds "-1" while the server holds 0; both must read as off.
        prefs("userInfo").edit().putString("isreceivemsg", "-1").commit();
        mine().tap("设置").top(MySettingAc.class);
        assertTrue(texts().contains("已关闭"));
        nav.tap("rl_notify").top(NewNotifyAc.class);
        assertEquals("已关闭", text("tv_on_or_off"));
        // Each tap flips the label and writes 1 or 0 to the server: off to on gives 1, on to off
        // gives 0.
        nav.tap("rl_newnotify");
        assertEquals("已开启", text("tv_on_or_off"));
        assertEquals(1, server.store().user("10001").isreceivemsg);
        nav.tap("rl_newnotify");
        assertEquals("已关闭", text("tv_on_or_off"));
        assertEquals(0, server.store().user("10001").isreceivemsg);
        // Back on settings the label is still off, matching the last toggle.
        nav.back().top(MySettingAc.class);
        assertTrue(texts().contains("已关闭"));
    }

    @Test
    public void feedbackChecksItsFieldsAndReachesTheServer() {
        mine().tap("意见反馈").top(MySuggestionAc.class);
        // Checks run in order and stop at the first failure: empty content, then the email ("ab"
        // fails), then the phone ("1380" is too short).
        nav.tap("发送");
        assertEquals("内容不能为空", AppHost.toast());
        nav.type("et_suggestion_ac_suggestion", "消息能否按类型筛选").type("et_email_suggestion", "ab").tap("发送");
        assertEquals("请填写正确的邮箱地址", AppHost.toast());
        nav.type("et_email_suggestion", "a@b.cn").type("et_phoneNumber_suggestion", "1380").tap("发送");
        assertEquals("请填写正确的电话号码", AppHost.toast());
        nav.type("et_phoneNumber_suggestion", "13800138000").tap("发送");
        // The row added last is the one just sent, carrying the content and the signed-in customer
        // id.
        List<JsonObject> feedback = server.store().table("feedback");
        assertEquals("消息能否按类型筛选", feedback.get(feedback.size() - 1).get("content").getAsString());
        assertEquals("10001", feedback.get(feedback.size() - 1).get("customerid").getAsString());
    }

    @Test
    public void myPicturesListByCategoryPreviewArePickedAndDeleted() {
        // Two images in type 21 and one in type 22, so the category list shows counts (2) and (1).
        row("userimages", "id", "9801", "customerid", "10001", "typeid", "21", "typename", "水电布线", "picurl", "wire1.jpg");
        row("userimages", "id", "9802", "customerid", "10001", "typeid", "21", "typename", "水电布线", "picurl", "wire2.jpg");
        row("userimages", "id", "9803", "customerid", "10001", "typeid", "22", "typename", "瓷砖空鼓", "picurl", "tile.jpg");
        mine().tap("施工现场图片").top(MyUploadPicAc.class);
        assertTrue(texts().containsAll(List.of("水电布线", "(2)", "瓷砖空鼓", "(1)")));
        nav.tap("水电布线").top(MyPicListAc.class);
        GridView grid = (GridView) AppHost.find(nav.top(), "gv_piclist");
        assertEquals(2, grid.getCount());
        // Opened from the personal centre, the picture list offers delete and not upload.
        assertTrue(texts().contains("删除") && !texts().contains("上传"));
        nav.tap("预览").top(MyPisPreviewAc.class);
        // Two pictures give two pages; moving the pager to index 1 shows page 2, since the counter
        // starts at 1.
        assertEquals("2", text("tv_totalpage"));
        ((ViewPager) AppHost.find(nav.top(), "vp_detail")).setCurrentItem(1);
        assertEquals("2", text("tv_currentpage"));
        nav.back().top(MyPicListAc.class);
        nav.tap("删除");
        // Deleting with nothing selected only shows a toast.
        assertEquals("请选择要删除的图片", AppHost.toast());
        // Each round selects the first cell and deletes it: after i = 0 one picture is left, after
        // i = 1 none, on the server and in the grid alike.
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            nav.tap("删除");
            assertEquals(1 - i, server.store().where("userimages", "typeid", "21").size());
            assertEquals(1 - i, grid.getCount());
        }

        nav.closeAll();
        // Turns the help-page flag off before the question screen is launched.
        prefs("show_help_page").edit().putBoolean("is_show_help_page", false).commit();
        // Reached from the question screen, the same picture list offers upload, and the chosen
        // picture comes back as one entry in ll_upload_imgs.
        nav.launch(SupervisorAsk1Ac.class).tap("ibtn_add_img").tap("从我的现场图片选择").top(MyUploadPicAc.class);
        nav.tap("瓷砖空鼓").top(MyPicListAc.class);
        grid = (GridView) AppHost.find(nav.top(), "gv_piclist");
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        nav.tap("上传").top(SupervisorAsk1Ac.class);
        assertEquals(1, ((ViewGroup) AppHost.find(nav.top(), "ll_upload_imgs")).getChildCount());
    }
}
