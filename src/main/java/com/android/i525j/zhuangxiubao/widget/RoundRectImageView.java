/*
 * Clips the normal ImageView drawing to a rounded rectangle the size of the view, rebuilt on every
 * draw.
 */
package com.android.i525j.zhuangxiubao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView whose picture is clipped to a rectangle with rounded corners. */
public class RoundRectImageView extends ImageView {
    /**
     * Reused across draws, so onDraw allocates nothing.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Corner radius of 8dp.
        float radius = 8 * getResources().getDisplayMetrics().density;
        // At density 2.0 the radius is 16 px, so each corner is cut on a 16 px arc; the rect
        // follows the current size after any resize.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore keep the clip limited to this view's own drawing.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
