/*
 * Gson model of the whole progress response for one stage: a ProjectStageState header plus several
 * lists of comments, notices, reminders and pictures. CommentInfo, ProgressNotice and ProgressPic
 * implement ITimeBean, so mixed items can be handled by one timestamp string. Refuse extends
 * ProgressNotice and adds a list of picture strings. The comment pictures reuse the PicInfo type
 * from StageNoStart.
 */
package com.android.i525j.zhuangxiubao.bean;

import com.android.i525j.zhuangxiubao.android.ui.stage.StageNoStart;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StageDetail {
    /**
     * Each implementer returns one of its own fields: createtime for CommentInfo and
     * ProgressNotice (Refuse inherits it), and auditingtime for ProgressPic.
     */
    public static interface ITimeBean {
        String getTime();
    }

    /**
     * 获取阶段整体进展信息
     * 预留属性：
     * {
     * "projectstageinfo": {
     * "starttime": "2017-12-19 13:55:20",
     * "stoptime": "2017-12-19 13:56:00",
     * "endtime": "2017-12-19 13:56:30",
     * "finishtime": "2017-12-19 13:57:00",
     * "stagestate": "1",
     * "paid": "0",
     * "checktime": "",
     * "requeststate": "",
     * "requestid": 107145,
     * "isfinish": 0,
     * "progressid": "95",
     * "isreview": 0,
     * "auditingstate": "3",
     * "ischeck": 1,
     * "ispay": 0,
     * "stageid": "70",
     * "projectid": "77"
     * },
     * "usercomments":[...],
     * "finishednotices": [...],
     * "stagereminds": [...]
     * }
     */

    @SerializedName("usercomments")
    public List<CommentInfo> commentList;
    /**
     * Gson leaves any key missing from the response as null, both here and in each list below, so
     * check for null before using them.
     */
    @SerializedName("projectstageinfo")
    public ProjectStageState stageState;
    @SerializedName("finishednotices")
    public List<ProgressNotice> finishNoticeList;
    @SerializedName("stagereminds")
    public List<Remind> remindList;
    /**
     * fixnotices, finishednotices, autopaymentnotices and paynotices all parse into
     * ProgressNotice. The lists differ only in which key filled them.
     */
    @SerializedName("fixnotices")
    public List<ProgressNotice> noticeList;
    @SerializedName("progresspictures")
    public List<ProgressPic> picList;
    @SerializedName("autopaymentnotices")
    public List<ProgressNotice> autoNotices;

    @SerializedName("paynotices")
    public List<ProgressNotice> paynotices;

    /**
     * The declared element type decides what Gson builds, so only this list gets Refuse objects
     * with the extra picture list.
     */
    @SerializedName("refuseprojectnotices") public List<Refuse> refuseNotices;

    /**
     * Gson also fills superclass fields, so each Refuse carries every ProgressNotice field plus
     * refusepaypiclist.
     */
    public static class Refuse extends ProgressNotice {
        @SerializedName("refusepaypiclist") public List<String> infos;
    }

    public static class CommentInfo implements ITimeBean {

        /**
         * progressid : 7
         * contents : 测试再评价
         * score : 3
         * displayorder : 1
         * id : 10000000798000
         * createtime : 2017-12-08 11:37:20
         * evaluationpiclist : [{"id":16,"picname":"QQ浏览器图片.png","url":"2017/12/11/c4ad7c1af9c940c1b504f9be6732061c/cb7618f56bf4473e9b1b40da1b0c6775.png"},{"id":17,"picname":"QQ浏览器图片.png","url":"2017/12/11/c4ad7c1af9c940c1b504f9be6732061c/64d63b6305344bdc9df81da87d9601be.png"}]
         */
        @SerializedName("progressid")
        public int progressid;
        @SerializedName("contents")
        public String contents;
        @SerializedName("score")
        public int score;
        @SerializedName("displayorder")
        public int displayorder;
        @SerializedName("id")
        public int id;
        @SerializedName("createtime")
        public String createtime;

        @SerializedName("evaluationpiclist")
        public List<StageNoStart.PicInfo> picList;

        /**
         * Returns the list itself, not a copy; it is null when evaluationpiclist is absent.
         */
        public List<StageNoStart.PicInfo> getPic() {
            return picList;
        }

        /**
         * In the sample format, comparing two of these strings lexically matches time order:
         * "2017-12-08 11:37:20" sorts before "2017-12-14 20:36:08".
         */
        @Override
        public String getTime() {
            return createtime;
        }
    }

    /**
     * Header of stage timing and state. The sample sends several of the int fields as quoted
     * strings such as "1", which Gson parses as long as they are numeric.
     */
    public static class ProjectStageState {
        @SerializedName("starttime")
        public String starttime;
        @SerializedName("stoptime")
        public String stoptime;
        @SerializedName("endtime")
        public String endtime;
        @SerializedName("finishtime")
        public String finishtime;
        /**
         * stagestate : 1
         */

        @SerializedName("stagestate")
        public int stagestate;
        /**
         * paid :
         * 0
         * 未交款
         * 1
         * 已交款
         */

        @SerializedName("paid")
        public int paid;
        @SerializedName("checktime")
        public String checktime;
        @SerializedName("requeststate")
        public String requeststate;
        /**
         * A long, while progressid, stageid and projectid are ints.
         */
        @SerializedName("requestid")
        public long requestid;

        @SerializedName("isfinish")
        public int isfinish;
        @SerializedName("progressid")
        public int progressid;
        @SerializedName("isreview")
        public int isreview;

        //        0.提交审核
        //1.自动审核
        //2.手动审核
        @SerializedName("auditingstate")
        public int auditingstate;
        @SerializedName("ischeck")
        public int ischeck;
        @SerializedName("ispay")
        public int ispay;
        @SerializedName("stageid")
        public int stageid;
        @SerializedName("projectid")
        public int projectid;
    }

    public static class ProgressNotice implements ITimeBean {


        /**
         * id : 20
         * noticecontents : [4]开典型产品（水路阶段）验收.
         * progressid : 7
         * title : 进度预计推迟通知
         * typeid : 2
         * stageid : 0
         * templateid : 20
         * creatorid : 0
         * displayorder : 1
         * createtime : 2017-12-14 20:36:08
         */
        @SerializedName("id")
        public String id;
        @SerializedName("noticecontents")
        public String noticecontents;
        @SerializedName("progressid")
        public String progressid;
        @SerializedName("title")
        public String title;
        @SerializedName("typeid")
        public String typeid;
        /**
         * The only int in this class apart from inherited use; the other ids here are strings.
         */
        @SerializedName("stageid")
        public int stageid;
        @SerializedName("templateid")
        public String templateid;
        @SerializedName("creatorid")
        public String creatorid;
        @SerializedName("displayorder")
        public String displayorder;
        @SerializedName("createtime")
        public String createtime;
        /**
         * Not in the sample payload; it stays null when the server omits it.
         */
        @SerializedName("checked") public String checked;
        @Override
        public String getTime() {
            return createtime;
        }

    }

    public static class ProgressPic implements ITimeBean {

        /**
         * id : 24
         * picurl : 2017/12/18/630054f1c22d410383f36f78b8a3e896.jpg
         * displayorder : 1
         * title : QQ截图20171218150040.jpg
         * auditingtime : 2017-12-18 17:19:31
         * progressid : 10
         * stageid : 71
         * auditingman : 1
         * state : 1
         */
        @SerializedName("id")
        public long id;
        @SerializedName("picurl")
        public String picurl;
        @SerializedName("displayorder")
        public String displayorder;
        @SerializedName("title")
        public String title;
        @SerializedName("auditingtime")
        public String auditingtime;
        @SerializedName("progressid")
        public long progressId;
        @SerializedName("stageid")
        public int stageid;
        @SerializedName("auditingman")
        public String auditingman;
        @SerializedName("state")
        public int state;

        /**
         * Returns the audit time, not an upload time, so pictures are dated by when they were
         * audited.
         */
        @Override
        public String getTime() {
            return auditingtime;
        }

    }

    /**
     * Does not implement ITimeBean and has no timestamp field.
     */
    public static class Remind {

        /**
         * id : 16
         * remindtext : 开始阶段提醒
         * descriptions : 开始阶段 提醒xxxx
         * picurl :
         */

        @SerializedName("id") public int id;
        @SerializedName("remindtext") public String remindtext;
        @SerializedName("descriptions") public String descriptions;
        @SerializedName("picurl") public String picurl;
    }
}
