/*
 * A FrameLayout title bar filled from core_title_view. It has a centred title, left and right
 * image buttons, and a right text button. The images show once set, and the button shows only
 * while it has text. A red background is used unless XML gave one.
 */
package com.android.core.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;

/** Title bar: left image, centred title, right image and right button; red unless set otherwise. */
public class TitleView extends FrameLayout {
    private View titleSpace;
    private ImageView leftImg;
    private ImageView rightImg;
    private TextView title;
    private Button rightBtn;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views directly under the frame before
        // they are looked up.
        LayoutInflater.from(context).inflate(R.layout.core_title_view, this);
        titleSpace = findViewById(R.id.core_title_space);
        leftImg = (ImageView) findViewById(R.id.core_title_left);
        rightImg = (ImageView) findViewById(R.id.core_title_right);
        title = (TextView) findViewById(R.id.core_title_text);
        rightBtn = (Button) findViewById(R.id.core_title_btn);
        // The red background applies only when no background came from the XML attributes.
        if (getBackground() == null) {
            setBackgroundResource(R.color.red);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * The listener makes the title itself tappable.
     */
    public void setTitle(String text, View.OnClickListener listener) {
        title.setText(text);
        title.setOnClickListener(listener);
    }

    /**
     * The resource string is resolved here and then goes through the String overload.
     */
    public void setTitle(int resId, View.OnClickListener listener) {
        setTitle(getResources().getString(resId), listener);
    }

    public void setLeftImg(int resId, View.OnClickListener listener) {
        setImage(leftImg, resId, listener);
    }

    public void setRightImg(int resId, View.OnClickListener listener) {
        setImage(rightImg, resId, listener);
    }

    /**
     * The image becomes visible once set, so calling this shows the slot.
     */
    void setImage(ImageView image, int resId, View.OnClickListener listener) {
        image.setImageResource(resId);
        image.setOnClickListener(listener);
        image.setVisibility(VISIBLE);
    }

    // An empty text hides the button.
    public void setRightBtn(String text, View.OnClickListener listener) {
        rightBtn.setText(text);
        rightBtn.setOnClickListener(listener);
        // The listener is bound even when the empty text hides the button.
        rightBtn.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTitleBackgroud(int colorRes) {
        // colorRes is a colour resource id, resolved to a colour value here.
        setBackgroundColor(getResources().getColor(colorRes));
    }

    public TextView getTitleTextView() {
        return title;
    }

    public View getTitleSpace() {
        return titleSpace;
    }
}
