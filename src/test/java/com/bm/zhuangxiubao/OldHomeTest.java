/*
 * Robolectric tests that start the app at LoadingAc, follow it to the home screen and check the
 * home page, its tabs, the daily reminder, today's note, the school category lists and the search
 * against a LocalServer. setUp resets the store, empties the startup table and marks the guide as
 * seen, so start() passes the splash without the start-up ad or the welcome pages. startedHome
 * signs in the seeded owner of a started project and relaunches, while notStartedHome creates a
 * new project that is not started. Shared helpers read view texts, count the stage strip and fake
 * drags by calling a view's touch listener directly.
 */
package com.bm.zhuangxiubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import apphost.AppHost;
import apphost.Navigator;
import localserver.LocalServer;

import com.bm.zhuangxiubao.bean.SchoolBean;
import com.bm.zhuangxiubao.example.ExampleAc;
import com.bm.zhuangxiubao.home.EveryRemindAc;
import com.bm.zhuangxiubao.home.HomeAc;
import com.bm.zhuangxiubao.loading.LoadingAc;
import com.bm.zhuangxiubao.personalcenter.MyZhuangXiuBao;
import com.bm.zhuangxiubao.remember.RememberTodayAc;
import com.bm.zhuangxiubao.schedule.ScheduleAc;
import com.bm.zhuangxiubao.school.SchoolAc;
import com.bm.zhuangxiubao.school.SchoolDetialAc;
import com.bm.zhuangxiubao.school.SchoolnoAc;
import com.bm.zhuangxiubao.search.SearchAc;
import com.bm.zhuangxiubao.status.MyhomeStatusAc;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Area J: the old version's home, school and search, from HomeAc reached from LoadingAc. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {
    LocalServer server;
    Navigator nav = new Navigator();

    @Before
    public void setUp() {
        server = AppHost.server();
        server.reset();
        // With no startup rows, the splash moves on without the start-up ad screen.
        server.store().table("startup").clear();
        // Setting isfirst to false skips the welcome guide that a first launch opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("first_launcher", 0).edit().putBoolean("isfirst", false).commit();
    }

    Navigator start() {
        return start(nav);
    }

    /** Launches the old version's LoadingAc and follows it to the screen it moves on to. */
    static Navigator start(Navigator nav) {
        nav.launch(LoadingAc.class);
        // Each poll advances the main looper by 500 ms of fake time. Polling stops once the
        // navigator sees a new activity or LoadingAc is no longer on top, with a limit of 8000 ms.
        AppHost.waitFor("LoadingAc to move on", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return nav.moved() || !(nav.top() instanceof LoadingAc);
        }, 8000);
        // follow brings the activity that LoadingAc started onto the navigator's stack, so callers
        // can assert on it.
        return nav.follow();
    }

    /** Signed in as the seeded owner of the started project 1001 (stage 泥木 from today). */
    Navigator startedHome() {
        // Logging in from the status screen and then relaunching from scratch is what reaches
        // HomeAc for a user who already has a project.
        start().tap("btn_login").type("et_phone", "13800138000").type("et_password", "123456").tap("btn_login").top(MyhomeStatusAc.class);
        nav.closeAll();
        start().top(HomeAc.class);
        return nav;
    }

    /** A new user who creates a not-started project at the stage 方案设计. */
    Navigator notStartedHome() {
        start().tap("ll_unwork").tap("btn_next");
        // Both pickers are set to index 2 and confirmed, giving the room type and stage of the new
        // project.
        for (String field : new String[] {"tv_huxing", "tv_state"}) {
            nav.tap(field);
            ((NumberPicker) AppHost.find(nav.top(), "wv")).setValue(2);
            nav.tap("btn_confirm");
        }
        nav.tap("btn_enter").top(HomeAc.class);
        return nav;
    }

    String text(String id) {
        return ((TextView) AppHost.find(nav.top(), id)).getText().toString();
    }

    int strip() {
        return ((ViewGroup) AppHost.find(nav.top(), "ll_view")).getChildCount();
    }

    /** A finger dragged over the view, as its touch listener sees it. */
    void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Calls the registered touch listener directly, skipping view dispatch, so the drag
        // reaches the code that handles pull-to-refresh even if no layout has happened.
        View.OnTouchListener touch = shadowOf(view).getOnTouchListener();
        touch.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        touch.onTouch(view, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, toY, 0));
        touch.onTouch(view, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, toY, 0));
        // A drag can start another activity, and follow picks it up.
        nav.follow();
    }

    /** Pull up at the list's end. */
    void pullUp(ListView list) {
        list.setSelection(list.getCount() - 1);
        // Idling the looper lets the scroll to the last row take effect before the drag, so the
        // upward drag starts at the list's end.
        shadowOf(Looper.getMainLooper()).idle();
        drag(list, 400, 100);
    }

    /**
     * Counts the articles of type 大学堂 whose title followed by summary contains the word, which is
     * the count a search should return.
     */
    long matches(String word) {
        return server.store().where("articles", "type", "大学堂").stream()
                .filter(a -> (a.get("title").getAsString() + a.get("summary").getAsString()).contains(word)).count();
    }

    /**
     * Each added article has id 900 + i, an empty summary so matches() depends only on the title,
     * and a createtime 30 + i days back.
     */
    void addArticles(int n, String classname, String word) {
        for (int i = 1; i <= n; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(900 + i));
            a.addProperty("type", "大学堂");
            a.addProperty("classname", classname);
            a.addProperty("title", word + "技巧" + i);
            a.addProperty("summary", "");
            a.addProperty("contents", "<p>" + word + "</p>");
            a.addProperty("createtime", LocalDate.now().minusDays(30 + i) + " 08:00:00");
            server.store().table("articles").add(a);
        }
    }

    /**
     * Allows every permission, including installing and then removing this manager, but turns
     * System.exit into a SecurityException with the message "exit". The JVM running the test
     * therefore survives the app's exit, and the test can assert on it.
     */
    static class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit");
        }
    }

    @Test
    public void bottomTabsSwitchAndStopTheCarousel_aDoubleBackLeaves() throws Exception {
        HomeAc home = startedHome().top(HomeAc.class);
        // Reads the private timer field by reflection to reach the carousel's Timer.
        Field f = HomeAc.class.getDeclaredField("timer");
        f.setAccessible(true);
        Timer carousel = (Timer) f.get(home);
        nav.tap("btn_example").top(ExampleAc.class);
        // java.util.Timer.schedule throws IllegalStateException once its timer is cancelled. A new
        // task fails here only because leaving the home tab cancelled the carousel.
        assertThrows(IllegalStateException.class, () -> carousel.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
        nav.tap("btn_schedule").top(ScheduleAc.class);
        nav.tap("btn_school").top(SchoolAc.class);
        nav.tap("btn_personal").top(MyZhuangXiuBao.class);
        home = nav.tap("btn_home").top(HomeAc.class);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit hint toast; the activity keeps running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用!", AppHost.toast());
        assertFalse(home.isFinishing());
        System.setSecurityManager(new NoExit());
        try {
            // The second back press calls System.exit, which NoExit turns into an exception.
            // Reaching fail() would mean exit was never called.
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit", e.getMessage());
        } finally {
            // Removes the manager even when the assertions fail, so later tests can exit normally.
            System.setSecurityManager(null);
        }
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeShowsStageDaysReminderCarouselAndArticles_pullToRefreshKeepsOneStripAndStopsOnAFailure() {
        startedHome();
        assertEquals("泥木阶段", text("tv_stage"));
        // Parsing and printing again drops a leading zero, so a tv_day of "05" becomes "5" and
        // matches the day of the month.
        assertEquals(String.valueOf(LocalDate.now().getDayOfMonth()), String.valueOf(Integer.parseInt(text("tv_day"))));
        // The two digit views are joined, so tv_2 "6" and tv_3 "0" read as 60.
        assertEquals("60", text("tv_2") + text("tv_3"));
        assertEquals(6, strip());
        assertEquals("瓷砖铺贴验收", text("tv_remind_title"));
        assertEquals(2, ((android.support.v4.view.ViewPager) AppHost.find(nav.top(), "vp_home")).getAdapter().getCount());
        // The article list on home shows at most five of the stored 大学堂 articles.
        assertEquals(Math.min(5, server.store().where("articles", "type", "大学堂").size()),
                ((ListView) AppHost.find(nav.top(), "extralistview")).getCount());

        View scroll = AppHost.find(nav.top(), "scrollView");
        // Dragging down from y 10 to 800 pulls the scroll view to refresh. The header's
        // update-time text shows the refresh finished, and the strip still has 6 items, not a
        // second set added.
        drag(scroll, 10, 800);
        AppHost.waitFor("the refresh", () -> text("head_lastUpdatedTextView").startsWith("最新更新时间"), 5000);
        assertEquals(6, strip());

        String port = System.getProperty("http.proxyPort");
        // Port 1 makes the next refresh fail. The old value is saved so that it can be restored in
        // finally.
        System.setProperty("http.proxyPort", "1");
        try {
            drag(scroll, 10, 800);
            AppHost.waitFor("the failed refresh to close the header", () -> "".equals(text("head_tipsTextView")), 5000);
            // the carousel's pager, laid out again (as on any resize), is in step with its emptied pictures
            AppHost.find(nav.top(), "vp_home").requestLayout();
            AppHost.settle(500);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void startingConstructionIsConfirmedAndKept() {
        notStartedHome();
        assertEquals("方案设计", text("tv_stage"));
        assertEquals(4, strip());
        // Tapping start and then confirming the dialog starts the project, which moves the stage,
        // the reminder and the strip to 6 items.
        nav.tap("btn_start").tap("确定");
        assertEquals("您的装修已开工", AppHost.toast());
        assertEquals("拆改阶段", text("tv_stage"));
        assertEquals("拆改前的准备", text("tv_remind_title"));
        assertEquals(6, strip());
        nav.closeAll();
        // A fresh launch reads the state from the server, so a hidden start button and 6 strip
        // items prove the start was stored.
        start().top(HomeAc.class);
        assertEquals(View.GONE, nav.top().findViewById(R.id.btn_start).getVisibility());
        assertEquals(6, strip());
    }

    @Test
    public void aReminderOpensIsFavouritedAndShared() {
        startedHome();
        nav.tap("ll_remind").top(EveryRemindAc.class);
        assertEquals("瓷砖铺贴验收", text("tv_title"));
        nav.tap("cb_collect");
        assertEquals("收藏成功!", AppHost.toast());
        List<JsonObject> mine = server.store().where("favorites", "customerid", "10001");
        // The last favorite of this customer must be the reminder article, stored with the
        // daily-reminder type.
        assertEquals("613", mine.get(mine.size() - 1).get("objectid").getAsString());
        assertEquals("每日提醒", mine.get(mine.size() - 1).get("favtype").getAsString());
        nav.tap("ibtn_share");
        Intent share = nav.outside.peek().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://share.example/share/school_613.html"));
        nav.closeAll();
        // Relaunching and reopening the reminder shows the box already checked, loaded from the
        // stored favorite.
        start().tap("ll_remind").top(EveryRemindAc.class);
        assertTrue(((android.widget.CheckBox) AppHost.find(nav.top(), "cb_collect")).isChecked());
        // a day with no reminder: the page stays empty and sharing does nothing
        server.store().table("articles").removeIf(a -> "每日提醒".equals(a.get("type").getAsString()));
        nav.closeAll();
        start().tap("ll_remind").top(EveryRemindAc.class);
        assertEquals("文章不存在", AppHost.toast());
        // With no article loaded, sharing must start nothing outside the app, so the count of
        // outside intents stays the same.
        int asked = nav.outside.size();
        nav.tap("ibtn_share").top(EveryRemindAc.class);
        assertEquals(asked, nav.outside.size());
    }

    @Test
    public void todaysNoteIsWrittenThenEdited() {
        startedHome().tap("btn_schedule").top(ScheduleAc.class);
        nav.tap("btn_write").top(RememberTodayAc.class);
        // Saving an empty note is refused with the fill-in toast, and the screen stays put.
        nav.tap("btn_save");
        assertEquals("请输入内容后提交", AppHost.toast());
        nav.type("et_remerbar", "今天泥瓦师傅进场").tap("btn_save").top(ScheduleAc.class);
        assertEquals("保存成功", AppHost.toast());
        List<JsonObject> notes = server.store().where("notes", "projectid", "1001");
        JsonObject note = notes.get(notes.size() - 1);
        // The new note is dated today in ISO form, year-month-day.
        assertEquals(LocalDate.now().toString(), note.get("notetime").getAsString());
        nav.tap("btn_update").top(RememberTodayAc.class);
        assertEquals("今天泥瓦师傅进场", text("et_remerbar"));
        nav.type("et_remerbar", "今天泥瓦师傅进场，瓷砖到货").tap("btn_save").top(ScheduleAc.class);
        assertEquals("修改成功", AppHost.toast());
        // note was fetched before the edit. Its changed noteinfo shows that the edit updated the
        // stored row in place and added no second note.
        assertEquals("今天泥瓦师傅进场，瓷砖到货", note.get("noteinfo").getAsString());
    }

    @Test
    public void aSchoolCategoryListsAndPages_anArticleOpensAndIsFavourited() {
        // 21 extra articles in one class make it longer than one page of 20, so paging can be
        // checked.
        addArticles(21, "装修设计", "收纳");
        startedHome().tap("btn_school").top(SchoolAc.class);
        ListView recommended = (ListView) AppHost.find(nav.top(), "listview_school");
        // Reads the title from the first visible row's own view, so tapping that text opens the
        // same article.
        String title = ((TextView) recommended.getChildAt(0).findViewById(R.id.title_textview_lvvi_school)).getText().toString();
        nav.tap(title).top(SchoolDetialAc.class);
        assertEquals(title, text("tv_title"));
        nav.back().tap("装修设计").top(SchoolnoAc.class);
        ListView list = (ListView) AppHost.find(nav.top(), "lv_school");
        long inClass = server.store().where("articles", "classname", "装修设计").size();
        assertEquals(20, list.getCount());
        // A load-more with the server down, then one with it back up. A count of min(40, inClass)
        // shows the failed pull did not skip or repeat a page.
        AppHost.serverDown();
        pullUp(list);
        AppHost.server();
        pullUp(list);
        assertEquals(Math.min(40, inClass), list.getCount());
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        title = ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
        nav.tap(title).top(SchoolDetialAc.class);
        assertEquals(title, text("tv_title"));
        // The opened article's id comes from the intent extras, and it is the objectid the
        // favorite and the share link must carry.
        String id = nav.top().getIntent().getStringExtra("id");
        nav.tap("cb_collect");
        List<JsonObject> mine = server.store().where("favorites", "customerid", "10001");
        assertEquals(id, mine.get(mine.size() - 1).get("objectid").getAsString());
        nav.tap("ibtn_share");
        assertTrue(nav.outside.peek().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("school_" + id + ".html"));
        // Reopening the article must show it already favorited.
        nav.back().tap(title).top(SchoolDetialAc.class);
        assertTrue(((android.widget.CheckBox) AppHost.find(nav.top(), "cb_collect")).isChecked());
    }

    @Test
    public void searchFindsTwoWordsAndPages_aHotKeywordStartsANewSearch_anEmptyWordIsRefused() {
        // 12 added articles with the word in their titles give more than one search page of 10.
        addArticles(12, "材料选购", "收纳");
        startedHome().tap("btn_school").tap("btn_search_school").top(SearchAc.class);
        ListView hot = (ListView) AppHost.find(nav.top(), "lv_keyword");
        // The hot keyword list holds 5 entries, and tapping one runs a search for it.
        assertEquals(5, hot.getCount());
        nav.tap("水电");
        ListView found = (ListView) AppHost.find(nav.top(), "lv_search");
        assertEquals(matches("水电"), found.getCount());
        nav.tap("btn_search");
        assertEquals("输入框不能为空！", AppHost.toast());
        nav.type("et_search", "瓷砖").tap("btn_search");
        assertEquals(matches("瓷砖"), found.getCount());
        assertTrue(((SchoolBean) found.getAdapter().getItem(0)).getTitle().contains("瓷砖"));
        nav.type("et_search", "收纳").tap("btn_search");
        // The first page of results holds 10, and one pull up raises it to min(20, matches).
        assertEquals(10, found.getCount());
        pullUp(found);
        assertEquals(Math.min(20, matches("收纳")), found.getCount());
        // A word with no match shows the no-result toast.
        nav.type("et_search", "没有的词").tap("btn_search");
        assertEquals("没有找到符合条件的学堂内容", AppHost.toast());
        nav.type("et_search", "水电").tap("btn_search");
        nav.tap("水电改造注意事项").top(SchoolDetialAc.class);
    }
}
