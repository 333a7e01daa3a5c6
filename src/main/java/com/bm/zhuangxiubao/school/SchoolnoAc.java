/*
 * Shows a paged list of school items for the column whose name arrives in the "title" intent
 * extra. That name is both the screen heading and the query parameter for each list request. init
 * wires the listeners and asks for page 1. requestSuccess appends each returned page to mSchools,
 * or replaces it after a pull-down. Pull gestures change mPageIndex and isCleanData before a new
 * request is sent. Tapping a row opens the detail screen with the item id, and image loading is
 * paused while the list scrolls.
 */
package com.bm.zhuangxiubao.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.bm.zhuangxiubao.R;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bm.zhuangxiubao.bean.ItemSchool;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.bean.SchoolList;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 灵感学堂主页
 *
 */
@InjectLayer(R.layout.layout_content_school)
public class SchoolnoAc extends BaseAc implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * 参数--用来判断显示的是什么栏目
     **/
    private String mClassName = "";
    /**
     * 第几页
     **/
    private int mPageIndex = 1;
    /**
     * 标题
     **/
    @InjectView
    private TextView title_school;
    /**
     * 返回
     **/
    @InjectView
    private ImageButton btn_iv_search_back;
    /**
     * ListView展示
     **/
    @InjectView(pull = true, down = true)
    private ListView lv_school;
    /********
     * 是否清空数据
     ****/
    private boolean isCleanData;
    /***
     * mSchools列表list
     */
    private ArrayList<ItemSchool> mSchools = new ArrayList<>();
    /**
     * apapter
     **/
    private SchoolAdapter schoolAdapter;

    /**
     * 初始化
     **/
    @InjectInit
    private void init() {
        // 返回
        btn_iv_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the analytics event first, then closes the screen through the base class
                // helper.
                MobclickAgent.onEvent(SchoolnoAc.this, "school_back");
                finishCurrentAc();
            }
        });
        // 创建adapter并设置
        schoolAdapter = new SchoolAdapter(mSchools);
        // The adapter holds the same list object as mSchools, so rows added to mSchools show up
        // once notifyDataSetChanged runs.
        lv_school.setAdapter(schoolAdapter);
        lv_school.setOnItemClickListener(this);
        lv_school.setOnScrollListener(this);
        // A missing extra gives null here, replacing the "" default; the value is sent unchanged
        // as the column argument of every list request.
        mClassName=getIntent().getStringExtra("title");
        // 给标题设置
        title_school.setText(mClassName);
        // 发标志让其清空list所有数据
        isCleanData = true;
        // 请求数据
        getSchoolList();
    }

    /***
     * 请求获取数据
     *
     */
    private void getSchoolList() {
        // 获取时间戳
        String timestamp = String.valueOf(System.currentTimeMillis());
        // 请求数据
        DataService.getInstance().GetSchoolList(handler_request, mClassName, mPageIndex, timestamp,
                Tools.getSign(timestamp));
        // 给个有网络的提示“稍等”
        showPD();
    }

    /***
     * 请求返回
     */
    @Override
    protected void requestSuccess(String tag, Bundle data) {
        // Responses are told apart by tag; only GET_SCHOOL_LIST responses touch the list and the
        // refresh indicators.
        if (StaticField.GET_SCHOOL_LIST.equals(tag)) {
            // 获取得到的子类
            SchoolList list = (SchoolList) data.getSerializable("data");
            if (null != list) {
                // 拿到列表数据
                ArrayList<ItemSchool> schoolist = list.getSchool();
                // 判断不为空
                if (!Tools.isEmptyList(schoolist)) {
                    // 判断是否清空数据
                    if (isCleanData) {
                        // Clearing waits for a non-empty page, so an empty or failed pull-down
                        // leaves the old rows visible. Example: a pull-down sets page 1 and the
                        // flag, ten items arrive, the old rows are dropped and the ten are added;
                        // the next pull-up asks for page 2 and appends.
                        mSchools.clear();
                        isCleanData = false;
                    }
                    // 全局变量添加数据
                    mSchools.addAll(schoolist);
                    // 重新设置数据
                    schoolAdapter.setDatas(mSchools);
                } else {
                    // An empty page, whether first or later, only shows this toast; mSchools and
                    // mPageIndex stay unchanged.
                    Toast.makeText(SchoolnoAc.this, "没有筛选到数据", Toast.LENGTH_LONG).show();
                }
                // Both indicators are stopped because the response does not record whether a
                // pull-up or a pull-down started it.
                PullToRefreshManager.getInstance().onFooterRefreshComplete();
                PullToRefreshManager.getInstance().onHeaderRefreshComplete();
            }
        } else if (Tools.judgeStringEquals(tag, StaticField.UPDATE_USER_REGISTERION_ID)) {
            // This is the reply to the upload sent from getRegId; only the returned message is
            // printed.
            ResultBean resultBean = (ResultBean) data.getSerializable("data");
            System.out.println("registId改完了返回-------------" + data.getString("msg"));
        }
    }

    /**
     * 请求失败
     **/
    @Override
    protected void requestFail(String tag, Bundle data) {
        // A failed pull-up asks for the same page again next time.
        if (StaticField.GET_SCHOOL_LIST.equals(tag) && !isCleanData) {
            // Example: a pull-up moves from page 3 to 4, the request fails, and the page falls
            // back to 3, so the next pull-up asks for 4 again. A failed pull-down leaves
            // isCleanData true, so the page stays at 1.
            mPageIndex--;
        }
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
    }

    /**
     * 对主界面主体listview的刷新
     *
     * @param flag 1 : 上啦刷新 2：下拉刷新
     **/
    @InjectPullRefresh
    void refreshList(int flag) {
        // Flag 1 advances the page and appends; flag 2 resets to page 1 and marks the list to be
        // replaced when data arrives. Any other value does nothing.
        switch (flag) {
            case 1:
                mPageIndex++;
                isCleanData = false;
                getSchoolList();
                break;
            case 2:
                mPageIndex = 1;
                isCleanData = true;
                getSchoolList();
                break;
        }
    }

    /**
     * Called by the base class with a registration id; it uploads that id with this device's id,
     * signed with a fresh timestamp, and the reply comes back under UPDATE_USER_REGISTERION_ID.
     */
    @Override
    protected void getRegId(String registId) {
        // 获取时间戳
        String timestamp = String.valueOf(System.currentTimeMillis());
        // 上传registration id
        DataService.getInstance().UpdateUserRegisterationId(handler_request, Tools.getDeviceId(SchoolnoAc.this), registId, timestamp,
                Tools.getSign(timestamp));

    }

    /**
     * listView adapter
     ***/
    class SchoolAdapter extends BaseAdapter {
        /**
         * The row's child views are cached in its tag, so recycled rows skip findViewById.
         */
        class Views {
            TextView tv_content;
            TextView tv_name;
            ImageView ig_ct_item;
        }

        /**
         * 保存的list
         **/
        private ArrayList<ItemSchool> mSchools;

        /**
         * 随便获取一个构造用来导数据的list
         **/
        public SchoolAdapter(ArrayList<ItemSchool> schools) {
            // Keeps a reference to the list, not a copy, so it shares its contents with the
            // activity's mSchools.
            this.mSchools = schools;
        }

        /**
         * 设置数据并更新
         **/
        public void setDatas(ArrayList<ItemSchool> schools) {
            this.mSchools = schools;
            // notifDatasetChanged()方法能够刷新代码进而刷新UI，不需要我们在代码中调用invalidate()或postInvalidate()
            //刷新UI
            schoolAdapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // With a null list the adapter reports zero rows instead of failing.
            return mSchools == null ? 0 : mSchools.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the ItemSchool; the click handler reads the item from
            // mSchools itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Views views = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(SchoolnoAc.this).inflate(R.layout.item_school, null, false);
                views = new Views();
                views.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                views.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                views.ig_ct_item = (ImageView) convertView.findViewById(R.id.ig_ct_item);
                convertView.setTag(views);
            } else {
                views = (Views) convertView.getTag();
            }
            ItemSchool item = mSchools.get(position);
            if (null != item) {
                views.tv_name.setText(item.getTitle());
                views.tv_content.setText(item.getSummary());
                // Loading goes through the application's image helper, which onScrollStateChanged
                // pauses and resumes.
                IMApplication.getIMApplication().displayImage(item.getPicurl(), views.ig_ct_item);
            }
            return convertView;
        }

    }

    /***
     * listView点击条目会回调
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The size check keeps a click on a position with no matching item from indexing past the
        // end of mSchools.
        if (!Tools.isEmptyList(mSchools) && mSchools.size() > position) {
            // 跳转到灵感详情页
            Intent intent = new Intent(this, SchoolDetialAc.class);
            // 将id传递过去
            intent.putExtra("id", mSchools.get(position).getId());
            // 跳转
            startAc(intent);
        }
    }

    /**
     * Left empty; only scroll state changes are acted on.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * SCROLL_STATE_IDLE（0） : 空闲状态
     * SCROLL_STATE_FLING（2） : 滚动状态
     * SCROLL_STATE_TOUCH_SCROLL（1）: 触摸后滚动
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 空闲时恢复加载图片，滚动时暂停加载
        if (scrollState == SCROLL_STATE_IDLE) {
            ImageLoader.getInstance().resume();
        } else {
            // Both touch scrolling and flinging pause loading; only the idle state resumes it.
            ImageLoader.getInstance().pause();
        }
    }
}
