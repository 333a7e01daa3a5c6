/*
 * Activity with one reusable modal loading dialog and a main-thread Handler. The dialog is created
 * lazily, shown at most once at a time, and dismissed in onDestroy.
 */
package com.android.core.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.bm.zhuangxiubao.R;

/** Base activity: a modal loading dialog and a main-thread handler. */
public class BaseActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built on the first showLoadingDialog and reused after that.
     */
    private Dialog loadingDialog;

    public void showLoadingDialog() {
        // No dialog is shown once the activity is finishing, because its window is going away.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.dialog_base);
            loadingDialog.setContentView(R.layout.core_loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Calling this twice leaves one dialog on screen.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before destruction keeps it from outliving the activity's window.
        dismissDialog();
        super.onDestroy();
    }
}
