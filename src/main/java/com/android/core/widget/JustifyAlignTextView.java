/*
 * A horizontal row with a label TextView that takes the free width and a value TextView at the
 * end. The constructor reads textSize, textColor and text from the XML attributes. The label text
 * comes from XML; the value is set only through the setters.
 */
package com.android.core.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;

/** Row with a left label and a right value; reads android:text (label), textSize and textColor. */
public class JustifyAlignTextView extends LinearLayout {
    private TextView left;
    private TextView right;

    public JustifyAlignTextView(Context context) {
        this(context, null);
    }

    public JustifyAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The vertical centring lines up texts of different heights.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        left = new TextView(context);
        right = new TextView(context);
        // The texts follow the row's pressed and enabled state.
        left.setDuplicateParentStateEnabled(true);
        right.setDuplicateParentStateEnabled(true);
        // Ascending ids, as obtainStyledAttributes needs.
        TypedArray array = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text});
        // getDimension returns pixels, and 0 means the attribute is absent, in which case both
        // keep TextView's default size.
        float size = array.getDimension(0, 0);
        if (size > 0) {
            // COMPLEX_UNIT_PX is used because the size is already in pixels; using sp here would
            // scale it twice.
            left.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            right.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        ColorStateList color = array.getColorStateList(1);
        // Without textColor the label is dark and the value light; a given colour applies to both.
        left.setTextColor(color != null ? color : getResources().getColorStateList(R.color.font_color_dark));
        right.setTextColor(color != null ? color : getResources().getColorStateList(R.color.font_color_light));
        left.setText(array.getText(2));
        // The TypedArray must be recycled once it has been read.
        array.recycle();
        // Width 0 with weight 1 makes the label fill the remaining space, which pushes the value
        // to the right edge.
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextLeft(String text) {
        left.setText(text);
    }

    public void setTextRight(String text) {
        right.setText(text);
    }

    public void setText(String textLeft, String textRight) {
        left.setText(textLeft);
        right.setText(textRight);
    }
}
