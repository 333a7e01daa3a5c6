/*
 * One stage item, an image above a label inflated from a layout, whose image background comes from
 * a StateItemDrawable and switches between default and in-progress with setStart. Selecting the
 * item animates the image scale and label text size up by SCALE, deselecting animates them back,
 * and setDrawable must be called before setStart.
 */
package com.android.i525j.zhuangxiubao.android.ui.project;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.i525j.zhuangxiubao.android.ui.anim.EaseCubicInterpolator;
import com.bm.zhuangxiubao.R;

public class StateItemView extends LinearLayout {

	View mImageView;
	TextView mTextView;
	StateItemDrawable drawable;
	int width,dp12;
	/**
	 * Factor applied to both the image scale and the 14 sp label size, giving 17.5 sp when
	 * selected.
	 */
	public static final float SCALE = 1.25f;
	public static final long TIME_ANIMATION = 600L;
	AnimatorSet set = null;
	public StateItemView(Context context) {
		super(context);
		init();
	}

	public StateItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StateItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public StateItemView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	void init(){
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.item_project_state, this);
		setGravity(Gravity.CENTER_HORIZONTAL);
		mImageView = findViewById(R.id.img);
		mTextView = (TextView) findViewById(R.id.name);
		
		// 36 dp and 12 dp converted to pixels and truncated by the cast, e.g. at density 1.33
		// these are 47 and 15.
		width = (int) (36 * getResources().getDisplayMetrics().density);
		
		dp12 = (int) (12 * getResources().getDisplayMetrics().density);
		
	}
	
	public void setDrawable(StateItemDrawable drawable,boolean isStart){
		
		this.drawable = drawable;
		this.isStart = isStart;
		if(isStart){
			mImageView.setBackgroundDrawable(drawable.getIngDrawable());
		}else{
			mImageView.setBackgroundDrawable(drawable.getDefaultDrawable());
		}
	}
	
	boolean isStart;
	public void setStart(boolean isStart){
		// Requires setDrawable first; otherwise it throws a NullPointerException.
		if(drawable==null){
			throw new NullPointerException("你必须先调用 setDrawable 方法");
		}
		this.isStart = isStart;
		if(isStart){
			mImageView.setBackgroundDrawable(drawable.getIngDrawable());
		}else{
			mImageView.setBackgroundDrawable(drawable.getDefaultDrawable());
		}
	}
	
	public boolean isStart() {
		return isStart;
	}
	
	/**
	 * Any plain setSelected call, including the tab's listener, animates; selection also reaches
	 * the child views, so the image background switches to its big image.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setSelected(selected, true);
	}
	
	public void setSelected(boolean selected,boolean isAnim) {
		super.setSelected(selected);
		// Without animation the end state is applied at once by running the animators with zero
		// duration; with it, the animation is posted so it starts on a later pass of the UI
		// message queue.
		if(!isAnim){
			if(isSelected()){
				toAnimBig(0);
			}else{
				toAnimSmall(0);
			}
		}else{
			if(isSelected()){
				post(new Runnable() {
					
					@Override
					public void run() {
						toAnimBig(TIME_ANIMATION);
					}
				});
			}else{
				post(new Runnable() {
					
					@Override
					public void run() {
						toAnimSmall(TIME_ANIMATION);
					}
				});
			}
		}
	}
	
	public View getImageView() {
		return mImageView;
	}
	public TextView getTextView() {
		return mTextView;
	}
	
	/**
	 * Scales the image from 1.0 to SCALE and the label from 14 to 17.5 together over time ms,
	 * always starting from 1.0 whatever the current scale.
	 */
	public void toAnimBig(long time){
		
			
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, SCALE);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, SCALE);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(getImageView(), pvhX, pvhY);
        animator.setInterpolator(new EaseCubicInterpolator());
        animator.setDuration(time);
        
        // The "textSize" property animator calls TextView.setTextSize(float), so these values are
        // in sp.
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("textSize", 14.0f, 14*SCALE);
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(getTextView(), pvhA);
        animator2.setInterpolator(new EaseCubicInterpolator());
        animator2.setDuration(time);

        set = new AnimatorSet();
        set.playTogether(animator,animator2);
        set.start();
        
	}
	
	/**
	 * Reverse of toAnimBig, from SCALE back to 1.0 and from 17.5 back to 14.
	 */
	public void toAnimSmall(long time){
		
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", SCALE, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", SCALE, 1.0f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(getImageView(), pvhX, pvhY);
        animator.setInterpolator(new EaseCubicInterpolator());
        animator.setDuration(time);
        
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("textSize", 14*SCALE, 14.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(getTextView(), pvhA);
        animator2.setInterpolator(new EaseCubicInterpolator());
        animator2.setDuration(time);
		
		set = new AnimatorSet();
        set.playTogether(animator,animator2);
        set.start();
        set = null;
	}
}
