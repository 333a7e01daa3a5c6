/*
 * Gson model of one banner entry. Every field is read as a String, including type, cityid and
 * displayorder, which look numeric.
 */
package com.android.i525j.zhuangxiubao.bean;

import com.google.gson.annotations.SerializedName;

public class Banner {

    /**
     * id : 10--00119403-0000-4000-c050-8de500000010
     * type : 2
     * title : 角色超人间活动广告右
     * cityid : 0
     * picurl :
     * innerlinkid :
     * outlinkurl :
     * displayorder : 1
     */

    @SerializedName("id") public String id;
    @SerializedName("type") public String type;
    @SerializedName("title") public String title;
    @SerializedName("cityid") public String cityId;
    @SerializedName("picurl") public String picurl;
    @SerializedName("innerlinkid") public String innerlinkid;
    @SerializedName("outlinkurl") public String outlinkurl;
    /**
     * Kept as text, so ordering by this field without parsing it puts "10" before "2".
     */
    @SerializedName("displayorder") public String displayorder;
}
