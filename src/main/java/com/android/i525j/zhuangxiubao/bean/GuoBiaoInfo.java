/*
 * Gson model that pairs a title string with a picurl string.
 */
package com.android.i525j.zhuangxiubao.bean;

import com.google.gson.annotations.SerializedName;

public class GuoBiaoInfo {

    /**
     * title : 国标资料
     * picurl :
     */

    @SerializedName("title") public String title;
    @SerializedName("picurl") public String picurl;
}
