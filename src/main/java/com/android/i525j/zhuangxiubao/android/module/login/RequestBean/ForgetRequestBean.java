/*
 * Holds the phone number, new password and its confirmation, which Gson writes under the keys
 * phone, password and confirmpassword for a password reset request.
 */
package com.android.i525j.zhuangxiubao.android.module.login.RequestBean;

import com.google.gson.annotations.SerializedName;

public class ForgetRequestBean {
    /**
     * 手机号
     */
    @SerializedName("phone")
    public String phone;

    /**
     * 密码
     */
    @SerializedName("password")
    public String password;

    /**
     * 确认密码
     */
    @SerializedName("confirmpassword")
    public String confirmpassword;

    public ForgetRequestBean() {
    }

    /**
     * Copies the three values as given and does not compare the two passwords.
     */
    public ForgetRequestBean(String phone, String password, String confirmPassword) {
        this.phone = phone;
        this.password = password;
        this.confirmpassword = confirmPassword;
    }
}
