/*
 * Settings screen that offers logout, shows and clears the app's file cache, and starts sharing.
 * The cache size is shown right away from the string last stored under SET_CACHE. FileStats then
 * measures the app directory and updates that stored string. Logging out and clearing the cache
 * both reset the stored size to empty.
 */
package com.android.i525j.zhuangxiubao.android.module.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.core.activity.BaseActivity;
import com.android.core.util.FileStats;
import com.android.core.util.FilesCommon;
import com.android.core.util.HttpCache;
import com.android.core.util.ToastUtil;
import com.android.core.widget.JustifyAlignTextView;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.util.L;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.onekeyshare.ShareModel;
import com.bm.zhuangxiubao.onekeyshare.ShareUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    TitleView mTitleView;
    View logOut;
    JustifyAlignTextView version, cache, share;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mTitleView = (TitleView) findViewById(R.id.TitleView);
        mTitleView.setTitle("我的设置");
        mTitleView.setLeftImg(R.drawable.ic_red_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        logOut = findViewById(R.id.log_out);
        version = (JustifyAlignTextView) findViewById(R.id.version);
        cache = (JustifyAlignTextView) findViewById(R.id.cache);
        share = (JustifyAlignTextView) findViewById(R.id.share);
        // Logout is enabled only when stored user info is non-empty, the same test
        // UserInfoFragment uses for logged in.
        if (TextUtils.isEmpty(IMApplication.getUserInfo())) {
            logOut.setEnabled(false);
        } else {
            logOut.setEnabled(true);
        }
        version.setTextRight("版本号 2.4");
        logOut.setOnClickListener(this);
        cache.setOnClickListener(this);
        share.setOnClickListener(this);

        // Shows the last known size at once, because the directory size arrives later through the
        // FileStats callback.
        if (!TextUtils.isEmpty(HttpCache.getHttp("SET_CACHE"))) {
            cache.setTextRight(HttpCache.getHttp("SET_CACHE"));
        }
        FileStats.getFileSize(FilesCommon.getAppDir(), new FileStats.IFileSize() {
            @Override
            public void fileSize(long total) {
                // A total of zero leaves the text and stored value unchanged; otherwise bytes
                // divide by 1048576, so 3670016 gives 3.5M and 1500000 gives 1.43M under the
                // two-decimal pattern.
                if (total != 0) {
                    String size = new DecimalFormat("#.##").format(total / 1048576D) + "M";
                    cache.setTextRight(size);
                    L.d("------" + total + "  " + size);
                    HttpCache.saveHttp("SET_CACHE", size);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                share();
                break;
            case R.id.cache:
                clearCache();
                break;
            case R.id.log_out:
                logOut();
                break;
        }
    }

    /**
     * Saving an empty user string is what UserInfoFragment.validUser reads as logged out, so that
     * screen shows its login prompt when it resumes.
     */
    void logOut() {
        IMApplication.getIMApplication().saveUserInfo("");
        logOut.setEnabled(false);
        HttpCache.saveHttp("SET_CACHE",  "");
        ToastUtil.show("退出登录成功");
        onBackPressed();
    }

    /**
     * The cache row stays disabled until the delete callback runs, so taps during deletion start
     * no second delete; the callback also empties the image loader's memory and disk caches.
     */
    void clearCache() {
        showLoadingDialog();
        cache.setEnabled(false);
        FileStats.deleteFile(FilesCommon.getAppDir(), new FileStats.IFileSize() {
            @Override
            public void fileSize(long total) {
                dismissDialog();
                cache.setTextRight("");
                HttpCache.saveHttp("SET_CACHE", "");
                cache.setEnabled(true);
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
            }
        });
    }

    /**
     * Shares the app name as the title with a fixed page address.
     */
    void share() {
        ShareModel model = new ShareModel();
        model.setTitle(getString(R.string.app_name));
        model.setUrl("http://app.homedeco.example/index.html");
        ShareUtil.showShare(true, null, this, model, true);
    }

    public void initFileSize()
    {
        new File(FilesCommon.getAppDir());
    }
}
