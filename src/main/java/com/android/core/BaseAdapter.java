/*
 * A list adapter that keeps its own copy of the items and leaves row building to subclasses.
 * getView hands each row to createView with the adapter's inflater. change replaces the items and
 * addMore appends to them, and both refresh the list.
 */
package com.android.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** List adapter over a typed list; subclasses build the rows in createView. */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context context;
    /**
     * The constructors copy the items in, so later changes to the caller's list do not show until
     * change or addMore is called.
     */
    protected List<T> data = new ArrayList<T>();
    protected LayoutInflater inflater;

    @SafeVarargs
    public BaseAdapter(Context context, T... data) {
        // A null array becomes a null list, which leaves the adapter empty.
        this(context, data == null ? null : Arrays.asList(data));
    }

    public BaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public abstract View createView(int position, View convertView, LayoutInflater inflater);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so an id is only stable while the list does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, inflater);
    }

    /**
     * A null list just empties the adapter; the refresh still happens.
     */
    public void change(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addMore(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }
}
