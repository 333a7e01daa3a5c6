/*
 * Shows one image on its own screen. The annotation framework inflates ac_big_img and injects the
 * iv view, then runs init. init reads the "url" extra and passes the trimmed address to
 * IMApplication.displayImage, which loads it into iv.
 */
package com.bm.zhuangxiubao;

import android.app.Activity;
import android.widget.ImageView;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.zhuangxiubao.util.Tools;

/**
 * 查看大图的页面
 */
@InjectLayer(R.layout.ac_big_img)
public class BigImgAc extends Activity {

    @InjectView
    private ImageView iv;

    @InjectInit
    private void init() {
        // The launching intent must carry a "url" extra, because trim is called on it directly.
        String url = getIntent().getStringExtra("url");
        Tools.Log("img url===" + url);
        IMApplication.getIMApplication().displayImage(url.trim(), iv);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
