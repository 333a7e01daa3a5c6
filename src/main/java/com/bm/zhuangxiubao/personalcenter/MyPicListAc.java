/*
 * Lists the user's images of one type in a grid where each tap toggles a check mark, then acts on
 * the checked images. init reads the show_upload and type_id extras and loads the images.
 * requestSuccess then fills mUserImageBeans, which the adapter shares. Delete sends the checked
 * ids to the server and reloads the list after either success or failure. Upload hands up to four
 * checked images back to the calling activity as its result, and preview opens MyPisPreviewAc with
 * the whole list.
 */
package com.bm.zhuangxiubao.personalcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.GetUserImageByTypeidAd;
import com.bm.zhuangxiubao.bean.GetUserImageByTypeidBean;
import com.bm.zhuangxiubao.bean.PicBean;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.Tools;

import java.util.ArrayList;

/**
 * 我的图片列表
 * 
 */

@InjectLayer(R.layout.ac_picturelist)
public class MyPicListAc extends BaseAc implements AdapterView.OnItemClickListener {
    /**
     * These three buttons and the back button all send their taps to onClick.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private Button btn_upload, btn_delete, btn_preview; // 上传，删除，预览
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private ImageButton ibtn_back; // 返回
    @InjectView
    private GridView gv_piclist; // 图片列表
    /**
     * The adapter shares this list, and each bean's check flag is the selection state that delete
     * and upload read.
     */
    private ArrayList<GetUserImageByTypeidBean> mUserImageBeans;
    private GetUserImageByTypeidAd mUserImageAd;
    /**
     * Image type from the type_id extra, or null if the caller did not set it.
     */
    private String typeid;
    private String userId;

    /**
     * 初始化
     */
    @InjectInit
    private void init() {
        if (getIntent().hasExtra("show_upload")) {
            // hasExtra above keeps equals from running on null. Only the exact value unshow hides
            // the upload button, and any other value keeps it.
            if (getIntent().getStringExtra("show_upload").equals("unshow")) {// 是否显示上传按钮
                btn_upload.setVisibility(View.GONE);
                btn_delete.setText("删除");// 不显示上传时按钮文字设为删除
            }
        }
        SharedPreferences mUserInfoSPF = getSharedPreferences("userInfo", MODE_PRIVATE);
        // An empty id is sent if the user info holds no customerId.
        userId = mUserInfoSPF.getString("customerId", ""); // 获取用户id
        mUserImageBeans = new ArrayList<GetUserImageByTypeidBean>();
        mUserImageAd = new GetUserImageByTypeidAd(this, mUserImageBeans);
        gv_piclist.setAdapter(mUserImageAd);
        gv_piclist.setOnItemClickListener(this);
        typeid = getIntent().getStringExtra("type_id");// 获取图片类型
        GetUserImageByTypeid(); // 获取图片列表
    }

    // 获取图片列表
    private void GetUserImageByTypeid() {
        // Each call takes a new timestamp and signs it with Tools.getSign.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String signStr = Tools.getSign(timestamp);
        // The reply arrives in requestSuccess under GET_USER_IMAGE_BY_TYPEID.
        DataService.getInstance().GetUserImageByTypeid(handler_request, userId,
                typeid, timestamp, signStr);
    }

    // 点击方法
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finishCurrentAc();
                break;
            case R.id.btn_delete:
                // The button's text picks the mode. With the cancel label it clears every check
                // flag and sends nothing; otherwise it deletes the checked images.
                if (btn_delete.getText().toString().equals("取消")) {// 去掉所有选择
                    for (int i = 0; i < mUserImageBeans.size(); i++) {
                        mUserImageBeans.get(i).setCheck(false);
                    }
                    mUserImageAd.notifyDataSetChanged();
                } else {
                    deleteChoicedPics();
                }
                break;
            case R.id.btn_preview:// 预览
                if (!Tools.isEmptyList(mUserImageBeans)) {// 集合不为空
                    Intent intent = new Intent(this, MyPisPreviewAc.class);
                    // Sends the whole list, checked or not, as a serializable extra.
                    intent.putExtra("pics", mUserImageBeans);
                    startAc(intent);
                }
                break;
            case R.id.btn_upload:// 上传
                uploadPics();
                break;
        }
    }

    // 删除选中图片
    private void deleteChoicedPics() {
        // Builds a comma-separated id list. Example: checked ids 3 and 7 give "3,7,", and the
        // trailing comma is cut to leave "3,7".
        StringBuilder sb_id = new StringBuilder();
        for (int i = 0; i < mUserImageBeans.size(); i++) {
            if (mUserImageBeans.get(i).isCheck()) {
                sb_id.append(mUserImageBeans.get(i).getId());
                sb_id.append(",");
            }
        }
        // With nothing checked the builder is empty, so no request is sent and a prompt shows
        // instead.
        if (sb_id.length() > 0) {
            showPD();
            sb_id.delete(sb_id.length() - 1, sb_id.length());
            String timestamp = String.valueOf(System.currentTimeMillis());
            String signStr = Tools.getSign(timestamp);
            // The reply lands in requestSuccess or requestFail under DELETE_MONITOR_IMAGE, and
            // both paths reload the grid.
            DataService.getInstance().DeleteMonitorImage(handler_request,
                    sb_id.toString(), timestamp, signStr);
        } else {
            showToast("请选择要删除的图片");
        }
    }

    /**
     * 上传图片
     */
    private void uploadPics() {
        boolean is_have_checked_pic = false; // 是否有选中的图片
        ArrayList<PicBean> picBeans = new ArrayList<PicBean>();
        // Collects each checked image as a PicBean whose two constructor arguments both take the
        // picture URL.
        for (int i = 0, size = mUserImageBeans.size(); i < size; i++) {
            GetUserImageByTypeidBean bean = mUserImageBeans.get(i);
            if (bean.isCheck()) { // 选中的图片
                is_have_checked_pic = true;
                PicBean picBean = new PicBean(bean.getPicUrl(),
                        bean.getPicUrl());
                picBeans.add(picBean);
            }
        }
        if (is_have_checked_pic) {
            // The limit is four. With 5 checked the toast shows and the screen stays open, while 1
            // to 4 checked return the list.
            if (picBeans.size() > 4) {
                Tools.Toast(this, "上传图片不能大于4张！");
            } else {
                Intent intent = new Intent();
                intent.putExtra("upload_pics", picBeans);
                // Result code 225408 with the upload_pics extra goes back to the activity that
                // started this one for a result.
                setResult(225408, intent);
                finishCurrentAc();
            }
        } else {
            Tools.Toast(this, "请选择图片");
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.bm.zhuangxiubao.home.BaseAc#requestSuccess(java.lang.String,
     * android.os.Bundle)
     */
    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        if (Tools.judgeStringEquals(sign, StaticField.GET_USER_IMAGE_BY_TYPEID)) {
            // This cast is unchecked: the bundle must hold an ArrayList of these beans under data.
            ArrayList<GetUserImageByTypeidBean> arrayList = (ArrayList<GetUserImageByTypeidBean>) bundle
                    .getSerializable("data");
            // A null list keeps the current grid. A non-null list, even an empty one, replaces it,
            // which also drops every check mark.
            if (arrayList != null) {// 集合为空时清空列表
                if (mUserImageBeans != null) {
                    mUserImageBeans.clear();
                }
                mUserImageBeans.addAll(arrayList);
                mUserImageAd.notifyDataSetChanged();
            }
        } else if (StaticField.DELETE_MONITOR_IMAGE.equals(sign)) {// 删除
            // The grid is reloaded from the server instead of having rows removed locally, so it
            // matches the server's state.
            showToast(bundle.getString("msg"));
            GetUserImageByTypeid();// 请求网络获取列表
        } else if (Tools.judgeStringEquals(sign, StaticField.UPDATE_USER_REGISTERION_ID)) {
            ResultBean result = (ResultBean) bundle.getSerializable("data");
            System.out.println("registId改完了返回-------------"+ bundle.getString("msg"));
        }
    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {
        // Failed requests with any other sign are ignored here.
        if (StaticField.DELETE_MONITOR_IMAGE.equals(sign)) {
            showToast(bundle.getString("msg"));
            GetUserImageByTypeid();// 请求网络获取列表
        }
    }

    /*
     * (non-Javadoc)点击grid
     *
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (!Tools.isEmptyList(mUserImageBeans)
                && mUserImageBeans.size() > position) {
            // Flips the bean's check flag, and the adapter shows the change on redraw.
            if (mUserImageBeans.get(position).isCheck()) {
                mUserImageBeans.get(position).setCheck(false);// 取消选择
            } else {
                mUserImageBeans.get(position).setCheck(true);// 设置选择
            }
            mUserImageAd.notifyDataSetChanged();
        }

    }

    @Override
    protected void getRegId(String regId) {
        // Takes its own fresh timestamp, and requestSuccess only logs the reply.
        String timestamp = System.currentTimeMillis() + "";
        DataService.getInstance().UpdateUserRegisterationId(handler_request,Tools.getDeviceId(this),regId,timestamp,Tools.getSign(timestamp));
    }
}
