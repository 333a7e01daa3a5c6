/*
 * Robolectric tests of the home tab and the package and web pages it leads to, driven through
 * Navigator with the local server reset and the guide saved before each test so the splash goes
 * straight to the tabs. home() starts the app and waits until the hot cases and banner pager have
 * loaded; tapBanners clicks the banner pages the pager holds and records each screen's class and
 * first text. Checks read the server's store for expected counts and for what bookings write into
 * it, and one test cuts off the network by pointing the proxy port at a closed socket to show the
 * app's cache.
 */
package com.android.i525j.zhuangxiubao.android.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import apphost.AppHost;
import apphost.Navigator;
import localserver.LocalServer;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.cases.CaseBigActivity;
import com.android.i525j.zhuangxiubao.android.module.cases.CaseFragment;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectActivity;
import com.android.i525j.zhuangxiubao.android.module.project.TaoCanWebActivity;
import com.android.i525j.zhuangxiubao.android.module.school.SchoolFragment;
import com.android.i525j.zhuangxiubao.android.ui.home.HomeViewPager;
import com.bm.zhuangxiubao.ChatAc;
import com.bm.zhuangxiubao.R;
import com.google.gson.JsonObject;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area C: the home tab, its banners, brand buttons, notice ticker, hot cases, hotline and consultant, and the package pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    LocalServer server;
    Navigator nav = new Navigator();

    @Before
    public void setUp() {
        server = AppHost.server();
        server.reset();
        IMApplication.getIMApplication().saveGuide();
    }

    HomeFragment home() {
        HomeFragment home = AppHost.fragment(nav.launch(SplashActivity.class).top(MainTabActivity.class), HomeFragment.class);
        HomeFragment h = home;
        // The load is asynchronous, so this polls for up to 5000 ms until hot cases and the banner
        // pager exist.
        AppHost.waitFor("the hot cases", () -> h.mAdapter.cases.size() > 0 && h.mHomePager != null, 5000);
        return home;
    }

    String visible() {
        return AppHost.visibleFragment(nav.top());
    }

    /** Taps each banner page the pager holds, noting the screen each opens and its title; stays on the one named keep. */
    Set<String> tapBanners(HomeFragment home, int page, String keep) {
        ViewPager pager = home.mHomePager.findViewById(R.id.ViewPager);
        // Jumping without animation and then settling lets the pager lay out that page and its
        // neighbours before they are collected.
        pager.setCurrentItem(page, false);
        AppHost.settle();
        Set<String> opened = new HashSet<>();
        // the pages it holds now: the carousel may move on while their screens are open
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        for (View shown : pages) {
            shown.performClick();
            // follow starts the screen the click asked for; the key is its class name and its
            // first text, such as "WebActivity 装修攻略".
            Activity screen = nav.follow().top();
            opened.add(screen.getClass().getSimpleName() + " " + AppHost.texts(screen).get(0));
            // With keep null nothing stops the loop, so every screen is opened and then closed
            // again with back.
            if (opened.contains(keep)) {
                break;
            }
            nav.back();
        }
        return opened;
    }

    @Test
    public void c1_homeShowsTheServersBannersAndHotCases_andAfterARestartWithTheServerStoppedTheCache() throws Exception {
        HomeFragment home = home();
        // One pager page per stored banner; hot cases are capped at five.
        assertEquals(server.store().table("banners").size(), home.mHomePager.getPageCount());
        assertEquals(Math.min(5, server.store().table("cases").size()), home.mAdapter.cases.size());
        assertTrue(AppHost.texts(nav.top()).contains(home.mAdapter.cases.get(0).title));

        // A copy of the third banner with display order 4 makes a fourth, which a reload must show
        // while the refresh spinner has stopped.
        JsonObject banner = server.store().table("banners").get(2).deepCopy();
        banner.addProperty("displayorder", "4");
        server.store().table("banners").add(banner);
        home.loadHomeData(); // what a pull on the list runs
        AppHost.settle();
        assertEquals(4, home.mHomePager.getPageCount());
        assertFalse(home.layout.isRefreshing());

        nav.closeAll();
        String port = System.getProperty("http.proxyPort");
        // The socket is closed as soon as its port is read, so the proxy then points at a port
        // nothing listens on and every request fails; finally restores the old port.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            home = home();
            assertEquals(4, home.mHomePager.getPageCount());
            assertEquals(4, new HomeViewPager(nav.top()).getPageCount()); // a new pager starts from the cache too
            assertTrue(AppHost.texts(nav.top()).contains(home.mAdapter.cases.get(0).title));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void c2_aBannerOpensItsPackagePageOrItsWebPageWithItsTitle() {
        HomeFragment home = home();
        // Pages 0 and 2 together cover the three banner targets: two package pages and one web
        // page, each with its own title.
        Set<String> opened = tapBanners(home, 0, null);
        opened.addAll(tapBanners(home, 2, null));
        assertEquals(Set.of("TaoCanWebActivity 999元/㎡套餐", "TaoCanWebActivity 1399元/㎡套餐", "WebActivity 装修攻略"), opened);
    }

    @Test
    public void c3_brandButtonsOpenThePackagesTheCaseTabTheSchoolTabAndTheLoanPage() {
        home();
        nav.tap("套餐").top(TaoCanWebActivity.class);
        assertTrue(AppHost.texts(nav.top()).contains("互联网全包套餐"));
        nav.back().tap("灵感");
        assertEquals(CaseFragment.class.getSimpleName(), visible());
        nav.tap("btn_home").tap("新手学堂");
        assertEquals(SchoolFragment.class.getSimpleName(), visible());
        nav.tap("btn_home").tap("装修贷").top(TaoCanWebActivity.class);
        assertTrue(AppHost.texts(nav.top()).contains("免息贷款"));
    }

    @Test
    public void c4_signedInWithTwoProjectsTheTickerCountsThem_andGoSeeOpensTheProjectOfTheNotice() {
        nav.launch(SplashActivity.class).tap("btn_my").tap("登录/注册");
        // Signs in with the phone in edit and 112233 in edit1, then returns to the home tab, whose
        // ticker counts the user's projects and open items.
        nav.type("edit", "13600136000").type("edit1", "112233").tap("login").tap("btn_home");
        // 1003: a start notice and the stage's reminder; 1004: a payment notice, its stage has no reminder
        assertTrue(AppHost.texts(nav.top()).contains("您有2个正在装修的项目，3条待处理的事项"));
        assertTrue(AppHost.texts(nav.top()).contains("水电开工"));
        nav.tap("去看看").top(ProjectActivity.class);
        assertEquals("1003", nav.top().getIntent().getStringExtra("project_id"));
        // Go-see opens the project of the shown notice, 1003, at its stage 2.
        assertEquals(2, nav.top().getIntent().getIntExtra("stage_id", 0));

        // signed out and in again, the ticker is back
        nav.back().tap("btn_my").tap("我的设置").tap("退出登录").tap("btn_home").tap("btn_my").tap("登录/注册");
        nav.type("edit", "13600136000").type("edit1", "112233").tap("login").tap("btn_home");
        assertTrue(AppHost.texts(nav.top()).contains("您有2个正在装修的项目，3条待处理的事项"));
    }

    @Test
    public void c5_aHotCaseOpensItsPhotos() {
        HomeFragment home = home();
        nav.tap(home.mAdapter.cases.get(0).title).top(CaseBigActivity.class);
        // The photos page gets the hot case's id as param_exampleid.
        assertEquals(home.mAdapter.cases.get(0).id, nav.top().getIntent().getStringExtra("param_exampleid"));
    }

    @Test
    public void c6_theHotlineIconAsksThenDials() {
        home();
        nav.tap("core_title_right");
        // The dialog shows the hotline with spaced dashes; the dial intent carries the bare
        // number.
        assertTrue(AppHost.texts(nav.top()).contains("400 - 000 - 0000"));
        nav.tap("呼叫");
        assertEquals(Intent.ACTION_DIAL, nav.outside.peek().getAction());
        assertEquals("tel:400-000-0000", nav.outside.peek().getDataString());
    }

    @Test
    public void c7_theConsultantIconOpensTheChat() {
        home();
        nav.tap("core_title_left").top(ChatAc.class);
    }

    @Test
    public void c8_aWebPageFollowsItsLinks_backWalksItsHistory_aPackageLinkGoesToThePackagePage() {
        // Naming the web page screen stops tapBanners there and leaves it open.
        tapBanners(home(), 2, "WebActivity 装修攻略");
        WebActivity web = nav.top(WebActivity.class);
        // A plain link loads in the same WebActivity, back then walks its page history rather than
        // closing it, and a package link hands over to TaoCanWebActivity and finishes the web
        // screen.
        nav.tap("验收清单");
        assertEquals(web, nav.top());
        assertTrue(AppHost.texts(web).contains("验收清单 水管打压、电路通断、瓷砖空鼓逐项验收。"));
        nav.back();
        assertEquals(web, nav.top());
        nav.tap("看799套餐").top(TaoCanWebActivity.class);
        assertTrue(web.isDestroyed());
        assertTrue(AppHost.texts(nav.top()).contains("799元/㎡套餐"));
    }

    @Test
    public void c9_aPackagePageLinksToAnotherPackageAndToAPlainPage_andCountsItsUsers() {
        home();
        nav.tap("套餐");
        // Package pages hide the bar view.
        assertEquals(View.GONE, nav.top().findViewById(R.id.bar).getVisibility());
        nav.tap("看999套餐").top(TaoCanWebActivity.class);
        List<String> texts = AppHost.texts(nav.top());
        assertTrue(texts.contains("999元/㎡套餐"));
        // The user count shown equals the rows in the orders table.
        assertTrue(texts.contains("已有" + server.store().table("orders").size() + "位用户选择"));
        assertTrue(texts.contains("立即预约"));
        nav.tap("看1399套餐");
        assertTrue(AppHost.texts(nav.top()).contains("1399元/㎡套餐"));
        nav.tap("装修攻略").top(WebActivity.class);
        assertTrue(AppHost.texts(nav.top()).contains("网页"));
    }

    @Test
    public void c10_bookingAPackageChecksNameAndPhone_theServerHoldsItAndTheTemporaryCustomerIsSynced() {
        home();
        nav.tap("套餐").tap("看999套餐").top(TaoCanWebActivity.class);
        // Checks run in order: empty phone, then empty name, then phone format, each reported as a
        // toast.
        nav.tap("submit");
        assertEquals("手机号码不能为空", AppHost.toast());
        nav.type("phone", "13512345678").tap("submit");
        assertEquals("预约名称不能为空", AppHost.toast());
        nav.type("name", "陈先生").type("phone", "1351234").tap("submit");
        assertEquals("手机号码格式不正确", AppHost.toast());
        // Counted just before the one valid submit, so exactly one new order must appear, last in
        // the table.
        int orders = server.store().table("orders").size();
        nav.type("phone", "13512345678").tap("submit");
        assertTrue(AppHost.toast().startsWith("恭喜您，已成功预约999元/㎡套餐"));
        List<JsonObject> all = server.store().table("orders");
        assertEquals(orders + 1, all.size());
        JsonObject order = all.get(all.size() - 1);
        assertEquals("陈先生", order.get("realname").getAsString());
        assertEquals("13512345678", order.get("phone").getAsString());
        assertEquals("家装全包套餐999元/㎡", order.get("name").getAsString());
        AppHost.waitFor("the synced customer", () -> IMApplication.getUseInfo() != null, 3000);
        // The order's customer id becomes the signed-in user, and no temporary id remains.
        assertEquals(order.get("customerid").getAsString(), IMApplication.getUseInfo().customerId);
        assertEquals("", IMApplication.getTempCurtomerId());

        nav.tap("看1399套餐").type("name", "陈先生").type("phone", "13512345678").tap("submit");
        // all is read again after the second booking, so the store's table is expected to be the
        // live list it returned; the newest row names the 1399 package.
        assertEquals("家装全包套餐1399元/㎡", all.get(all.size() - 1).get("name").getAsString());
    }
}
