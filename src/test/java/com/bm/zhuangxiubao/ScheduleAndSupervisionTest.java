/*
 * Robolectric tests cover the schedule tab (calendar, notes and stage change) and the
 * supervision-question flow against the in-process LocalServer, which is reset before each test.
 * setUp stores the signed-in preferences for user 10001 and project 1001. Helpers find the shown
 * month's GridView inside its ViewFlipper, turn a date into its grid position, tap buttons in the
 * newest popup window, and answer the gallery and crop requests with a file written under
 * SDCARD_PATH. Tests act through the shared Navigator and assert on the views and on the store's
 * rows.
 */
package com.bm.zhuangxiubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ViewFlipper;

import apphost.AppHost;
import apphost.Navigator;
import localserver.LocalServer;

import com.bm.zhuangxiubao.bean.PicBean;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.login.LoginAc;
import com.bm.zhuangxiubao.personalcenter.MyUploadPicAc;
import com.bm.zhuangxiubao.remember.RememberTodayAc;
import com.bm.zhuangxiubao.schedule.ChangeStatusAc;
import com.bm.zhuangxiubao.schedule.JieDuaninstructionsAc;
import com.bm.zhuangxiubao.schedule.LoginNumberAc;
import com.bm.zhuangxiubao.schedule.ScheduleAc;
import com.bm.zhuangxiubao.schedule.SupervisorAsk0Ac;
import com.bm.zhuangxiubao.schedule.SupervisorAsk1Ac;
import com.bm.zhuangxiubao.schedule.SupervisorAsk2Ac;
import com.bm.zhuangxiubao.schedule.SupervisorAsk3Ac;
import com.bm.zhuangxiubao.schedule.SupervisorDetailAc;
import com.bm.zhuangxiubao.schedule.SupervisorDetailQuestionAc;
import com.bm.zhuangxiubao.schedule.SupervisorListAc;
import com.bm.zhuangxiubao.schedule.ZhuangXiuListAc;
import com.bm.zhuangxiubao.util.MsgGo2AcUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Area L: the old version's schedule tab, notes, stage change, supervision questions and the two orphans. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAndSupervisionTest {
    LocalServer server;
    Navigator nav = new Navigator();
    /**
     * Taken from the real clock, so every calendar date in these tests is relative to the day they
     * run.
     */
    LocalDate today = LocalDate.now();

    @Before
    public void setUp() {
        server = AppHost.server();
        server.reset();
        // Signed in as LoginAc and LoadingAc leave it: user 10001 with the started project 1001.
        Context c = RuntimeEnvironment.getApplication();
        // Mode 0 is Context.MODE_PRIVATE.
        c.getSharedPreferences("userInfo", 0).edit().putString("customerId", "10001").putString("projectId", "1001")
                .putString("isprojectstart", "1").commit();
        c.getSharedPreferences("hava_logined", 0).edit().putBoolean("is_logined", true).commit();
        StaticField.Is_Login = true;
    }

    /**
     * launch then top also checks that ScheduleAc is in front before returning it.
     */
    ScheduleAc schedule() {
        return nav.launch(ScheduleAc.class).top(ScheduleAc.class);
    }

    String text(String id) {
        return ((TextView) AppHost.find(nav.top(), id)).getText().toString();
    }

    /**
     * The holder's first child is a ViewFlipper whose current view is the shown month, so after a
     * month flip the grid must be looked up again.
     */
    GridView grid() {
        ViewGroup holder = (ViewGroup) AppHost.find(nav.top(), "add_gd_schedule");
        return (GridView) ((ViewFlipper) holder.getChildAt(0)).getCurrentView();
    }

    /**
     * DayOfWeek runs Monday = 1 to Sunday = 7, and % 7 maps Sunday to 0, so the first column is
     * Sunday; e.g. a month starting on Wednesday puts day 10 at 3 + 10 - 1 = 12.
     */
    int position(LocalDate day) {
        return day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
    }

    void tapDay(LocalDate day) {
        GridView grid = grid();
        // The position doubles as the item id; follow then lets the Navigator take up any activity
        // the click started.
        grid.performItemClick(null, position(day), position(day));
        nav.follow();
    }

    /** The shown month's cell of that day, as the calendar's adapter draws it. */
    View cell(LocalDate day) {
        return grid().getAdapter().getView(position(day), null, grid());
    }

    boolean shows(View parent, String id) {
        // The id name is resolved at run time; a name with no matching view makes findViewById
        // return null and the call fails.
        return parent.findViewById(nav.top().getResources().getIdentifier(id, "id", nav.top().getPackageName())).getVisibility() == View.VISIBLE;
    }

    /** Taps a button of the popup window in front. */
    void popup(String id) {
        // Robolectric's shadow keeps the latest PopupWindow shown, which is the one in front.
        View content = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        content.findViewById(nav.top().getResources().getIdentifier(id, "id", nav.top().getPackageName())).performClick();
        nav.follow();
    }

    /** Answers the gallery and then the crop, as those apps would. */
    void pickFromGallery(String name) throws Exception {
        File picked = new File(StaticField.SDCARD_PATH, name);
        Files.write(picked.toPath(), name.getBytes());
        nav.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        nav.answer(Activity.RESULT_OK, null);
    }

    /**
     * A single ACTION_DOWN at three quarters of the screen height, the lower half, which is how
     * the tests dismiss a help pager on its last page.
     */
    void touchLowerHalf(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 10, StaticField.SCREEN_HEIGHT * 3 / 4f, 0));
    }

    /**
     * Takes the first matching row; an unknown id throws.
     */
    JsonObject monitor(String id) {
        return server.store().where("monitors", "monitorid", id).get(0);
    }

    /**
     * recordstate "1" marks a live note; deleting one sets it to "-1" (see
     * noteIsWrittenUpdatedAndDeletedAndNeedsSignIn).
     */
    void note(LocalDate day, String text) {
        JsonObject n = new JsonObject();
        n.addProperty("id", server.store().newId());
        n.addProperty("projectid", "1001");
        n.addProperty("noteinfo", text);
        n.addProperty("notetime", day.toString());
        n.addProperty("recordstate", "1");
        server.store().table("notes").add(n);
    }

    @Test
    public void calendarShowsMonthsStagesAndADayWithHelpPagesOnce() {
        // Day 5 of the next month, so the pen can be checked on it and missing on day 6.
        LocalDate next = today.plusMonths(1).withDayOfMonth(5);
        note(today, "今天买瓷砖");
        note(next, "下月五号量尺寸");
        ScheduleAc ac = schedule();
        ViewPager help = (ViewPager) AppHost.find(ac, "vp_schedule_help");
        // Page 4 of the help pager, then a lower-half touch hides it.
        help.setCurrentItem(4);
        touchLowerHalf(help);
        assertEquals(View.GONE, help.getVisibility());
        // The stage, today's note and the pen icon all come from the seeded project and the note
        // added above.
        assertEquals("当日处于泥木阶段", text("tv_current_stage"));
        assertEquals("今天买瓷砖", text("tv_today_info"));
        assertTrue(AppHost.texts(ac).contains("瓷砖铺贴验收"));
        assertTrue(shows(cell(today), "iv_bottom"));
        assertTrue(shows(cell(today), "iv_pen"));

        // The neighbour months are at hand when the calendar flips, before any reply comes.
        AppHost.find(ac, "ibtn_nextmonth").performClick();
        assertEquals(String.valueOf(next.getMonthValue()), text("tv_month"));
        assertTrue(shows(cell(next), "iv_pen"));
        assertFalse(shows(cell(next.plusDays(1)), "iv_pen"));
        AppHost.find(ac, "ibtn_promonth").performClick();
        assertTrue(shows(cell(today), "iv_pen"));
        // After returning to this month, follow settles it before moving forward again and tapping
        // the fifth.
        nav.follow().tap("ibtn_nextmonth");
        tapDay(next);
        assertEquals(next.toString(), text("tv_date").substring(0, 10));
        assertTrue(text("tv_current_stage").startsWith("当日处于"));
        assertEquals("下月五号量尺寸", text("tv_today_info"));

        // The today button brings back the current month and hides itself while that month is
        // shown.
        nav.tap("btn_jin");
        assertEquals(String.valueOf(today.getMonthValue()), text("tv_month"));
        assertEquals(View.INVISIBLE, ac.findViewById(R.id.btn_jin).getVisibility());
        nav.closeAll();
        // A second launch keeps the help pager gone, so it shows only once.
        assertEquals(View.GONE, schedule().findViewById(R.id.vp_schedule_help).getVisibility());
    }

    @Test
    public void calendarCellsShowTheirOwnDayAndNothingOfAnotherCell() {
        note(today, "今天买瓷砖");
        ScheduleAc ac = schedule();
        View penned = cell(today);
        assertEquals(String.valueOf(today.getDayOfMonth()), ((TextView) penned.findViewById(R.id.tv_day)).getText().toString());
        // Position 41 is the last cell of a six-by-seven grid; reusing today's penned cell for it
        // must clear the pen.
        assertFalse(shows(grid().getAdapter().getView(41, penned, grid()), "iv_pen"));
        penned = cell(today);
        // Two months on, whose days have not come yet, a reused cell keeps nothing of today's.
        AppHost.find(ac, "ibtn_nextmonth").performClick();
        AppHost.find(ac, "ibtn_nextmonth").performClick();
        // Two months ahead, the reused cell drawn for a day not yet reached must not carry today's
        // pen.
        assertFalse(shows(grid().getAdapter().getView(position(today.plusMonths(2)), penned, grid()), "iv_pen"));
        nav.follow();
        // Ten more flips, twelve months ahead in all, to the same month a year on.
        for (int m = 2; m < 12; m++) {
            nav.tap("ibtn_nextmonth");
        }
        // The same month a year on does not highlight today.
        View background = cell(today.plusYears(1)).findViewById(R.id.iv_background);
        // A colour of 0 is fully transparent, so no highlight is drawn.
        assertEquals(0, ((ColorDrawable) background.getBackground()).getColor());
        // A day long after the plan's last stage is in no stage.
        tapDay(today.plusYears(1).withDayOfMonth(today.plusYears(1).lengthOfMonth()));
        assertEquals("该天不在已施工阶段，不可以向监理提问。", text("tv_nonemonitor"));
    }

    @Test
    public void stageSaveWithoutAStartDateSendsNothing() {
        // A start time a year ahead leaves the time field empty, and saving keeps stageid at its
        // seeded 7.
        server.store().project("1001").addProperty("starttime", today.plusYears(1).toString());
        schedule();
        nav.tap("btn_improve").top(ChangeStatusAc.class);
        assertEquals("", text("tv_time"));
        nav.tap("btn_save").top(ChangeStatusAc.class);
        assertEquals("7", server.store().project("1001").get("stageid").getAsString());
    }

    @Test
    public void noteIsWrittenUpdatedAndDeletedAndNeedsSignIn() {
        schedule();
        nav.tap("btn_write").top(RememberTodayAc.class);
        // Saving returns to ScheduleAc, which shows the note at once.
        nav.type("et_remerbar", "今天水电验收").tap("btn_save").top(ScheduleAc.class);
        assertEquals("今天水电验收", text("tv_today_info"));
        nav.tap("btn_update").top(RememberTodayAc.class);
        nav.type("et_remerbar", "今天水电验收通过").tap("btn_save").top(ScheduleAc.class);
        assertEquals("今天水电验收通过", text("tv_today_info"));
        List<JsonObject> notes = server.store().where("notes", "projectid", "1001");
        // The update rewrote the same note, so the project still has one.
        assertEquals(1, notes.size());
        nav.tap("btn_delete");
        assertEquals("删除成功", AppHost.toast());
        assertEquals("-1", notes.get(0).get("recordstate").getAsString());
        assertEquals(View.VISIBLE, AppHost.find(nav.top(), "btn_write").getVisibility());

        // Signed out, writing a note leads to LoginAc.
        StaticField.Is_Login = false;
        nav.tap("btn_write").top(LoginAc.class);
    }

    @Test
    public void stageLegendOpensTheInstructions() {
        schedule();
        nav.tap("iv_jieduan").top(JieDuaninstructionsAc.class);
        assertEquals(View.VISIBLE, AppHost.find(nav.top(), "sv_ysg").getVisibility());
        nav.back();
        GridView legend = (GridView) AppHost.find(nav.top(), "gv_jieduan");
        // A legend item opens the same instructions as the legend icon.
        legend.performItemClick(null, 2, 2);
        nav.follow().top(JieDuaninstructionsAc.class);
    }

    @Test
    public void stageAndStartDateChangeIsKeptAndShowsInTheCalendar() {
        schedule();
        nav.tap("btn_improve").top(ChangeStatusAc.class);
        assertEquals("泥木阶段", text("tv_state"));
        nav.tap("tv_nowstate");
        View wheel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wv);
        ((NumberPicker) wheel).setValue(2);
        popup("btn_confirm");
        assertEquals("油漆阶段", text("tv_nowstate"));
        // DatePicker months start at 0, hence the - 1 when moving the start date to the first of
        // this month.
        LocalDate begin = today.withDayOfMonth(1);
        nav.tap("tv_time");
        DatePicker picker = (DatePicker) ((ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        picker.updateDate(begin.getYear(), begin.getMonthValue() - 1, 1);
        nav.tap("确定");
        nav.tap("btn_save").top(ScheduleAc.class);
        assertEquals("修改成功", AppHost.toast());
        assertEquals("8", server.store().project("1001").get("stageid").getAsString());
        // With the start moved to the first, that day is in the new stage and its cell shows the
        // bottom marker.
        tapDay(begin);
        assertEquals("当日处于油漆阶段", text("tv_current_stage"));
        assertTrue(shows(cell(begin), "iv_bottom"));
    }

    @Test
    public void questionWithPhotosIsAskedThroughCategoryExamplesAndTemplate() throws Exception {
        ScheduleAc ac = schedule();
        nav.tap("立即向监理提问").top(SupervisorAsk0Ac.class);
        nav.tap("iv_help");
        assertEquals("当前处于泥木阶段阶段", text("tv_curr_stage"));
        nav.tap("瓷砖空鼓").top(SupervisorAsk1Ac.class);
        ViewPager help = (ViewPager) AppHost.find(nav.top(), "vp_help");
        // Page 3 is the last page of this pager; the lower-half touch hides it.
        help.setCurrentItem(3);
        touchLowerHalf(help);
        assertEquals(View.GONE, help.getVisibility());
        assertEquals("瓷砖空鼓", text("tv_title"));
        nav.tap("btn_submit");
        // Submitting with no picture is refused before the text is checked.
        assertEquals("请上传图片！", AppHost.toast());

        // The template: the second slot from the gallery, then the first from the site photos.
        LinearLayout examples = (LinearLayout) AppHost.find(nav.top(), "ll_example_imgs");
        // Two example images; tapping the first opens the template screen with one slot per
        // picture.
        assertEquals(2, examples.getChildCount());
        examples.getChildAt(0).performClick();
        nav.follow().top(SupervisorAsk3Ac.class);
        ListView slots = (ListView) AppHost.find(nav.top(), "lv_detial");
        // Slot 1 is filled from the gallery, then slot 0 from the site photos, whose screen is
        // finished by hand with its result list under "upload_pics".
        slots.getAdapter().getView(1, null, slots).findViewById(R.id.iv_photo).performClick();
        popup("btn_gallery");
        pickFromGallery("wall.jpg");
        slots.getAdapter().getView(0, null, slots).findViewById(R.id.iv_photo).performClick();
        popup("btn_scene");
        ArrayList<PicBean> site = new ArrayList<>();
        site.add(new PicBean("site_tile.jpg", "site_tile.jpg"));
        nav.top(MyUploadPicAc.class).setResult(225408, new Intent().putExtra("upload_pics", site));
        nav.top().finish();
        nav.follow().tap("btn_upload").top(SupervisorAsk1Ac.class);
        // Both slots come back to the question screen as two uploaded images.
        assertEquals(2, ((ViewGroup) AppHost.find(nav.top(), "ll_upload_imgs")).getChildCount());

        // Text checks run in order: empty text, then fewer than 5 characters.
        nav.type("et_monitor", "").tap("btn_submit");
        assertEquals("输入框不能为空！", AppHost.toast());
        nav.type("et_monitor", "墙砖空鼓").tap("btn_submit");
        assertEquals("监理问题字数不低于5个字", AppHost.toast());
        // Blank text passes the length check; the server refuses it and the retry sends each picture once.
        nav.type("et_monitor", "      ").tap("btn_submit");
        AppHost.waitFor("the refusal", () -> "请输入问题描述".equals(AppHost.toast()), 7000);
        nav.type("et_monitor", "卫生间墙砖敲击有空鼓声").tap("btn_submit");
        // Waits up to 7000 ms until the Navigator sees a move or the schedule screen is on top
        // again.
        AppHost.waitFor("the question to be sent", () -> nav.moved() || nav.top() == ac, 7000);
        nav.follow().top(ScheduleAc.class);
        assertEquals("提交成功", AppHost.toast());
        List<JsonObject> mine = server.store().where("monitors", "typeid", "22");
        JsonArray pics = mine.get(mine.size() - 1).getAsJsonArray("imagelist");
        // The stored question keeps both pictures: the gallery one as a file uploaded to the
        // store, the site photo by its existing url.
        assertEquals(2, pics.size());
        assertTrue(server.store().files.containsKey(pics.get(0).getAsJsonObject().get("picurl").getAsString()));
        assertEquals("site_tile.jpg", pics.get(1).getAsJsonObject().get("picurl").getAsString());
        assertTrue(AppHost.texts(ac).contains("卫生间墙砖敲击有空鼓声"));
    }

    @Test
    public void workersLoginCodeIsSent() {
        // The worker form is refused until name, address and phone are all filled, then stores a
        // sharecodes row and returns to SupervisorAsk1Ac.
        nav.launch(SupervisorAsk1Ac.class).tap("btn_here").top(LoginNumberAc.class);
        nav.type("et_name", "王师傅").type("et_address", "阳光花园3-502").tap("btn_send");
        assertEquals("请输入完整信息", AppHost.toast());
        nav.type("et_phone", "13700137000").tap("btn_send");
        assertEquals("发送施工人员登录码成功", AppHost.toast());
        assertEquals("王师傅", server.store().where("sharecodes", "phone", "13700137000").get(0).get("name").getAsString());
        nav.top(SupervisorAsk1Ac.class);
    }

    @Test
    public void recordOpensWithPicturesIsMarkedReadAndGetsAReplyWithAPicture() throws Exception {
        // Question 3001 gets today's time, a second reply copied from the first but with two
        // pictures, and a picture of its own whose bytes are stored; message 4002 is made unread.
        JsonObject m = monitor("3001");
        m.addProperty("createtime", today + " 09:00:00");
        JsonObject second = m.getAsJsonArray("childmonitorlist").get(0).getAsJsonObject().deepCopy();
        second.add("imagelist", new JsonArray());
        second.getAsJsonArray("imagelist").add(picture("a.jpg"));
        second.getAsJsonArray("imagelist").add(picture("b.jpg"));
        m.getAsJsonArray("childmonitorlist").add(second);
        m.getAsJsonArray("imagelist").add(picture("crack.jpg"));
        server.store().files.put("crack.jpg", new byte[] {1, 2});
        server.store().where("messages", "id", "4002").get(0).addProperty("isread", "0");
        schedule();
        nav.tap("btn_jianli").top(SupervisorListAc.class);
        nav.tap("卫生间墙砖有空鼓").top(SupervisorDetailAc.class);
        assertEquals("卫生间墙砖有空鼓", text("tv_content"));
        // Each reply row shows its own pictures: none for the first, two for the second.
        ListView rows = (ListView) AppHost.find(nav.top(), "elv");
        // Each reply row shows only its own pictures: 0 for the first, 2 for the second.
        assertEquals(0, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.ll_rep)).getChildCount());
        assertEquals(2, ((ViewGroup) rows.getChildAt(1).findViewById(R.id.ll_rep)).getChildCount());
        LinearLayout pics = (LinearLayout) AppHost.find(nav.top(), "ll_pics");
        pics.getChildAt(0).performClick();
        nav.follow().top(BigImgAc.class);
        // The big-image url carries a prefix before the picture's name, so only its ending is
        // checked.
        assertTrue(nav.top().getIntent().getStringExtra("url").endsWith("_crack.jpg"));
        nav.back();

        // Opens the detail the way a type-3 message does, with question 3001 and message 4002; the
        // message is marked read asynchronously, within 5000 ms.
        new MsgGo2AcUtil().go2Ac(nav.top(), "3", "3001", "4002");
        nav.follow().top(SupervisorDetailAc.class);
        AppHost.waitFor("the message marked read", () -> "1".equals(server.store().where("messages", "id", "4002").get(0).get("isread").getAsString()), 5000);

        nav.tap("tv_ask").top(SupervisorDetailQuestionAc.class);
        nav.tap("btn_submit");
        // A follow-up with no text is refused.
        assertEquals("请输入提问内容!", AppHost.toast());
        nav.tap("ibtn_add_img");
        popup("btn_gallery");
        pickFromGallery("reply.jpg");
        nav.type("et", "返工后还有空鼓吗？");
        // Lets pending work finish after the gallery pick so the picture is attached before
        // submitting.
        AppHost.settle();
        nav.tap("btn_submit").top(SupervisorDetailAc.class);
        assertEquals("您的提问题已提交,在场监理将尽快回复!", AppHost.toast());
        // The follow-up is appended last to the thread, with the signed-in customer as creator and
        // its picture uploaded to the store.
        JsonArray thread = monitor("3001").getAsJsonArray("childmonitorlist");
        JsonObject reply = thread.get(thread.size() - 1).getAsJsonObject();
        assertEquals("10001", reply.get("childcreatorid").getAsString());
        String picture = reply.getAsJsonArray("imagelist").get(0).getAsJsonObject().get("picurl").getAsString();
        assertTrue(server.store().files.containsKey(picture));
    }

    /**
     * A picture entry holding only its picurl.
     */
    static JsonObject picture(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("picurl", name);
        return o;
    }

    @Test
    public void myImagesOrphanShowsTheServersGroups() {
        JsonObject pic = new JsonObject();
        pic.addProperty("id", "9901");
        pic.addProperty("customerid", "10001");
        pic.addProperty("typeid", "22");
        pic.addProperty("typename", "瓷砖空鼓");
        pic.addProperty("picurl", "crack.jpg");
        server.store().table("userimages").add(pic);
        nav.launch(SupervisorAsk2Ac.class);
        // The group name carries its picture count, here one picture in type 22.
        assertTrue(AppHost.texts(nav.top()).contains("瓷砖空鼓(1)"));
    }

    @Test
    public void taskListOrphanShowsTasksAndProgress() {
        nav.launch(ZhuangXiuListAc.class);
        assertTrue(AppHost.texts(nav.top()).contains("水电阶段"));
        assertEquals("0%", text("tv_pb"));
        // Ticking one task of the stage moves progress from 0% to 33%.
        nav.tap("水电阶段").tap("参加水电验收");
        assertEquals("33%", text("tv_pb"));
    }
}
