/*
 * Gson model of one plan stage node in a tree. The children key maps back onto this same class, so
 * nested stages are parsed recursively to any depth. In the sample, the leaves carry empty
 * children arrays.
 */
package com.android.i525j.zhuangxiubao.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlanInfo {


    /**
     * id : 18
     * projectid : 75
     * stagename : 测试17
     * stageid : 31
     * isend : 0
     * endtime : 2017-12-13 15:05:13
     * stagestate : 2
     * isparent : 0
     * starttime : 2017-11-15 00:00:00
     * children : [{"id":58,"projectid":75,"stagename":"木作施工验收","stageid":44,"isend":0,"endtime":"2017-12-08 14:37:29","stagestate":1,"isparent":0,"starttime":"2017-11-10 00:00:00","children":[]},{"id":57,"projectid":75,"stagename":"腻子施工验收","stageid":43,"isend":0,"endtime":"2017-12-08 14:37:26","stagestate":1,"isparent":0,"starttime":"2017-11-10 00:00:00","children":[]},{"id":56,"projectid":75,"stagename":"粉刷施工验收","stageid":42,"isend":0,"endtime":"2017-12-07 00:00:00","stagestate":2,"isparent":0,"starttime":"2017-11-20 00:00:00","children":[]}]
     */

    @SerializedName("id")
    public long id;
    @SerializedName("projectid")
    public long projectid;
    @SerializedName("stagename")
    public String stagename;
    @SerializedName("stageid")
    public long stageid;
    /**
     * A long flag; if the key is absent the value stays 0.
     */
    @SerializedName("isend")
    public long isend;
    /**
     * endtime and starttime stay as "yyyy-MM-dd HH:mm:ss" text and are not parsed into dates.
     */
    @SerializedName("endtime")
    public String endtime;
    /**
     * 阶段状态
     * 0：未启动 1：已启动 2：已完工
     */
    @SerializedName("stagestate")
    public long stagestate;
    // 是否父节点，主要指除了第一阶段。(默认0：否)
    @SerializedName("isparent")
    public long isparent;
    @SerializedName("starttime")
    public String starttime;
    /**
     * Gson matches by the annotation, so renaming this field is harmless but changing the key is
     * not. A missing key leaves null, while an empty array gives an empty list.
     */
    @SerializedName("children")
    public List<PlanInfo> infos;
}
