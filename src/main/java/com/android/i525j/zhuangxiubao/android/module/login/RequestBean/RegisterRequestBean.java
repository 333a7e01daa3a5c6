/*
 * Carries the phone, password and SMS code that Gson writes for registration, with the type key
 * preset.
 */
package com.android.i525j.zhuangxiubao.android.module.login.RequestBean;

import com.google.gson.annotations.SerializedName;

public class RegisterRequestBean {
    /**
     * Preset to "2" when the object is built, so either constructor sends it without the caller
     * setting it.
     */
    @SerializedName("type")
    public String type="2";

    @SerializedName("phone")
    public String phone;

    @SerializedName("password")
    public String password;

    @SerializedName("smscode")
    public String smscode;


    public RegisterRequestBean() {
    }

    public RegisterRequestBean(String phone, String password, String smscode) {
        this.phone = phone;
        this.password = password;
        this.smscode = smscode;
    }
}
