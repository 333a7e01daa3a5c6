/*
 * Confirmation dialog with a hint text and cancel/confirm buttons; touching outside it does not
 * close it. Without a listener both buttons simply dismiss it. With one, both buttons go to that
 * listener, which must tell them apart by id and dismiss the dialog itself.
 */
package com.bm.zhuangxiubao.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;

public class ChangeMyStatusDialog extends Dialog implements View.OnClickListener {
	/** 上下文对象 */
	private Activity mActivity;
	private View.OnClickListener mOnClickListener;
	private TextView tv_hint;

	public ChangeMyStatusDialog(Activity activity, View.OnClickListener onClickListener) {
		super(activity, R.style.dialog_base);
		this.mActivity = activity;
		this.mOnClickListener = onClickListener;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_change_my_status);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		if (mOnClickListener == null) {
			findViewById(R.id.btn_cancel).setOnClickListener(this);
			findViewById(R.id.btn_confirm).setOnClickListener(this);
		} else {
			findViewById(R.id.btn_cancel).setOnClickListener(mOnClickListener);
			findViewById(R.id.btn_confirm).setOnClickListener(mOnClickListener);
		}
	}

	/**
	 * 显示dialog
	 * @param content
	 */
	public void show(String content) {
		// super.show() comes first because tv_hint is only assigned in onCreate, which the first
		// show triggers; setting the text earlier would hit a null view.
		super.show();
		tv_hint.setText(content);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
