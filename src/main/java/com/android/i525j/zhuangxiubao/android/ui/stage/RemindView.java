/*
 * Shows a vertical block with a grid of remind items, each an image loaded from a remote remind
 * folder plus its description text. The view inflates its layout and binds the grid to a single
 * adapter when constructed; callers then push a list through setData, which hands it to that same
 * adapter on the UI queue. Every constructor funnels into init, so the grid is always wired before
 * any data arrives.
 */
package com.android.i525j.zhuangxiubao.android.ui.stage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.core.BaseAdapter;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.ui.text.ImageTextView;
import com.android.i525j.zhuangxiubao.bean.StageDetail;
import com.bm.zhuangxiubao.R;

import java.util.ArrayList;
import java.util.List;

public class RemindView extends LinearLayout {

    GridView gridView;
    /**
     * Initialised after the LinearLayout super constructor has run, so getContext() already
     * returns the constructor's context here; it starts empty and is reused for the view's whole
     * life.
     */
    PicAdapter adapter = new PicAdapter(this.getContext(),new ArrayList<StageDetail.Remind>());

    public RemindView(Context context) {
        super(context);
        init();
    }

    public RemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RemindView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    void init() {

        this.setOrientation(LinearLayout.VERTICAL);

        // Attaches the layout's children directly to this view, so findViewById below can resolve
        // the grid.
        inflate(this.getContext(), R.layout.layout_stage_remind,this);
        LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // A 10dp top gap converted to pixels, e.g. 20 px at density 2.0; the cast truncates
        // fractional results.
        param.topMargin = (int) (10 * dm.density);
        this.setLayoutParams(param);

        gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(adapter);
    }


    /**
     * A null list is ignored and leaves the current items in place; a non-null list is posted
     * rather than applied at once, so the adapter is changed from the view's message queue.
     */
    public void setData(final List<StageDetail.Remind> data) {
        if( data != null ) {
            post(new Runnable() {
                @Override
                public void run() {
                    adapter.change(data);
                }
            });
        }
    }

    class PicAdapter extends BaseAdapter<StageDetail.Remind> {

        public PicAdapter(Context context, StageDetail.Remind... data) {
            super(context, data);
        }

        public PicAdapter(Context context, List<StageDetail.Remind> data) {
            super(context, data);
        }

        @Override
        public View createView(int position, View convertView, LayoutInflater inflater) {
            ImageTextView view = null;
            if( convertView == null ) {
                view = new ImageTextView(inflater.getContext());
                view.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                view = (ImageTextView) convertView;
            }

            // A recycled cell first gets the default picture so it does not keep the previous
            // item's image while displayImage loads the new one.
            view.getImageView().setImageResource(R.drawable.ic_default_img);
            IMApplication.getIMApplication().displayImage("http://test2.example/app/remind/"+getItem(position).picurl,view.getImageView());
            view.getTextView().setText(getItem(position).descriptions);

            return view;
        }

    }

}
