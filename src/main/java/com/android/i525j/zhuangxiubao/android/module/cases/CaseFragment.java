/*
 * Shows a paged list of decoration cases from a web service, narrowed by five filter buttons and a
 * sort panel. onViewCreated wires the views and builds one PopupWindow that switches between a
 * filter grid and the sort panel. It loads the filter groups (cached first, then from the
 * network), shows the cached first page, and then starts a refresh. A tap on a grid cell writes to
 * the shared `select` map, and a tap on the sort panel writes to `sort`. Both then call onRefresh,
 * and loadPage builds its query from those two fields.
 */
package com.android.i525j.zhuangxiubao.android.module.cases;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.core.BaseAdapter;
import com.android.core.activity.BaseFragment;
import com.android.core.net.BaseJsonRequest;
import com.android.core.util.HttpCache;
import com.android.core.util.ToastUtil;
import com.android.core.widget.PageFooter;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.Tools;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 案例
 */
public class CaseFragment extends BaseFragment implements View.OnClickListener {
    TitleView mTitleView;
    /**
     * Maps a filter button's view id to the option chosen for it. A missing key means that filter
     * is unset. The grid adapter writes this map and loadPage reads it.
     */
    HashMap<Integer, ItemData> select = new HashMap<>();
    private LinearLayout checkboxgroup;
    private TextView rb_example_name1;
    private TextView rb_example_name2;
    private TextView rb_example_name3;
    private TextView rb_example_name4;
    private TextView rb_example_name5;
    View rb_example_icon;
    private ListView livi_example;
    PageFooter footer;
    SwipeRefreshLayout swipLayout;

    PopupWindow popupWindow;
    View pwContentView;
    GridView gv_pwContentView;
    View pwContentView1;
    TextView rb_textlove;
    TextView rb_textcoloct;
    TextView rb_textcomment;
    TextView rb_textnew;
    Gv_pwContentViewAdapter gv_pwContentViewAdapter;
    /**
     * Holds the filter groups in the order the server sent them. initMenu labels buttons 1 to 5 by
     * index, while addDatas finds a group by matching a button's hint against the group name.
     */
    ArrayList<MenuData> menuDatas = new ArrayList<>();
    Livi_exampleAdapter mAdapter;
    /**
     * Value sent as the sort query parameter. sortListener sets it to "new", "hot", "rev" or
     * "fav", and it starts as "new".
     */
    String sort = "new";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container. The child views are looked up afterwards in
        // onViewCreated through getView().
        return inflater.inflate(R.layout.fragment_case, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleView = (TitleView) getView().findViewById(R.id.TitleView);
        mTitleView.setTitle("案例");
        checkboxgroup = (LinearLayout) getView().findViewById(R.id.checkboxgroup);
        rb_example_name1 = (TextView) getView().findViewById(R.id.rb_example_name1);
        rb_example_name2 = (TextView) getView().findViewById(R.id.rb_example_name2);
        rb_example_name3 = (TextView) getView().findViewById(R.id.rb_example_name3);
        rb_example_name4 = (TextView) getView().findViewById(R.id.rb_example_name4);
        rb_example_name5 = (TextView) getView().findViewById(R.id.rb_example_name5);
        rb_example_icon = getView().findViewById(R.id.rb_example_icon);

        rb_example_icon.setOnClickListener(this);
        rb_example_name1.setOnClickListener(this);
        rb_example_name2.setOnClickListener(this);
        rb_example_name3.setOnClickListener(this);
        rb_example_name4.setOnClickListener(this);
        rb_example_name5.setOnClickListener(this);

        livi_example = (ListView) getView().findViewById(R.id.livi_example);
        swipLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe);

        // Both popup bodies are inflated once and reused. onClick swaps them into the single
        // PopupWindow with setContentView.
        gv_pwContentViewAdapter = new Gv_pwContentViewAdapter();
        pwContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_popcontentwindow, null);
        gv_pwContentView = (GridView) pwContentView.findViewById(R.id.conditions_gv_popupwindow);
        // Single-choice mode lets the grid adapter's setItemChecked calls leave at most one cell
        // checked.
        gv_pwContentView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        gv_pwContentView.setAdapter(gv_pwContentViewAdapter);
        pwContentView1 = LayoutInflater.from(getContext()).inflate(R.layout.layout_popcontentwindow1, null);
        rb_textlove = (TextView) pwContentView1.findViewById(R.id.rb_textlove);
        rb_textcoloct = (TextView) pwContentView1.findViewById(R.id.rb_textcoloct);
        rb_textcomment = (TextView) pwContentView1.findViewById(R.id.rb_textcomment);
        rb_textnew = (TextView) pwContentView1.findViewById(R.id.rb_textnew);
        rb_textlove.setOnClickListener(sortListener);
        rb_textcoloct.setOnClickListener(sortListener);
        rb_textcomment.setOnClickListener(sortListener);
        rb_textnew.setOnClickListener(sortListener);
        popupWindow = new PopupWindow();
        // The popup is as wide as the screen and as tall as its content, so it drops down across
        // the full width under the tapped button.
        popupWindow.setWidth(getResources().getDisplayMetrics().widthPixels);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // ColorDrawable(0) is fully transparent, so the popup shows only its content view's own
        // background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        // Called before the cached list is shown, so button labels from saved conditions appear at
        // once and are overwritten when the network reply arrives.
        getCondition();
        swipLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CaseFragment.this.onRefresh();
            }
        });
        mAdapter = new Livi_exampleAdapter(getContext(), new ArrayList<ItemCase>());
        // Elsewhere in this class updateStatus receives (current page, next page). Equal values
        // mean no further page, and (0, 0) is the state before anything is loaded.
        footer = new PageFooter(livi_example, mAdapter);
        livi_example.setAdapter(mAdapter);


        swipLayout.setColorSchemeColors(getResources().getColor(R.color.red));
        footer.updateStatus(0, 0);
        footer.setLoadMoreListener(new PageFooter.ILoadMoreListener() {
            @Override
            public void loadMore(int nextPage) {
                CaseFragment.this.loadPage(nextPage);
            }
        });
        // Holds the raw text of the last successful page-1 reply, saved in loadPage. It is shown
        // as a placeholder until the refresh returns. A full page of 20 gives (1, 2), and fewer
        // rows give (1, 1).
        final String cache = HttpCache.getHttp("CaseFragment");
        if (!TextUtils.isEmpty(cache)) {
            BaseBean<CaseData> caseData = new Gson().fromJson(cache, new TypeToken<BaseBean<CaseData>>() {
            }.getType());
            mAdapter.change(caseData.data.cases);
            footer.updateStatus(1, caseData.data.cases.size() == 20 ? 2 : 1);
        }
        // Clears the highlight of all five filter buttons however the popup closes, whether by a
        // grid tap, a second tap on the button, or a sort choice. The sort icon is not touched.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rb_example_name1.setSelected(false);
                rb_example_name2.setSelected(false);
                rb_example_name3.setSelected(false);
                rb_example_name4.setSelected(false);
                rb_example_name5.setSelected(false);
            }
        });
        // Shows the refresh spinner and loads page 1 after a 100 ms delay posted to the
        // application's handler.
        IMApplication.getIMApplication().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CaseFragment.this.swipLayout.setRefreshing(true);
                CaseFragment.this.onRefresh();
            }
        }, 100);
    }

    /**
     * Every refresh reloads page 1, which replaces the list contents and the cached reply.
     */
    void onRefresh() {
        loadPage(1);
    }

    void loadPage(final int page) {
        // Every parameter is appended with a leading '&', so the query begins "?&". All five
        // filter parameters are always sent, empty when unset. The button-to-parameter mapping is
        // fixed by view id: button 2 is space, 1 is style, 4 is roomtype, 5 is budget and 3 is
        // color.
        StringBuffer url = new StringBuffer("http://zxb.example/CaseService.asmx/GetCaseList?");
        try {
            if (select.containsKey(R.id.rb_example_name2)) {
                ItemData data = select.get(R.id.rb_example_name2);
                // The option name is percent-encoded as UTF-8, so non-ASCII names become %XX
                // sequences and a space becomes "+".
                url.append("&space=" + URLEncoder.encode(data.name, "utf-8"));
            } else {
                url.append("&space=");
            }
            if (select.containsKey(R.id.rb_example_name1)) {
                ItemData data = select.get(R.id.rb_example_name1);
                url.append("&style=" + URLEncoder.encode(data.name, "utf-8"));
            } else {
                url.append("&style=");
            }
            if (select.containsKey(R.id.rb_example_name4)) {
                ItemData data = select.get(R.id.rb_example_name4);
                url.append("&roomtype=" + URLEncoder.encode(data.name, "utf-8"));
            } else {
                url.append("&roomtype=");
            }
            if (select.containsKey(R.id.rb_example_name5)) {
                ItemData data = select.get(R.id.rb_example_name5);
                url.append("&budget=" + URLEncoder.encode(data.name, "utf-8"));
            } else {
                url.append("&budget=");
            }
            if (select.containsKey(R.id.rb_example_name3)) {
                ItemData data = select.get(R.id.rb_example_name3);
                url.append("&color=" + URLEncoder.encode(data.name, "utf-8"));
            } else {
                url.append("&color=");
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this handler is not expected
            // to run. If it did, the filter parameters after the failing one would be missing from
            // the query.
            e.printStackTrace();
        }
        url.append("&sort=" + sort);
        // The requested image width is the screen width capped at 720. A 1080 px wide screen asks
        // for 720, and a 480 px screen asks for 480.
        int width = getResources().getDisplayMetrics().widthPixels;
        if (width > 720) {
            width = 720;
        }
        // The page size of 20 is the same number the response handlers compare against to decide
        // whether another page exists.
        url.append("&imgwidth=" + width + "&imgheight=0&pageindex=" + page + "&pagesize=20");
        // The same millisecond string is sent as timestamp and passed to Tools.getSign, so the two
        // values always belong together.
        String time = String.valueOf(System.currentTimeMillis());
        url.append("&timestamp=" + time);
        url.append("&sign=" + Tools.getSign(time));
        L.d("url---  " + url.toString());
        IMApplication.getApplication().runVolleyRequest(new BaseJsonRequest(Request.Method.GET, url.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonStr) {
                CaseFragment.this.swipLayout.setRefreshing(false);
                // Removes anything between angle brackets and then the line breaks before parsing.
                // The stripped text is what gets cached.
                jsonStr = jsonStr.replaceAll("<[^>]*>", "").replaceAll("[\r\n]", "");

                L.d(jsonStr);
                BaseBean<CaseData> caseData = new Gson().fromJson(jsonStr, new TypeToken<BaseBean<CaseData>>() {
                }.getType());
                // On code 200, page 1 scrolls to the top, replaces the rows and caches the reply,
                // while later pages append. The footer then gets (page, page+1) for a full page,
                // or (page, page) otherwise. For example, page 3 with 20 rows gives (3, 4), and
                // page 3 with 7 rows gives (3, 3).
                if (caseData.code == 200) {
                    if (page == 1) {
                        CaseFragment.this.livi_example.setSelectionFromTop(0, 0);
                        mAdapter.change(caseData.data.cases);
                        HttpCache.saveHttp("CaseFragment", jsonStr);
                    } else {
                        mAdapter.addMore(caseData.data.cases);
                    }
                    footer.updateStatus(page, caseData.data.cases.size() == 20 ? page + 1 : page);
                } else {
                    // Any other code shows the server message and empties the list, even when a
                    // later page failed. If the list ends up empty, 0 % 20 is 0, so the footer is
                    // reset to (0, 0).
                    ToastUtil.show(caseData.msg);
                    mAdapter.change(new ArrayList<>());
                    footer.updateFooterFail();
                    if (mAdapter.getCount() % 20 == 0)
                        footer.updateStatus(0, 0);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CaseFragment.this.swipLayout.setRefreshing(false);
                // On a transport error the rows already loaded stay. A failed page 1 resets the
                // footer, and a later page marks the footer as failed so it can be retried.
                if (page == 1)
                    footer.updateStatus(0, 0);
                else
                    footer.updateFooterFail();
            }
        }));
    }

    void getCondition() {
        // Saved conditions are applied first so the buttons have labels offline. The network
        // request below then replaces them.
        String json = IMApplication.getCaseCondition();
        if (!TextUtils.isEmpty(json)) {
            menuDatas = new Gson().fromJson(json, new TypeToken<ArrayList<MenuData>>() {
            }.getType());
            initMenu();
        }
        String url = "http://zxb.example/CaseService.asmx/GetSearchConditions?typeid=-1";
        String time = String.valueOf(System.currentTimeMillis());
        url += "&timestamp=" + time;
        url += "&sign=" + Tools.getSign(time);
        // Only a success listener is supplied. If the request fails, the labels from the cached
        // conditions stay as they are.
        IMApplication.getApplication().runVolleyRequest(new BaseJsonRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonStr) {
                // Unlike loadPage, which strips only line breaks, this pattern removes every
                // whitespace character, including spaces inside condition names.
                jsonStr = jsonStr.replaceAll("<[^>]*>", "").replaceAll("[\r]*[\n]*[\\s]*", "");
                L.d(jsonStr);
                BaseBean<ArrayList<MenuData>> data = new Gson().fromJson(jsonStr, new TypeToken<BaseBean<ArrayList<MenuData>>>() {
                }.getType());
                if (data.code == 200) {
                    menuDatas = data.data;
                    initMenu();
                    // What gets stored is menuDatas re-serialised by Gson, not the raw reply text.
                    IMApplication.saveCaseCondition(new Gson().toJson(menuDatas));
                }
            }
        }, null));
    }

    void initMenu() {
        // Labels buttons 1 to 5 from groups 0 to 4. Groups past the fifth are ignored, and with
        // fewer than five groups the remaining buttons keep their previous text.
        int length = menuDatas.size();
        for (int i = 0; i < length; i++) {
            if (i == 0)
                rb_example_name1.setText(menuDatas.get(0).name);
            if (i == 1)
                rb_example_name2.setText(menuDatas.get(1).name);
            if (i == 2)
                rb_example_name3.setText(menuDatas.get(2).name);
            if (i == 3)
                rb_example_name4.setText(menuDatas.get(3).name);
            if (i == 4)
                rb_example_name5.setText(menuDatas.get(4).name);
        }
    }

    @Override
    public void onClick(View v) {

        // A second tap on the highlighted button closes its popup. Otherwise every filter button's
        // highlight is cleared, so only the tapped one ends up highlighted. The sort icon is not
        // cleared here.
        if (v.isSelected() && popupWindow.isShowing()) {
            popupWindow.dismiss();
            v.setSelected(false);
            return;
        }
        rb_example_name1.setSelected(false);
        rb_example_name2.setSelected(false);
        rb_example_name3.setSelected(false);
        rb_example_name4.setSelected(false);
        rb_example_name5.setSelected(false);
        v.setSelected(true);
        switch (v.getId()) {
            case R.id.rb_example_name1:
                popupWindow.setContentView(pwContentView);
                addDatas(R.id.rb_example_name1);
                rb_example_name1.setSelected(true);
                break;
            case R.id.rb_example_name3:
                popupWindow.setContentView(pwContentView);
                addDatas(R.id.rb_example_name3);
                rb_example_name3.setSelected(true);
                break;
            case R.id.rb_example_name4:
                popupWindow.setContentView(pwContentView);
                addDatas(R.id.rb_example_name4);
                rb_example_name4.setSelected(true);
                break;
            case R.id.rb_example_name5:
                popupWindow.setContentView(pwContentView);
                addDatas(R.id.rb_example_name5);
                rb_example_name5.setSelected(true);
                break;
            case R.id.rb_example_name2:
                popupWindow.setContentView(pwContentView);
                addDatas(R.id.rb_example_name2);
                rb_example_name2.setSelected(true);
                break;
            case R.id.rb_example_icon:
                // The sort icon only swaps in the sort panel. It leaves the grid adapter and
                // `select` unchanged.
                popupWindow.setContentView(pwContentView1);
                break;
        }
        // Shown directly under the tapped view. The same popup instance serves every button.
        popupWindow.showAsDropDown(v, 0, 0);
    }

    private void addDatas(int id) {
        // Matches on the hint, not the text, because the text is overwritten by initMenu and by
        // each selection. If no group matches, the grid keeps the previous button's options and
        // viewId.
        TextView cb = (TextView) getView().findViewById(id);
        for (MenuData condition : menuDatas) {
            if (cb.getHint().equals(condition.name)) {
                gv_pwContentViewAdapter.setDatas(condition.items);
                gv_pwContentViewAdapter.setViewId(id);
                break;
            }
        }
    }

    /**
     * 点击缩放动画
     *
     * @param v
     */
    private void scaleAnim(View v) {
        // Grows the view from 100% to 110% around its centre over 500 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        v.startAnimation(scaleAnimation);
    }

    View.OnClickListener sortListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the tapped sort option stays highlighted. The choice then maps to its sort
            // value, page 1 is reloaded with the current filters kept, and the panel closes.
            rb_textlove.setSelected(false);
            rb_textcoloct.setSelected(false);
            rb_textcomment.setSelected(false);
            rb_textnew.setSelected(false);
            view.setSelected(true);
            switch (view.getId()) {
                case R.id.rb_textcoloct:
                    sort = "hot";
                    break;
                case R.id.rb_textcomment:
                    sort = "rev";
                    break;
                case R.id.rb_textlove:
                    sort = "fav";
                    break;
                case R.id.rb_textnew:
                    sort = "new";
                    break;
            }
            CaseFragment.this.swipLayout.setRefreshing(true);
            CaseFragment.this.onRefresh();
            popupWindow.dismiss();

        }
    };

    /**
     * ListView的条目适配器
     * 可以复用
     */
    class Livi_exampleAdapter extends BaseAdapter<ItemCase> {


        /**
         * Binds each case to a row of the list. Rows are filled by createView, and the like and
         * collect taps are handled by heart_star_notesOp.
         */
        public Livi_exampleAdapter(Context mContext, ItemCase... datas) {
            super(mContext, datas);
        }

        public Livi_exampleAdapter(Context mContext, List<ItemCase> datas) {
            super(mContext, datas);
        }

        @Override
        public View createView(final int position, View v, LayoutInflater mInflater) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered. A recycled row reuses
            // the holder stored in its tag, which avoids repeated findViewById calls.
            if (v == null) {
                v = mInflater.inflate(R.layout.item_lvexample, null);
                holder = new ViewHolder(v);
                holder.image = (ImageView) v.findViewById(R.id.image_item_livi_example_ac);
                holder.picTitle_tv = (TextView) v.findViewById(R.id.tv_imagetitle_item_livi_example_ac);
                holder.picCount_tv = (TextView) v.findViewById(R.id.tv_imagecounts_item_livi_example_ac);
                holder.heart_tv = (TextView) v.findViewById(R.id.heart_tv_item_livi_example_ac);
                holder.star_tv = (TextView) v.findViewById(R.id.star_tv_item_livi_example_ac);
                holder.notes_tv = (TextView) v.findViewById(R.id.notes_tv_item_livi_example_ac);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            final ItemCase item = getItem(position);
            holder.picTitle_tv.setText(item.title);
            holder.picCount_tv.setText("共 " + item.sumpic + " 张");
            holder.heart_tv.setText("喜欢(" + item.favorite + ")");
            holder.star_tv.setText("收藏(" + item.collectcount + ")");
            holder.notes_tv.setText("评论(" + item.review + ")");
            // A value above 0 for isfav or islike marks the text as selected. heart_star_notesOp
            // later reads that selected state to choose its message.
            holder.star_tv.setSelected(item.isfav > 0);
            holder.heart_tv.setSelected(item.islike > 0);
            // The image box is full screen width and a quarter of the screen height plus 50 px.
            // For example, a 1920 px tall screen gives 1920/4 + 50 = 530 px. CENTER_CROP fills the
            // box and trims the overflow.
            final int screenHeight = CaseFragment.this.getResources().getDisplayMetrics().heightPixels;
            final int screenWidth = CaseFragment.this.getResources().getDisplayMetrics().widthPixels;
            // setLayoutparam

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenHeight / 4 + 50);
            holder.image.setLayoutParams(params);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.image.setTag(item.id);
            IMApplication.getApplication().displayImage(item.picurl, holder.image);
            // Listeners are set again on every bind, so a recycled row always acts on the item now
            // shown in it.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CaseFragment.this.getContext(), CaseBigActivity.class);
                    // The detail screen receives the case id and its picture count.
                    intent.putExtra(CaseBigActivity.PARAM_EXAMPLEID, item.id);
                    intent.putExtra(CaseBigActivity.PARAM_COUNT, item.sumpic);

                    CaseFragment.this.startActivity(intent);
                }
            });
            holder.heart_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    heart_star_notesOp(view, item);
                }
            });
            holder.star_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    heart_star_notesOp(view, item);
                }
            });
            holder.notes_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.show("跳转评论页面");
                }
            });
            return v;
        }

        /**
         * Only shows a message and sends no request. A view's findViewById returns the view itself
         * when its own id matches, so rb and cb are the tapped text.
         */
        private void heart_star_notesOp(View view, ItemCase item) {
            switch (view.getId()) {
                case R.id.heart_tv_item_livi_example_ac:
                    View rb = view.findViewById(R.id.heart_tv_item_livi_example_ac);
                    if (rb.isSelected()) {
                        ToastUtil.show("你已经喜欢过了");
                    } else {
                        ToastUtil.show("你点击了喜欢");
                    }
                    break;
                case R.id.star_tv_item_livi_example_ac:
                    View cb = view.findViewById(R.id.star_tv_item_livi_example_ac);
                    if (cb.isSelected()) {
                        ToastUtil.show("你点击了取消收藏");
                    } else {
                        ToastUtil.show("你点击了收藏");
                    }
                    break;
            }
        }
    }

    class Gv_pwContentViewAdapter extends android.widget.BaseAdapter {

        /**
         * Stays null until the first setDatas call, so getCount returns 0 and the grid is empty.
         */
        private ArrayList<ItemData> mItemConditions;
        /**
         * Id of the filter button whose options are on screen. It is the key into `select` and is
         * used to find the button whose label changes.
         */
        int viewId;

        public void setViewId(int viewId) {
            this.viewId = viewId;
        }

        public void setDatas(ArrayList<ItemData> mItemConditions) {
            // Prepends a "不限" entry with id -1 and the group's searchtitle when the first item's
            // id is 0 or more. The entry is inserted into the group's own items list, so on the
            // next call the first id is -1 and nothing is added twice. An empty list makes get(0)
            // throw.
            if (mItemConditions.get(0).id >= 0) {
                ItemData data = new ItemData();
                data.id = -1;
                data.name = "不限";
                data.searchtitle = mItemConditions.get(0).searchtitle;
                mItemConditions.add(0, data);
            }
            this.mItemConditions = mItemConditions;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItemConditions == null ? 0 : mItemConditions.size();
        }

        @Override
        public ItemData getItem(int position) {
            return mItemConditions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the stored option for the current button, or null when that filter is unset.
         */
        public ItemData getSelectData() {
            return CaseFragment.this.select.containsKey(this.viewId) ? CaseFragment.this.select.get(this.viewId) : null;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(CaseFragment.this.getContext()).inflate(R.layout.item_gv_popcontentwindow, null);
            }
            TextView rb = (TextView) convertView;
            final ItemData item = getItem(position);
            rb.setText(item.name);
            // The cell whose id equals the stored option's id is highlighted and checked. With
            // nothing stored, the id -1 "不限" cell is highlighted instead.
            if (getSelectData() != null && getSelectData().id == item.id) {
                convertView.setSelected(true);
                CaseFragment.this.gv_pwContentView.setItemChecked(position, true);
            } else {
                if (getSelectData() == null && item.id == -1) {
                    convertView.setSelected(true);
                    CaseFragment.this.gv_pwContentView.setItemChecked(position, true);
                } else {
                    convertView.setSelected(false);
                }
            }
            // Tapping the option already chosen clears it and puts the button's label back to
            // searchtitle. An option with id above 0 is stored and becomes the label. Any id of 0
            // or below, including the -1 entry, clears the filter. Every path then reloads page 1
            // and closes the popup.
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        TextView rb = (TextView) CaseFragment.this.getView().findViewById(Gv_pwContentViewAdapter.this.viewId);
                        ItemData data = getItem(position);
                        rb.setSelected(false);
                        if (getSelectData() != null && getSelectData().id == data.id) {
                            CaseFragment.this.select.remove(Gv_pwContentViewAdapter.this.viewId);
                            rb.setText(data.searchtitle);
                        } else if (data.id > 0) {
                            CaseFragment.this.select.put(Gv_pwContentViewAdapter.this.viewId, data);
                            rb.setText(data.name);

                        } else {
                            CaseFragment.this.select.remove(Gv_pwContentViewAdapter.this.viewId);
                            rb.setText(data.searchtitle);
                        }
                        CaseFragment.this.swipLayout.setRefreshing(true);
                        CaseFragment.this.onRefresh();
                        popupWindow.dismiss();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * One filter group. Its name is matched against a button hint, and its items are the choices
     * shown in the grid.
     */
    public static class MenuData {
        @SerializedName("name")
        public String name;
        @SerializedName("items")
        public ArrayList<ItemData> items;
    }

    /**
     * One filter choice. Id -1 is used only for the added "不限" entry, and searchtitle is the label
     * a button shows while its filter is unset.
     */
    public static class ItemData {
        @SerializedName("id")
        public long id;
        @SerializedName("name")
        public String name;
        @SerializedName("searchtitle")
        public String searchtitle;
        @SerializedName("anlitype")
        public String anlitype;
        @SerializedName("orderindex")
        public int orderindex;
        @SerializedName("type")
        public String type;
    }

    /**
     * Payload of a list reply. loadPage expects at most 20 cases in it.
     */
    public class CaseData {
        @SerializedName("cases")
        public List<ItemCase> cases;
    }

    /**
     * One case row. The like and collect counts arrive as strings and are shown as given, while
     * review and sumpic are integers. isfav and islike count as set when above 0.
     */
    public static class ItemCase {
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("keyword")
        public String keyword;
        @SerializedName("review")
        public  int review;
        @SerializedName("collectcount")
        public String collectcount;
        @SerializedName("favorite")
        public String favorite;
        @SerializedName("isfav")
        public int isfav;
        @SerializedName("islike")
        public int islike;
        @SerializedName("picurl")
        public String picurl;
        @SerializedName("memo")
        public String memo;
        @SerializedName("ismain")
        public String ismain;
        @SerializedName("createtime")
        public String createtime;
        @SerializedName("sumpic")
        public int sumpic;
    }
}
