/*
 * Holds the views of one list row: an image, five text views and the row's root view. Only the
 * root view is set by the constructor.
 */
package com.android.i525j.zhuangxiubao.android.module.cases;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

 class ViewHolder {

    ImageView image;
    TextView notes_tv;
    TextView picTitle_tv;
    TextView picCount_tv;
    TextView star_tv;
    TextView heart_tv;
    View baseView;

    public ViewHolder(View base) {
        baseView = base;
    }
}
