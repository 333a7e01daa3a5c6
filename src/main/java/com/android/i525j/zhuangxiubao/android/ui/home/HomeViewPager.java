/*
 * Shows a self-advancing banner carousel with one indicator dot per banner. On construction it
 * inflates its layout, reads a cached banner list from HttpCache, parses it with Gson and runs
 * loadData. loadData rebuilds the dots, sizes both this view and the pager to the screen width,
 * attaches a page listener and a fresh adapter, and restarts the timer that advances one page
 * every PERIOD ms. setData replaces the list and runs the same rebuild. The page listener
 * highlights the current dot and turns off an attached SwipeRefreshLayout while the pager moves;
 * the timer is cancelled by stopAutoScroll or when the view is detached.
 */
package com.android.i525j.zhuangxiubao.android.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.core.util.HttpCache;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.WebActivity;
import com.android.i525j.zhuangxiubao.android.module.project.TaoCanWebActivity;
import com.android.i525j.zhuangxiubao.bean.Banner;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 轮播图
 */
public class HomeViewPager extends RelativeLayout {
    /**
     * In milliseconds; startAutoScroll uses it as both the first delay and the repeat interval.
     */
    public static final int PERIOD = 5000;// 轮播时间 5s
    ViewPager mPager;
    LinearLayout layout;
    /**
     * Indicator dots, kept index-aligned with data; the page listener looks them up by page index.
     */
    List<ImageView> images = new ArrayList<>();
    List<Banner> data = new ArrayList<>();
    /**
     * Replaced by each startAutoScroll call, so only the latest timer is reachable for cancelling.
     */
    Timer mTimer;
    /**
     * Optional; while it is null the scroll-state handler leaves refreshing alone.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    public HomeViewPager(Context context) {
        super(context);
        init();
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HomeViewPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The pager and dot container must be found before loadData runs, because loadData writes to
     * both.
     */
    void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_home_page, this);
        mPager = (ViewPager) findViewById(R.id.ViewPager);
        layout = (LinearLayout) findViewById(R.id.frame);

        // cached banner list, keyed by the request URL
        String local = HttpCache.getHttp("http://api.example/app/decapi/v1.0/dec.getbanner/0");
        // With no cached text, data stays the empty list and the adapter shows a single
        // placeholder page.
        if (!TextUtils.isEmpty(local)) {
            data = new Gson().fromJson(local, new TypeToken<List<Banner>>() {
            }.getType());
        }

        loadData();
    }

    public void setData(List<Banner> data) {
        // A null argument becomes an empty list, so later data.size() calls do not throw.
        this.data = data == null ? new ArrayList<Banner>() : data;
        loadData();
    }

    public int getPageCount() {
        // Never below 1, so the modulo operations on page positions never divide by zero; no
        // banners gives 1 and three banners give 3.
        return Math.max(1, data.size());
    }

    void loadData() {
        // Cleared first so that repeated setData calls do not pile up old dots.
        layout.removeAllViews();
        images.clear();
        for (int i = 0; i < data.size(); i++) {
            ImageView img = new ImageView(getContext());
            layout.addView(img);
            // The first dot starts highlighted because the new adapter starts on item 0.
            if (i == 0) {
                img.setImageResource(R.drawable.circle_1);
            } else {
                img.setImageResource(R.drawable.circle_2);
            }
            images.add(img);
        }

        // The placeholder drawable is used only for its aspect ratio: height = screenWidth *
        // intrinsicHeight / intrinsicWidth, so a 750x300 drawable on a 1080px-wide screen gives
        // 1080 * 300 / 750 = 432px.
        Drawable drawable = getResources().getDrawable(R.drawable.banner_example);
        {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            param.width = getResources().getDisplayMetrics().widthPixels;
            param.height = getResources().getDisplayMetrics().widthPixels * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            // Gives this view itself the same full-width size that the pager receives below.
            setLayoutParams(param);
        }

        ViewGroup.LayoutParams pagerParams = mPager.getLayoutParams();
        pagerParams.width = getResources().getDisplayMetrics().widthPixels;
        pagerParams.height = getResources().getDisplayMetrics().widthPixels * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        mPager.setLayoutParams(pagerParams);

        // Without this, each loadData call would add one more listener and the dots would be
        // updated several times.
        mPager.clearOnPageChangeListeners();
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A single page has nothing to switch, and with no banners the images list is
                // empty, so reading a dot would fail.
                if (getPageCount() == 1) {
                    return;
                }
                // Acts only when a scroll settles exactly on a page (offset 0); onPageSelected
                // handles the earlier selection.
                if (positionOffset == 0) {
                    for (int i = 0; i < getPageCount(); i++) {
                        ImageView dot = images.get(i);
                        // Maps the pager position to a dot index; for example, position 4 with 3
                        // pages marks dot 1.
                        if (i == position % getPageCount()) {
                            dot.setImageResource(R.drawable.circle_1);
                        } else {
                            dot.setImageResource(R.drawable.circle_2);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (getPageCount() == 1) {
                    return;
                }
                for (int i = 0; i < getPageCount(); i++) {
                    ImageView dot = images.get(i);
                    if (i == position % getPageCount()) {
                        dot.setImageResource(R.drawable.circle_1);
                    } else {
                        dot.setImageResource(R.drawable.circle_2);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh is turned off while the pager is being dragged or settling, so a
                // horizontal swipe is not taken as a refresh gesture.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                    }
                } else {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }
            }
        });
        // A fresh adapter starts with an empty view cache, so no view built for an older banner
        // list is reused.
        mPager.setAdapter(new HomePageAdapter());
        startAutoScroll();
    }

    public void startAutoScroll() {
        // Cancelling before replacing means a repeated call does not leave a second timer still
        // firing.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                // The TimerTask runs on the Timer's background thread, so the page change is
                // posted to the UI thread that owns the views.
                post(new Runnable() {

                    @Override
                    public void run() {
                        int index = mPager.getCurrentItem();
                        if (index == Integer.MAX_VALUE) {
                            index = 0;
                        }
                        // Wraps around at the end; with 3 pages, item 2 advances to (2 + 1) % 3 =
                        // 0, and with one page it stays on item 0.
                        mPager.setCurrentItem((index + 1) % getPageCount(), true);
                    }
                });

            }
        }, PERIOD, PERIOD);
    }

    public void stopAutoScroll() {
        // The cancelled timer stays in the field; a later startAutoScroll cancels it again
        // (harmless) and schedules a new one.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Builds one ImageView per real page position the first time that position is shown, and
     * stores it in mListViews for reuse.
     */
    class HomePageAdapter extends PagerAdapter {

        public List<ImageView> mListViews = new ArrayList<ImageView>();

        @Override
        public int getCount() {
            // With no banners there is still one page, so the placeholder image stays visible.
            return data.size() == 0 ? 1 : data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            int realPosition = position % getPageCount();
            ImageView imageView;
            if (realPosition >= mListViews.size()) {
                // A new page view starts with the placeholder drawable stretched to fill; a remote
                // picture replaces it only when banners exist.
                imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Drawable drawable = getResources().getDrawable(R.drawable.banner_example);
                imageView.setImageDrawable(drawable);
                mListViews.add(imageView);
            } else {
                imageView = mListViews.get(realPosition);
            }

            // Remote loading and click handling are attached only for real banners; the
            // placeholder page has no listener.
            if (data.size() > 0) {
                IMApplication.getIMApplication().displayImage(data.get(realPosition % getPageCount()).picurl, imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(v.getContext(), "click_banner");
                        Intent intent = new Intent(v.getContext(), WebActivity.class);
                        // The banner is read from data at click time, using the position fixed
                        // when this page was built.
                        Banner banner = data.get(realPosition % getPageCount());

                        // Three specific titles open TaoCanWebActivity with a fixed page constant
                        // and log their own event; any other titled banner opens WebActivity only
                        // if it has an outlinkurl.
                        if (!TextUtils.isEmpty(banner.title)) {
                            if (banner.title.equals("1399套餐")) {
                                Intent pintent = new Intent(v.getContext(), TaoCanWebActivity.class);
                                pintent.putExtra(TaoCanWebActivity.PARAM_URL, TaoCanWebActivity.WEB_1399);
                                MobclickAgent.onEvent(v.getContext(), "click_banner_1299");
                                v.getContext().startActivity(pintent);

                                return;
                            }
                            if (banner.title.equals("799套餐")) {
                                Intent pintent = new Intent(v.getContext(), TaoCanWebActivity.class);
                                pintent.putExtra(TaoCanWebActivity.PARAM_URL, TaoCanWebActivity.WEB_799);
                                MobclickAgent.onEvent(v.getContext(), "click_banner_699");

                                v.getContext().startActivity(pintent);
                                return;
                            }

                            if (banner.title.equals("999套餐")) {
                                intent = new Intent(v.getContext(), TaoCanWebActivity.class);
                                MobclickAgent.onEvent(v.getContext(), "click_banner_899");

                                intent.putExtra(TaoCanWebActivity.PARAM_URL, TaoCanWebActivity.WEB_999);
                                v.getContext().startActivity(intent);
                                return;
                            }

                            // A titled banner with an empty outlinkurl logs the click but opens
                            // nothing.
                            if (!TextUtils.isEmpty(banner.outlinkurl)) {
                                intent.putExtra(WebActivity.PARAM_URL, banner.outlinkurl);
                                intent.putExtra(WebActivity.PARAM_TILTLE, banner.title);
                                v.getContext().startActivity(intent);
                            }
                        } else {
                            // Untitled banners follow the same rule and pass their empty title
                            // through as the page title.
                            if (!TextUtils.isEmpty(banner.outlinkurl)) {
                                intent.putExtra(WebActivity.PARAM_URL, banner.outlinkurl);
                                intent.putExtra(WebActivity.PARAM_TILTLE, banner.title);
                                v.getContext().startActivity(intent);
                            }
                        }
                    }
                });
            }
            container.addView(imageView);
            return mListViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Folds the position to the same index instantiateItem used, so the cached view for
            // that page is removed.
            position = position % getPageCount();
            container.removeView(mListViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check, because the page object returned from instantiateItem is an
            // ImageView from mListViews.
            return view == object;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the timer so it no longer posts page changes once the view has left the window.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

}
