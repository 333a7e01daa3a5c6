/*
 * Lays out the same vertical, centred image-over-text pair as ImageTextView, but the image child
 * is a RoundRectImageView. No constructor reads styled attributes, and the text gets no
 * placeholder. Callers fill in the image and text through getImageView() and getTextView(). Sizes
 * and padding are converted from dp to pixels by getDp.
 */
package com.android.i525j.zhuangxiubao.android.ui.text;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.i525j.zhuangxiubao.widget.RoundRectImageView;
import com.bm.zhuangxiubao.R;

public class RoundImageTextView extends LinearLayout {

    ImageView mImageView;
    TextView mTextView;


    public RoundImageTextView(Context context) {
        super(context);
        init();
    }

    /**
     * attrs reaches only the superclass, so no image or text comes from the layout XML.
     */
    public RoundImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RoundImageTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    void init(){
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Held through the ImageView type, so setImageViewScale and the getter work on the base
        // class.
        mImageView = new RoundRectImageView(getContext());
        mTextView = new TextView(getContext());
        addView(mImageView);
        addView(mTextView);
        setImageViewSize(50, 50);
        setImageViewScale(ImageView.ScaleType.CENTER);
        setPadding(0,(int)getDp(10),0, (int)getDp(10));
        mTextView.setTextColor(getResources().getColor(R.color.font_color_light));
        mTextView.setTextSize(14F);
        mTextView.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        mTextView.setLayoutParams(layoutParams);

    }


    /**
     * Converts dp to pixels and truncates. For example, 50 dp at a density of 1.5 gives 75 by 75
     * pixels, and the call replaces the size set in init().
     */
    public void setImageViewSize(int width , int height){
        LinearLayout.LayoutParams layoutParams = new LayoutParams((int)getDp(width), (int)getDp(height));
        mImageView.setLayoutParams(layoutParams);
    }

    public void setImageViewScale(ImageView.ScaleType scaletype){
        mImageView.setScaleType(scaletype);
    }

    /**
     * Multiplies by DisplayMetrics.density without rounding; every caller here casts the result to
     * int.
     */
    public float getDp(int dp){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.density * dp;
    }
    public ImageView getImageView(){
        return mImageView;
    }
    public TextView getTextView(){
        return mTextView;
    }
}
