package com.android.i525j.zhuangxiubao.util;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.bean.ProjectStageInfo;

import java.util.List;

/**
 * Turns a stage id into a display name, preferring the stage list held by IMApplication (filled
 * from the server) and falling back to a fixed table when that list is missing or empty.
 */
public class StageUtil {
    /**
     * stage （2：水电 3：泥木，4：油漆，5，成品安装  6.竣工验收，其余：施工开始）
     * getStageNameById(int)
     *
     * @param stage
     * @return 返回状态的名字
     */
    public final static String getStageNameById(int stage) {
        List<ProjectStageInfo> stages = IMApplication.getIMApplication().getStages();
        if (stages != null && stages.size() > 0) {
            for (ProjectStageInfo info : stages) {
                // The first entry whose id matches wins.
                if (info.id == stage) {
                    return info.stageName;
                }
            }
            // An id not in a loaded list gets the first entry's name, e.g. id 99 returns
            // stages.get(0).stageName.
            return stages.get(0).stageName;
        } else {
            // Without a list, ids 2 to 6 map to fixed names; any other id, e.g. 1 or 7, keeps this
            // default start-of-construction name.
            String stageName = "施工开始";
            switch (stage) {
                case 2:
                    stageName = "水电";
                    break;
                case 3:
                    stageName = "泥木";
                    break;
                case 4:
                    stageName = "油漆";
                    break;
                case 5:
                    stageName = "成品安装";
                    break;
                case 6:
                    stageName = "竣工验收";
                    break;

                default:
                    break;
            }
            return stageName;
        }
    }
}
