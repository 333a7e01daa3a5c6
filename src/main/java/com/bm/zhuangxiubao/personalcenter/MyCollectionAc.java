/*
 * Shows the user's favorites in a paged pull-to-refresh list, filtered by one of three types that
 * the user picks with tab text views. Each fetch goes through getMyCollection and uses the shared
 * searchtype, pageindex and isClearList fields. requestSuccess reads isClearList to decide whether
 * to replace or append rows, and requestFail steps back a failed page advance. Tab taps and
 * pull-down reset to page 1 and clear the list; pull-up moves to the next page and appends.
 * Tapping a row opens the detail screen chosen by its favorite type.
 */
package com.bm.zhuangxiubao.personalcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.CollectionAdapter;
import com.bm.zhuangxiubao.bean.CollectionListBean;
import com.bm.zhuangxiubao.bean.MyFavorite;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.example.ExampleDetailAc;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.home.EveryRemindAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.school.SchoolDetialAc;
import com.bm.zhuangxiubao.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

// 我的收藏
@InjectLayer(value = R.layout.ac_user_collection)
public class MyCollectionAc extends BaseAc {

	// 返回键
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageButton ibtn_back;

	// 大学堂按钮
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private TextView tv_school;

	// 案例按钮
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private TextView tv_example;

	// 每日提醒按钮
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private TextView tv_remind;

	// 收藏数据
	@InjectView(pull = true, down = true)
	private ListView lv_mycollection;

	// 排序
	private String sort = "";

	// 页数
	private int pageindex = 1;

	// 清除列表
	private boolean isClearList = false;

	private SharedPreferences preferences;

	// 客户ID
	private String customerId;

	/**
	 * Set once in init and reused, with its sign, for every favorites and registration request of
	 * this screen.
	 */
	private String timestamp;

	/**
	 * Backing list shared with the adapter: it is changed in place and followed by
	 * notifyDataSetChanged, so the adapter keeps seeing the same instance.
	 */
	private ArrayList<MyFavorite> arrayList = new ArrayList<MyFavorite>();

	private CollectionAdapter collectionadapter;

	// 收藏的类型
	private String searchtype;

	/**
	 * Starts on the school tab, matching the red text set here, and fetches page 1; isClearList
	 * stays false because the list is still empty.
	 */
	@InjectInit
	private void init() {
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		customerId = preferences.getString("customerId", "");
		timestamp = String.valueOf(System.currentTimeMillis());

		tv_school.setTextColor(getResources().getColor(R.color.btn_red));

		collectionadapter = new CollectionAdapter(MyCollectionAc.this, arrayList);
		lv_mycollection.setAdapter(collectionadapter);
		lv_mycollection.setOnItemClickListener(listener);

		searchtype = "大学堂";
		pageindex = 1;
		getMyCollection();
	}

	void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		// Each tab highlights itself, greys the other two, logs an analytics event and refetches
		// page 1 with isClearList set, so the results replace the previous type's rows.
		case R.id.tv_school:
			MobclickAgent.onEvent(this, "my_Collect_School");
			tv_school.setTextColor(getResources().getColor(R.color.btn_red));
			tv_example.setTextColor(getResources().getColor(R.color.font_gray));
			tv_remind.setTextColor(getResources().getColor(R.color.font_gray));
			searchtype = "大学堂";
			pageindex = 1;
			isClearList = true;
			getMyCollection();
			break;

		case R.id.tv_example:
			MobclickAgent.onEvent(this, "my_Collect_Case");
			tv_school.setTextColor(getResources().getColor(R.color.font_gray));
			tv_example.setTextColor(getResources().getColor(R.color.btn_red));
			tv_remind.setTextColor(getResources().getColor(R.color.font_gray));
			searchtype = "案例";
			pageindex = 1;
			isClearList = true;
			getMyCollection();
			break;
		case R.id.tv_remind:
			MobclickAgent.onEvent(this, "my_Collect_Remind");
			tv_school.setTextColor(getResources().getColor(R.color.font_gray));
			tv_example.setTextColor(getResources().getColor(R.color.font_gray));
			tv_remind.setTextColor(getResources().getColor(R.color.btn_red));
			searchtype = "每日提醒";
			pageindex = 1;
			isClearList = true;
			getMyCollection();
			break;
		default:
			break;
		}
	}

	// 加载下一页或刷新列表
	@InjectPullRefresh
	void refreshList(int status) {
		// Status 1 loads the next page and appends; status 2 reloads page 1 and replaces; other
		// values are ignored. For example, after pages 1 and 2, a pull-up requests page 3 with
		// isClearList false.
		switch (status) {
		case 1:
			pageindex += 1;
			isClearList = false;
			getMyCollection();
			break;
		case 2:
			pageindex = 1;
			isClearList = true;
			getMyCollection();
			break;
		}
	}

	// 获取收藏
	private void getMyCollection() {
		// sort goes out as its initial empty value, and "180", "120" and the page size "10" are
		// passed as they are.
		showPD();
		DataService.getInstance().GetMyFavorites(handler_request, searchtype, customerId, sort, "180", "120", String.valueOf(pageindex),
				"10", timestamp, Tools.getSign(timestamp));
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (Tools.judgeStringEquals(sign, StaticField.GET_MY_FAVORITES)) {
			CollectionListBean bean = (CollectionListBean) bundle.getSerializable("data");
			// A non-empty page either replaces the rows, when isClearList is set and then reset,
			// or is appended to them.
			if (!Tools.isEmptyList(bean.getFavorites())) {
				ArrayList<MyFavorite> myfavorite = bean.getFavorites();
				if (!Tools.isEmptyList(myfavorite)) {
					if (isClearList) {
						arrayList.clear();
						isClearList = false;
					}
					arrayList.addAll(myfavorite);
					collectionadapter.notifyDataSetChanged();
				}
			} else {
				// An empty result matters only for a refresh or tab switch, where the old rows are
				// cleared so the new type shows none. An empty load-more leaves the list
				// untouched.
				if (isClearList) {
					arrayList.clear();
					collectionadapter.notifyDataSetChanged();
					isClearList = false;
				}
			}
			// Both indicators are completed because the request may have come from either a
			// pull-up or a pull-down.
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		}else if (Tools.judgeStringEquals(sign, StaticField.UPDATE_USER_REGISTERION_ID)) {
			ResultBean serializable = (ResultBean) bundle.getSerializable("data");
			System.out.println("registId改完了返回-------------"+ bundle.getString("msg"));
		}
	}

	/**
	 * Indicators are completed for every failed request, not only favorites, so neither pull
	 * indicator is left running.
	 */
	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// A failed load-more asks for the same page again next time.
		if (Tools.judgeStringEquals(sign, StaticField.GET_MY_FAVORITES) && !isClearList && pageindex > 1) {
			pageindex -= 1;
		}
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
	}

	/**
	 * Chooses the target screen by favtype and passes the object id under a different extra key
	 * for each screen: "id", "case_id" or "jumpId". Any other type does nothing.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if ("大学堂".equals(arrayList.get(position).getFavtype())) {
				Intent intent = new Intent(MyCollectionAc.this, SchoolDetialAc.class);
				intent.putExtra("id", arrayList.get(position).getObjectid());
				startAc(intent);
			} else if ("案例".equals(arrayList.get(position).getFavtype())) {
				Intent intent = new Intent(MyCollectionAc.this, ExampleDetailAc.class);
				intent.putExtra("case_id", arrayList.get(position).getObjectid());
				startAc(intent);
			} else if ("每日提醒".equals(arrayList.get(position).getFavtype())) {
				Intent intent = new Intent(MyCollectionAc.this, EveryRemindAc.class);
				intent.putExtra("jumpId", arrayList.get(position).getObjectid());
				startAc(intent);
			}
		};
	};
	
	/**
	 * Reuses the timestamp from init with its matching sign instead of taking a new one.
	 */
	@Override
	protected void getRegId(String regId) {
		DataService.getInstance().UpdateUserRegisterationId(handler_request, Tools.getDeviceId(this), regId, timestamp, Tools.getSign(timestamp));
	}
}
