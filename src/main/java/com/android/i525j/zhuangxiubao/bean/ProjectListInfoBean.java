/*
 * Gson model of one project in a list: its ids, state, name, address, company name and code.
 */
package com.android.i525j.zhuangxiubao.bean;

import com.google.gson.annotations.SerializedName;

public class ProjectListInfoBean {

    @SerializedName("id")
    public String id;
    @SerializedName("projectstate")
    public String projectstate;
    @SerializedName("name")
    public String name;
    @SerializedName("address")
    public String address;
    @SerializedName("corpname")
    public String corpname;
    @SerializedName("procode")
    public String procode;
    /**
     * The only int field; if the key is absent it stays 0.
     */
    @SerializedName("progressid")
    public int progressid;
    @SerializedName("customerid")
    public String customerid;

}
