/*
 * Bottom popup offering camera, gallery, scene, delete and cancel buttons. When the constructor
 * gets a listener, all five buttons report to it, and the caller handles every choice, cancel
 * included. With no listener they report to this class, where only cancel does anything, by
 * closing the window. The delete button is kept in a field so show can hide or reveal it.
 */
package com.bm.zhuangxiubao.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bm.zhuangxiubao.R;

/**
 * 文件描述：自定义意图弹框 拍照，相册，第二个加号底部弹出的popwindow
 *
 */
public class ChoicePicPop extends PopupWindow implements
		android.view.View.OnClickListener {
	private Activity mActivity;
	private Button btn_delete;


	public ChoicePicPop(Activity activity, OnClickListener listener) {
		super();
		mActivity = activity;
		View mMenuView = LayoutInflater.from(activity).inflate(
				R.layout.pop_choice_pic, null);
		btn_delete = (Button) mMenuView.findViewById(R.id.btn_delete);


		// With a null listener, camera, gallery, scene and delete clicks reach onClick below and
		// fall to its default case.
		if (listener == null) {
			mMenuView.findViewById(R.id.btn_camera).setOnClickListener(this);
			mMenuView.findViewById(R.id.btn_gallery).setOnClickListener(this);
			mMenuView.findViewById(R.id.btn_scene).setOnClickListener(this);
			btn_delete.setOnClickListener(this);
			mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		}
		else {
			mMenuView.findViewById(R.id.btn_camera).setOnClickListener(
					listener);
			mMenuView.findViewById(R.id.btn_gallery).setOnClickListener(
					listener);
			mMenuView.findViewById(R.id.btn_scene).setOnClickListener(listener);
			btn_delete.setOnClickListener(listener);
			mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(listener);
		}

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.anim_issue_popwindow_bottom);

		this.setOutsideTouchable(false);
	}

	public void show(View parent,int y_offset) {
		if (!this.isShowing()) {
			// Anchored at the bottom centre and raised from the bottom edge by y_offset; the
			// delete button keeps whatever visibility it last had.
			this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y_offset);
		}
	}

	public void show(View parent,boolean if_show_del_btn) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			// Visibility only changes when the window was not already showing, so a call on an
			// open popup leaves the delete button as it was.
			if (!if_show_del_btn) {
				btn_delete.setVisibility(View.GONE);
			}else {
				btn_delete.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
