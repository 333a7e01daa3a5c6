/*
 * Shows each keyword string as a one-line row using the platform's simple_list_item_1 layout.
 */
package com.bm.zhuangxiubao.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The hot search keywords.
 */
public class KeyWordAdapter extends ArrayAdapter<String> {

	public KeyWordAdapter(Context context, ArrayList<String> keywords) {
		super(context, android.R.layout.simple_list_item_1, keywords);
	}
}
