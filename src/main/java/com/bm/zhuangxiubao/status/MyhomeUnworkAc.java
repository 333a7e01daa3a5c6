/*
 * Collects a room type and a stage for a home that is not yet renovated, then creates a project
 * and opens HomeAc. init starts a request chain: the room-type response fills house_type and then
 * requests stages with "0", and the stage response fills status_array. The two TextViews open one
 * shared wheel popup over those arrays. On confirm, the shown texts are mapped back to ids through
 * the same lists, and a successful CreateProject response stores the new projectId in preferences
 * before HomeAc opens.
 */
package com.bm.zhuangxiubao.status;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.AllStageBean;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.bean.RoomTypeBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.home.HomeAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.pop.ChoiceOtherPop;
import com.bm.zhuangxiubao.push.PushBean;
import com.bm.zhuangxiubao.util.Tools;

import java.util.ArrayList;

/**
 * <pre>
 * <p/>
 * 项目名：		装修宝
 * <p/>
 * 包名：		com.bm.zhuangxiubao.status
 * <p/>
 * 文件名：		MyhomeUnworkAc.java
 * <p/>
 * 描述：		"我家现状"页面，未装修状态的信息
 * </pre>
 */
@InjectLayer(R.layout.ac_myhome_unwork)
public class MyhomeUnworkAc extends BaseAc {
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private ImageButton ibtn_back;

    @InjectView
    private TextView tv_title;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private TextView tv_huxing, tv_state;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private Button btn_enter;

    /**
     * Both arrays stay null until their responses arrive, or if a response list is empty; the
     * click handlers check for null so no popup opens until then.
     */
    private String[] status_array;
    private String[] house_type;
    private ChoiceOtherPop mChoiceOtherPop;
    /**
     * Set once to Tools.getStrDate(null) when the screen opens; this screen has no date picker, so
     * this value is always what CreateProject sends.
     */
    private String starttime;
    private String timestamp;
    /**
     * Kept alongside house_type: entry i of the array is the name of element i, which lets
     * getRoomTypeId map a picked name back to its id. stagelist and status_array pair up the same
     * way.
     */
    private ArrayList<RoomTypeBean> arrayList;
    private ArrayList<AllStageBean> stagelist;
    private String customerId;
    private PushBean pushBean;
    private SharedPreferences preferences;
    private String isTemperuser;
    private String projectId;

    /**
     * 请求GetAllRoomTypeList
     */

    @InjectInit
    private void init() {
        tv_title.setText("我家现状");
        starttime = Tools.getStrDate(null);

        timestamp = System.currentTimeMillis() + "";

        preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        isTemperuser = preferences.getString("isTemperuser", "");
        customerId = preferences.getString("customerId", "");
        projectId = preferences.getString("projectId", "");
        showPD();
        // Only the room-type request is sent here; the stage request is sent from requestSuccess
        // once the room types arrive, so a room-type failure also leaves the stage list unloaded.
        DataService.getInstance().GetAllRoomTypeList(handler_request, timestamp, Tools.getSign(timestamp));


    }

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finishCurrentAc();
                break;
            case R.id.tv_state:
                if (status_array != null)
                    showPop(status_array, null, tv_state);
                break;
            case R.id.tv_huxing:
                if (house_type != null) {
                    System.out.println("house_type====" + house_type.length);
                    showPop(house_type, null, tv_huxing);
                }
                break;

            case R.id.btn_enter:
                // The ids are recovered from the text the popup wrote into each TextView. Text
                // that matches no loaded name, such as the layout's initial text, gives null.
                String typeId = getRoomTypeId(tv_huxing.getText().toString());
                String stageId = getStageId(tv_state.getText().toString());
                System.out.println("roomtypeId===" + typeId);
                System.out.println("stageId===" + stageId);
                // If either lookup fails, no request is sent and no message is shown, so the
                // button appears to do nothing.
                if (!Tools.isNull(typeId, stageId)) {
                    String registerId = Tools.getRegId(this);
                    showPD();
                    // The "0" argument matches the "0" used for the stage list on this screen, and
                    // the style argument is empty because this screen has no style field.
                    DataService.getInstance().CreateProject(handler_request,// 请求调度器
                            "装修宝",// 项目名称
                            stageId,// 项目时期ID
                            customerId,// 用户ID
                            "0",
                            starttime,// 装修时间
                            typeId, // 户型ID
                            "",
                            registerId, // 获取个推id
                            timestamp, Tools.getSign(timestamp));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Linear search for the first stage whose name equals the given text. With stages named "A"
     * and "B", "B" returns the second stage's id, and "C" or an empty list returns null.
     */
    private String getStageId(String name) {
        String id = null;
        if (!Tools.isEmptyList(stagelist))
            for (int i = 0; i < stagelist.size(); i++) {
                if (name.equals(stagelist.get(i).getStagename())) {
                    id = stagelist.get(i).getStageid();
                    break;
                }
            }
        return id;
    }

    /**
     * Works like getStageId, over the room types: the first name match wins and a miss returns
     * null.
     */
    private String getRoomTypeId(String name) {
        String id = null;
        if (!Tools.isEmptyList(arrayList))
            for (int i = 0; i < arrayList.size(); i++) {
                if (name.equals(arrayList.get(i).getRoomtypename())) {
                    id = arrayList.get(i).getRoomtypeid();
                    break;
                }
            }
        return id;
    }

    /**
     * 显示pop
     *
     * @param contents
     * @param label
     */

    private void showPop(String[] contents, String label, TextView tv) {
        // One popup is created lazily and then reused for both fields; each call retargets it.
        if (mChoiceOtherPop == null) {
            mChoiceOtherPop = new ChoiceOtherPop(this);
        }
        // The wheel contents and target TextView are set before show, so the value picked goes
        // into the field that was tapped.
        mChoiceOtherPop.setWheel(contents, label);
        mChoiceOtherPop.setTv(tv);
        mChoiceOtherPop.show(tv);
    }

    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        if (Tools.judgeStringEquals(sign, StaticField.CREATE_PROJECT)) {
            // 当前那项目操作
            ResultBean bean = (ResultBean) bundle.getSerializable("data");
            SharedPreferences.Editor editor = preferences.edit();
            // The new project id goes into the shared preferences under "projectId"; HomeAc is
            // started without an extra, so the stored value is the only copy passed on.
            editor.putString("projectId", bean.getResult());
            editor.commit();
            Intent intent_to_08 = new Intent(this, HomeAc.class);

            startAc(intent_to_08);
        } else if (Tools.judgeStringEquals(sign, StaticField.GET_ALL_ROOM_TYPE_LSIT)) {

            // Replaces any earlier list. If the response list is empty, house_type keeps its
            // previous value, which is null on the first load.
            arrayList = (ArrayList<RoomTypeBean>) bundle.getSerializable("data");
            if (!Tools.isEmptyList(arrayList)) {
                // 先把roomtypename 添加进集合
                house_type = new String[arrayList.size()];
                for (int i = 0; i < arrayList.size(); i++) {
                    house_type[i] = arrayList.get(i).getRoomtypename();
                }

            }
            // Stage list requested with "0", even when no room types came back.
            DataService.getInstance().GetAllStageList(handler_request, "0", timestamp, Tools.getSign(timestamp));

        } else if (Tools.judgeStringEquals(sign, StaticField.GET_ALL_STAGE_LIST)) {
            // Same pattern as the room types: names are copied in order so that index i of
            // status_array matches stagelist element i.
            stagelist = (ArrayList<AllStageBean>) bundle.getSerializable("data");
            if (!Tools.isEmptyList(stagelist)) {
                // 先把stagename 添加进集合
                status_array = new String[stagelist.size()];
                for (int i = 0; i < stagelist.size(); i++) {
                    status_array[i] = stagelist.get(i).getStagename();
                }
                System.out.println("stagelist.size === " + stagelist.size());
            }
        } else if (Tools.judgeStringEquals(sign, StaticField.UPDATE_PROJECT_STAGE)) {
            // 当前项目改变时期/装修时间
            String msg = bundle.getString("msg");
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, HomeAc.class);
            startAc(intent);
            // Finishing after starting HomeAc removes this screen from the back stack once the
            // stage update succeeds.
            finishCurrentAc();
        } else if (Tools.judgeStringEquals(sign, StaticField.UPDATE_USER_REGISTERION_ID)) {
            ResultBean bean = (ResultBean) bundle.getSerializable("data");
            System.out.println("registId改完了返回-------------" + bundle.getString("msg"));
        }
    }

    @Override
    protected void requestFail(String tag, Bundle bundle) {

    }

    @Override
    protected void getRegId(String regid) {
        // Reuses the init timestamp and its signature, as every request here does.
        DataService.getInstance().UpdateUserRegisterationId(handler_request, Tools.getDeviceId(this), regid, timestamp,
                Tools.getSign(timestamp));
    }
}
