/*
 * Shows a paged list of decoration cases that the user can filter by five server-supplied
 * categories and sort four ways, and lets them like, collect or comment on a case. init builds the
 * list adapter and two popup bodies, then requests the filter categories and the first page. The
 * category response becomes MenuData entries, whose titles label the five filter checkboxes.
 * Choosing an option in the popup flows through recordUserSelectConditions and setParameter into
 * the filter fields and a new getCaseList. The shared state mPageIndex, isClearViews, sort and the
 * filter strings decide which page is asked for and whether requestSuccess replaces or appends
 * rows.
 */
package com.bm.zhuangxiubao.example;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.bm.zhuangxiubao.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bm.zhuangxiubao.bean.CaseList;
import com.bm.zhuangxiubao.bean.ExampleSearchCondition;
import com.bm.zhuangxiubao.bean.ItemCase;
import com.bm.zhuangxiubao.bean.ItemExampleSearchCondition;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.comment.CommentAc;
import com.bm.zhuangxiubao.home.BaseViewAc;
import com.bm.zhuangxiubao.home.CustomToast;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.ImageDownload;
import com.bm.zhuangxiubao.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Requests go out through DataService with handler_request, and their answers come back through
 * the overridden requestSuccess and requestFail, told apart by their sign string; the scroll
 * listener pauses image loading and closes the filter popup while the list moves.
 */
@InjectLayer(parent = R.id.fl_common, value = R.layout.ac_examples)
public class ExampleAc extends BaseViewAc implements OnScrollListener {
	
	public static final String TAG = "ExampleAc";
	/**
	 * Both pull gestures are enabled; refreshList receives them as type 1 (load more) or type 2
	 * (refresh).
	 */
	@InjectView(down = true, pull = true)
	private ListView livi_example;
	/**
	 * The five filter checkboxes take their text and tag from the server categories by position in
	 * addConditionToMenu, and the tag keeps the category title after the text is replaced by a
	 * chosen option.
	 */
	@InjectView
	private CheckBox rb_example_name1; // 风格
	@InjectView
	private CheckBox rb_example_name2; // 空间
	@InjectView
	private CheckBox rb_example_name3; // 颜色
	@InjectView
	private CheckBox rb_example_name4; // 户型
	@InjectView
	private CheckBox rb_example_name5; // 预算
	/**
	 * Opens the sort popup instead of a filter grid; its tag is set to "sort" in
	 * addConditionToMenu.
	 */
	@InjectView
	private CheckBox rb_example_icon;

	private Livi_exampleAdapter livi_exampleAdapter;
	private Gv_pwContentViewAdapter gv_pwContentViewAdapter;

	/**
	 * Body of the filter popup: one grid reused for all five categories, refilled by addDatas each
	 * time a category opens.
	 */
	private View pwContentView;
	/**
	 * Body of the sort popup, holding the four sort checkboxes that onChildCheckboxClicked
	 * switches between.
	 */
	private View pwContentView1;
	private GridView gv_pwContentView;
	/**
	 * A single popup whose content view is swapped between pwContentView and pwContentView1 in
	 * onCheckboxClicked.
	 */
	private PopupWindow popupWindow;
	private CheckBox rb_textlove;
	private CheckBox rb_textcoloct;
	private CheckBox rb_textcomment;
	private CheckBox rb_textnew;
	/**
	 * True means the next case-list result replaces the rows; false means it is appended as the
	 * next page, after which requestSuccess or requestFail sets it back to true.
	 */
	private boolean isClearViews = true;

	/**
	 * 存放一级列表分类
	 * */
	private ArrayList<MenuData> menuDatas;
	
	/**
	 * Raw categories from the server; requestSuccess inserts an extra first item into each before
	 * converting them to menuDatas.
	 */
	private ArrayList<ExampleSearchCondition> mConditions;
	private ArrayList<ItemCase> mItemCases;
	/**
	 * Sent with every list request as the image size; the width is set to the screen width in init
	 * and the height is never assigned, so it keeps its default 0.
	 */
	private int mImgheight,mImgWidth;
	/**
	 * 记录页数
	 */
	private int mPageIndex = 1;
	
	/**
	 * Shown when a replacing request returns no cases, hidden whenever a non-empty page arrives.
	 */
	@InjectView
	private RelativeLayout showfailview;
	
	/**
	 * 请求参数
	 */
	private String username=""; // 用户id
	/**
	 * Filter fields filled by setParameter; an empty string means the category was left at "不限".
	 */
	private String mSpace="";// 空间
	private String mStyle="";// 风格
	private String mRoomtype="";// 户型
	private String mBudget="";// 预算
	private String mColor="";// 颜色
	private String sort = "";//排序规则。默认按new排序,值分hot(热门排序)/new(最新排序)/fav(喜欢排序)/rev(评论最多排序)


	/**
	 * Login state when the activity started, and the state seen in onResume; together they trigger
	 * one reload after the user logs in.
	 */
	private boolean userloginstateend;
	private boolean userloginstatebegin;
	
	@InjectInit
	private void init() {
		// Default sort key, also the value the sort popup's "new" option restores.
		sort = "new";
		
		gv_pwContentViewAdapter = new Gv_pwContentViewAdapter();
		pwContentView = LayoutInflater.from(this).inflate(
				R.layout.popcontentwindow, null);
		gv_pwContentView = (GridView) pwContentView
				.findViewById(R.id.conditions_gv_popupwindow);
		gv_pwContentView.setAdapter(gv_pwContentViewAdapter);

		pwContentView1 = LayoutInflater.from(this).inflate(
				R.layout.popcontentwindow1, null);
		rb_textlove = (CheckBox) pwContentView1.findViewById(R.id.rb_textlove);
		rb_textcoloct = (CheckBox) pwContentView1
				.findViewById(R.id.rb_textcoloct);
		rb_textcomment = (CheckBox) pwContentView1
				.findViewById(R.id.rb_textcomment);
		rb_textnew = (CheckBox) pwContentView1.findViewById(R.id.rb_textnew);

		// Created without content; onCheckboxClicked sets its content view before each
		// showAsDropDown.
		popupWindow = new PopupWindow();

		// 设置 popupWindow 长和宽。
		popupWindow.setWidth(StaticField.SCREEN_WIDHT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		menuDatas = new ArrayList<MenuData>();
		
		mConditions = new ArrayList<ExampleSearchCondition>();
		
		mItemCases = new ArrayList<ItemCase>();
		
		// The adapter is given the same list object that requestSuccess clears and fills, so the
		// rows follow that list.
		livi_exampleAdapter = new Livi_exampleAdapter(mItemCases,livi_example);
		livi_example.setAdapter(livi_exampleAdapter);
		livi_example.setOnScrollListener(this);
		
		mImgWidth = StaticField.SCREEN_WIDHT;
		// Captured before the first request so onResume can tell whether login happened while the
		// user was away.
		userloginstatebegin = StaticField.Is_Login;
		// Both requests go out at once; the menus fill when the categories answer and the list
		// fills when the cases answer.
		getSearchConditions();
		getCaseList();
	}
	/**
	 * Reloads only on the first resume after a logged-out start turns into a logged-in one;
	 * setting userloginstatebegin to true stops later resumes from reloading again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		userloginstateend=StaticField.Is_Login;
		if(!userloginstatebegin&&userloginstateend){
			getCaseList();
			userloginstatebegin=true;
		}
	}
	
	
	
	/**
	 * 根据参数加载列表1表示上拉加载 2表示下拉刷新
	 * 
	 * @param type
	 */
	@InjectPullRefresh
	void refreshList(int type) {
		// Type 1 asks for the next page and appends, e.g. page 3 becomes 4 and its rows go under
		// the existing ones; type 2 goes back to page 1 and replaces the rows.
		switch (type) {
		case 1:
			mPageIndex++;
			isClearViews = false;
			getCaseList();
			break;
		case 2:
			mPageIndex = 1;
			isClearViews = true;
			getCaseList();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取查询条件
	 */
	private void getSearchConditions() {
		// Every request carries the current time in milliseconds and a signature that
		// Tools.getSign computes from it.
		String timestamp = String.valueOf(System.currentTimeMillis());
		DataService.getInstance(). GetSearchConditions(handler_request, "-1", timestamp, Tools.getSign(timestamp));
	}

	/**
	 * 实例列表请求 参数分别为空间风格户型预算颜色宽度参数随网络请求返回请页数
	 */
	private void getCaseList() {
		// A logged-in user's customer id is read from the "userInfo" preferences so the request is
		// tied to that user; otherwise an empty id is sent.
		if(StaticField.Is_Login){
			SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			username = preferences.getString("customerId", "");
		}else{
			username="";
		}
		Log.i(TAG,username);
		String timestamp = String.valueOf(System.currentTimeMillis());
		// A failure while sending is only printed; the progress dialog below is still shown.
		try {
			DataService.getInstance().GetCaseList(handler_request, mSpace,mStyle,
					mRoomtype, mBudget, mColor, mImgWidth, mImgheight,
					 mPageIndex, timestamp, Tools.getSign(timestamp), sort, username);
		} catch (Exception e) {
			System.out.println("请求发送失败");
		}
		showPD("正在请求数据，请稍后......"); 
		System.out.println(username);
	}
	
	/**
	 * Assigns category titles to the checkboxes by position: the first category goes to
	 * rb_example_name1, the second to rb_example_name2 and so on; categories past the fifth are
	 * ignored, and checkboxes with no matching category keep their text and tag.
	 */
	private void addConditionToMenu(ArrayList<MenuData> menus) {
	
		int flag = 0;
		for (MenuData condition : menus) {
			switch (flag) {
			case 0:
				// 风格
				rb_example_name1.setText(condition.getTitle());
				rb_example_name1.setTag(condition.getTitle());
				break;
			case 1:
				// 空间
				rb_example_name2.setText(condition.getTitle());
				rb_example_name2.setTag(condition.getTitle());
				break;
			case 2:
				// 颜色
				rb_example_name3.setText(condition.getTitle());
				System.out.println(getTitle());
				rb_example_name3.setTag(condition.getTitle());
				break;
			case 3:
				// 户型
				rb_example_name4.setText(condition.getTitle());
				rb_example_name4.setTag(condition.getTitle());
				break;
			case 4:
				// 预算
				rb_example_name5.setText(condition.getTitle());
				rb_example_name5.setTag(condition.getTitle());
				break;
			}
			flag++;
		}
		// The sort checkbox gets a tag too, since judgeCheckBoxState can return it and its tag is
		// read as a category title.
		rb_example_icon.setTag("sort");
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		// Case-list answer; the case list may arrive as null, in which case only the pull
		// indicators are reset.
		if (StaticField.GET_CASE_LIST.equals(sign)) {
			CaseList caseList = (CaseList) bundle.getSerializable("data");
			if (caseList != null) {
				ArrayList<ItemCase> list = caseList.getCases();
				// A non-empty page hides the empty view, then either clears the rows (refresh) or
				// re-arms isClearViews (load more) before appending; e.g. 10 rows plus a 10-row
				// page 2 gives 20.
				if(!Tools.isEmptyList(list)){
					showfailview.setVisibility(View.GONE);
					if (isClearViews) {
						mItemCases.clear();
					}else{
						isClearViews=true;
					}
					mItemCases.addAll(list);
					livi_exampleAdapter.setDatas(mItemCases);
				}else{
					if(isClearViews){
						showfailview.setVisibility(View.VISIBLE);
					}else{
						isClearViews=true;
						Toast.makeText(this, "没有更多的数据了", Toast.LENGTH_LONG).show();
					}
				}
			
			}
			
			// Both indicators are completed because the answer does not say which gesture started
			// the request.
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			
		} else if (StaticField.GET_SEARCH_CONDITIONS.equals(sign)) {
			// Each category gets a "不限" item at index 0, so every menu starts with an option that
			// transverter marks selected and setParameter turns into an empty filter.
			mConditions = (ArrayList<ExampleSearchCondition>) bundle.getSerializable("data");
			if(!Tools.isEmptyList(mConditions)){
				for (ExampleSearchCondition condition : mConditions) {
					ArrayList<ItemExampleSearchCondition> items = condition.getItems();
					ItemExampleSearchCondition item = new ItemExampleSearchCondition();
					item.setName("不限");
					items.add(0, item);
				}
				menuDatas=transverter(mConditions);
				addConditionToMenu(menuDatas);
			}
			
		}else if(Tools.judgeStringEquals(sign,StaticField.UPDATE_USER_REGISTERION_ID)){
			// The registration-id update answer is only printed.
			ResultBean serializable = (ResultBean) bundle.getSerializable("data");
			System.out.println("registId改完了返回-------------"+bundle.getString("msg"));
		}else if(!Tools.judgeStringEquals(sign,StaticField.INSET_USERLIKE)){
			Tools.judgeStringEquals(sign,StaticField.FAVORITE_CASE);
		}
	}

	/**
	 * menudata转换
	 * @param conditions
	 * @return
	 */
	private ArrayList<MenuData> transverter(
			ArrayList<ExampleSearchCondition> conditions) {
		// Turns each category into a MenuData with the category name as title and one ItemData per
		// option; only an option named "不限" starts selected, e.g. options [不限, A, B] become states
		// [true, false, false].
		ArrayList<MenuData> menudatas = new ArrayList<MenuData>();
		for (ExampleSearchCondition esc : conditions) {
			MenuData menuData = new MenuData();
			menuData.setTitle(esc.getName());
			menuData.setState(false);
			ArrayList<ItemExampleSearchCondition> items = esc.getItems();
			ArrayList<ItemData> itemDatas = new ArrayList<ItemData>();
			for (ItemExampleSearchCondition item : items) {
				ItemData itemData = new ItemData();
				itemData.setSubTitle(item.getName());
				if("不限".equals(item.getName())){
					itemData.setSubState(true);
				}else{
				itemData.setSubState(false);
				}
				itemDatas.add(itemData);
			}
			menuData.setItems(itemDatas);
			menudatas.add(menuData);
		}
		return menudatas;
	}
	
	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// A failed load-more re-arms the flag and asks for the same page again next time.
		if (StaticField.GET_CASE_LIST.equals(sign) && !isClearViews) {
			isClearViews = true;
			mPageIndex--;
		}
		// Pull indicators are stopped for every failed request, not only case-list ones.
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
	}
	
	
	
	@Override
	protected void getRegId(String regId) {	
		// Sends the device id with the push registration id; the answer comes back under
		// UPDATE_USER_REGISTERION_ID in requestSuccess.
		String timestamp = System.currentTimeMillis()+"";
		DataService.getInstance(). UpdateUserRegisterationId(handler_request, Tools.getDeviceId(this), regId, timestamp, Tools.getSign(timestamp));
	}
	
	
	

	// -----------------------自定义部分-------------------------------

	/**
	 * 判断那个checkbox被选中
	 * 
	 * @return
	 */
	private CheckBox judgeCheckBoxState() {
		// Returns the first checked box in the fixed order name1 to name5 and then the sort icon,
		// or null when none is checked; onCheckboxClicked unchecks the others, so normally at most
		// one is checked.
		return rb_example_name1.isChecked() ? rb_example_name1 : (rb_example_name2
				.isChecked() ? rb_example_name2
				: (rb_example_name3.isChecked() ? rb_example_name3
						: (rb_example_name4.isChecked() ? rb_example_name4
								: (rb_example_name5.isChecked() ? rb_example_name5
										: (rb_example_icon.isChecked()?rb_example_icon:null)))));
	}

	/**
	 * 根据返回的CheckBox获取父项的分类条件
	 * 
	 * @param itemCondition
	 *            选择的条件
	 * @return 父项的分类条件
	 */
	private String getFatherConditionByCheckBox(String itemCondition) {
		// Expects a checked box: the grid click handler only calls in while the popup is showing,
		// and the popup is opened by checking a box. The box is unchecked and relabelled, "不限"
		// restoring the category title from the tag and longer choices cut to two characters, e.g.
		// "现代简约" shows as "现代"; the tag title is returned.
		CheckBox cb = judgeCheckBoxState();
		String title = (String) cb.getTag();
		cb.setChecked(false);
		if ("不限".equals(itemCondition)) {
			cb.setText(title);
		} else {
			if (itemCondition.length() > 2) {
				String subString = itemCondition.substring(0, 2);
				cb.setText(subString);
			} else {
				cb.setText(itemCondition);
			}
		}
		return title;
	}

	/**
	 * 记录用户选中的条件
	 * 
	 * @param itemCondition
	 *            用户选中的子项
	 */
	private void recordUserSelectConditions(String itemCondition) {
		// Within the category whose title matches, marks options by text, so only the option equal
		// to the chosen text stays selected, then rebuilds the filter fields and reloads.
		String fatherCondition = getFatherConditionByCheckBox(itemCondition);
		for (MenuData menuData : menuDatas) {
			if (fatherCondition.equals(menuData.getTitle())) {
				ArrayList<ItemData> items = menuData.getItems();
				for (ItemData item : items) {
					if (itemCondition.equals(item.getSubTitle())) {
						item.setSubState(true);
					} else {
						item.setSubState(false);
					}

				}
			}
		}
		setParameter(menuDatas);
	}

	/**
	 * 根据用户的选择设置参数
	 * 
	 * @param menuDatas
	 */
	private void setParameter(ArrayList<MenuData> menuDatas) {

		// Walks every category, so the fields of categories the user did not touch are rewritten
		// with their current selection; a category is recognised only by one of these five titles,
		// and any other title leaves all fields unchanged. Example: selecting "欧式" under "风格" sets
		// mStyle to "欧式", while "不限" sets it to "".
		for (MenuData menuData : menuDatas) {
			ArrayList<ItemData> items = menuData.getItems();
			for (ItemData item : items) {
				if ("风格".equals(menuData.getTitle())) {
					if (item.isSubState()) {
						if ("不限".equals(item.getSubTitle())) {
							mStyle="";
						}else{
							mStyle=item.getSubTitle();
						}
					}

				} else if ("空间".equals(menuData.getTitle())) {
					if (item.isSubState()) {
						if ("不限".equals(item.getSubTitle())) {
							mSpace="";
						}else{
						mSpace=item.getSubTitle();
						}
					}

				} else if ("色彩".equals(menuData.getTitle())) {
					if (item.isSubState()) {
						if ("不限".equals(item.getSubTitle())) {
							mColor="";
						}else{
						mColor=item.getSubTitle();
						}
					}
				} else if ("户型".equals(menuData.getTitle())) {
					if (item.isSubState()) {
						if ("不限".equals(item.getSubTitle())) {
							mRoomtype="";
						}else{
						mRoomtype=item.getSubTitle();
						}
					}
				} else if ("预算".equals(menuData.getTitle())) {
					if (item.isSubState()) {
						if ("不限".equals(item.getSubTitle())) {
							mBudget="";
						}else{
						mBudget=item.getSubTitle();
						}
					}
				}
			}
		}
		// The caller has already set mPageIndex to 1, so the reload starts from the first page.
		getCaseList();
	}

	/**
	 * 点击排序里面的选项时回调
	 * 
	 * @param view
	 */
	public void onChildCheckboxClicked(View view) {
		// Has the signature Android needs for a click handler named in a layout; it keeps the four
		// sort boxes mutually exclusive by hand, stores the matching sort key, closes the popup
		// and reloads from page 1.
		switch (view.getId()) {
		case R.id.rb_textlove:
			rb_textlove.setChecked(true);
			rb_textcoloct.setChecked(false);
			rb_textcomment.setChecked(false);
			rb_textnew.setChecked(false);
			sort = "fav";// 喜欢排序
			break;
		case R.id.rb_textcoloct:
			rb_textlove.setChecked(false);
			rb_textcoloct.setChecked(true);
			rb_textcomment.setChecked(false);
			rb_textnew.setChecked(false);
			sort = "hot";// 热门排序
			break;
		case R.id.rb_textcomment:
			rb_textlove.setChecked(false);
			rb_textcoloct.setChecked(false);
			rb_textcomment.setChecked(true);
			rb_textnew.setChecked(false);
			sort = "rev";// 最多评论
			break;
		case R.id.rb_textnew:
			rb_textlove.setChecked(false);
			rb_textcoloct.setChecked(false);
			rb_textcomment.setChecked(false);
			rb_textnew.setChecked(true);
			sort = "new";// 最新发表
			break;
		}
		rb_example_icon.setChecked(false);
		popupWindow.dismiss();
		mPageIndex = 1;
		getCaseList();
	}

	/**
	 * 通过选择的父项动态的添加子项
	 * 
	 * @param view
	 */
	public void onCheckboxClicked(View view) {
		// Any open popup is closed first, so moving from one category to another reopens it with
		// the new content.
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		boolean checked = ((CheckBox) view).isChecked();
		if (checked) {
			// For a checked box, sets the popup body, fills the grid for that category, unchecks
			// the other five boxes so only one stays checked, and logs an analytics event for
			// filter categories.
			switch (view.getId()) {
			case R.id.rb_example_name1:
				popupWindow.setContentView(pwContentView);
				addDatas(R.id.rb_example_name1);
				rb_example_icon.setChecked(false);
				rb_example_name2.setChecked(false);
				rb_example_name3.setChecked(false);
				rb_example_name4.setChecked(false);
				rb_example_name5.setChecked(false);
				MobclickAgent.onEvent(this, "case_Filter_Style");
				break;
			case R.id.rb_example_name2:
				popupWindow.setContentView(pwContentView);
				addDatas(R.id.rb_example_name2);
				rb_example_name1.setChecked(false);
				rb_example_icon.setChecked(false);
				rb_example_name3.setChecked(false);
				rb_example_name4.setChecked(false);
				rb_example_name5.setChecked(false);
				MobclickAgent.onEvent(this, "case_Filter_Space");
				break;
			case R.id.rb_example_name3:
				popupWindow.setContentView(pwContentView);
				addDatas(R.id.rb_example_name3);
				rb_example_name1.setChecked(false);
				rb_example_icon.setChecked(false);
				rb_example_name2.setChecked(false);
				rb_example_name4.setChecked(false);
				rb_example_name5.setChecked(false);
				MobclickAgent.onEvent(this, "case_Filter_Color");
				break;
			case R.id.rb_example_name4:
				popupWindow.setContentView(pwContentView);
				addDatas(R.id.rb_example_name4);
				rb_example_name1.setChecked(false);
				rb_example_icon.setChecked(false);
				rb_example_name3.setChecked(false);
				rb_example_name2.setChecked(false);
				rb_example_name5.setChecked(false);
				MobclickAgent.onEvent(this, "case_Filter_Housetype");
				break;
			case R.id.rb_example_name5:
				popupWindow.setContentView(pwContentView);
				addDatas(R.id.rb_example_name5);
				rb_example_name1.setChecked(false);
				rb_example_icon.setChecked(false);
				rb_example_name3.setChecked(false);
				rb_example_name4.setChecked(false);
				rb_example_name2.setChecked(false);
				MobclickAgent.onEvent(this, "case_Filter_Budget");
				break;
			case R.id.rb_example_icon:
				popupWindow.setContentView(pwContentView1);
				rb_example_name1.setChecked(false);
				rb_example_name2.setChecked(false);
				rb_example_name3.setChecked(false);
				rb_example_name4.setChecked(false);
				rb_example_name5.setChecked(false);
				break;
			}
			// Anchored just below the tapped checkbox with no offset.
			popupWindow.showAsDropDown(view, 0, 0);
		} else {
			// Unchecking the same box closes its popup.
			popupWindow.dismiss();
		}
	}

	/**
	 * 根据用户所选动态填充数据
	 * 
	 * @param id
	 */
	private void addDatas(int id) {
		// Finds the category whose title equals the box's tag and hands the grid that category's
		// own ItemData list, so selections made in recordUserSelectConditions show next time; with
		// no match, as before the categories arrive, the grid keeps its previous data.
		CheckBox cb = (CheckBox) findViewById(id);
		System.out.println(cb.getTag());
		for (MenuData condition : menuDatas) {
			System.out.println(condition.getTitle());
			if (((String) cb.getTag()).equals(condition.getTitle())) {
				gv_pwContentViewAdapter.setDatas(condition.getItems());
				break;
			}
		}
	}

	/**
	 * pop里面的gridview对应的adapter 菜单中的子项
	 * 
	 * */
	class Gv_pwContentViewAdapter extends BaseAdapter {

		/**
		 * The list belongs to a MenuData in menuDatas, not a copy.
		 */
		private ArrayList<ItemData> mItemConditions;

		public void setDatas(ArrayList<ItemData> mItemConditions) {
			this.mItemConditions = mItemConditions;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Before the first setDatas there are no rows.
			return mItemConditions == null ? 0 : mItemConditions.size();
		}

		@Override
		public Object getItem(int position) {
			return mItemConditions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ExampleAc.this).inflate(
						R.layout.item_gv_popcontentwindow, null);
			}
			RadioButton rb = (RadioButton) convertView
					.findViewById(R.id.selectmenu_rb_gv_example);
			ItemData item = mItemConditions.get(position);
			// The radio button shows the stored selection, so the current choice appears checked
			// when the popup reopens.
			rb.setChecked(item.isSubState());
			rb.setText(item.getSubTitle());
			// The chosen value is the button's text, which matches the ItemData subtitle; clicks
			// after the popup is gone are ignored.
			rb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(popupWindow.isShowing()){
						// Reset before recording so the reload that follows asks for the first
						// page.
						mPageIndex=1;	
						recordUserSelectConditions(((RadioButton) v).getText().toString());
						popupWindow.dismiss();
					}	
				}
			});
			return convertView;
		}
	}

	/**
	 * 这是主列表
	 * 
	 */
	class Livi_exampleAdapter extends BaseAdapter {
		
		/**
		 * The same list object the activity keeps; setDatas is called with it again to trigger
		 * notifyDataSetChanged.
		 */
		private ArrayList<ItemCase> mItemCases;
		private ImageDownload imageDownload;
		
		public Livi_exampleAdapter(ArrayList<ItemCase> mItemCases, ListView listView) {
			this.mItemCases = mItemCases;
			imageDownload=new ImageDownload(ExampleAc.this);
		}

		public void setDatas(ArrayList<ItemCase> mItemCases) {
			this.mItemCases = mItemCases;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mItemCases == null ? 0 : mItemCases.size();
		}

		@Override
		public Object getItem(int position) {
			return mItemCases.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Views are looked up once per inflated row and kept in a ViewHolder stored as the
			// row's tag; recycled rows reuse it.
			if (convertView == null) {
				convertView = LayoutInflater.from(ExampleAc.this).inflate(
						R.layout.item_lvexample, null);
				viewHolder=new ViewHolder(convertView);
				viewHolder.image=(ImageView)convertView.findViewById(R.id.image_item_livi_example_ac);
				viewHolder.picTitle_tv=(TextView)convertView.findViewById(R.id.tv_imagetitle_item_livi_example_ac);
				viewHolder.picCount_tv=(TextView)convertView.findViewById(R.id.tv_imagecounts_item_livi_example_ac);
				viewHolder.heart_rb=(CheckBox)convertView.findViewById(R.id.heart_rb_item_livi_example_ac);
				viewHolder.heart_tv=(TextView)convertView.findViewById(R.id.heart_tv_item_livi_example_ac);
				viewHolder.star_cb=(CheckBox)convertView.findViewById(R.id.star_cb_item_livi_example_ac);
				viewHolder.star_tv=(TextView)convertView.findViewById(R.id.star_tv_item_livi_example_ac);
				viewHolder.notes_b=(Button)convertView.findViewById(R.id.notes_b_item_livi_example_ac);
				viewHolder.notes_tv=(TextView)convertView.findViewById(R.id.notes_tv_item_livi_example_ac);
				viewHolder.linear_like=(LinearLayout)convertView.findViewById(R.id.lini_like_livi_example_ac);
				viewHolder.linear_collect=(LinearLayout)convertView.findViewById(R.id.lini_collect_livi_example_ac);
				viewHolder.linear_comment=(LinearLayout)convertView.findViewById(R.id.lini_comment_livi_example_ac);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			final ItemCase item = mItemCases.get(position);
			viewHolder.picTitle_tv.setText(item.getTitle());
			viewHolder.picCount_tv.setText("共 "+item.getSumpic()+" 张");
			viewHolder.heart_tv.setText("喜欢("+item.getFavorite()+")");
			viewHolder.star_tv.setText("收藏("+item.getCollectcount()+")");
			viewHolder.notes_tv.setText("评论("+item.getReview()+")");
			// The server flags isfav and islike mean on when greater than zero.
			boolean isFav=(item.getIsfav()>0?true:false);
			Log.i(TAG, isFav+"");
			viewHolder.star_cb.setChecked(isFav);
			boolean isLike = (item.getIslike()>0?true:false);
			Log.i(TAG, isLike+"");
			viewHolder.heart_rb.setChecked(isLike);
			int screenHeight = StaticField.SCREEN_HEIGHT;
			int screenwidth = StaticField.SCREEN_WIDHT;
			// Image height is a quarter of the screen plus 50 px, e.g. a 1920 px screen gives 530
			// px, filling the screen width with centre cropping.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenwidth, screenHeight/4+50);
			ImageView imageview = viewHolder.getImage();
			imageview.setLayoutParams(params);
			imageview.setScaleType(ScaleType.CENTER_CROP);
			// The case id stored on the image is read by the click listener to open
			// ExampleDetailAc.
			imageview.setTag(item.getId());
			System.out.println(item.getPicurl());
			imageDownload.DisplayImage(item.getPicurl(), imageview);
			//点击图片进入详情
			imageview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ExampleAc.this, "case_Details");
					Intent intent = new Intent(ExampleAc.this,ExampleDetailAc.class);
					intent.putExtra("case_id", v.getTag().toString());
					startAc(intent);
				}
			});
			// Listeners are set on every bind and capture this position's item, so a recycled row
			// acts on the case it currently shows.
			viewHolder.linear_like.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					// Passes the clicked container; heart_star_notesOp finds the checkbox and
					// label inside it.
					heart_star_notesOp(v,item);
					MobclickAgent.onEvent(ExampleAc.this, "case_Like");
				}
			});
			viewHolder.linear_collect.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					heart_star_notesOp(v,item);
				}
			});
			viewHolder.linear_comment.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ExampleAc.this, "case_Comment");
					//跳转到评论
					String mExampleId = item.getId();
					Intent intent = new Intent(ExampleAc.this,CommentAc.class);
					intent.putExtra("mExampleId", mExampleId);
					startAc(intent);
				}
			});
			return convertView;
		}

		/**
		 * Requires login. Like is one-way: an already liked case only gets a toast, otherwise the
		 * heart is checked, animated, the favourite count is raised locally (e.g. "12" becomes 13
		 * and the label "喜欢(13)") and the like is sent. Collect toggles: type "0" removes, type
		 * "1" adds and raises the collect count. Each change is also written to the ItemCase so a
		 * rebound row shows it.
		 */
		private void heart_star_notesOp(View v,ItemCase item) {
			if(StaticField.Is_Login){
				switch (v.getId()) {
				case R.id.lini_like_livi_example_ac:
					// 喜欢 调接口 有心动效果
					CheckBox rb =(CheckBox)v.findViewById(R.id.heart_rb_item_livi_example_ac);
					if(rb.isChecked()){
						CustomToast.showToast(ExampleAc.this, "你已经喜欢过了", Toast.LENGTH_LONG);
					}else{
						rb.setChecked(true);
						item.setIslike(1);
						scaleAnim(rb);
						String mExampleId = item.getId();
						int favcount =Integer.parseInt(item.getFavorite())+1;
						item.setFavorite(String.valueOf(favcount));

						SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						username = preferences.getString("customerId", "");

						String timestamp = String.valueOf(System.currentTimeMillis());
						DataService.getInstance().InsertUserLike(handler_request, timestamp, Tools.getSign(timestamp), username, mExampleId);
						TextView tv = (TextView)v.findViewById(R.id.heart_tv_item_livi_example_ac);
						tv.setText("喜欢("+favcount+")");
					}
					break;
				case R.id.lini_collect_livi_example_ac://类型：0取消收藏   1收藏
					CheckBox cb =(CheckBox)v.findViewById(R.id.star_cb_item_livi_example_ac);					
					if(cb.isChecked()){		
						String mExampleId = item.getId();
						cb.setChecked(false);
						item.setIsfav(0);
						SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						username = preferences.getString("customerId", "");
						String type = "0";
						String timestamp = String.valueOf(System.currentTimeMillis());
						DataService.getInstance().FavoriteCase(handler_request, username, mExampleId, type, timestamp, Tools.getSign(timestamp));
						CustomToast.showToast(ExampleAc.this, "已取消收藏", Toast.LENGTH_LONG);
					}else{
						cb.setChecked(true);
						item.setIsfav(1);
						scaleAnim(cb);
						int count= Integer.parseInt(item.getCollectcount());
						count = count+1;
						item.setCollectcount(String.valueOf(count));
						TextView tv = (TextView)v.findViewById(R.id.star_tv_item_livi_example_ac);
						tv.setText("收藏("+count+")");
						String mExampleId = item.getId();
						String type = "1";
						SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						String mUserId = preferences.getString("customerId", "");
						String timestamp = String.valueOf(System.currentTimeMillis());
						DataService.getInstance().FavoriteCase(handler_request, mUserId, mExampleId, type, timestamp, Tools.getSign(timestamp));
					}
					break;
				default:
					break;
				}						
			}else{
				CustomToast.showToast(ExampleAc.this, "你还未登录", Toast.LENGTH_LONG);
			}						
		}

		private void scaleAnim(View v) {
			// Grows the view to 110% around its centre over 500 ms, played once.
			Animation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(500);
			v.startAnimation(scaleAnimation);
		}

	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loading through ImageLoader is paused during any scrolling and resumed once the
		// list is idle.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE) {//当不滚动时
			ImageLoader.getInstance().resume();
		} else {//滚动时有两种状态，一种用户手动  ，一种自动
			ImageLoader.getInstance().pause();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Any scroll while the popup is open closes it and unchecks all six boxes, so no box stays
		// checked without its popup.
		if(popupWindow.isShowing()){
			rb_example_name1.setChecked(false);
			rb_example_icon.setChecked(false);
			rb_example_name3.setChecked(false);
			rb_example_name2.setChecked(false);
			rb_example_name5.setChecked(false);
			rb_example_name4.setChecked(false);
			popupWindow.dismiss();
		}
	}
	
	@Override
	protected int getAcIndex() {
		return 1;
	}
}
