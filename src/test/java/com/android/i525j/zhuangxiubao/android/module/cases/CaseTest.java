/*
 * Robolectric tests of the case tab and the screens it opens, run against the local server with
 * the guide saved so the splash goes straight to the tabs. openCaseTab starts the app and taps the
 * case tab, and storedCase reads a case row back from the server's store to check what the list
 * shows. AppHost.serverDown with a later AppHost.server() call takes the server away and brings it
 * back mid-test to cover failed loads, retries and the cache. BigPhotoActivity is built directly
 * from an intent rather than reached through the app.
 */
package com.android.i525j.zhuangxiubao.android.module.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import apphost.AppHost;
import apphost.Navigator;
import localserver.LocalServer;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.BigPhotoActivity;
import com.android.i525j.zhuangxiubao.android.module.MainTabActivity;
import com.android.i525j.zhuangxiubao.android.module.SplashActivity;
import com.bm.zhuangxiubao.R;
import com.google.gson.JsonObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.ToIntFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Area D: the case tab, its filters, sorting and paging, the case's photos, the free design booking and the photo pager. */
@RunWith(RobolectricTestRunner.class)
public class CaseTest {
    LocalServer server;
    Navigator nav = new Navigator();

    @Before
    public void setUp() {
        server = AppHost.server();
        server.reset();
        IMApplication.getIMApplication().saveGuide();
    }

    @After
    public void tearDown() {
        // The same call that brings the server back within the tests after serverDown.
        AppHost.server();
    }

    CaseFragment openCaseTab() {
        return AppHost.fragment(nav.launch(SplashActivity.class).tap("btn_case").top(MainTabActivity.class), CaseFragment.class);
    }

    JsonObject storedCase(String id) {
        // First stored row with that id, used to check list items against their stored fields.
        return server.store().where("cases", "id", id).get(0);
    }

    boolean shows(String text) {
        return AppHost.texts(nav.top()).contains(text);
    }

    @Test
    public void caseTabShowsPageOne_refreshes_andShowsTheCacheWhenTheServerIsDown() {
        AppHost.serverDown();
        CaseFragment tab = openCaseTab();
        // With the server down from the start, the list and the style filter's choices are empty;
        // a second tap on the filter closes it.
        assertEquals(0, tab.mAdapter.getCount());
        nav.tap("风格");
        assertEquals(0, tab.gv_pwContentViewAdapter.getCount());
        nav.tap("风格").closeAll();

        server = AppHost.server();
        tab = openCaseTab();
        assertEquals(20, tab.mAdapter.getCount());
        assertTrue(shows("90㎡ 简约两居客厅"));
        // Removing case 505 and refreshing moves "白色系 开放书房" to the top of page one.
        server.store().table("cases").remove(storedCase("505"));
        tab.onRefresh();
        AppHost.settle();
        assertEquals("白色系 开放书房", tab.mAdapter.getItem(0).title);
        nav.closeAll();

        AppHost.serverDown();
        // Down again, the tab shows the refreshed page from its cache, and the style filter its
        // cached choices.
        tab = openCaseTab();
        assertEquals(20, tab.mAdapter.getCount());
        assertTrue(shows("白色系 开放书房"));
        nav.tap("风格");
        assertTrue(shows("现代简约"));
    }

    @Test
    public void aStyleThenABudgetNarrowTheList_notLimitedClears_aSecondTapClosesTheFilter() {
        CaseFragment tab = openCaseTab();
        // The style alone still fills a 20-case page; the budget narrows it to 9, each matching
        // both fields in the store.
        nav.tap("风格").tap("现代简约");
        assertEquals(20, tab.mAdapter.getCount());
        nav.tap("预算").tap("5-10万");
        assertEquals(9, tab.mAdapter.getCount());
        for (int i = 0; i < tab.mAdapter.getCount(); i++) {
            JsonObject c = storedCase(tab.mAdapter.getItem(i).id);
            assertEquals("现代简约", c.get("style").getAsString());
            assertEquals("5-10万", c.get("budget").getAsString());
        }
        // Tapping the chosen budget reopens its filter, and the unlimited choice restores the full
        // page and the button's own label.
        nav.tap("5-10万").tap("不限");
        assertEquals(20, tab.mAdapter.getCount());
        assertTrue(shows("预算"));

        nav.tap("空间");
        assertTrue(AppHost.popup() != null);
        // A second tap on the same filter closes the popup and clears its selection.
        nav.tap("空间");
        assertNull(AppHost.popup());
        assertFalse(AppHost.find(nav.top(), "空间").isSelected());
    }

    @Test
    public void eachSortOrdersTheListByItsField() {
        CaseFragment tab = openCaseTab();
        // Each row holds a sort's label, the title expected first and the field it orders by;
        // createtime must be in the form Timestamp.valueOf parses and is turned into minutes so it
        // fits an int, e.g. 1,500,000,000,000 ms becomes 25,000,000.
        Object[][] sorts = {
            {"最新", "90㎡ 简约两居客厅", (ToIntFunction<CaseFragment.ItemCase>) c -> (int) (Timestamp.valueOf(c.createtime).getTime() / 60000)},
            {"最热", "原木风卧室", (ToIntFunction<CaseFragment.ItemCase>) c -> Integer.parseInt(c.collectcount)},
            {"评论最多", "白色系 开放书房", (ToIntFunction<CaseFragment.ItemCase>) c -> c.review},
            {"喜欢最多", "现代简约大平层", (ToIntFunction<CaseFragment.ItemCase>) c -> Integer.parseInt(c.favorite)},
        };
        for (Object[] sort : sorts) {
            nav.tap("排序").tap((String) sort[0]);
            @SuppressWarnings("unchecked")
            ToIntFunction<CaseFragment.ItemCase> field = (ToIntFunction<CaseFragment.ItemCase>) sort[2];
            assertEquals(sort[0] + "", sort[1], tab.mAdapter.getItem(0).title);
            // No neighbouring pair may rise, so the list must be in descending order of that
            // field.
            for (int i = 1; i < tab.mAdapter.getCount(); i++) {
                assertTrue(sort[0] + " at " + i, field.applyAsInt(tab.mAdapter.getItem(i - 1)) >= field.applyAsInt(tab.mAdapter.getItem(i)));
            }
        }
    }

    @Test
    public void theListsEndLoadsTheNextPage_aFailedPageOffersRetry() {
        CaseFragment tab = openCaseTab();
        ListView list = (ListView) AppHost.find(nav.top(), "livi_example");
        // The server goes down before the scroll to the last row, so page two fails: the list
        // keeps 20 and shows the retry row.
        AppHost.serverDown();
        list.setSelection(tab.mAdapter.getCount() - 1);
        AppHost.settle();
        assertEquals(20, tab.mAdapter.getCount());
        assertTrue(shows("加载失败，点击重试"));
        server = AppHost.server();
        // With the server back, retry adds ten more; a further scroll finds no more, so 30 is the
        // whole list.
        nav.tap("加载失败，点击重试");
        assertEquals(30, tab.mAdapter.getCount());
        list.setSelection(tab.mAdapter.getCount() - 1);
        AppHost.settle();
        assertEquals(30, tab.mAdapter.getCount());
        assertTrue(shows("没有更多了"));
    }

    @Test
    public void aCaseOpensItsPhotos_theBookingThereIsKeptByTheServer() {
        openCaseTab();
        nav.tap("image_item_livi_example_ac").top(CaseBigActivity.class);
        // The counter reads the current photo and the count, here the first of three; moving the
        // pager to item 2 shows the third.
        assertTrue(shows("第1张，共3张"));
        ((ViewPager) AppHost.find(nav.top(), "ViewPager")).setCurrentItem(2);
        AppHost.settle();
        assertTrue(shows("第3张，共3张"));

        nav.tap("btn_design").top(DesignActivity.class);
        int before = server.store().table("reservations").size();
        // The design page shows how many reservations the store already holds.
        assertEquals(String.valueOf(before), ((TextView) AppHost.find(nav.top(), "uadc_tv_designac")).getText().toString());
        nav.type("phone_tv_design", "13712345678").tap("btn_sent_design");
        // A missing name gives one toast, a wrong number such as 12345678901 another, and only the
        // valid pair adds a row at index before.
        assertEquals("姓名或电话未填写", AppHost.toast());
        nav.type("name_tv_design", "王先生").type("phone_tv_design", "12345678901").tap("btn_sent_design");
        assertEquals("请填写正确的电话号码", AppHost.toast());
        nav.type("phone_tv_design", "13712345678").tap("btn_sent_design");
        assertEquals("恭喜您申请成功， 客服人员会尽快联系您", AppHost.toast());
        JsonObject kept = server.store().table("reservations").get(before);
        assertEquals("王先生", kept.get("name").getAsString());
        assertEquals("13712345678", kept.get("phone").getAsString());

        nav.back().back().top(MainTabActivity.class);
        AppHost.serverDown();
        // With the server down the photos page hides its progress and booking button and reports
        // the network failure as a toast.
        nav.tap("image_item_livi_example_ac").top(CaseBigActivity.class);
        assertEquals(View.GONE, nav.top().findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, nav.top().findViewById(R.id.btn_design).getVisibility());        assertEquals("网络连接失败，请检查网络", AppHost.toast());
    }

    @Test
    public void bigPhotoSwipesWithItsCounter() {
        Intent intent = new Intent(IMApplication.getApplication(), BigPhotoActivity.class)
                .putStringArrayListExtra(BigPhotoActivity.PARAM_URL, new ArrayList<>(Arrays.asList(
                        "http://pic.homeapp.example/img/case/501_1.jpg", "http://pic.homeapp.example/img/case/501_2.jpg", "http://pic.homeapp.example/img/case/501_3.jpg")))
                .putExtra(BigPhotoActivity.PARAM_INDEX, 1);
        BigPhotoActivity photos = Robolectric.buildActivity(BigPhotoActivity.class, intent).setup().get();
        TextView counter = photos.findViewById(R.id.index);
        // Starting at index 1 of three photos shows 2/3, the index plus one over the count.
        assertEquals("2/3", counter.getText().toString());
        ((ViewPager) photos.findViewById(R.id.ViewPager)).setCurrentItem(2);
        AppHost.settle();
        assertEquals("3/3", counter.getText().toString());
    }
}
