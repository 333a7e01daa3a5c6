/*
 * Checks the school tab, a category's paged article list and the article page against the
 * LocalServer, which is reset before each test. openSchoolTab launches SplashActivity, taps
 * btn_school and returns the SchoolFragment. shows looks for a text on the top activity, and
 * drawable reports which resource an image was created from, which is how the page indicator dots
 * are checked.
 */
package com.android.i525j.zhuangxiubao.android.module.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import apphost.AppHost;
import apphost.Navigator;
import localserver.LocalServer;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.MainTabActivity;
import com.android.i525j.zhuangxiubao.android.module.SplashActivity;
import com.bm.zhuangxiubao.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area E: the school tab, a category's article list and the article. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTest {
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
        // Runs after each test, including the one that takes the server down with serverDown.
        AppHost.server();
    }

    SchoolFragment openSchoolTab() {
        return AppHost.fragment(nav.launch(SplashActivity.class).tap("btn_school").top(MainTabActivity.class), SchoolFragment.class);
    }

    boolean shows(String text) {
        return AppHost.texts(nav.top()).contains(text);
    }

    static int drawable(ImageView view) {
        // Robolectric's shadow records the resource ID the drawable came from, so red and gray
        // dots can be compared by ID.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void schoolTabShowsTwoCategoryPagesAndTwentyArticles_fromTheCacheWhenTheServerIsDown() {
        SchoolFragment tab = openSchoolTab();
        // The adapter holds one header item plus 20 articles.
        assertEquals(1 + 20, tab.mAdapter.getItemCount());
        assertTrue(shows("装修风格"));
        assertTrue(shows("墙面漆的选择"));
        assertTrue(shows("环保等级与遮盖力同样重要。"));
        // The first dot is red while page 0 shows. After moving to page 1, the second turns red
        // and the first gray.
        assertEquals(R.drawable.red_point, drawable(tab.iv_point1));
        tab.viewPager.setCurrentItem(1);
        AppHost.settle();
        assertTrue(shows("权益保障"));
        assertEquals(R.drawable.red_point, drawable(tab.iv_point2));
        assertEquals(R.drawable.gray_point, drawable(tab.iv_point1));
        nav.closeAll();

        // With the server down, the tab still shows the same 21 items and texts, so they come from
        // the cache.
        AppHost.serverDown();
        tab = openSchoolTab();
        assertEquals(1 + 20, tab.mAdapter.getItemCount());
        assertTrue(shows("墙面漆的选择"));
    }

    @Test
    public void aCategoryListsItsArticles_refreshes_loadsTheNextPage_anEmptyOneEnds() {
        openSchoolTab();
        SchoolListActivity list = nav.tap("装修设计").top(SchoolListActivity.class);
        assertTrue(shows("装修设计"));
        assertEquals(20, list.mAdapter.getCount());
        assertEquals("小户型设计要点", list.mAdapter.getItem(0).title);
        assertTrue(shows("小空间也能住得宽敞。"));

        // Deleting article 601 and refetching moves the next article to the top of the list.
        server.store().table("articles").removeIf(a -> a.get("id").getAsString().equals("601"));
        list.getNetData();
        AppHost.settle();
        assertEquals("玄关设计要点", list.mAdapter.getItem(0).title);
        ListView view = (ListView) AppHost.find(list, "ListView");
        // Scrolling to the last row loads another page, which here adds one article (20 to 21).
        view.setSelection(list.mAdapter.getCount() - 1);
        AppHost.settle();
        assertEquals(21, list.mAdapter.getCount());
        // The next page is empty, so the list shows its end label.
        view.setSelection(list.mAdapter.getCount() - 1);
        AppHost.settle();
        assertTrue(shows("没有更多了"));

        nav.back().tap("装修合同").top(SchoolListActivity.class);
        // An empty category shows no rows and is not left showing the loading text.
        assertEquals(0, ((SchoolListActivity) nav.top()).mAdapter.getCount());
        assertFalse(shows("正在加载…"));
    }

    @Test
    public void anArticleShowsItsHtml_anUnknownOneToastsAndCloses() {
        openSchoolTab();
        SchoolDetailActivity article = nav.tap("装修设计").tap("玄关设计要点").top(SchoolDetailActivity.class);
        WebView web = (WebView) AppHost.find(nav.top(), "WebView");
        // The exact HTML handed to loadDataWithBaseURL is compared, so any change to the article
        // markup fails this check.
        assertEquals("<p>鞋柜做到顶，留出<b class=\"tip\">换鞋凳</b>的位置。</p><img src=\"http://pic.homeapp.example/img/school/621_1.jpg\"/>",
                shadowOf(web).getLastLoadDataWithBaseURL().data);

        // An unknown ID (999) shows the network error toast and closes, leaving the earlier
        // article on top.
        nav.top().startActivity(new Intent(nav.top(), SchoolDetailActivity.class).putExtra(SchoolDetailActivity.PARAM_Id, "999"));
        assertEquals(article, nav.follow().top());
        assertEquals("网络异常，请稍后再试", AppHost.toast());
    }
}
