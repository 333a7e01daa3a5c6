/*
 * Builds its layout in code: a DatePicker above a row holding cancel and confirm, shown full width
 * at the bottom of the window. Both buttons go to onClick, which reports a date only for confirm
 * and then dismisses the popup in either case.
 */
package com.bm.zhuangxiubao.pop;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bm.zhuangxiubao.R;

import java.util.Locale;

/**
 * Bottom date picker. Confirm passes the date as yyyy-MM-dd to the listener.
 */
public class ChoiceDatePop extends PopupWindow implements View.OnClickListener {

	private DatePicker mDatePicker;
	private GetDateListener mListener;
	private Button mConfirm;

	public ChoiceDatePop(Activity activity, GetDateListener listener) {
		super(activity);
		mListener = listener;
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		mDatePicker = new DatePicker(activity);
		layout.addView(mDatePicker);
		LinearLayout buttons = new LinearLayout(activity);
		Button cancel = new Button(activity);
		cancel.setText("取消");
		cancel.setOnClickListener(this);
		// Width 0 with weight 1 on each button splits the row into two equal halves.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mConfirm = new Button(activity);
		mConfirm.setText("确定");
		mConfirm.setOnClickListener(this);
		buttons.addView(mConfirm, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.anim_issue_popwindow_bottom);
	}

	/**
	 * A call while the popup is already showing does nothing.
	 */
	public void show(View parent) {
		if (!isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mConfirm && mListener != null) {
			// DatePicker months count from 0, hence the +1, and %02d pads to two digits, so month
			// index 2 and day 5 become 03 and 05.
			String date = String.format(Locale.CHINA, "%d-%02d-%02d", mDatePicker.getYear(), mDatePicker.getMonth() + 1,
					mDatePicker.getDayOfMonth());
			mListener.getTime(date, date);
		}
		// Runs for both buttons, and also for confirm when no listener was given.
		dismiss();
	}

	/** start and end are the same picked date. */
	public interface GetDateListener {
		void getTime(String start, String end);
	}
}
