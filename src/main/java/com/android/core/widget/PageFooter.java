/*
 * Adds a non-selectable footer to a ListView and drives paging through it. Scrolling to the end
 * calls loadMore(nextPage) once; the caller then reports back with updateStatus on success or
 * updateFooterFail on failure. After a failure the footer shows a retry message, and tapping it
 * retries. update() works out visibility and text from currentPage, nextPage, failed and the
 * adapter's item count.
 */
package com.android.core.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;

/** "Load more" footer of a ListView: asks for the next page when the list end is reached or the failed footer is tapped. */
public class PageFooter {
    public interface ILoadMoreListener {
        void loadMore(int page);
    }

    private final BaseAdapter adapter;
    private final View content;
    private final View progress;
    private final TextView text;
    private ILoadMoreListener listener;
    /**
     * Both start at 0, which means nothing has loaded and there are no more pages.
     */
    private int currentPage;
    private int nextPage;
    // Set once loadMore has been called for the current status.
    private boolean loading;
    private boolean failed;

    public PageFooter(ListView listView, BaseAdapter adapter) {
        this.adapter = adapter;
        View footer = LayoutInflater.from(listView.getContext()).inflate(R.layout.core_page_footer, listView, false);
        content = footer.findViewById(R.id.core_footer);
        progress = footer.findViewById(R.id.core_footer_progress);
        text = (TextView) footer.findViewById(R.id.core_footer_text);
        // Passing false keeps the footer row from being selected or clicked as a list item; its
        // content view handles taps instead.
        listView.addFooterView(footer, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // For example, first 5, visible 6 and total 11 reach the end. onScroll fires
                // often, so loadMore has to ignore repeat calls itself.
                if (total > 0 && first + visible >= total) {
                    loadMore();
                }
            }
        });
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only does something after a failure. Clearing failed lets loadMore's guard
                // pass, and update switches back to the loading message.
                if (failed) {
                    failed = false;
                    update();
                    loadMore();
                }
            }
        });
        update();
    }

    public void setLoadMoreListener(ILoadMoreListener listener) {
        this.listener = listener;
    }

    // nextPage > currentPage: more pages; equal: the end; (0, 0): nothing loaded.
    public void updateStatus(int currentPage, int nextPage) {
        // This is called after each page arrives; for example, (1, 2) means page 1 is loaded and
        // page 2 comes next.
        this.currentPage = currentPage;
        this.nextPage = nextPage;
        loading = false;
        failed = false;
        update();
    }

    public void updateFooterFail() {
        // After a failure, scrolling no longer triggers loading; only a tap on the footer retries.
        loading = false;
        failed = true;
        update();
    }

    void loadMore() {
        // Loading runs only with a listener, only when more pages remain, and only once until
        // updateStatus or updateFooterFail resets the state.
        if (listener != null && nextPage > currentPage && !loading && !failed) {
            loading = true;
            listener.loadMore(nextPage);
        }
    }

    void update() {
        boolean more = nextPage > currentPage;
        // The footer shows while pages remain, or as the end message once something has loaded.
        // (2, 2) with items shows the end message, while (0, 0) or an empty adapter hides it.
        content.setVisibility(more || (currentPage > 0 && adapter.getCount() > 0) ? View.VISIBLE : View.GONE);
        // The spinner shows only while more pages remain and no failure is pending.
        progress.setVisibility(more && !failed ? View.VISIBLE : View.GONE);
        text.setText(more ? (failed ? "加载失败，点击重试" : "正在加载…") : "没有更多了");
    }
}
