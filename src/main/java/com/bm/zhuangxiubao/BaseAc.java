/*
 * Base activity that routes HTTP results to subclass hooks and shows a shared progress dialog and
 * toasts for them. Results arrive as messages on handler_request: what 1 calls requestSuccess, and
 * any other value calls requestFail and then shows a toast. Starting and finishing activities go
 * through helpers that add slide and fade animations; the back key and the back and menu buttons
 * all finish through finishCurrentAc. Helpers also show and hide the soft keyboard for a given
 * view.
 */
package com.bm.zhuangxiubao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bm.zhuangxiubao.util.Tools;

/**
 * 基础activity
 */
public abstract class BaseAc extends Activity {

    public static final String KEY_MESSAGE = "message";

    public static final String KEY_EXTRAS = "extras";

    public static final String KEY_TITLE = "title";

    private ProgressDialog pd;
    private Toast mtToast;

    // handler管理http请求结果：1 成功，-1 网络异常，其余为失败
    public Handler handler_request = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                requestSuccess(msg.obj.toString(), msg.getData());
                // On success the dialog closes after the subclass handles the data; on failure it
                // closes before requestFail runs.
                cancelPD();
            } else {
                cancelPD();
                requestFail(msg.obj.toString(), msg.getData());
                if (msg.what == -1) {
                    showToast("请检查您的网络");
                } else {
                    showToast(msg.getData().getString("msg"));
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before the activity is destroyed keeps it from outliving its
        // window.
        cancelPD();
        super.onDestroy();
    }

    public void onBtnClick(View view) {
        switch (view.getId()) {
            // Back and menu buttons both close the activity with the closing animation.
            case R.id.ibtn_back:
            case R.id.ibtn_menu:
                finishCurrentAc();
                break;
        }
    }

    /**
     * 显示toast
     *
     * @param string
     */
    protected void showToast(String string) {
        Tools.Toast(this, string);
    }

    protected void showPD(String string) {
        // One dialog is created lazily and reused for later calls.
        if (pd == null) {
            pd = new ProgressDialog(this);
        }
        // A null message keeps the previous text and cancelable setting; a non-null one also makes
        // the dialog non-cancelable.
        if (string != null) {
            pd.setMessage(string);
            pd.setCancelable(false);
        }
        if (!pd.isShowing()) {
            pd.show();
        }
    }

    protected void showPD() {
        showPD(getString(R.string.request_data));
    }

    protected void cancelPD() {
        if (pd != null && pd.isShowing()) {
            pd.cancel();
        }
    }

    protected abstract void requestSuccess(String data, Bundle bundle);

    protected abstract void getRegId(String registrationID);

    protected abstract void requestFail(String data, Bundle bundle);

    /**
     * startAc(启动一个ac)
     *
     * @param intent
     */
    protected void startAc(Intent intent) {
        startActivity(intent);
        // Must run right after startActivity: the new screen slides in from the right while this
        // one fades out.
        overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
    }

    /**
     * startAcForRes(启动一个ac并等待结果)
     *
     * @param intent
     */
    protected void startAcForRes(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
    }

    /**
     * 关闭当前ac
     */
    protected void finishCurrentAc() {
        finish();
        // Mirrors startAc: this screen fades in as the closing one slides out to the right.
        overridePendingTransition(R.anim.alpha_in, R.anim.push_right_out);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishCurrentAc();
            // super.onKeyDown is skipped for back, so the default back handling does not run and
            // finishCurrentAc supplies the animated close instead.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 从控件开始切换输入法
     *
     * @param v
     */
    protected void showSoftInputMethod(View v) {
        if (v != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.showSoftInput(v, 0);
        }
    }

    /**
     * 隐藏输入法
     *
     * @param v
     */
    protected void hideSoftInputMethod(View v) {
        if (v != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The view's window token picks which window's keyboard is hidden; a null view is
            // ignored.
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

}
