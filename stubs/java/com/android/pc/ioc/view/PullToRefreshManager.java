// Replacement for the outside library com.android.pc.ioc, written from its callers.
package com.android.pc.ioc.view;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.pc.ioc.app.Ioc;

import java.lang.reflect.Method;

/** Pull-down (refresh, 2) and pull-up at the list's end (more, 1) on a ListView, seen through its touch listener. */
public class PullToRefreshManager {

	public static final int MORE = 1;
	public static final int REFRESH = 2;
	/** A refresh whose completion never comes stops blocking a new pull after this long. */
	private static final long STALE_MS = 15000;

	private static final PullToRefreshManager instance = new PullToRefreshManager();

	private long headerSince;
	private long footerSince;

	public static PullToRefreshManager getInstance() {
		return instance;
	}

	public void onHeaderRefreshComplete() {
		headerSince = 0;
	}

	public void onFooterRefreshComplete() {
		footerSince = 0;
	}

	public void attach(final Object target, final ListView list, final Method refresh) {
		final float minPull = 40 * list.getResources().getDisplayMetrics().density;
		list.setOnTouchListener(new View.OnTouchListener() {
			private boolean tracking, fromTop, fromEnd;
			private float startY;

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					if (!tracking) {
						tracking = true;
						startY = e.getY();
						fromTop = atTop(list);
						fromEnd = atEnd(list);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (tracking) {
						float dy = e.getY() - startY;
						long now = SystemClock.uptimeMillis();
						if (dy >= minPull && fromTop && atTop(list) && idle(headerSince, now)) {
							headerSince = now;
							Ioc.invoke(refresh, target, REFRESH);
						} else if (-dy >= minPull && fromEnd && atEnd(list) && list.getCount() > 0 && idle(footerSince, now)) {
							footerSince = now;
							Ioc.invoke(refresh, target, MORE);
						}
					}
					tracking = false;
					break;
				case MotionEvent.ACTION_CANCEL:
					tracking = false;
					break;
				}
				return false;
			}
		});
	}

	private static boolean idle(long since, long now) {
		return since == 0 || now - since > STALE_MS;
	}

	private static boolean atTop(ListView l) {
		return l.getFirstVisiblePosition() == 0
				&& (l.getChildCount() == 0 || l.getChildAt(0).getTop() >= l.getPaddingTop());
	}

	private static boolean atEnd(ListView l) {
		return l.getLastVisiblePosition() >= l.getCount() - 1
				&& (l.getChildCount() == 0 || l.getChildAt(l.getChildCount() - 1).getBottom() <= l.getHeight() - l.getPaddingBottom());
	}
}
