/*
 * Lays out one stage's detail as an ordered feed of StageNoStart child views inside a root
 * ViewGroup. The feed shows the first comment, then merged notices newest first with the picture
 * block slotted in by time, then reminders, then a default stage tip when there are no pictures.
 * update reuses existing children by position, adds new ones when it runs out and hides leftovers.
 * It skips all work when the new detail serializes to the same JSON as the last one shown.
 */
package com.android.i525j.zhuangxiubao.android.module.project;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.util.DateUtil;
import com.android.i525j.zhuangxiubao.android.ui.stage.StageNoStart;
import com.android.i525j.zhuangxiubao.bean.StageDetail;
import com.android.i525j.zhuangxiubao.bean.StageDetail.CommentInfo;
import com.android.i525j.zhuangxiubao.bean.StageDetail.ProgressNotice;
import com.android.i525j.zhuangxiubao.bean.StageDetail.ProgressPic;
import com.android.i525j.zhuangxiubao.bean.StageDetail.Remind;
import com.android.i525j.zhuangxiubao.util.L;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProjectProgressManager {

    /**
     * Must hold only StageNoStart children, since getStartView casts every child it reuses.
     */
    ViewGroup root;

    public Context getContext() {
        return root.getContext();
    }

    public ProjectProgressManager(ViewGroup root) {
        this.root = root;
    }

    /**
     * The detail last shown; each update compares against it by JSON.
     */
    StageDetail info;

    public void update(StageDetail detail) {
        // Hides every child but leaves info unchanged.
        if (detail == null) {
            hideAll();
            return;
        }
        Gson gson = new Gson();
        // On the first call info is null and serializes to "null", which never equals a non-null
        // detail, so the feed is always built.
        if (gson.toJson(detail).equals(gson.toJson(info))) {
            return;
        } else {
            info = detail;
        }

        // Counts the slots filled so far. Each block takes getStartView(index) and then increments
        // it, so children fill in feed order.
        int index = 0;
        if (info.commentList != null && !info.commentList.isEmpty()) {
            setComent(getStartView(index), info.stageState, info.commentList.get(0));
            ++index;
        }

        // -1 means no pictures. Only the first picture's auditingtime places the whole picture
        // block.
        long picTime = -1;
        if (info.picList != null && !info.picList.isEmpty()) {
            picTime = DateUtil.parseDateTime(info.picList.get(0).auditingtime).getTime();
        }

        // Finished and open notices are merged into one list so they are sorted and interleaved
        // together.
        List<ProgressNotice>  notices = new ArrayList<ProgressNotice>();
        if (info.finishNoticeList != null && !info.finishNoticeList.isEmpty()) {
            notices.addAll(info.finishNoticeList);
        }
        if (info.noticeList != null && !info.noticeList.isEmpty()) {
            notices.addAll(info.noticeList);
        }
       Collections.sort(notices,new Comparator<ProgressNotice>() {
            @Override
            public int compare(ProgressNotice lhs, ProgressNotice rhs) {
               long time1 = DateUtil.parseDateTime(lhs.createtime).getTime();
                long time2 =  DateUtil.parseDateTime(rhs.createtime).getTime();
               // newest first, as the page sorts its notices
               return  Long.compare(time2, time1);
            }
        });

        // the picture block goes before the first notice that is not newer than the pictures
        boolean addPic = false;
        if (notices.isEmpty()) {
            if (picTime != -1) {
                addPic = true;
                setPics(getStartView(index), info.stageState, info.picList);
                ++index;
            }
        } else {
            // Example: notices at 10:00, 09:00 and 08:00 with pictures at 09:30. 10:00 is newer
            // and gets a notice only. At 09:00 the pictures are placed first, then that notice,
            // then 08:00.
            for (int i = 0; i < notices.size(); ++i) {
                ProgressNotice notice = notices.get(i);
                long time1 = DateUtil.parseDateTime(notice.createtime).getTime();
                if (!addPic && time1 <= picTime && picTime > 0) {
                    setPics(getStartView(index), info.stageState, info.picList);
                    addPic = true;
                    ++index;
                }
                setNotice(getStartView(index), notice);
                ++index;
            }
        }
        // When every notice is newer than the pictures, the picture block goes after the last
        // notice.
        if (!addPic && picTime > 0) {
            setPics(getStartView(index), info.stageState, info.picList);
            ++index;
        }

        // The reminder slot is always used, even when remindList is null or empty.
        setRemind(getStartView(index), info.remindList);
        ++index;

        // The default stage tip appears only when there are no pictures.
        if (picTime < 0) {
            setDefaultPicTips(getStartView(index),info.stageState);
            ++index;
        }

        // Children left over from a longer earlier feed are hidden rather than removed, so later
        // updates can reuse them.
        for (; index < root.getChildCount(); ++index) {
            root.getChildAt(index).setVisibility(View.GONE);
        }

        // Scrolls the root's grandparent back to the top after each rebuild.
        if (root.getParent().getParent() != null) {
            ((ViewGroup) root.getParent().getParent()).scrollTo(0, 0);
        }
    }

    void hideAll() {
        for (int i = 0; i < root.getChildCount(); ++i) {
            root.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Reuses and shows the child at index if there is one. Otherwise index equals the child count,
     * so the new view added at the end lands exactly at index.
     */
    StageNoStart getStartView(int index) {
        if (root.getChildCount() > index) {
            StageNoStart view = (StageNoStart) root.getChildAt(index);
            view.setVisibility(View.VISIBLE);
            return view;
        } else {
            StageNoStart view = new StageNoStart(getContext());
            root.addView(view);
            return view;
        }
    }

    void setNotice(StageNoStart view, ProgressNotice notice) {
        view.setNotice(notice);
    }

    void setComent(StageNoStart view, StageDetail.ProjectStageState stageState, CommentInfo commentInfo) {
        L.d(new Gson().toJson(commentInfo));
        view.setComment(stageState, commentInfo);
    }

    void setPics(StageNoStart view,
                 StageDetail.ProjectStageState stageState,
                 List<ProgressPic> picList) {
        view.setPic(stageState, picList);
    }

    void setRemind(StageNoStart view, List<Remind> list) {
        view.setRemindTip(list);
    }

    void setDefaultPicTips(StageNoStart view, StageDetail.ProjectStageState stageState) {
        view.setStage(stageState);
    }

}
