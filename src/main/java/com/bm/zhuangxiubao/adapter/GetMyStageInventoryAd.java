/*
 * Expandable list of stages. Each group shows its stage name, with its tasks as checkable rows
 * taken from the parallel mItems list and matched by group index. Tapping a task flips its
 * isfinish flag between 1 and 0 in memory and redraws the list. It then asks DataService to save
 * the new state for mUserId, with a millisecond timestamp and its sign from Tools.getSign; the
 * reply goes to mHandler.
 */
package com.bm.zhuangxiubao.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.bm.zhuangxiubao.bean.GetMyStageInventory;
import com.bm.zhuangxiubao.bean.GetMyStageInventoryItems;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * My task list by stage; tapping a task marks it done or not done on the server.
 */
public class GetMyStageInventoryAd extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private ArrayList<GetMyStageInventory> mGroups;
	private List<List<GetMyStageInventoryItems>> mItems;
	private Handler mHandler;
	private String mUserId;

	public GetMyStageInventoryAd(Context context, ArrayList<GetMyStageInventory> groups,
			List<List<GetMyStageInventoryItems>> items, Handler handler, String userId) {
		mInflater = LayoutInflater.from(context);
		mGroups = groups;
		mItems = items;
		mHandler = handler;
		mUserId = userId;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list counts as zero tasks.
		return mItems.get(groupPosition) == null ? 0 : mItems.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mItems.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mGroups.get(groupPosition).getStagename());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// This platform layout's root is a CheckedTextView, which the casts below rely on.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
		}
		final GetMyStageInventoryItems item = mItems.get(groupPosition).get(childPosition);
		((CheckedTextView) convertView).setText(item.getName());
		((CheckedTextView) convertView).setChecked("1".equals(item.getIsfinish()));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggle rule: 1 becomes 0, and anything else becomes 1.
				item.setIsfinish("1".equals(item.getIsfinish()) ? "0" : "1");
				// Redrawn before the server call, so the check mark changes at once without
				// waiting for the reply.
				notifyDataSetChanged();
				String timestamp = String.valueOf(System.currentTimeMillis());
				DataService.getInstance().UpdateMyStageInventory(mHandler, mUserId, item.getId(), item.getIsfinish(),
						timestamp, Tools.getSign(timestamp));
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
