/*
 * Gson model that pairs a stage name with its integer id.
 */
package com.android.i525j.zhuangxiubao.bean;

import com.google.gson.annotations.SerializedName;

public class ProjectStageInfo {


    /**
     * stagename : 玩完
     * id : 25
     */

    @SerializedName("stagename") public String stageName;
    @SerializedName("id") public int id;
}
