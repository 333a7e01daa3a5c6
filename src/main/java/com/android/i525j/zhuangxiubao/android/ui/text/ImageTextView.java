/*
 * Builds a vertical, centred LinearLayout that holds an ImageView above a full-width TextView.
 * Every constructor first calls init(), which creates both children. The constructors that take
 * attributes then read an image and a text from the ImageTextView styleable and apply them through
 * the getters, which replaces the placeholder text init() set. Image sizes and vertical padding
 * are given in dp and turned into pixels by getDp, using the screen density.
 */
package com.android.i525j.zhuangxiubao.android.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;

public class ImageTextView extends LinearLayout {

    /**
     * Assigned only in init(), so the attribute code in each constructor can use the getters only
     * after init() has run.
     */
    ImageView mImageView;
    TextView mTextView;


    public ImageTextView(Context context) {
        super(context);
        init();
    }

    /**
     * init() must come before the attribute reading, because the getters return the children that
     * init() creates.
     */
    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // A missing attribute yields null, which clears the image or the text.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
        Drawable drawable = arr.getDrawable(R.styleable.ImageTextView_image);
        String text = arr.getString(R.styleable.ImageTextView_text);
        arr.recycle();
        getImageView().setImageDrawable(drawable);
        getTextView().setText(text);
    }

    /**
     * The style arguments go only to the superclass; the image and text are read from attrs alone.
     */
    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
        Drawable drawable = arr.getDrawable(R.styleable.ImageTextView_image);
        String text = arr.getString(R.styleable.ImageTextView_text);
        arr.recycle();
        getImageView().setImageDrawable(drawable);
        getTextView().setText(text);
    }

    /**
     * The four-argument LinearLayout constructor this calls exists only from API level 21.
     */
    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
        Drawable drawable = arr.getDrawable(R.styleable.ImageTextView_image);
        String text = arr.getString(R.styleable.ImageTextView_text);
        arr.recycle();
        getImageView().setImageDrawable(drawable);
        getTextView().setText(text);
    }

    /**
     * Running this twice would add a second pair of children and point the fields at the new pair.
     */
    void init(){
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImageView = new ImageView(getContext());
        mTextView = new TextView(getContext());
        addView(mImageView);
        addView(mTextView);
        setImageViewSize(50, 50);
        setImageViewScale(ImageView.ScaleType.CENTER);
        // On a density of 2.0, getDp(10) gives 20.0, which becomes 20 pixels of padding at the top
        // and at the bottom.
        setPadding(0,(int)getDp(10),0, (int)getDp(10));
        mTextView.setTextColor(getResources().getColor(R.color.font_color_light));
        mTextView.setTextSize(14F);
        // A single space is the default text; the attribute constructors overwrite it, and null is
        // a possible value.
        mTextView.setText(" ");
        mTextView.setGravity(Gravity.CENTER);
        // A width of MATCH_PARENT with centre gravity centres the text across the whole row
        // instead of shrinking the view to fit it.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        mTextView.setLayoutParams(layoutParams);

    }


    /**
     * Both arguments are dp. At a density of 2.625, a value of 50 becomes 131.25 and is cut to 131
     * pixels. Each call replaces the earlier params, including the 50x50 set by init().
     */
    public void setImageViewSize(int width , int height){
        LinearLayout.LayoutParams layoutParams = new LayoutParams((int)getDp(width), (int)getDp(height));
        mImageView.setLayoutParams(layoutParams);
    }

    public void setImageViewScale(ImageView.ScaleType scaletype){
        mImageView.setScaleType(scaletype);
    }

    /**
     * Returns the unrounded product; callers cast it to int, which truncates toward zero.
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
