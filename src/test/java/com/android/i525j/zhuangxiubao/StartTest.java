/*
 * Robolectric tests that start the app from its splash screen through Navigator and check what a
 * user meets first: the guide on a first run, the tab bar and its index extra, the project tab,
 * the update dialog, the push registration id with its retry alarm, and stage names. Each test
 * gets the shared local server reset, then changes the server's store or the app's saved state to
 * set up its case. AppHost.settle lets pending background work finish before the checks.
 */
package com.android.i525j.zhuangxiubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import apphost.AppHost;
import apphost.Navigator;
import cn.jpush.android.api.JPushInterface;
import localserver.LocalServer;

import com.android.i525j.zhuangxiubao.android.module.GuideActivity;
import com.android.i525j.zhuangxiubao.android.module.MainTabActivity;
import com.android.i525j.zhuangxiubao.android.module.SplashActivity;
import com.android.i525j.zhuangxiubao.android.module.cases.CaseFragment;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectActivity;
import com.android.i525j.zhuangxiubao.android.module.school.SchoolFragment;
import com.android.i525j.zhuangxiubao.common.SyncProject;
import com.android.i525j.zhuangxiubao.jpush.JPushSendRegId;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.StageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Area A: the app's start, its tabs, the version check, the push id and the stage names. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    LocalServer server;
    Navigator nav = new Navigator();

    @Before
    public void setUp() {
        server = AppHost.server();
        // Resetting undoes store edits such as the raised version, so no test sees another test's
        // data.
        server.reset();
    }

    static String visibleFragment(MainTabActivity tabs) {
        return AppHost.visibleFragment(tabs);
    }

    @Test
    public void firstRunShowsTheGuideThenTheTabs_laterRunsGoStraightToTheTabs() {
        // Nothing has saved the guide yet, so the splash leads to GuideActivity.
        nav.launch(SplashActivity.class).top(GuideActivity.class);
        assertTrue(L.isDebug);
        assertFalse(JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()).isEmpty());
        // Tapping the guide's button saves the guide flag, which is why the second launch after
        // closeAll lands on the tabs.
        nav.tap("立即体验").top(MainTabActivity.class);
        assertTrue(IMApplication.isGuide());
        nav.closeAll();
        nav.launch(SplashActivity.class).top(MainTabActivity.class);
    }

    @Test
    public void tabsShowTheirFragmentsAndTheIndexExtraSelectsOne() {
        IMApplication.getIMApplication().saveGuide();
        MainTabActivity tabs = nav.launch(SplashActivity.class).top(MainTabActivity.class);
        assertEquals("HomeFragment", visibleFragment(tabs));
        // Each pair is a tab button id and the fragment class it must show; ending on btn_home
        // leaves the first tab shown again.
        for (String[] tab : new String[][] {{"btn_case", "CaseFragment"}, {"btn_project", "ProjectFragment"},
                {"btn_school", "SchoolFragment"}, {"btn_my", "UserInfoFragment"}, {"btn_home", "HomeFragment"}}) {
            nav.tap(tab[0]);
            assertEquals(tab[1], visibleFragment(tabs));
        }
        // The index 3 intent reaches the open activity: the top stays the same object, shows
        // SchoolFragment, and still holds exactly one CaseFragment.
        tabs.startActivity(new Intent(tabs, MainTabActivity.class).putExtra("index", 3));
        nav.follow();
        assertEquals(tabs, nav.top());
        assertEquals(SchoolFragment.class.getSimpleName(), visibleFragment(tabs));
        assertEquals(1, tabs.getFragmentManager().getFragments().stream().filter(f -> f instanceof CaseFragment).count());
    }

    @Test
    public void projectTabOpensTheOnlyProjectOfAnUnlockedUser() {
        IMApplication.getIMApplication().saveGuide();
        // Syncing customer 10001 and settling loads a user with one project, so the project tab
        // goes straight to that project, 1001.
        SyncProject.syncTempCustomerId("10001");
        AppHost.settle();
        assertEquals(1, IMApplication.getUseInfo().projectCount);
        nav.launch(SplashActivity.class).tap("btn_project").top(ProjectActivity.class);
        assertEquals("1001", nav.top().getIntent().getStringExtra("project_id"));
    }

    @Test
    public void aNewerVersionOffersAnUpdate_theSameVersionSaysNothing() {
        IMApplication.getIMApplication().saveGuide();
        nav.launch(SplashActivity.class).top(MainTabActivity.class);
        assertNull(AppHost.dialog());
        nav.closeAll();
        // The unchanged stored version gave no dialog; raising android/zxb to 2.5 makes the start
        // offer the update, whose button puts a view intent for the stored url in nav.outside.
        server.store().versions.get("android/zxb").version = "2.5";
        nav.launch(SplashActivity.class).top(MainTabActivity.class);
        assertNotNull(AppHost.dialog());
        nav.tap("立即更新");
        assertEquals(Intent.ACTION_VIEW, nav.outside.peek().getAction());
        assertEquals(server.store().versions.get("android/zxb").url, nav.outside.peek().getDataString());
    }

    @Test
    public void thePushIdReachesTheServerForASignedInUser_aFailureSchedulesARetry() {
        Context app = RuntimeEnvironment.getApplication();
        SyncProject.syncTempCustomerId("10001");
        AppHost.settle();
        JPushSendRegId.sendJPushId();
        AppHost.settle();
        assertEquals(JPushInterface.getRegistrationID(app), server.store().user("10001").registrationid);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // A send that reached the server leaves no alarm.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // With the saved user switched to 99999 the send fails, and the retry is set no sooner
        // than PERIOD ms after before.
        IMApplication.saveUserInfo("{\"customerid\":\"99999\"}");
        long before = System.currentTimeMillis();
        JPushSendRegId.sendJPushId();
        AppHost.settle();
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime >= before + JPushSendRegId.PERIOD);
    }

    @Test
    public void stageNamesComeFromTheServersStageList() {
        // Stage 2 has a built-in name until a start loads the server's stage list.
        assertEquals("水电", StageUtil.getStageNameById(2));
        IMApplication.getIMApplication().saveGuide();
        nav.launch(SplashActivity.class).top(MainTabActivity.class);
        assertEquals("水电阶段", StageUtil.getStageNameById(2));
    }
}
