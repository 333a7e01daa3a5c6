/*
 * Runs a two-step password reset on the inputs and buttons inherited from BaseLoginActivity. In
 * the Code step the first two inputs hold a phone number and an SMS code. The code button requests
 * an SMS and starts a 60-second resend countdown, and the submit button verifies the phone and
 * code with the server. A 200 reply turns the same two inputs into new-password and confirm
 * fields, and a second submit posts the reset for the verified phone. Back in the password step
 * returns to the Code step, and four String fields carry each step's text across the swap.
 */
package com.android.i525j.zhuangxiubao.android.module.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.core.util.ToastUtil;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.login.RequestBean.ForgetRequestBean;
import com.android.i525j.zhuangxiubao.android.net.LoginRequest;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends BaseLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleView.setTitle("忘记密码", null);

        mCodeBtn.setVisibility(View.VISIBLE);

        mBottomLeft.setVisibility(View.GONE);

        mBottomRight.setVisibility(View.GONE);

        mLoginBtn.setOnClickListener(mSubmitListener);

        changeCode();

        mCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

    }


    /**
     * Which step the shared inputs stand for; state decides what submit and Back do.
     */
    enum State {
        Code, PassWord;
    }

    @Override
    public void onBackPressed() {
        // From the password step, Back only swaps the inputs back to phone and code, so a second
        // Back is needed to leave the screen.
        if (state == State.PassWord) {
            changeCode();
        } else {
            super.onBackPressed();
        }
    }

    State state = State.Code;

    /**
     * Swaps the inputs to the Code step. The inputs must be read before they are overwritten:
     * after the password step they still hold the two password entries, which are saved so
     * changePassWord can restore them. On the first call from onCreate, phone and passCode are
     * still empty.
     */
    void changeCode() {
        state = State.Code;

        mPhoneTextView.setText(R.string.mobile_phone);
        mPhoneEditText.setHint(R.string.mobile_phone_hint);

        mPasswordTextView.setText(R.string.pass_code);
        mPasswordEditText.setHint(R.string.pass_code_hint);

        mCodeBtn.setVisibility(View.VISIBLE);

        mLoginBtn.setText("下一步");

        // The same two fields are shared by both steps: keep the typed passwords, restore phone and code
        password = mPhoneEditText.getText().toString();
        surepassword = mPasswordEditText.getText().toString();
        mPhoneEditText.setText(phone);
        mPasswordEditText.setText(passCode);
    }

    /**
     * Reached only after the server accepts the code. It puts back any passwords kept by
     * changeCode, clears the hints, and hides the code button because this step needs no SMS.
     */
    void changePassWord() {
        state = State.PassWord;

        mPhoneEditText.setText(password);
        mPasswordEditText.setText(surepassword);

        mPhoneTextView.setText("新密码");
        mPhoneEditText.setHint("");

        mPasswordTextView.setText("确认密码");
        mPasswordEditText.setHint("");

        mLoginBtn.setText("修改密码");

        mCodeBtn.setVisibility(View.GONE);
    }

    /**
     * Phone and code last read by checkCode; phone is also the account sent with the reset,
     * because the visible input no longer holds it in the password step.
     */
    String phone = "";
    String passCode = "";

    /**
     * Password entries kept while the inputs show phone and code.
     */
    String password = "";
    String surepassword = "";

    View.OnClickListener mSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One button serves both steps; state picks verification or the reset request.
            if (state == State.Code) {
                checkCode();
            } else {
                sendModifyPassWord();
            }
        }
    };

    void sendModifyPassWord() {
        password = mPhoneEditText.getText().toString();
        surepassword = mPasswordEditText.getText().toString();

        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("新密码不能为空");
            return;
        }

        if (TextUtils.isEmpty(surepassword)) {
            ToastUtil.show("请再次输入密码");
            return;
        }

        // The entries are compared exactly, so "abc" and "abc " count as different and are
        // rejected.
        if (!password.equals(surepassword)) {
            ToastUtil.show("2次输入的密码不正确");
            return;
        }

        String url = "http://esb.service.example/common/passportapi/v1.0/passport.findpassword";

        LoginRequest request = new LoginRequest(Request.Method.POST, url, modifyResultListener, codeErrorListener);
        // The phone comes from the field filled in checkCode, since the first input now holds the
        // new password.
        request.addRequestJson(new Gson().toJson(new ForgetRequestBean(phone, password, surepassword)));

        IMApplication.getApplication().runVolleyRequest(request);

        showLoadingDialog();
    }

    Response.Listener<String> modifyResultListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            dismissDialog();

            L.d(response);
            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
            // Only code 200 counts as success and closes the screen; any other code shows the
            // server's msg and keeps the password step open.
            if (baseBean.code == 200) {
                ToastUtil.show("修改密码成功");
                finish();
            } else {
                ToastUtil.show(baseBean.msg);
            }

        }
    };

    Response.Listener<String> codeResultListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            dismissDialog();

            L.d(response);
            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
            if (baseBean.code == 200) {
                ToastUtil.show("发送验证码成功");
                startTimer();
            } else {
                ToastUtil.show(baseBean.msg);
            }

        }
    };

    /**
     * Non-null only while a countdown runs; it is nulled at zero and cancelled in onDestroy.
     */
    Timer codeTimer;

    /**
     * Seconds left before another code can be requested.
     */
    int time = 60;

    /**
     * Shared by all three requests here; it only reports the error and closes the loading dialog,
     * leaving state unchanged.
     */
    Response.ErrorListener codeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            VolleyErrorUtils.showError(error);
            dismissDialog();
        }
    };

    void sendCode() {
        // This local shadows the phone field, so sending a code does not change the number later
        // used for verification or the reset.
        String phone = mPhoneEditText.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("手机号码不能为空");
            return;
        }

        // Needs exactly eleven ASCII digits; ten digits, spaces or a leading plus sign fail.
        if (!phone.matches("[0-9]{11}")) {
            ToastUtil.show("手机号码格式不正确");
            return;
        }

        String url = "http://esb.service.example/common/passportapi/v1.0/passport.send.verifycode/" + phone;

        LoginRequest request = new LoginRequest(Request.Method.POST, url, codeResultListener, codeErrorListener);
        IMApplication.getApplication().runVolleyRequest(request);

        showLoadingDialog();
    }

    /**
     * Starts after a successful send. Timer tasks run on the Timer's own thread, so each tick
     * posts to the UI thread, where time is also changed. With no initial delay the label shows 59
     * at once, and after 60 ticks, about 59 seconds, time reaches 0 and the button is enabled
     * again.
     */
    void startTimer() {
        time = 60;

        mCodeBtn.setEnabled(false);

        mCodeBtn.setText("重新发送(" + time + ")");

        codeTimer = new Timer();
        codeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        time--;
                        mCodeBtn.setText("重新发送(" + time + ")");
                        if (time == 0) {
                            mCodeBtn.setEnabled(true);
                            mCodeBtn.setText("获取验证码");
                            codeTimer.cancel();
                            codeTimer = null;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so none post updates to a destroyed activity.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    Response.Listener<String> verifyResultListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            dismissDialog();

            L.d(response);
            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
            // A 200 reply moves to the password step; otherwise the inputs stay as typed and the
            // message is shown.
            if (baseBean.code == 200) {
                changePassWord();
            } else {
                ToastUtil.show(baseBean.msg);
            }

        }
    };

    /**
     * Stores the inputs in phone and passCode before checking them. Unlike sendCode, it checks
     * only that neither is empty, not the eleven-digit format.
     */
    void checkCode() {
        phone = mPhoneEditText.getText().toString();
        passCode = mPasswordEditText.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("手机号码不能为空");
            return;
        }

        if (TextUtils.isEmpty(passCode)) {
            ToastUtil.show("验证码不能为空");
            return;
        }

        // Phone and code are appended to the URL as path segments, with no encoding.
        String url = "http://esb.service.example/common/passportapi/v1.0/passport.verifysmscode/" + phone + "/" + passCode;

        LoginRequest request = new LoginRequest(Request.Method.POST, url, verifyResultListener, codeErrorListener);
        IMApplication.getApplication().runVolleyRequest(request);

        showLoadingDialog();
    }
}
