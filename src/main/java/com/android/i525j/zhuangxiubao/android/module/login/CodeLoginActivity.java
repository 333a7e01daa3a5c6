/*
 * Turns the inherited register screen into a login by phone and SMS code. onCreate hides three
 * form views, shows sign_up and points the button at login. login checks both fields, then POSTs
 * phone and smscode as JSON through the application's Volley queue. The reply listener parses a
 * BaseBean of UserInfo and finishes on code 200. Any other code toasts the server's msg, and
 * network errors go to codeErrorListener.
 */
package com.android.i525j.zhuangxiubao.android.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.core.util.ToastUtil;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.net.LoginRequest;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.volley.Request;
import com.android.volley.Response;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

/**
 * Log in with the phone and an SMS code; returns RESULT_OK with extra "data" holding the user's
 * JSON. The code form and its countdown are the register screen's.
 */
public class CodeLoginActivity extends RegisterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleView.setTitle("验证码登录", null);
        // These three views are hidden and sign_up is shown; the phone and code fields stay in
        // use.
        findViewById(R.id.line2).setVisibility(View.GONE);
        findViewById(R.id.name3).setVisibility(View.GONE);
        findViewById(R.id.edit2).setVisibility(View.GONE);
        findViewById(R.id.sign_up).setVisibility(View.VISIBLE);
        mLoginBtn.setText("登录");
        // Replaces the inherited button's listener, so a tap runs login below.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    void login() {
        String phone = mPhoneEditText.getText().toString();
        // The SMS code is read from the inherited password field.
        String code = mPasswordEditText.getText().toString();
        if (!checkPhoneAndCode(phone, code)) {
            return;
        }
        String url = "http://esb.service.example/common/passportapi/v1.0/passport.loginbycode";
        LoginRequest request = new LoginRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes whatever the reply holds.
                dismissDialog();
                BaseBean<UserInfo> baseBean = new Gson().fromJson(response, new TypeToken<BaseBean<UserInfo>>() {
                }.getType());
                if (baseBean.code == 200) {
                    // data is serialised back to JSON, so the caller gets the user as a string
                    // extra, not an object.
                    setResult(RESULT_OK, new Intent().putExtra("data", new Gson().toJson(baseBean.data)));
                    finish();
                } else {
                    ToastUtil.show(baseBean.msg);
                }
            }
        }, codeErrorListener);
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        body.addProperty("smscode", code);
        request.addRequestJson(body.toString());
        // The request is queued before the dialog is shown; its listener dismisses the dialog on
        // reply.
        IMApplication.getApplication().runVolleyRequest(request);
        showLoadingDialog();
    }
}
