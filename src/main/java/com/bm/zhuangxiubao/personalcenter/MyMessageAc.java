/*
 * Shows the signed-in customer's messages in a paged pull-to-refresh list. The user can delete one
 * message, delete all of them, or open the screen a message points to. Requests go out through
 * DataService with handler_request, and their replies come back to requestSuccess or requestFail
 * keyed by a sign constant, which then edits arrayList and refreshes messageadapter. The adapter
 * shares arrayList and the local handler, so a delete started from a row comes back through
 * handleMessage with the row index. The fields pageindex, isClearList and position carry state
 * from a request to the reply that answers it.
 */
package com.bm.zhuangxiubao.personalcenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.MessageAdapter;
import com.bm.zhuangxiubao.bean.MessageBean;
import com.bm.zhuangxiubao.bean.MyFavoriteBean;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.home.CustomToast;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.MsgGo2AcUtil;
import com.bm.zhuangxiubao.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@InjectLayer(R.layout.ac_mymessage)
public class MyMessageAc extends BaseAc implements AdapterView.OnItemClickListener {
    /**
     * Both buttons send their taps to onClick below through the injection framework's OnClick
     * binder.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private ImageButton ibtn_back, ibtn_delete_all;
    /**
     * down and pull turn on both refresh gestures, and the framework reports them to refreshList
     * with a pull type.
     */
    @InjectView(down = true, pull = true)
    private ListView lv_message;
    private MessageAdapter messageadapter;
    private SharedPreferences preferences; // 获取用户信息
    private String customerId;
    /**
     * Every request in this screen uses this value. It is set in init and renewed only in
     * onItemClick, and each request sends it with Tools.getSign of the same value.
     */
    private String timestamp;
    private int pageindex = 1;
    /**
     * Row index of the delete in flight. The DELETE_MY_MESSAGE reply carries no index, so
     * requestSuccess removes the entry at this index.
     */
    private int position;
    /**
     * When true, the next non-empty page replaces arrayList instead of extending it. A pull-down
     * sets it, and it is reset once the clear happens.
     */
    private boolean isClearList = false;
    /**
     * This activity owns the list and passes it to MessageAdapter, so edits here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<MyFavoriteBean> arrayList = new ArrayList<MyFavoriteBean>();

    // 我的消息
    @InjectInit
    private void init() {
        preferences = getSharedPreferences("userInfo", MODE_APPEND);
        // An empty id is sent to the server if no customerId is stored.
        customerId = preferences.getString("customerId", "");

        // The adapter gets the handler so a row can post a what=1 message with its row index in
        // arg1.
        messageadapter = new MessageAdapter(this, arrayList, handler);
        lv_message.setAdapter(messageadapter);
        lv_message.setOnItemClickListener(this);
        timestamp = System.currentTimeMillis() + "";
        getMyMessage();// 获取我的消息列表
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 获取我的消息
    private void getMyMessage() {
        showPD();
        // Asks for page pageindex with a page size of 10, and the reply arrives in requestSuccess
        // under GET_MY_MESSAGE.
        DataService.getInstance().GetMyMessage(handler_request, customerId,
                pageindex + "", "10", timestamp, Tools.getSign(timestamp));
    }

    // 删除单条消息
    private void deleteMessage(int position) {
        showPD();
        // Reads the id at position now, so arrayList must still hold that row. The same index is
        // removed when the reply arrives.
        DataService.getInstance().DeteleMyMessage(handler_request,
                arrayList.get(position).getId(), timestamp,
                Tools.getSign(timestamp));
    }

    // 按钮点击监听
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finishCurrentAc();
                break;
            case R.id.ibtn_delete_all:// 全部删除
                MobclickAgent.onEvent(this, "my_Message_All_Delete");
                // With an empty list no request is sent and no progress dialog is shown.
                if (!Tools.isEmptyList(arrayList)) {
                    showPD();
                    DataService.getInstance().DeteleAllMyMessage(handler_request,
                            customerId, timestamp, Tools.getSign(timestamp));
                }
                break;
        }
    }

    @InjectPullRefresh
    void refreshList(int pullType) {
        switch (pullType) {
            case 1: // 加载下一页
                // Example: after pages 1 and 2 (20 rows) a pull-up asks for page 3, and its rows
                // are appended to the 20.
                pageindex++;
                isClearList = false;
                getMyMessage();
                break;
            case 2: // 从第一页重新加载
                // The old rows stay on screen until the reply arrives, and requestSuccess clears
                // them only if the new first page has rows.
                pageindex = 1;
                isClearList = true;
                getMyMessage();
                break;

        }
    }

    // 网络请求
    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        if (Tools.judgeStringEquals(sign, StaticField.GET_MY_MESSAGE)) {// 我的消息
            MessageBean messageBean = (MessageBean) bundle.getSerializable("data");
            // A null bean or null conditions shows the no-messages toast. A bean with an empty
            // myfavorite list changes nothing, so the rows and isClearList stay as they were.
            if (messageBean != null && messageBean.getConditions() != null) {
                ArrayList<MyFavoriteBean> myfavorite = messageBean.getMyfavorite();
                if (!Tools.isEmptyList(myfavorite)) {
                    if (isClearList) {
                        arrayList.clear();
                        isClearList = false;
                    }
                    arrayList.addAll(myfavorite);
                    messageadapter.notifyDataSetChanged();
                }
            } else {
                CustomToast.showToast(this, "您目前还没有信息", Toast.LENGTH_LONG);
            }
        } else if (Tools.judgeStringEquals(sign, StaticField.DELETE_MY_MESSAGE)) { // 删除单个我的消息
            Toast.makeText(this, bundle.getString("msg"), Toast.LENGTH_SHORT)
                    .show();
            // Removes the row that handleMessage recorded in position.
            arrayList.remove(position);
            messageadapter.notifyDataSetChanged();
        } else if (Tools.judgeStringEquals(sign, StaticField.DELETE_ALL_MYMESSAGE)) { // 全删
            arrayList.clear();
            messageadapter.notifyDataSetChanged();
            String msg = bundle.getString("msg");
            showToast(msg);
        } else if (Tools.judgeStringEquals(sign, StaticField.UPDATE_USER_REGISTERION_ID)) {
            ResultBean result = (ResultBean) bundle.getSerializable("data");
            System.out.println("registId改完了返回-------------"+ bundle.getString("msg"));
        } else if (Tools.judgeStringEquals(sign, StaticField.SET_UNREADMESSAGE_TOREADBYID)){ // 标记改为已读
            messageadapter.notifyDataSetChanged();
        }
        // This runs for every sign, so the header and footer refresh indicators stop whichever
        // request finished.
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {
        // A failure only stops the refresh indicators, and the list and pageindex keep their
        // current values.
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
    }

    private Handler handler = new Handler() {// 消息处理
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Stores arg1 before calling deleteMessage so requestSuccess can remove the
                    // same row later.
                    position = msg.arg1;
                    deleteMessage(position);
                    break;
            }
        }
    };

    // 点击每条item跳到详情界面
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Ignores a click whose index is beyond the current list size.
        if (arrayList != null && arrayList.size() > position) {
            System.out.println("点击位置     " + position);
            // Navigation happens first, using the message type and jump id, and the read-mark
            // request follows.
            MsgGo2AcUtil.getInstance().go2Ac(this,
                    arrayList.get(position).getMsgtype(),
                    arrayList.get(position).getJumpid(), null);
            MyFavoriteBean bean = arrayList.get(position);
            // isread must be a numeric string, or parseInt throws NumberFormatException.
            int isread = Integer.parseInt(bean.getIsread());
            if (isread == 0) {
                String messageId = bean.getId();
                // This fresh timestamp also becomes the one that later requests in this screen
                // send.
                timestamp = System.currentTimeMillis() + "";
                // The row is marked read locally at once, and the SET_UNREADMESSAGE_TOREADBYID
                // reply only redraws the list.
                DataService.getInstance().SetUnreadMessageToReadById(handler_request,
                        messageId, timestamp, Tools.getSign(timestamp));
                bean.setIsread("1"); // 点击过，标记已读，防止重复点击请求接口
                messageadapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void getRegId(String regId) {
        // Sends the device id and push registration id with the screen's shared timestamp, and
        // requestSuccess only logs the reply.
        DataService.getInstance().UpdateUserRegisterationId(handler_request,Tools.getDeviceId(this),regId,timestamp,Tools.getSign(timestamp));
    }
}
