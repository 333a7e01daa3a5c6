/*
 * Gson model of the logged-in user: their name, phone and role, the project and customer ids, the
 * city id, and int flags.
 */
package com.android.i525j.zhuangxiubao.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    /**
     * isopenlock, isorder and isreservation are ints; if the key is absent each one stays 0.
     */
    @SerializedName("isopenlock")
    public int isopenlock;
    @SerializedName("isorder")
    public int isorder;
    @SerializedName("isreservation")
    public int isreservation;
    @SerializedName("logonname")
    public String logonName;
    @SerializedName("phone")
    public String phone;
    /**
     * Read as an int count, while projectid below is a string.
     */
    @SerializedName("projectcount")
    public int projectCount;
    @SerializedName("projectid")
    public String projectid;
    @SerializedName("customerid")
    public String customerId;
    @SerializedName("rolename")
    public String roleName;
    @SerializedName("cityid")
    public String cityId;
}
