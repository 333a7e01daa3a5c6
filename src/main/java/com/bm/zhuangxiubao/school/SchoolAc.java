/*
 * Builds the school home screen: a two-page banner pager with a two-dot indicator, a list of
 * recommended articles loaded from the server, and category buttons. init inflates the banner
 * pages and installs both adapters. It then sends the recommended-articles request, whose response
 * fills the list in requestSuccess. Tapping an article opens SchoolDetialAc with that article's
 * id. The search button opens SearchAc, and any other button opens SchoolnoAc with its label as
 * the title. Most taps are first logged as MobclickAgent events.
 */
package com.bm.zhuangxiubao.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.RecommendArticlesBean;
import com.bm.zhuangxiubao.home.BaseViewAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.search.SearchAc;
import com.bm.zhuangxiubao.util.ImageDownload;
import com.bm.zhuangxiubao.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 装修学堂
 */
@InjectLayer(parent = R.id.fl_common, value = R.layout.ac_shoolpager)
public class SchoolAc extends BaseViewAc implements ViewPager.OnPageChangeListener {
	@InjectView
	private ViewPager viewPger_ac_shoolpager; // 轮播图
	@InjectView
	private ListView listview_school; // 推荐文章
	@InjectView
	private ImageView iv_point1, iv_point2;
	/**
	 * The two banner pages are built once in init and kept for the pager adapter to add and
	 * remove.
	 */
	private View view1, view2;
	private ListviewAdapter liviadapter;
	private ArrayList<RecommendArticlesBean> recommendlist;
	/**
	 * The timestamp is captured once in init and reused later by getRegId, so that request carries
	 * the init time and its sign.
	 */
	private String timestamp;
	private Button btn_search_school;

	@InjectInit
	private void init() {
		timestamp = System.currentTimeMillis() + "";
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.itemone_vp_shoolpager, null);
		view2 = inflater.inflate(R.layout.itemtwo_vp_shoolpager, null);

		ArrayList<View> list = new ArrayList<View>();
		list.add(view1);
		list.add(view2);
		ViewPgerAdapter vpadapter = new ViewPgerAdapter(list);
		viewPger_ac_shoolpager.setAdapter(vpadapter);
		// The activity itself listens for page changes so that onPageSelected can swap the dot
		// images.
		viewPger_ac_shoolpager.setOnPageChangeListener(this);

		// The adapter starts with no data, so getCount is 0 until the first response arrives.
		liviadapter = new ListviewAdapter();
		listview_school.setAdapter(liviadapter);
		listview_school.setOnItemClickListener(itemclicklistener);

		// The search button is looked up by hand rather than injected; only its id is used, sent
		// to SearchAc as "bnId".
		btn_search_school = (Button) findViewById(R.id.btn_search_school);
		System.out.println(timestamp);
		System.out.println(Tools.getSign(timestamp));

		// The response arrives in requestSuccess under GET_STAGERECOMMEND_ARTICLES.
		DataService.getInstance().GetStageRecommendArticles(handler_request,
				"", "20", timestamp, Tools.getSign(timestamp));
		showPD();
	}

	/**
	 * Any view other than the search button must be a Button, because its trimmed label becomes
	 * the category title. judgeTitle logs that title, and the title is then passed to SchoolnoAc
	 * as "title".
	 */
	public void btnOnClick(View view) {
		if (view.getId() == R.id.btn_search_school) {
			MobclickAgent.onEvent(this, "school_Search");
			Intent intent = new Intent(this, SearchAc.class);
			intent.putExtra("bnId", btn_search_school.getId());
			startActivity(intent);
		} else {
			Button b = (Button) view;
			String title = b.getText().toString().trim();
			
			judgeTitle(title);
			
			Intent intent = new Intent(this, SchoolnoAc.class);
			intent.putExtra("title", title);
			startAc(intent);
		}
	}

	/**
	 * Each of the twelve known category labels maps to its own analytics event; any other label,
	 * including null, logs nothing. Comparing from the literal side keeps a null title from
	 * throwing.
	 */
	private void judgeTitle(String title) {
		if("装修风格".equals(title)){
			MobclickAgent.onEvent(this, "school_Devisetype");
		}else if("装修设计".equals(title)){
			MobclickAgent.onEvent(this, "school_Fitmentdevise");
		}else if("装修合同".equals(title)){
			MobclickAgent.onEvent(this, "school_FitmentContract");
		}else if("材料选购".equals(title)){
			MobclickAgent.onEvent(this, "school_MaterialChoose");
		}else if("隐蔽工程".equals(title)){
			MobclickAgent.onEvent(this, "school_ConcealProject");
		}else if("泥木阶段".equals(title)){
			MobclickAgent.onEvent(this, "school_WoodStage");
		}else if("油漆阶段".equals(title)){
			MobclickAgent.onEvent(this, "school_Paint");
		}else if("安装阶段".equals(title)){
			MobclickAgent.onEvent(this, "school_Install");
		}else if("家居布置".equals(title)){
			MobclickAgent.onEvent(this, "school_HouseholdArticles");
		}else if("工程验收".equals(title)){
			MobclickAgent.onEvent(this, "school_CheckandAccept");
		}else if("家装保养".equals(title)){
			MobclickAgent.onEvent(this, "school_Care");
		}else if("权益保障".equals(title)){
			MobclickAgent.onEvent(this, "school_Rightsandinterests");
		}
	}

	/**
	 * The row position indexes recommendlist, the same list handed to the adapter, so the clicked
	 * row and the id sent as "id" line up.
	 */
	AdapterView.OnItemClickListener itemclicklistener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MobclickAgent.onEvent(SchoolAc.this, "school_Recommend");
			
			Intent intent = new Intent(SchoolAc.this, SchoolDetialAc.class);
			intent.putExtra("id", recommendlist.get(position).getId());

			startAc(intent);
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void requestSuccess(String tag, Bundle bundle) {
		if (Tools.judgeStringEquals(tag, StaticField.GET_STAGERECOMMEND_ARTICLES)) {
			// recommendlist is replaced by whatever arrives. The adapter is updated only when the
			// list is non-empty, so an empty response leaves the rows already shown.
			recommendlist = (ArrayList<RecommendArticlesBean>) bundle
					.getSerializable("data");
			
			if (!Tools.isEmptyList(recommendlist)) { 
				System.out.println(recommendlist.size());
				liviadapter.setData(recommendlist);
				liviadapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void requestFail(String tag, Bundle bundle) {
	}

	@Override
	protected void getRegId(String registId) {
		// The registration id is sent with the device id and the timestamp captured in init.
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), registId, timestamp,
				Tools.getSign(timestamp));
	}

	/**
	 * The pages are prebuilt views, so instantiateItem returns the view itself as the page key.
	 * isViewFromObject therefore only needs an identity check.
	 */
	class ViewPgerAdapter extends PagerAdapter {
		private ArrayList<View> list;

		public ViewPgerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page is removed by position from the same list it was added from, so adding and
			// removing stay paired.
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Only positions 0 and 1 exist, and each one lights its own dot red and greys the other.
		switch (position) {
		case 0:
			iv_point1.setImageResource(R.drawable.red_point);
			iv_point2.setImageResource(R.drawable.gray_point);
			break;
		case 1:
			iv_point2.setImageResource(R.drawable.red_point);
			iv_point1.setImageResource(R.drawable.gray_point);
			break;
		}
	}

	@Override
	protected int getAcIndex() {
		return 3;
	}

	class ListviewAdapter extends BaseAdapter {
		private ArrayList<RecommendArticlesBean> lists;
		private ImageDownload imageDownload;

		/**
		 * The image loader is created here, not in the constructor. getView runs only when
		 * getCount is above 0, which requires setData first, so imageDownload is set by then.
		 */
		public void setData(ArrayList<RecommendArticlesBean> list) {
			this.lists = list;

			imageDownload = new ImageDownload(SchoolAc.this);
		}

		public int getCount() {
			return null == lists ? 0 : lists.size();
		}

		/**
		 * getItem returns the position rather than the bean, and getItemId does the same.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View contentView, ViewGroup parent) {

			ViewHolder viewHolder;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// when a row is first inflated.
			if (null == contentView) {
				viewHolder = new ViewHolder();

				contentView = LayoutInflater.from(SchoolAc.this).inflate(
						R.layout.item_livi_schoolpager, null);
				viewHolder.image = (ImageView) contentView
						.findViewById(R.id.image_item_lvvi_school);
				viewHolder.title = (TextView) contentView
						.findViewById(R.id.title_textview_lvvi_school);
				viewHolder.content = (TextView) contentView
						.findViewById(R.id.content_textview_lvvi_school);

				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}

			RecommendArticlesBean item = lists.get(position);

			viewHolder.title.setText(item.getTitle());
			viewHolder.content.setText(item.getSummary());
			// The row's image is loaded asynchronously from the article's picurl by ImageDownload.
			imageDownload.DisplayImage(item.getPicurl(), viewHolder.image);

			return contentView;
		}

		class ViewHolder {
			private ImageView image;
			private TextView title;
			private TextView content;
		}

	}
}
