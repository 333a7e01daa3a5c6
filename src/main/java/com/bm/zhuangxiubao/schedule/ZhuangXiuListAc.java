/*
 * Loads the signed-in customer's stage inventory into an expandable list and shows their overall
 * task percentage on a progress bar, with a label that slides along it. init reads the customer id
 * from the "userInfo" preferences and asks for the inventory. All responses come back through
 * requestSuccess, keyed by tag. A non-empty inventory response installs the adapter and only then
 * asks for the percentage. An update response triggers the percentage request again; the adapter
 * is given the same handler_request and userId.
 */
package com.bm.zhuangxiubao.schedule;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.GetMyStageInventoryAd;
import com.bm.zhuangxiubao.bean.GetMyStageInventory;
import com.bm.zhuangxiubao.bean.GetMyStageInventoryItems;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 装修进度 我的安排
 */
@InjectLayer(R.layout.ac_zhuangxiulist)
public class ZhuangXiuListAc extends BaseAc{
	private static final String TAG = "ZhuangXiuListAc";
	@InjectView
	private ExpandableListView elv_list;
	@InjectView
	private ProgressBar pb;
	@InjectView
	private TextView tv_pb;
	
	private String projectId;
	private String userId;
	
	private SharedPreferences preferences;
	
	@InjectInit
	private void init() {
		
		// Missing keys read as empty strings, so requests still go out with an empty customer id
		// before login.
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		projectId = preferences.getString("projectId", "");
		userId = preferences.getString("customerId", "");
		// Passing null removes the default expand/collapse arrow from each group row.
		elv_list.setGroupIndicator(null);
		getMyStageInventory();
	}
	
	private void getMyStageInventory() {
		// Every request here sends the current millisecond time as a decimal string together with
		// a sign that Tools.getSign derives from that same string.
		String timestamp = System.currentTimeMillis() + "";
		String sign = Tools.getSign(timestamp);
		DataService.getInstance().GetMyStageInventory(handler_request, userId, "", timestamp, sign);
	}
	
	private void getUserTaskPercent() {
		String timestamp = System.currentTimeMillis() + "";
		String sign = Tools.getSign(timestamp);
		DataService.getInstance().GetUserTaskPercent(handler_request, userId,timestamp,sign);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void requestSuccess(String tag, Bundle bundle) {
		if (Tools.judgeStringEquals(tag, StaticField.GET_MY_STAGE_INVENTORY)) {
			ArrayList<GetMyStageInventory> stageListBeans = (ArrayList<GetMyStageInventory>) bundle.getSerializable("data");
			if (!Tools.isEmptyList(stageListBeans)) {
				// Child lists are built in group order, so index i of this list holds the items of
				// group i, as the expandable adapter expects.
				List<List<GetMyStageInventoryItems>> myStageInventoryItems = new ArrayList<List<GetMyStageInventoryItems>>();
				for (int i = 0; i < stageListBeans.size(); i++) {
					myStageInventoryItems.add(stageListBeans.get(i).getItems());
				}
				GetMyStageInventoryAd adapter = new GetMyStageInventoryAd(this, stageListBeans, myStageInventoryItems, handler_request, userId);
				elv_list.setAdapter(adapter);
				getUserTaskPercent();
			}
		} else if (Tools.judgeStringEquals(tag, StaticField.GET_USERTASK_PERCENT)) {
			ResultBean progressBean = (ResultBean) bundle.getSerializable("data");
			if (progressBean != null && progressBean.getResult() != null) {
				// The server value is clamped to 0..100: "120" shows 100, "-5" shows 0 and "37"
				// shows 37.
				int progress = Integer.parseInt(progressBean.getResult());
				if (progress > 100) {
					progress = 100;
				} else if (progress < 0 ) {
					progress = 0;
				}
				pb.setProgress(progress);
				tv_pb.setText(progress + "%");
				int width = pb.getWidth();//获取进度条总长度
				RelativeLayout.LayoutParams tv_lp = (RelativeLayout.LayoutParams) tv_pb.getLayoutParams();
				// Multiplying before dividing keeps integer precision: with a 400 px bar and 37,
				// the margin is 400*37/100 = 148 px, while 37/100 first would give 0.
				tv_lp.leftMargin = width * progress / 100; 
				tv_pb.setLayoutParams(tv_lp);
			} else {
				// A missing result shows the server's "msg" text instead of changing the bar.
				Tools.Toast(this, bundle.getString("msg"));
			}
		} else if (Tools.judgeStringEquals(tag, StaticField.UPDATE_MY_STAGE_INVENTORY)) {
			ResultBean updateStatus = (ResultBean) bundle.getSerializable("data");
			if(updateStatus != null) {
				// After any inventory update reports back, the percentage is fetched again so the
				// bar follows the change.
				getUserTaskPercent();
			}
		}
	}
	@Override
	protected void requestFail(String tag, Bundle bundle) {
		
	}
	@Override
	protected void getRegId(String registid) {
		
	}

}
