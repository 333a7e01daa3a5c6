/*
 * Bottom popup holding one wheel of strings, built by setWheel, from which the user picks a value.
 * Confirm passes the wheel's current content to the optional listener, writes it into the optional
 * TextView, then closes the popup; cancel only closes it. setWheel must be called before confirm
 * is pressed, because confirm reads the wheel helper that setWheel creates.
 */
package com.bm.zhuangxiubao.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.view.wheel.WheelView;
import com.bm.zhuangxiubao.view.wheel.util.OtherWheel;

public class ChoiceOtherPop extends PopupWindow implements OnClickListener {
	private Activity mActivity;
	private WheelView mWv;
	private OtherWheel mOtherWheel;
	private GetContentListener mContentListener;
	/**
	 * Optional target label; when set, confirm copies the chosen value into it.
	 */
	private TextView mTv;// 不是必须


	public ChoiceOtherPop(Activity activity) {
		super();
		mActivity = activity;
		View mMenuView = LayoutInflater.from(mActivity).inflate(R.layout.pop_choice_other, null);
		// 滚轮集合
		mWv = (WheelView) mMenuView.findViewById(R.id.wv);

		// Both buttons report to onClick in this class, which tells them apart by id.
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		mMenuView.findViewById(R.id.btn_confirm).setOnClickListener(this);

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

	public void setWheel(String[] content, String defaultContent) {
		// Each call builds a new OtherWheel over the same WheelView and replaces the helper that
		// confirm reads, so the popup can be reused for another list.
		mOtherWheel = new OtherWheel(mWv, content, defaultContent);
		mOtherWheel.init();
	}

	/**
	 * 显示
	 * 
	 * @param parent 依靠的view
	 */
	public void show(View parent) {
		// The guard stops a second call from showing the window again while it is already open.
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消
		case R.id.btn_cancel:
			if (this.isShowing()) {
				this.dismiss();
			}
			break;
		// 选取
		case R.id.btn_confirm:
			// Listener and label are each optional, and each one that is set receives the same
			// value.
			if (mContentListener != null) {
				mContentListener.getContent(mOtherWheel.getContent());
			}
			if (mTv != null) {
				mTv.setText(mOtherWheel.getContent());
			}
			if (this.isShowing()) {
				this.dismiss();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 点击确定返回选中内容
	 */
	public interface GetContentListener {
		void getContent(String content);
	}

	public GetContentListener getContentListener() {
		return mContentListener;
	}

	public void setContentListener(GetContentListener contentListener) {
		mContentListener = contentListener;
	}

	public TextView getTv() {
		return mTv;
	}

	public void setTv(TextView tv) {
		mTv = tv;
	}

}
