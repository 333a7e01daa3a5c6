/*
 * A FrameLayout that measures itself square and stacks a full-size ImageView under a single-line,
 * centred caption pinned to the bottom; callers fill the public imageView and textView.
 */
package com.android.i525j.zhuangxiubao.android.ui.text;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;

/** Square cell: a picture filling it and a caption along its bottom. */
public class SquareImageTextView extends FrameLayout {
    public ImageView imageView;
    public TextView textView;

    public SquareImageTextView(Context context) {
        super(context);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundColor(getResources().getColor(R.color.bg_lightblack));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second, so the caption draws over the picture.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the height resolve like the width; for
        // example, a 300 px wide cell measures 300 px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
