/*
 * Free reservation form that takes a name and a phone number. On creation it requests a count from
 * the server and shows its digits. On submit it checks both fields and the phone format, then
 * posts a signed request. A loading dialog is shown and is dismissed by either callback, and a
 * toast reports the outcome.
 */
package com.android.i525j.zhuangxiubao.android.module.cases;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.CoreApplication;
import com.android.core.activity.BaseActivity;
import com.android.core.util.ToastUtil;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.android.net.CaseFormRequest;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.Tools;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;

import java.util.HashMap;

public class DesignActivity extends BaseActivity implements View.OnClickListener {

    TitleView mTitleView;

    EditText mNameEt;
    EditText mPhoneEt;
    Button submitBtn;
    TextView countTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design);
        mTitleView = findViewById(R.id.TitleView);
        mTitleView.setTitle("免费预约");
        mTitleView.setLeftImg(R.drawable.ic_red_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) v.getContext()).onBackPressed();
            }
        });
        // Filled by getCount once its request succeeds.
        countTextView = findViewById(R.id.uadc_tv_designac);

        mNameEt = findViewById(R.id.name_tv_design);
        mPhoneEt = findViewById(R.id.phone_tv_design);
        submitBtn = findViewById(R.id.btn_sent_design);

        submitBtn.setOnClickListener(this);
        getCount();

    }

    @Override
    public void onClick(View v) {

        //检测姓名和电话号码是否填写完整
        String username = mNameEt.getText().toString().trim();
        final String phoneNumber = mPhoneEt.getText().toString().trim();
        // Both values are trimmed first, so whitespace-only input counts as empty.
        if (username == null || "".equals(username) || phoneNumber == null || "".equals(phoneNumber)) {
            ToastUtil.show("姓名或电话未填写");

        } else if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.matches("^((13[0-9])|(147)|(15[^4,\\D])|(17[0,0-9])|(18[0,0-9]))\\d{8}$")) {
            String url = "http://api.decorhome.example/UserService.asmx/InsertReservation";
            String timestamp = String.valueOf(System.currentTimeMillis());
            HashMap<String, String> params = new HashMap<>();
            params.put("name", username);
            params.put("phone", phoneNumber);
            params.put("timestamp", timestamp);
            params.put("ip", "");
            // The signature covers the same timestamp sent in the form, as in the other requests.
            params.put("sign", Tools.getSign(timestamp));
            CaseFormRequest caseRequest = new CaseFormRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            L.d(response);
                            // The dialog is dismissed before parsing, so it closes even if the
                            // result is a failure code.
                            dismissDialog();
                            BaseBean result = new Gson().fromJson(response, BaseBean.class);
                            if (result.code == 200) {
                                ToastUtil.show("恭喜您申请成功， 客服人员会尽快联系您");

                            } else {
                                // An empty server message falls back to a generic failure toast.
                                if (TextUtils.isEmpty(result.msg)) {
                                    ToastUtil.show("申请失败");
                                } else {
                                    ToastUtil.show(result.msg);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    VolleyErrorUtils.showError(error);
                }
            });
            L.d(new Gson().toJson(params));
            caseRequest.addPostParams(params);

            CoreApplication.getApplication().runVolleyRequest(caseRequest);

            // The dialog is shown after queuing; Volley delivers the response later on the main
            // thread, and either callback dismisses it.
            showLoadingDialog();

        } else {
            ToastUtil.show("请填写正确的电话号码");
        }
    }


    void getCount() {
        String url = "http://api.decorhome.example/UserService.asmx/GetReservationCount";
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", timestamp);
        params.put("sign", Tools.getSign(timestamp));
        CaseFormRequest caseRequest = new CaseFormRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        L.d(response);
                        BaseBean result = new Gson().fromJson(response, BaseBean.class);
                        if (result.code == 200) {
                            // Only the digits of data's string form are kept, so "1,234" becomes
                            // 1234. A value with no digits leaves an empty string, and
                            // Long.valueOf throws.
                            long count = Long.valueOf(result.data.toString().replaceAll("[^0-9]", ""));
                            countTextView.setText("" + count);
                        }
                    }
                }, null);
        caseRequest.addPostParams(params);
        CoreApplication.getApplication().runVolleyRequest(caseRequest);
    }
}
