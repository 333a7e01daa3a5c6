/*
 * User tab that shows the logged-in user's phone number or a login/register prompt, and links to
 * settings, suggestions and chat. Login state is read from IMApplication.getUserInfo, where an
 * empty string means logged out. validUser rechecks it on resume and on show or hide, so a logout
 * in SettingActivity is reflected. A successful login comes back through onActivityResult with
 * REQUEST_CODE.
 */
package com.android.i525j.zhuangxiubao.android.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.core.activity.BaseFragment;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.login.LoginActivity;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.bm.zhuangxiubao.ChatAc;
import com.bm.zhuangxiubao.MySuggestionAc;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;

public class UserInfoFragment extends BaseFragment {

    TextView name;
    /**
     * Request code for LoginActivity; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    public static final int REQUEST_CODE = 0x1001;
    UserInfo info;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, and onViewCreated then looks up the views through
        // getView.
        return inflater.inflate(R.layout.fragment_userinfo, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        name = (TextView) getView().findViewById(R.id.name);
        getView().findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), SettingActivity.class));
            }
        });

        getView().findViewById(R.id.suggest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), MySuggestionAc.class));
            }
        });

        getView().findViewById(R.id.jianli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), ChatAc.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        validUser();
    }

    /**
     * A fragment switched by hide and show gets no onResume, so this path rechecks login state; it
     * also runs when the fragment becomes hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        validUser();
    }

    /**
     * With stored JSON, it parses UserInfo, shows the phone and removes the click listener so the
     * name does nothing; with empty JSON, the name becomes a prompt that opens LoginActivity for a
     * result.
     */
    void validUser() {
        String json = IMApplication.getUserInfo();
        if (!TextUtils.isEmpty(json)) {
            info = new Gson().fromJson(json, UserInfo.class);
            name.setText(info.phone);
            name.setOnClickListener(null);
        } else {
            name.setText("登录/注册");
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(v.getContext(), LoginActivity.class), REQUEST_CODE);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled login, leaves the prompt in place; this branch
        // repeats the logged-in half of validUser.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String json = IMApplication.getUserInfo();
            if (!TextUtils.isEmpty(json)) {
                info = new Gson().fromJson(json, UserInfo.class);
                name.setText(info.phone);
                name.setOnClickListener(null);
            }
        }
    }
}
