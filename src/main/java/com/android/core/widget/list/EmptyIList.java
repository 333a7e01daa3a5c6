/*
 * Implements every IList method as a no-op: both view methods return null, and paging and refresh
 * calls do nothing.
 */
package com.android.core.widget.list;

import android.view.LayoutInflater;
import android.view.View;

public class EmptyIList<T> implements IList<T> {
    @Override
    public View BinderData(T data, View view, LayoutInflater layoutInflater, int pos) {
        return null;
    }

    @Override
    public View getDefaultView() {
        return null;
    }

    @Override
    public void loadPage(int newPage) {
    }

    @Override
    public void fresh() {
    }
}
