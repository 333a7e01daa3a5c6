/*
 * Builds a horizontal strip of six StateItemView stages inside a HorizontalScrollView, giving each
 * its StateItemDrawable and label, then relabels and shows the stages whose id appears in the
 * application's stage list. Taps and goStage both go through one shared listener, which selects
 * the item, tells the outside listener, deselects the previous item held in current and scrolls
 * the new one into view. getCurStage reads the selection back as a number from 1 to 6, and
 * setStart marks one stage as in progress.
 */
package com.android.i525j.zhuangxiubao.android.ui.project;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.bean.ProjectStageInfo;
import com.bm.zhuangxiubao.R;

import java.util.List;

public class ProjectStateTab extends LinearLayout {

	public StateItemView start,shuidian,nimu,youqi,anzhuang,finish;
	/**
	 * The item last selected by the listener, kept so it can be deselected on the next selection;
	 * null until the first one.
	 */
	View current;
	HorizontalScrollView scrollView;

	public ProjectStateTab(Context context) {
		super(context);
		init();
	}

	public ProjectStateTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProjectStateTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ProjectStateTab(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	void init(){
		
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(getContext()).inflate(R.layout.layout_project_state_tab, this);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		start = (StateItemView) findViewById(R.id.start);
		shuidian = (StateItemView) findViewById(R.id.shuidian);
		scrollView = (HorizontalScrollView) findViewById(R.id.scoller);
		nimu = (StateItemView) findViewById(R.id.nimu);
		youqi = (StateItemView) findViewById(R.id.youqi);
		anzhuang = (StateItemView) findViewById(R.id.anzhuang);
		finish = (StateItemView) findViewById(R.id.finish);
		
		// Drawables are set before any setStart call because StateItemView.setStart throws when no
		// drawable is set; false gives each item its not-started background.
		start.setDrawable(new StateItemDrawable(getResources().getDrawable(R.drawable.ic_project_start_small),getResources().getDrawable(R.drawable.ic_project_start_big),
				getResources().getDrawable(R.drawable.ic_project_start_ing)),false);
		shuidian.setDrawable(new StateItemDrawable(getResources().getDrawable(R.drawable.ic_project_shuidian_small),getResources().getDrawable(R.drawable.ic_project_shuidian_big),
				getResources().getDrawable(R.drawable.ic_project_shuidian_ing)),false);
		nimu.setDrawable(new StateItemDrawable(getResources().getDrawable(R.drawable.ic_project_nimu_small),getResources().getDrawable(R.drawable.ic_project_nimu_big),
				getResources().getDrawable(R.drawable.ic_project_nimu_ing)),false);
		youqi.setDrawable(new StateItemDrawable(getResources().getDrawable(R.drawable.ic_project_youqi_small),getResources().getDrawable(R.drawable.ic_project_youqi_big),
				getResources().getDrawable(R.drawable.ic_project_youqi_ing)),false);
		anzhuang.setDrawable(new StateItemDrawable(getResources().getDrawable(R.drawable.ic_project_anzhuang_small),getResources().getDrawable(R.drawable.ic_project_anzhuang_big),
				getResources().getDrawable(R.drawable.ic_project_anzhuang_ing)),false);
		finish.setDrawable(new StateItemDrawable(getResources().getDrawable(R.drawable.ic_project_finish_small),getResources().getDrawable(R.drawable.ic_project_finish_big),
				getResources().getDrawable(R.drawable.ic_project_finish_ing)),false);
		
		start.setOnClickListener(listener);
		shuidian.setOnClickListener(listener);
		nimu.setOnClickListener(listener);
		youqi.setOnClickListener(listener);
		anzhuang.setOnClickListener(listener);
		finish.setOnClickListener(listener);
		
		start.getTextView().setText("施工开始");
		shuidian.getTextView().setText("水电");
		nimu.getTextView().setText("泥木");
		youqi.getTextView().setText("油漆");
		anzhuang.getTextView().setText("成品安装");
		finish.getTextView().setText("竣工验收");
		
		start.setStart(false);
		shuidian.setStart(false);
		nimu.setStart(false);
		youqi.setStart(false);
		anzhuang.setStart(false);
		finish.setStart(false);
		
		// Entries with id 1 to 6 make the matching item visible and replace its label with
		// stageName; other ids are skipped, and a null list keeps the labels set above.
		List<ProjectStageInfo> stages = IMApplication.getIMApplication().getStages();
		
		if(stages !=null){
			for (ProjectStageInfo info : stages) {
				switch (info.id) {
				case 1:
					start.setVisibility(View.VISIBLE);
					start.getTextView().setText(info.stageName);
					break;
				case 2:
					shuidian.setVisibility(View.VISIBLE);
					shuidian.getTextView().setText(info.stageName);
					break;
				case 3:
					nimu.setVisibility(View.VISIBLE);
					nimu.getTextView().setText(info.stageName);
					break;
				case 4:
					youqi.setVisibility(View.VISIBLE);
					youqi.getTextView().setText(info.stageName);
					break;
				case 5:
					anzhuang.setVisibility(View.VISIBLE);
					anzhuang.getTextView().setText(info.stageName);
					break;
				case 6:
					finish.setVisibility(View.VISIBLE);
					finish.getTextView().setText(info.stageName);
					break;

				default:
					break;
				}
			}
		}
	}
	
	/**
	 * mListener is the outside listener from setOnClickListener; listener is attached to every
	 * item and is also driven by goStage.
	 */
	OnClickListener mListener,listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Tapping an already selected item does nothing, with no callback and no scroll;
			// otherwise the outside listener runs after the new item is selected but before the
			// previous one is deselected.
			if(!v.isSelected()){
				v.setSelected(true);
				if(mListener!=null){
					mListener.onClick(v);
				}
				if(current!=null){
					current.setSelected(false);
				}
				current = v;
				
				// scroll so that the selected item is fully visible
				float dx = 0.0f;
				
				// Positive dx scrolls right, negative left: with scrollX 100 and a 300 px wide
				// scroll view, an item at left 50 gives dx -50, an item with right 450 gives
				// 450-100-300 = 50, and an item already inside the window gives 0.
				if(v.getLeft()<scrollView.getScrollX()){
					dx = v.getLeft() - scrollView.getScrollX();
				}else{
					
					if(v.getRight() - scrollView.getScrollX() >= scrollView.getMeasuredWidth()){
						dx = v.getRight() - scrollView.getScrollX() - scrollView.getMeasuredWidth();
					}
				}
				
				scrollView.smoothScrollBy((int)dx, 0);
			}
			
		}
	};
	
	/**
	 * Returns the number of the first selected item among 1 to 5, otherwise 6, so 6 is also
	 * returned when nothing is selected.
	 */
	public int getCurStage(){
		if(start.isSelected()){
			return 1;
		}else if(shuidian.isSelected()){
			return 2;
		}else if(nimu.isSelected()){
			return 3;
		}else if(youqi.isSelected()){
			return 4;
		}else if(anzhuang.isSelected()){
			return 5;
		}else{
			return 6;
		}
	}
	
	/**
	 * Clears the started mark on all items, then sets it on the numbered one; a value outside 1 to
	 * 6 leaves none marked.
	 */
	public void setStart(int stage){
		start.setStart(false);
		shuidian.setStart(false);
		nimu.setStart(false);
		youqi.setStart(false);
		anzhuang.setStart(false);
		finish.setStart(false);
		
		switch (stage) {
		case 1:
			start.setStart(true);
			break;
		case 2:
			shuidian.setStart(true);
			break;
		case 3:
			nimu.setStart(true);
			break;
		case 4:
			youqi.setStart(true);
			break;
		case 5:
			anzhuang.setStart(true);
			break;
		case 6:
			finish.setStart(true);
			break;

		default:
			break;
		}
	}
	
	public void goStage(int stageId){
		// 0 maps to 6 and the result is clamped to 1..6, so goStage(0) and goStage(9) select
		// finish and goStage(-2) selects start; going through the tap listener means an already
		// selected item is left alone.
		int stage = Math.min(Math.max(1, stageId==0?6:stageId), 6);
		switch (stage) {
		case 1:
			listener.onClick(start);
			break;
		case 2:
			listener.onClick(shuidian);
			break;
		case 3:
			listener.onClick(nimu);
			
			break;
		case 4:
			listener.onClick(youqi);
			
			break;
		case 5:
			listener.onClick(anzhuang);
			
			break;
		case 6:
			listener.onClick(finish);
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Keeps the listener for item selections instead of attaching it to the strip itself; it
	 * receives the selected StateItemView.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		mListener = l;
	}
}
