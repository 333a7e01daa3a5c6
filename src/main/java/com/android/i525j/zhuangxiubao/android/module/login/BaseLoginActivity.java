/*
 * Builds the common form from activity_login: a phone field, password fields, a code button, a
 * login button and two bottom views. The fields are package-private so subclasses can relabel and
 * wire them in their own onCreate after calling this one. The back arrow and the sign-up link are
 * bound here for every such screen.
 */
package com.android.i525j.zhuangxiubao.android.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.core.activity.BaseActivity;
import com.android.core.widget.TitleView;
import com.bm.zhuangxiubao.R;

/**
 * The shared phone / password (or code) form of the login, code login, register and forgotten
 * password screens; each subclass relabels it.
 */
public class BaseLoginActivity extends BaseActivity {
    /**
     * Views found in onCreate; they stay null until super.onCreate has run.
     */
    TitleView mTitleView;
    TextView mPhoneTextView, mPasswordTextView;
    EditText mPhoneEditText, mPasswordEditText, mPasswordEditText2;
    Button mCodeBtn, mLoginBtn;
    View mBottomLeft, mBottomRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mTitleView = (TitleView) findViewById(R.id.TitleView);
        mPhoneTextView = (TextView) findViewById(R.id.name1);
        mPhoneEditText = (EditText) findViewById(R.id.edit);
        mPasswordTextView = (TextView) findViewById(R.id.name2);
        mPasswordEditText = (EditText) findViewById(R.id.edit1);
        mPasswordEditText2 = (EditText) findViewById(R.id.edit2);
        mCodeBtn = (Button) findViewById(R.id.code);
        mLoginBtn = (Button) findViewById(R.id.login);
        mBottomLeft = findViewById(R.id.bottom_left);
        mBottomRight = findViewById(R.id.bottom_right);
        // The title's back arrow behaves like the system back key.
        mTitleView.setLeftImg(R.drawable.ic_red_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up always opens RegisterActivity, whichever of these screens is showing.
                startActivity(new Intent(v.getContext(), RegisterActivity.class));
            }
        });
    }
}
