/*
 * Holds one stage's small, big and in-progress images and builds StateListDrawables from them;
 * StateItemView uses getDefaultDrawable or getIngDrawable as its image background, both of which
 * show the big image while selected or pressed and differ only in the fallback image.
 */
package com.android.i525j.zhuangxiubao.android.ui.project;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateItemDrawable {

	public Drawable smallDrawble;
	public Drawable bigDrawable;
	public Drawable ingDrawable;
	
	public StateItemDrawable(Drawable smallDrawble,Drawable bigDrawable,Drawable ingDrawable) {
		this.smallDrawble = smallDrawble;
		this.bigDrawable = bigDrawable;
		this.ingDrawable = ingDrawable;
	}
	
	public StateListDrawable getStateListDrawable(){
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first entry whose state set matches, so checked wins over
		// selected or pressed, and the empty set, which matches any state, must come last.
		drawable.addState(new int[]{android.R.attr.state_checked}, bigDrawable);
		drawable.addState(new int[]{android.R.attr.state_selected ,-android.R.attr.state_checked}, ingDrawable);
		drawable.addState(new int[]{android.R.attr.state_pressed ,-android.R.attr.state_checked}, ingDrawable);
		drawable.addState(new int[]{}, smallDrawble);
		return drawable;
	}
	
	public StateListDrawable getDefaultDrawable(){
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_selected}, bigDrawable);
		drawable.addState(new int[]{android.R.attr.state_pressed}, bigDrawable);
		drawable.addState(new int[]{}, smallDrawble);
		return drawable;
	}
	
	public StateListDrawable getIngDrawable(){
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_selected}, bigDrawable);
		drawable.addState(new int[]{android.R.attr.state_pressed}, bigDrawable);
		drawable.addState(new int[]{}, ingDrawable);
		return drawable;
	}
}
