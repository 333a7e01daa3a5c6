/*
 * Builds each row in code. The title and info sit on two lines, bold when isread is 0, beside a
 * delete button. The button only posts a message to the caller's Handler, which does the deleting.
 */
package com.bm.zhuangxiubao.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhuangxiubao.bean.MyFavoriteBean;

import java.util.ArrayList;

/**
 * My messages, unread ones in bold; a row's delete button sends what 1 with the row in arg1.
 */
public class MessageAdapter extends BaseAd<MyFavoriteBean> {

	private Handler mHandler;

	public MessageAdapter(Activity activity, ArrayList<MyFavoriteBean> list, Handler handler) {
		super(activity);
		mDatas = list;
		mHandler = handler;
	}

	@Override
	protected View setConvertView(View convertView, final int position) {
		// A new row is built on every call, so convertView is never reused.
		LinearLayout row = new LinearLayout(mActivity);
		row.setPadding(20, 20, 20, 20);
		TextView tv = new TextView(mActivity);
		MyFavoriteBean item = mDatas.get(position);
		tv.setText(item.getMsgtitle() + "\n" + item.getMsginfo());
		tv.setTypeface(null, "0".equals(item.getIsread()) ? Typeface.BOLD : Typeface.NORMAL);
		// Width 0 with weight 1 lets the text take whatever space the button leaves.
		row.addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button delete = new Button(mActivity);
		delete.setText("删除");
		// Not focusable, so the row itself still receives list clicks.
		delete.setFocusable(false);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is final, so the click sends the row it was built for.
				mHandler.obtainMessage(1, position, 0).sendToTarget();
			}
		});
		row.addView(delete);
		return row;
	}
}
