/*
 * Checks which child fragment ProjectFragment puts in its container for each customer, and where
 * the lock, the package offers, the orders and the unlock lead. projectTab signs in a customer
 * through SyncProject.syncTempCustomerId, or stays signed out for null, then launches
 * SplashActivity and taps btn_project. child reports the shown fragment by its simple class name,
 * so renaming one of those classes breaks these string checks. The server is reset before each
 * test, and nav.closeAll ends a run before the next projectTab.
 */
package com.android.i525j.zhuangxiubao.android.module.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import apphost.AppHost;
import apphost.Navigator;
import localserver.LocalServer;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.MainTabActivity;
import com.android.i525j.zhuangxiubao.android.module.SplashActivity;
import com.android.i525j.zhuangxiubao.android.module.login.LoginActivity;
import com.android.i525j.zhuangxiubao.common.SyncProject;
import com.bm.zhuangxiubao.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area F: the project tab's lock, the package offers, the orders, the unlock and the project list. */
@RunWith(RobolectricTestRunner.class)
public class ProjectGateTest {
    LocalServer server;
    Navigator nav = new Navigator();

    @Before
    public void setUp() {
        server = AppHost.server();
        server.reset();
        IMApplication.getIMApplication().saveGuide();
    }

    /** Opens the project tab, signed in as the customer (or signed out for null). */
    MainTabActivity projectTab(String customerId) {
        if (customerId != null) {
            // settle runs after the sync so the sign-in has finished before the splash screen
            // starts.
            SyncProject.syncTempCustomerId(customerId);
            AppHost.settle();
        }
        MainTabActivity tabs = nav.launch(SplashActivity.class).top(MainTabActivity.class);
        nav.tap("btn_project");
        return tabs;
    }

    /**
     * Looks up the fragment in R.id.container of ProjectFragment's child manager, which is where
     * the tab swaps its lock, offers, orders, unlock and list fragments.
     */
    static String child(MainTabActivity tabs) {
        return AppHost.fragment(tabs, ProjectFragment.class).getChildFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName();
    }

    static void backKey(Activity activity) {
        // A full back press, down then up, goes straight to the activity's dispatchKeyEvent.
        // settle then lets the result take effect.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.settle();
    }

    @Test
    public void signedOutTheTabShowsTheLockAndLogIn_loggingInThereComesBackToTheTab() {
        MainTabActivity tabs = projectTab(null);
        assertEquals("LockProjectFragment", child(tabs));
        assertTrue(AppHost.texts(tabs).contains("点击开锁"));
        nav.tap("登录").top(LoginActivity.class);
        // Logging in from the lock opens ProjectActivity for project 1001 instead of returning to
        // the tab.
        nav.type("edit", "13800138000").type("edit1", "123456").tap("login").top(ProjectActivity.class);
        assertEquals("1001", nav.top().getIntent().getStringExtra("project_id"));
        assertEquals("登陆成功", AppHost.toast());
        nav.back().top(MainTabActivity.class);
    }

    @Test
    public void theLockRoutesEachUserToThePackagesTheOrdersTheUnlockOrTheProjects() {
        MainTabActivity tabs = projectTab(null);
        nav.tap("lock");
        // Signed out, the lock leads to the package offers, as it does for customer 10004.
        assertEquals("LockTariff", child(tabs));
        nav.closeAll();
        // Each pair is a customer ID and the fragment expected once the lock has been passed.
        String[][] routes = {{"10004", "LockTariff"}, {"10002", "LockDestine"}, {"10003", "UnLock"}, {"10005", "ProjectListFragment"}};
        for (String[] route : routes) {
            tabs = projectTab(route[0]);
            // Some customers see the lock first and need a tap, while others land on their
            // fragment directly.
            if (child(tabs).equals("LockProjectFragment")) {
                nav.tap("lock");
            }
            // route[0] is the assertion message, so a failure names the customer.
            assertEquals(route[0], route[1], child(tabs));
            nav.closeAll();
        }
    }

    @Test
    public void aPackageBookedFromTheOffersShowsInTheOrders_backReturnsToTheLockAndIsNotSwallowedOnOtherTabs() {
        MainTabActivity tabs = projectTab("10004");
        nav.tap("lock");
        // Back from the offers returns to the lock inside the tab rather than leaving the
        // activity.
        backKey(tabs);
        assertEquals("LockProjectFragment", child(tabs));
        nav.tap("lock").tap("btn_home");
        // With the home tab selected, the project fragment does not take the back press, so the
        // activity finishes.
        backKey(tabs);
        assertTrue(tabs.isFinishing());
        nav.closeAll();

        tabs = projectTab("10004");
        nav.tap("lock").tap("tariff_888").top(TaoCanWebActivity.class);
        nav.type("name", "马先生").type("phone", "13500135000").tap("submit");
        // Submitting the booking closes the web page and returns to the same tabs activity, which
        // now shows the orders.
        assertEquals(tabs, nav.top());
        assertEquals("LockDestine", child(tabs));
        assertTrue(AppHost.texts(tabs).contains("已预约"));
        // The newest row in the orders table belongs to customer 10004.
        assertEquals("10004", server.store().table("orders").get(server.store().table("orders").size() - 1).get("customerid").getAsString());
        assertEquals("10004", IMApplication.getUseInfo().customerId);
    }

    @Test
    public void myOrdersShowTheLatestThree() {
        MainTabActivity tabs = projectTab("10002");
        assertEquals("LockDestine", child(tabs));
        assertTrue(AppHost.texts(tabs).containsAll(Arrays.asList("订单号", "DD10001", "999元/㎡套餐", "已签约")));
        // Logging out from the my tab puts the lock back on the project tab, with no dialog left
        // open.
        nav.tap("btn_my").tap("我的设置").tap("退出登录").tap("btn_project");
        assertEquals("LockProjectFragment", child(tabs));
        assertNull(AppHost.dialog());
    }

    @Test
    public void unlockingMySiteOpensTheProjectList() {
        MainTabActivity tabs = projectTab("10003");
        assertEquals("UnLock", child(tabs));
        nav.tap("circle");
        // Tapping the circle sets isopenlock to 1 on the server's user row and swaps in the
        // project list.
        assertEquals(1, server.store().user("10003").isopenlock);
        assertEquals("ProjectListFragment", child(tabs));
        assertTrue(AppHost.texts(tabs).contains("项目地址: 上海市松江区枫林湾2号楼1602室"));
    }

    @Test
    public void theProjectListRefreshesAndARowOpensItsProject() {
        MainTabActivity tabs = projectTab("10005");
        assertTrue(AppHost.texts(tabs).contains("项目地址: 上海市普陀区春江苑5号楼801室"));
        // Changes project 1006's address on the server. Leaving the tab and coming back must
        // refetch the list and show the new address.
        server.store().project("1006").addProperty("address", "上海市嘉定区海棠湾9号楼204室");
        nav.tap("btn_home").tap("btn_project");
        assertTrue(AppHost.texts(tabs).contains("项目地址: 上海市嘉定区海棠湾9号楼204室"));
        nav.tap("项目地址: 上海市嘉定区海棠湾9号楼204室").top(ProjectActivity.class);
        assertEquals("1006", nav.top().getIntent().getStringExtra("project_id"));

        nav.closeAll();
        // ProjectListActivity hosts the same list on its own, and a row there opens its project as
        // well.
        nav.launch(ProjectListActivity.class);
        nav.tap("上海市普陀区春江苑5号楼801室").top(ProjectActivity.class);
        assertEquals("1005", nav.top().getIntent().getStringExtra("project_id"));
    }
}
