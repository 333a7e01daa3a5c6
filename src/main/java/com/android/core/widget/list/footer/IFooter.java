/*
 * Declares footer operations on a ListView; each returns an IFooter, so calls can be chained.
 */
package com.android.core.widget.list.footer;

import android.widget.ListView;

import com.android.core.widget.list.common.Page;

public interface IFooter {
    public IFooter binderFooterView(ListView lv);

    public IFooter setListener(IMorePage m);

    public IFooter update(Page page);

    public IFooter startAuto(boolean start);
}
