/*
 * Shows the images passed in the pics extra in a swipeable pager, with a counter of the current
 * page and the total.
 */
package com.bm.zhuangxiubao.personalcenter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.MyPicPreviewAdapter;
import com.bm.zhuangxiubao.bean.GetUserImageByTypeidBean;
import com.bm.zhuangxiubao.BaseAc;

import java.util.ArrayList;

/**
 * 图片预览
 *
 */
@InjectLayer(R.layout.ac_my_pic_preview)
public class MyPisPreviewAc extends BaseAc implements ViewPager.OnPageChangeListener {

    @InjectView
    private ViewPager vp_detail;
    @InjectView
    private TextView tv_currentpage, tv_totalpage;
    private ArrayList<GetUserImageByTypeidBean> mUserImageBeans;

    /**
     * 初始化
     */
    @InjectInit
    private void init() {
        // The caller must put an ArrayList under pics. If it is absent, the size call below throws
        // NullPointerException.
        mUserImageBeans = (ArrayList<GetUserImageByTypeidBean>) getIntent()
                .getSerializableExtra("pics");
        tv_totalpage.setText(String.valueOf(mUserImageBeans.size()));
        vp_detail.setAdapter(new MyPicPreviewAdapter(this, mUserImageBeans));
        // onPageSelected is the only listener method here with a body, and it keeps the counter in
        // step while swiping.
        vp_detail.setOnPageChangeListener(this);
    }

    @Override
    protected void requestSuccess(String sign, Bundle bundle) {

    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions start at 0, so the first image shows as page 1 and index 4 shows as 5.
        tv_currentpage.setText(String.valueOf(position + 1));
    }

    @Override
    protected void getRegId(String regId) {

    }

}
