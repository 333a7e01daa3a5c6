/*
 * Registers a new account from a phone number, an SMS code and a password, reusing the
 * BaseLoginActivity layout with an extra input row shown. The code button checks the phone and
 * requests an SMS, and a 200 reply starts a 60-second countdown that disables the button. The
 * submit button checks phone and code with checkPhoneAndCode, then the password, and posts a
 * RegisterRequestBean. A 200 reply closes the screen, and any other code shows the server's msg.
 * One error listener serves both requests.
 */
package com.android.i525j.zhuangxiubao.android.module.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.core.util.ToastUtil;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.login.RequestBean.RegisterRequestBean;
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

public class RegisterActivity extends BaseLoginActivity {

    ImageView mProfileImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleView.setRightBtn("", null);

        mProfileImageView = (ImageView) findViewById(R.id.profileImg);

        // These views are made visible for this screen; register reads the password from
        // mPasswordEditText2, in addition to the phone and code inputs.
        findViewById(R.id.line2).setVisibility(View.VISIBLE);
        findViewById(R.id.name3).setVisibility(View.VISIBLE);
        findViewById(R.id.edit2).setVisibility(View.VISIBLE);

        mLoginBtn.setText("注册完成");

        mTitleView.setTitle("注册", null);

        mCodeBtn.setVisibility(View.VISIBLE);

        // The second input holds the SMS code here, not a password.
        mPasswordTextView.setText(R.string.pass_code);
        mPasswordEditText.setHint(R.string.pass_code_hint);

        mBottomLeft.setVisibility(View.GONE);

        mBottomRight.setVisibility(View.GONE);

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        findViewById(R.id.sign_up).setVisibility(View.GONE);

        mCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        // Numeric keyboard for the phone; the eleven-digit check still runs on submit and before a
        // code is sent.
        mPhoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

    }

    /** The phone and code checks; false after the failed one's message. */
    boolean checkPhoneAndCode(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("手机号码不能为空");
            return false;
        }

        if (!phone.matches("[0-9]{11}")) {
            ToastUtil.show("手机号码格式不正确");
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("验证码不能为空");
            return false;
        }
        return true;
    }

    void register() {
        String phone = mPhoneEditText.getText().toString();
        String code = mPasswordEditText.getText().toString();
        // Reads the phone from the first input, the code from the second and the password from the
        // third.
        String password = mPasswordEditText2.getText().toString();

        // Phone and code are checked first, so an empty password is reported only after they pass.
        if (!checkPhoneAndCode(phone, code)) {
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("密码不能为空");
            return;
        }

        //passport.userregister  用户注册
        String url = "http://esb.service.example/common/passportapi/v1.0/passport.userregister";

        LoginRequest request = new LoginRequest(Request.Method.POST, url, registerResultListener, codeErrorListener);
        // The bean takes phone, password, code, which is not the order the inputs are read.
        request.addRequestJson(new Gson().toJson(new RegisterRequestBean(phone, password, code)));
        IMApplication.getApplication().runVolleyRequest(request);

        showLoadingDialog();
    }

    /**
     * Non-null only while a countdown runs; it is nulled at zero and cancelled in onDestroy.
     */
    Timer codeTimer;

    /**
     * Seconds left before another code can be requested.
     */
    int time = 60;

    Response.Listener<String> registerResultListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            dismissDialog();

            L.d(response);
            BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
            // Only code 200 closes the screen; other codes keep the entries so they can be
            // corrected.
            if (baseBean.code == 200) {
                ToastUtil.show("注册成功");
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
            // On 200 the countdown starts; a failed send leaves the button enabled for another
            // try.
            if (baseBean.code == 200) {
                baseBean.data.toString().replaceAll("[^0-9]", "");
                ToastUtil.show("发送验证码成功");
                startTimer();
            } else {
                ToastUtil.show(baseBean.msg);
            }

        }
    };

    /**
     * Used for both the code and register requests. It only reports the error and closes the
     * loading dialog, so a failed send starts no countdown.
     */
    Response.ErrorListener codeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            VolleyErrorUtils.showError(error);
            dismissDialog();
        }
    };

    void sendCode() {
        String phone = mPhoneEditText.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("手机号码不能为空");
            return;
        }

        // Needs exactly eleven digits; ten digits or a leading plus sign fail.
        if (!phone.matches("[0-9]{11}")) {
            ToastUtil.show("手机号码格式不正确");
            return;
        }

        // The phone travels in the URL path, so no JSON body is added.
        String url = "http://esb.service.example/common/passportapi/v1.0/passport.send.verifycode/" + phone;

        LoginRequest request = new LoginRequest(Request.Method.POST, url, codeResultListener, codeErrorListener);
        IMApplication.getApplication().runVolleyRequest(request);

        showLoadingDialog();
    }

    /**
     * Timer tasks run off the UI thread, so runOnUiThread keeps the changes to time and the button
     * on the UI thread. With the zero delay the label shows 60 and then 59 at once, and the button
     * comes back after 60 ticks, about 59 seconds later. The button stays disabled during the
     * countdown, so no second timer starts while one is running.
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
        // Cancels pending ticks so none run against a destroyed activity; a finished countdown has
        // already set the timer to null.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }
}
