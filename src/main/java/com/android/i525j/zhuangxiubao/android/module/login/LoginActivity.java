/*
 * Signs a user in with phone and password, or hands off to CodeLoginActivity for code login, and
 * returns the user data to its caller. login checks the inputs and posts a JSON body. On a 200
 * reply the user data is serialized into the result Intent's "data" extra and saved through
 * IMApplication, the JPush id is sent, and the activity finishes. A successful code-login result
 * goes through the same save, send and finish in onActivityResult.
 */
package com.android.i525j.zhuangxiubao.android.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.core.util.ToastUtil;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.net.LoginRequest;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.i525j.zhuangxiubao.jpush.JPushSendRegId;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class LoginActivity extends BaseLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleView.setTitle(R.string.log_in_password, null);

        mBottomLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), ForgetPasswordActivity.class));
            }
        });

        mBottomRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 256 ties this launch to the check in onActivityResult, so both must
                // change together.
                startActivityForResult(new Intent(v.getContext(), CodeLoginActivity.class), 256);
            }
        });

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Numeric keyboard for the phone; the masked password input gets a Done key, which is
        // handled below.
        mPhoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        login();
                        break;
                }
                // Returning false lets the default Done handling still run after login starts.
                return false;
            }
        });

    }

    /**
     * Checks run in order: empty phone, empty password, then format. An empty phone therefore
     * shows the empty message, not the format one. A valid phone is exactly eleven digits, such as
     * 12345678901.
     */
    void login() {
        String phone = mPhoneEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("手机号码不能为空");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("密码不能为空");
            return;
        }

        if (!phone.matches("[0-9]{11}")) {
            ToastUtil.show("手机号码格式不正确");
            return;
        }

        String url = "http://esb.service.example/common/passportapi/v1.0/passport.login";

        LoginRequest request = new LoginRequest(Request.Method.POST, url, resultListener, errorListener);
        // The body is built by hand as {"loginname": phone, "password": password}.
        JsonObject body = new JsonObject();
        body.addProperty("loginname", phone);
        body.addProperty("password", password);
        request.addRequestJson(body.toString());

        IMApplication.getApplication().runVolleyRequest(request);

        showLoadingDialog();
    }

    Response.Listener<String> resultListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            dismissDialog();

            L.d(response);
            // The TypeToken keeps the UserInfo type argument, so data is read as UserInfo and not
            // as a generic map.
            BaseBean<UserInfo> baseBean = new Gson().fromJson(response, new TypeToken<BaseBean<UserInfo>>() {
            }.getType());
            if (baseBean.code == 200) {
                Intent intent = new Intent();
                // The caller gets the user data serialized again as JSON under "data", the same
                // key read from CodeLoginActivity's result.
                intent.putExtra("data", new Gson().toJson(baseBean.data));
                setResult(RESULT_OK, intent);

                IMApplication.getIMApplication().saveUserInfo(new Gson().toJson(baseBean.data));

                // 发送JPushId
                JPushSendRegId.sendJPushId();

                finish();
                ToastUtil.show("登陆成功");
            } else {
                ToastUtil.show(baseBean.msg);
            }

        }
    };

    /**
     * Only reports the failure and closes the dialog; the inputs stay for another try.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            VolleyErrorUtils.showError(error);
            dismissDialog();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a code login that did not return RESULT_OK, falls through and
        // leaves this screen open. On success the returned extra is saved and passed on unchanged,
        // so callers see the same "data" extra for either kind of login.
        if(requestCode == 256 && resultCode == RESULT_OK){
            IMApplication.getIMApplication().saveUserInfo(data.getStringExtra("data"));
            // 发送JPushId
            JPushSendRegId.sendJPushId();
            setResult(RESULT_OK, data);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
