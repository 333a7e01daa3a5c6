/*
 * Gson model of one order row: an id, a name, a creation time string, a state label and a numeric
 * type.
 */
package com.android.i525j.zhuangxiubao.bean;

import com.google.gson.annotations.SerializedName;

public class OrderInfo {

    /**
     * id : ef6e5f67-9151-4593-94aa-ab0a3ae83003
     * name : 门窗安装
     * createtime : 2017-11-14 14:40:42
     * statename : 待审核
     * type : 0
     */

    @SerializedName("id") public String id;
    @SerializedName("name") public String name;
    @SerializedName("createtime") public String createtime;
    @SerializedName("statename") public String statename;
    /**
     * Parsed as an int, unlike the string fields; if the key is absent the value stays 0.
     */
    @SerializedName("type") public int type;


}
