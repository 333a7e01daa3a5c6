package com.bm.zhuangxiubao.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter of the old screens: keeps the activity, its inflater and the rows; a subclass
 * builds each row in setConvertView.
 */
public abstract class BaseAd<T> extends BaseAdapter {

	protected Activity mActivity;
	protected LayoutInflater mInflater;
	protected ArrayList<T> mDatas;

	public BaseAd(Activity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
	}

	public void setList(ArrayList<T> list) {
		mDatas = list;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setConvertView(convertView, position);
	}

	protected abstract View setConvertView(View convertView, int position);
}
