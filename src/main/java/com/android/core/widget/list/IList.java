/*
 * Joins item binding and a default view with the paging of IMorePage and the refresh callback of
 * IFreshListener.
 */
package com.android.core.widget.list;

import android.view.LayoutInflater;
import android.view.View;

import com.android.core.widget.list.footer.IMorePage;
import com.android.core.widget.list.fresh.IFreshListener;

public interface IList<T> extends IMorePage, IFreshListener {
    View BinderData(T data, View view, LayoutInflater layoutInflater, int pos);

    View getDefaultView();
}
