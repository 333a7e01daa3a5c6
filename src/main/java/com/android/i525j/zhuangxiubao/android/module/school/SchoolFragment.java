/*
 * A fragment that lists recommended decoration articles in a RecyclerView whose first row is a
 * header. getNetData shows any cached response at once, then requests a fresh list. A successful
 * reply replaces the data and overwrites the cache. The header is a two-page ViewPager of category
 * buttons with page dots, and each button opens SchoolListActivity with its own text as the
 * category name. Each article row opens SchoolDetailActivity with the article id. SchoolAdapter
 * maps list positions to data by shifting past the single header.
 */
package com.android.i525j.zhuangxiubao.android.module.school;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.CoreApplication;
import com.android.core.activity.BaseFragment;
import com.android.core.util.HttpCache;
import com.android.core.util.ToastUtil;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.android.net.CaseFormRequest;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.util.Tools;
import com.android.volley.Request;
import com.android.volley.Response;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SchoolFragment extends BaseFragment {

    TitleView mTitleView;
    RecyclerView mRecyclerView;
    /**
     * Created and attached in onViewCreated before getNetData, so the cached data can be set on it
     * right away.
     */
    SchoolAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_school, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleView = (TitleView) getView().findViewById(R.id.TitleView);
        mTitleView.setTitle("学堂");
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.RecyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new SchoolAdapter();
        mRecyclerView.setAdapter(mAdapter);

        getNetData();
    }

    void getNetData() {

        // Cached response under a fixed key; if present it is parsed and shown before the network
        // reply arrives.
        String valueCache = HttpCache.getHttp("SchoolFragment");
        if (!TextUtils.isEmpty(valueCache)) {
            BaseBean<ArrayList<RecommendArticlesBean>> baseBean = new Gson().fromJson(valueCache, new TypeToken<BaseBean<ArrayList<RecommendArticlesBean>>>() {
            }.getType());

            // A divider height of 0 gives every row a zero bottom offset; it is inserted at index
            // 0 of the decorations.
            mRecyclerView.addItemDecoration(new MyItemDecoration(0), 0);
            mAdapter.setData(baseBean.data);
        }

        // Millisecond timestamp, sent both as a parameter and as the input to Tools.getSign.
        String time = System.currentTimeMillis() + "";

        String url = "http://portal.example/DecorateService.asmx/GetStageRecommendArticles?stagename=&toprows=20" +
                "&timestamp=" + time +
                "&sign=" + Tools.getSign(time);


        // No error listener is given, so only replies that parse are handled; a non-200 code shows
        // the server's msg as a toast.
        CoreApplication.getApplication().runVolleyRequest(new CaseFormRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BaseBean<ArrayList<RecommendArticlesBean>> baseBean = new Gson().fromJson(response, new TypeToken<BaseBean<ArrayList<RecommendArticlesBean>>>() {
                }.getType());

                // Only a 200 code updates the list and the cache, so the cache always holds the
                // last successful response text.
                if (baseBean.code == 200) {
                    mRecyclerView.addItemDecoration(new MyItemDecoration(0), 0);

                    mAdapter.setData(baseBean.data);
                    // The raw response is stored, so the cache path parses it exactly as this path
                    // does.
                    HttpCache.saveHttp("SchoolFragment", response);
                } else {
                    ToastUtil.show(baseBean.msg);
                }
            }
        }, null));
    }


    /**
     * The clicked button's own text is used as the category name sent to SchoolListActivity; the
     * cast needs every button to be a TextView.
     */
    View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v;
            String name = textView.getText().toString();
            Intent intent = new Intent(v.getContext(), SchoolListActivity.class);
            intent.putExtra(SchoolListActivity.PARAM_NAME, name);
            startActivity(intent);
        }
    };

    ViewPager viewPager;
    ImageView iv_point1, iv_point2;
    View view1, view2;

    /**
     * Called from onCreateViewHolder whenever a header holder is created, so the pager and dot
     * fields point at the latest header.
     */
    void initHead(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewPger_ac_shoolpager);
        iv_point1 = (ImageView) view.findViewById(R.id.iv_point1);
        iv_point2 = (ImageView) view.findViewById(R.id.iv_point2);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        view1 = inflater.inflate(R.layout.itemone_vp_shoolpager, null);
        view2 = inflater.inflate(R.layout.itemtwo_vp_shoolpager, null);

        // Each page layout has row groups at child 0 and child 1, and every child of both rows
        // gets the category click listener.
        ViewGroup viewLinearLayout1 = (ViewGroup) view1;
        viewLinearLayout1 = (ViewGroup) viewLinearLayout1.getChildAt(0);
        for (int i = 0; i < viewLinearLayout1.getChildCount(); i++) {
            viewLinearLayout1.getChildAt(i).setOnClickListener(mItemClickListener);
        }
        viewLinearLayout1 = (ViewGroup) view1;
        viewLinearLayout1 = (ViewGroup) viewLinearLayout1.getChildAt(1);
        for (int i = 0; i < viewLinearLayout1.getChildCount(); i++) {
            viewLinearLayout1.getChildAt(i).setOnClickListener(mItemClickListener);
        }

        ViewGroup viewLinearLayout2 = (ViewGroup) view2;
        viewLinearLayout2 = (ViewGroup) viewLinearLayout2.getChildAt(0);
        for (int i = 0; i < viewLinearLayout2.getChildCount(); i++) {
            viewLinearLayout2.getChildAt(i).setOnClickListener(mItemClickListener);
        }
        viewLinearLayout2 = (ViewGroup) view2;
        viewLinearLayout2 = (ViewGroup) viewLinearLayout2.getChildAt(1);
        for (int i = 0; i < viewLinearLayout2.getChildCount(); i++) {
            viewLinearLayout2.getChildAt(i).setOnClickListener(mItemClickListener);
        }




        // List order sets the page index: view1 is page 0 and view2 is page 1, which the dot
        // switch below relies on.
        ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);

        ViewPgerAdapter adapter = new ViewPgerAdapter(views);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected page's dot turns red and the other grey; only positions 0 and 1 are
                // handled.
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
        });


    }


    /**
     * Row 0 is the header; every later row shows data at position minus getHeaderCount.
     */
    class SchoolAdapter extends RecyclerView.Adapter<SchoolHolder> {
        public static final int TYPE_ITEM = 1;
        public static final int TYPE_HEADER = 2;

        List<RecommendArticlesBean> data;

        /**
         * Replaces the list reference and redraws every row.
         */
        public void setData(List<RecommendArticlesBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public SchoolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SchoolHolder holder;
            if (viewType == TYPE_HEADER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_school_subtitle, null);
                initHead(view);
                holder = new SchoolHolder(view, true);
            } else {
                holder = new SchoolHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_livi_schoolpager, null), false);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(SchoolHolder holder, int position) {
            if (!holder.isHeader) {
                // For example, position 3 shows data index 2, because one header row comes first.
                final RecommendArticlesBean bean = data.get(position - getHeaderCount());
                holder.title.setText(bean.title);
                holder.content.setText(bean.summary);
                CoreApplication.getApplication().displayImage(bean.picurl, holder.imageView);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), SchoolDetailActivity.class);
                        // Passes the article id under the key SchoolDetailActivity reads in
                        // onCreate.
                        intent.putExtra(SchoolDetailActivity.PARAM_Id, bean.id);
                        startActivity(intent);
                    }
                });
            }
        }

        /**
         * Fixed at one, and shared by getItemViewType and onBindViewHolder.
         */
        public int getHeaderCount() {
            return 1;
        }


        @Override
        public int getItemViewType(int position) {
            if (position < getHeaderCount())
                return TYPE_HEADER;
            else
                return TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            // For example, 20 articles give 21 rows; with no data only the header row exists.
            return data != null ? data.size() + 1 : 1;
        }
    }

    /**
     * Header holders skip the child lookups, so imageView, title and content stay null for them,
     * and onBindViewHolder checks isHeader first.
     */
    class SchoolHolder extends RecyclerView.ViewHolder {
        boolean isHeader;
        ImageView imageView;
        TextView title, content;

        public SchoolHolder(View itemView, boolean isHeader) {
            super(itemView);
            this.isHeader = isHeader;
            if (!isHeader) {
                imageView = (ImageView) itemView.findViewById(R.id.image_item_lvvi_school);
                title = (TextView) itemView.findViewById(R.id.title_textview_lvvi_school);
                content = (TextView) itemView.findViewById(R.id.content_textview_lvvi_school);
            }

        }
    }

    /**
     * Adds only a bottom offset of dividerHeight under each row; onDraw is empty, so nothing is
     * painted.
     */
    class MyItemDecoration extends RecyclerView.ItemDecoration {
        int dividerHeight;

        public MyItemDecoration(int dividerHeight) {
            this.dividerHeight = dividerHeight;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Left, top and right are always zero; only the bottom takes the divider height.
            outRect.set(0, 0, 0, dividerHeight);

        }
    }

    /**
     * Gson target for each article entry, with fields mapped by their JSON names; this fragment
     * reads id, title, summary and picurl.
     */
    public static class RecommendArticlesBean {
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;
        @SerializedName("summary")
        public String summary;
        @SerializedName("picurl")
        public String picurl;
        @SerializedName("contents")
        public String contents;
        @SerializedName("createtime")
        public String createtime;
        @SerializedName("recordstate")
        public String recordstate;
        @SerializedName("weblink")
        public String weblink;
    }

    /**
     * Pages come from a fixed list of views, and each view serves as its own key object, which is
     * why isViewFromObject compares identity.
     */
    class ViewPgerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewPgerAdapter(ArrayList<View> views) {
            this.views = views;
        }


        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        // 销毁
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView(views.get(position));
        }

        @Override
        // 初始化pager
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt page and returns it as the key checked by isViewFromObject.
            container.addView(views.get(position));
            return views.get(position);
        }

    }
}
