package com.android.i525j.zhuangxiubao.bean;

import com.google.gson.annotations.SerializedName;

/** Server reply {code, msg, data}; code 200 means success. */
public class BaseBean<T> {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public T data;
}
