/*
 * Grid adapter with one cell per entry of EmojiUtil.EMOJI_NAME; each cell shows an image looked up
 * by a 1-based number.
 */
package com.bm.zhuangxiubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.view.emoji.EmojiUtil;

public class EmojiAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	public EmojiAdapter(Context context)
	{
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return EmojiUtil.EMOJI_NAME.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new cell on every call and does not use convertView.
		View button = mLayoutInflater.inflate(R.layout.item_emoji, null);
		ImageView iv_emoji = (ImageView) button.findViewById(R.id.iv_emoji);
		// Position is shifted to a 1-based string: position 0 asks for "1", and the last position
		// asks for EMOJI_NAME.length.
		iv_emoji.setImageResource(EmojiUtil.getEmojiResourceByUnicode(mContext, position+1+""));
		return button;
	}

}
