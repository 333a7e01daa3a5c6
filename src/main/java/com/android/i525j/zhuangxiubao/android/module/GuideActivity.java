/*
 * The first-run guide. A ViewPager shows the welcome images in PAGES order. The start button
 * records through IMApplication that the guide was seen, opens MainTabActivity and closes the
 * guide.
 */
package com.android.i525j.zhuangxiubao.android.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.core.activity.BaseActivity;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.WelcomeAdapter;

/**
 * First-run guide: the welcome pages, and a button that remembers that the guide was seen and opens
 * the main tabs.
 */
public class GuideActivity extends BaseActivity {
    /**
     * The order of this array is the order of the pages.
     */
    static final int[] PAGES = {R.drawable.welcome_01, R.drawable.welcome_02, R.drawable.welcome_03,
            R.drawable.welcome_04, R.drawable.welcome_05};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ((ViewPager) findViewById(R.id.ViewPager)).setAdapter(new WelcomeAdapter(this, PAGES));
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording the guide first means it is saved before the main screen opens.
                IMApplication.getIMApplication().saveGuide();
                startActivity(new Intent(GuideActivity.this, MainTabActivity.class));
                // Finishing means back from the main tabs does not return to the guide.
                finish();
            }
        });
    }
}
