/*
 * Searches either cases or school items, depending on which button opened the screen. That
 * button's id comes in the "bnId" extra and sets searchtype to "0" or "1", which picks the result
 * adapter, the list that is filled and the detail screen. On start the screen fetches a
 * comma-separated keyword string for the hot-search list. Typing a query and pressing search, or
 * tapping a hot keyword, calls gosearch. requestSuccess then appends each result page to caselist
 * or schoollist, or replaces it when isClearList is set. Pull gestures page through results, and
 * tapping a result opens its detail screen.
 */
package com.bm.zhuangxiubao.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.bm.zhuangxiubao.adapter.KeyWordAdapter;
import com.bm.zhuangxiubao.adapter.SearchAdapter;
import com.bm.zhuangxiubao.adapter.SearchSchoolAdapter;
import com.bm.zhuangxiubao.bean.CaseBean;
import com.bm.zhuangxiubao.bean.QueryCasebean;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.bean.SchoolBean;
import com.bm.zhuangxiubao.example.ExampleDetailAc;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.school.SchoolDetialAc;
import com.bm.zhuangxiubao.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@InjectLayer(R.layout.ac_search)
public class SearchAc extends BaseAc {
    /**
     * The binder sends clicks on both buttons to the onClick(View) method below.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private ImageButton ibtn_back;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    private Button btn_search;
    @InjectView(down = true, pull = true)
    private ListView lv_search;
    /**
     * Set once in init and reused to sign every later request, including searches and the
     * registration id upload.
     */
    private String timestamp;
    @InjectView
    private EditText et_search;
    private KeyWordAdapter keywordadapter;
    @InjectView
    private ListView lv_keyword;
    @InjectView
    private LinearLayout ll_hotsearch;
    @InjectView
    private LinearLayout ll_search_result;

    /**
     * Filled from the hot-keyword reply; its index matches the row position in lv_keyword.
     */
    private ArrayList<String> arrayList;
    private String keyword;
    //search_type区分搜索的是案例还是学堂
    private String searchtype = "0";
    /**
     * Holds the button id read from the "bnId" extra, used only to choose searchtype and the
     * adapter.
     */
    private int searchfrom;
    private SearchAdapter searchadapter;
    /**
     * The page number starts at 1 and is sent as a string with each query.
     */
    private int pageindex = 1;
    private SearchSchoolAdapter searchSchoolAdapter;
    /**
     * Neither size value is changed here; both are sent as they are with every query.
     */
    private String imgwidth = "";
    private String imgheight = "";
    private ArrayList<CaseBean> caselist = new ArrayList<>();
    private ArrayList<SchoolBean> schoollist = new ArrayList<>();
    /**
     * Set true for a fresh search or a pull-down, and cleared by the next successful result after
     * it replaces the list instead of appending.
     */
    private boolean isClearList = false;

    @InjectInit
    private void init() {

        searchSchoolAdapter = new SearchSchoolAdapter(this);
        searchadapter = new SearchAdapter(this);
        lv_search.setOnItemClickListener(listener);

        // With no extra, the case search button id is used, so a case search is the default.
        searchfrom = getIntent().getIntExtra("bnId", R.id.btn_rightexample);

        if (R.id.btn_rightexample == searchfrom) {
            searchtype = "0";
            lv_search.setAdapter(searchadapter);
        } else if (R.id.btn_search_school == searchfrom) {
            searchtype = "1";

            MobclickAgent.onEvent(this, "school_Search");

            lv_search.setAdapter(searchSchoolAdapter);
        } else {
            // Any other id keeps searchtype "0" but sets no adapter on lv_search.
            System.out.println("wrong");
        }
        timestamp = String.valueOf(System.currentTimeMillis());
        // Fetches the hot keywords; the reply is handled under GET_KEYWORD in requestSuccess.
        DataService.getInstance().GetKeyword(handler_request, "5", "0", timestamp, Tools.getSign(timestamp));
    }

    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finishCurrentAc();
                break;
            case R.id.btn_search:
                JudgeData();
                break;
        }
    }

    @InjectPullRefresh
    void refreshList(int tag) {
        switch (tag) {
            case 1:
                pageindex++;
                isClearList = false;
                gosearch();
                break;
            case 2:
                pageindex = 1;
                isClearList = true;
                gosearch();
                break;
        }
    }

    /**
     * 判断输入框是否为空
     **/
    private void JudgeData() {
        // 获取输入框的数据
        keyword = et_search.getText().toString();
        System.out.println(keyword);
        // Empty input only shows a toast. Otherwise the hot-search panel is hidden and a fresh
        // search starts at page 1, with the old results to be replaced.
        if (Tools.isNull(keyword)) {
            Toast.makeText(this, "输入框不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            ll_hotsearch.setVisibility(View.GONE);
            pageindex = 1;
            isClearList = true;
            gosearch();
        }
    }

    /**
     * 内容搜索
     **/
    private void gosearch() {
        // The progress dialog is shown before the request; the result or failure arrives through
        // requestSuccess or requestFail.
        showPD();
        DataService.getInstance().QueryCaseAndSchool(handler_request, searchtype, keyword, imgwidth, imgheight,
                String.valueOf(pageindex), timestamp, Tools.getSign(timestamp));
    }

    @Override
    protected void requestSuccess(String tag, Bundle data) {
        if (Tools.judgeStringEquals(tag, StaticField.GET_KEYWORD)) {
            ResultBean resultBean = (ResultBean) data.getSerializable("data");
            if (resultBean != null) {
                String keywords = resultBean.getResult();
                if (!Tools.isNull(keywords)) {
                    // Example: "a,b,c" splits into three entries, which become three rows of the
                    // keyword list.
                    String[] keywordArray = keywords.split(",");
                    if (keywordArray.length != 0) {
                        arrayList = new ArrayList<String>();
                        for (int i = 0; i < keywordArray.length; i++) {
                            // Inserting at index i is the same as appending here, because i always
                            // equals the list's current size.
                            arrayList.add(i, keywordArray[i]);
                        }
                        // The adapter and its click listener are attached only when at least one
                        // keyword came back.
                        if (!Tools.isEmptyList(arrayList)) {
                            keywordadapter = new KeyWordAdapter(this, arrayList);
                            lv_keyword.setAdapter(keywordadapter);
                            lv_keyword.setOnItemClickListener(keywordClickListener);
                        }
                    }

                }
            }
        } else if (StaticField.QUERY_CASE_AND_SCHOOL.equals(tag)) {
            QueryCasebean casebean = (QueryCasebean) data.getSerializable("data");
            if (casebean != null) {
                // Clearing waits until a response arrives, so a failed fresh search still shows
                // the previous rows. A null case list adds nothing but still refreshes the
                // adapter.
                if (searchtype.equals("0")) {
                    if (isClearList) {
                        caselist.clear();
                        isClearList = false;
                    }
                    ArrayList<CaseBean> casebeanlist = casebean.getCases();
                    if (casebeanlist != null) {
                        caselist.addAll(casebeanlist);
                    }
                    searchadapter.setDatas(caselist);
                } else if (searchtype.equals("1")) {
                    if (isClearList) {
                        schoollist.clear();
                        isClearList = false;
                    }
                    ArrayList<SchoolBean> schoolBeans = casebean.getSchools();
                    if (schoolBeans != null) {
                        schoollist.addAll(schoolBeans);
                    } else {
                        Toast.makeText(SearchAc.this, "没有找到符合条件的学堂内容", Toast.LENGTH_LONG).show();
                    }
                    searchSchoolAdapter.setDatas(schoollist);
                }

                // The keyboard is hidden after any non-null result, even when no rows were added.
                hideSoftInputMethod(et_search);
            } else {
                // The text of the empty-result toast depends on whether cases or school items were
                // searched.
                Toast.makeText(SearchAc.this, searchtype.equals("0") ? "没有找到符合条件的案例" : "没有找到符合条件的学堂内容", Toast.LENGTH_LONG).show();
            }
            // Both indicators are stopped because the response does not say which gesture started
            // the request.
            PullToRefreshManager.getInstance().onFooterRefreshComplete();
            PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        } else if (Tools.judgeStringEquals(tag, StaticField.UPDATE_USER_REGISTERION_ID)) {
            ResultBean resultBean = (ResultBean) data.getSerializable("data");
            System.out.println("registId改完了返回-------------" + data.getString("msg"));
        }
    }

    AdapterView.OnItemClickListener keywordClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The tapped keyword becomes the query, so later pull-to-refresh requests keep using
            // it.
            keyword = arrayList.get(position);
            gosearch();
            ll_hotsearch.setVisibility(View.GONE);
        }
    };

    @Override
    protected void requestFail(String tag, Bundle data) {
        // A failed request only stops the indicators; pageindex and the lists are left as they
        // were.
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // searchtype chooses both the list that is read and the target screen; the extra key
            // is "case_id" for cases and "id" for school items.
            if ("0".equals(searchtype)) {
                if (caselist != null && caselist.size() > position) {
                    Intent intent = new Intent(SearchAc.this,
                            ExampleDetailAc.class);
                    intent.putExtra("case_id", caselist.get(position).getId());
                    startAc(intent);
                }
            } else {
                if (schoollist != null && schoollist.size() > position) {
                    Intent intent = new Intent(SearchAc.this,
                            SchoolDetialAc.class);
                    intent.putExtra("id", schoollist.get(position).getId());
                    startAc(intent);
                }
            }
        }
    };

    @Override
    protected void getRegId(String registId) {
        // 上传registration id
        DataService.getInstance().UpdateUserRegisterationId(handler_request, Tools.getDeviceId(SearchAc.this), registId, timestamp,
                Tools.getSign(timestamp));
    }
}
