/*
 * Collects start date, room type, stage and style for a home that is already renovated, then
 * creates a project and opens HomeAc with the new project id as an extra. init loads the style
 * names from resources and requests room types; the room-type response requests stages with "1",
 * and each response fills the array its popup shows. A shared wheel popup fills the room type,
 * stage and style fields, and a date popup sets both the shown date and starttime. Confirming maps
 * the shown room-type and stage texts back to ids before sending.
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
import com.bm.zhuangxiubao.pop.ChoiceDatePop;
import com.bm.zhuangxiubao.pop.ChoiceOtherPop;
import com.bm.zhuangxiubao.push.PushBean;
import com.bm.zhuangxiubao.util.Tools;

import java.util.ArrayList;

/**
 * <pre>
 *
 * 项目名：		装修宝
 * <p/>
 * 包名：		com.bm.zhuangxiubao.status
 * <p/>
 * 文件名：		MyhomeWorkedAc.java
 * <p/>
 * 描述：		"我家现状"页面，已装修状态的信息
 * </pre>
 */
@InjectLayer(R.layout.ac_myhome_worked)
public class MyhomeWorkedAc extends BaseAc {

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private ImageButton ibtn_back;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private TextView tv_title;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private TextView tv_starttime, tv_huxing, tv_status,tv_style;


	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
	private Button btn_enter;
	private ChoiceOtherPop mChoiceOtherPop;
	private ChoiceDatePop mChoiceDatePop;
	/**
	 * Loaded from resources in init, so unlike the two server-backed arrays it is never null and
	 * the style click has no guard.
	 */
	private String[] cb_style;
	private String starttime;
	private String[] status_array;
	private String[] house_type;
	private String timestamp;
	private ArrayList<RoomTypeBean> arrayList;

	private ArrayList<AllStageBean> stagelist;
	private String customerId;
	private PushBean pushBean;
	private SharedPreferences preferences;
	private String isTemperuser;
	private String projectId;

	/**
	 * Only the start time is used; endTime from the date popup is ignored.
	 */
	ChoiceDatePop.GetDateListener mGetDateListener = new ChoiceDatePop.GetDateListener() {

		@Override
		public void getTime(String startTime, String endTime) {
			// The picked date is shown and is what CreateProject sends.
			tv_starttime.setText(startTime);
			starttime = startTime;

		}
	};

	@InjectInit
	private void init() {
		tv_title.setText("我家现状");
		cb_style = getResources().getStringArray(R.array.cb_style);
		// Defaults to Tools.getStrDate(null), shown at once, and is replaced only when the date
		// listener fires.
		starttime = Tools.getStrDate(null);
		timestamp = System.currentTimeMillis() + "";
		tv_starttime.setText(starttime);
		getIntent();

		preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		isTemperuser = preferences.getString("isTemperuser", "");
		customerId = preferences.getString("customerId", "");
		projectId = preferences.getString("projectId", "");
		// Starts the room-type then stage chain. Unlike the unworked screen, no progress dialog is
		// shown first.
		DataService.getInstance().GetAllRoomTypeList(handler_request, timestamp, Tools.getSign(timestamp));
	}

	/**
	 * Splits on "-" and joins the first three parts with the Chinese year, month and day
	 * characters. For a "yyyy-MM-dd" string the three parts are year, month and day; a string with
	 * fewer than two dashes throws ArrayIndexOutOfBoundsException.
	 */
	private void getYearMonthDay(String time) {
		// 以yyyy-MM-dd为格式的时间改为 yyyy年MM月dd日
		if (time != null) {
			String[] parts = time.split("-");
			String newTime = parts[0] + "年" + parts[1] + "月" + parts[2] + "日";
			tv_starttime.setText(newTime);
		}

	}

	/**
	 * First stage whose name equals the given text wins; no match or an empty list returns null,
	 * which stops creation in onClick.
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
	 * Same lookup over the room types, keyed by name.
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

	@SuppressWarnings("deprecation")
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		case R.id.tv_starttime:
			showDate(tv_starttime);

			break;

		case R.id.tv_huxing:
			if (house_type != null)

				showPop(house_type, null, tv_huxing);
			break;
		case R.id.tv_status:
			if (status_array != null)
				showPop(status_array, null, tv_status);
			break;
			case R.id.tv_style:
				// No guard is needed here because cb_style is loaded in init.
				showPop(cb_style, null, tv_style);
				break;
		case R.id.btn_enter:
			String typeId = getRoomTypeId(tv_huxing.getText().toString());
			String stageId = getStageId(tv_status.getText().toString());
			System.out.println("roomtypeId====" + typeId);
			System.out.println("stageId====" + stageId);
			// Room type and stage must both resolve; the style is not checked, so whatever text
			// tv_style holds is sent.
			if (!Tools.isNull(typeId, stageId)) {
				String registerId = Tools.getRegId(this);
				showPD();
				// "1" matches the "1" used for the stage request, and starttime is the date from
				// the picker or the default set in init.
				DataService.getInstance().CreateProject(handler_request,// 请求调度器
						"装修宝",// 项目名称
						stageId,// 项目时期ID
						customerId,// 用户ID
						"1",// 是否已装修
						starttime,// 装修时间
						typeId, // 户型ID
						tv_style.getText().toString(),//装修风格
						registerId, // 个推id
						timestamp, Tools.getSign(timestamp));
			}
			break;

		}
	}

	/**
	 * Lazily creates one popup shared by all three pickers; the wheel and target are reset on
	 * every call, so a pick lands in the field that was tapped.
	 */
	private void showPop(String[] contents, String label, TextView tv) {
		if (mChoiceOtherPop == null) {
			mChoiceOtherPop = new ChoiceOtherPop(this);
		}
		mChoiceOtherPop.setWheel(contents, label);
		mChoiceOtherPop.setTv(tv);
		mChoiceOtherPop.show(tv);
	}

	/**
	 * The date popup is created once, with mGetDateListener, and reused on later taps.
	 */
	private void showDate(TextView tv) {
		if (null == mChoiceDatePop) {
			mChoiceDatePop = new ChoiceDatePop(this, mGetDateListener);
		}
		mChoiceDatePop.show(tv);
	}

	@Override
	protected void requestSuccess(String tag, Bundle bundle) {
		if (Tools.judgeStringEquals(tag, StaticField.CREATE_PROJECT)) {
			// 当前那项目操作
			ResultBean bean = (ResultBean) bundle.getSerializable("data");
			Intent intent_to_08 = new Intent(this, HomeAc.class);
			// The new project id travels to HomeAc as an intent extra; unlike the unworked screen,
			// it is not written to preferences here.
			intent_to_08.putExtra("projectId", bean.getResult());

			startAc(intent_to_08);
		} else if (Tools.judgeStringEquals(tag, StaticField.GET_ALL_ROOM_TYPE_LSIT)) {

			arrayList = (ArrayList<RoomTypeBean>) bundle.getSerializable("data");
			if (!Tools.isEmptyList(arrayList)) {
				// 先把roomtypename 添加进集合
				house_type = new String[arrayList.size()];
				for (int i = 0; i < arrayList.size(); i++) {
					house_type[i] = arrayList.get(i).getRoomtypename();
				}

			}
			// Stage list requested with "1", even when no room types came back.
			DataService.getInstance().GetAllStageList(handler_request, "1", timestamp, Tools.getSign(timestamp));
		} else if (Tools.judgeStringEquals(tag, StaticField.GET_ALL_STAGE_LIST)) {
			// Names are copied in the same order as the list, so index i of status_array matches
			// stagelist element i for getStageId.
			stagelist = (ArrayList<AllStageBean>) bundle.getSerializable("data");
			if (!Tools.isEmptyList(stagelist)) {
				// 先把stagename 添加进集合
				status_array = new String[stagelist.size()];
				for (int i = 0; i < stagelist.size(); i++) {
					status_array[i] = stagelist.get(i).getStagename();
				}
			}

		} else if (Tools.judgeStringEquals(tag, StaticField.UPDATE_PROJECT_STAGE)) {
			// 当前项目改变时期/装修时间
			String msg = bundle.getString("msg");
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, HomeAc.class);
			startAc(intent);
			// Finishing after starting HomeAc removes this screen from the back stack once the
			// stage update succeeds.
			finishCurrentAc();
		} else if (Tools.judgeStringEquals(tag, StaticField.UPDATE_USER_REGISTERION_ID)) {
			ResultBean bean = (ResultBean) bundle.getSerializable("data");
			System.out.println("registId改完了返回-------------" + bundle.getString("msg"));
		}

	}

	@Override
	protected void requestFail(String tag, Bundle bundle) {

	}

	@Override
	protected void getRegId(String regid) {
		// Sends the registration id with the timestamp fixed in init and its signature.
		DataService.getInstance().UpdateUserRegisterationId(handler_request, Tools.getDeviceId(this), regid, timestamp,
				Tools.getSign(timestamp));
	}

}
