/*
 * Shows a project's company, logo, address, area, layout and price breakdown for the project id
 * passed in the intent. onCreate binds the views and fills in label-only placeholders. Each
 * onResume calls loadData, which first renders any cached copy and then always fetches fresh data.
 * The response listener renders the result and stores its data part in HttpCache under the same
 * URL, so the next visit can show it before the network answers. showData formats money with two
 * decimals and, for package type 8, relabels rows and recomputes the total.
 */
package com.android.i525j.zhuangxiubao.android.module.project;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.activity.BaseActivity;
import com.android.core.util.HttpCache;
import com.android.core.util.ToastUtil;
import com.android.core.widget.DefaultImageLoadingListener;
import com.android.core.widget.JustifyAlignTextView;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.net.NormalJsonRequest;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.bean.ProjectDetailInfo;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.lang.reflect.Type;
import java.text.DecimalFormat;

public class DetailActivity extends BaseActivity {

    /**
     * Intent extra read once in onCreate into projectId, which getUrl appends to the request path.
     */
    public final static String PARAM_PROJECT_ID = "project_id";
    ImageView imageView;
    TitleView titleView;
    String projectId;
    TextView name, address, area, model;
    JustifyAlignTextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_info);
        titleView = (TitleView) findViewById(R.id.TitleView);
        titleView.setLeftImg(R.drawable.ic_red_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getIntent().hasExtra(PARAM_PROJECT_ID)) {
            projectId = getIntent().getStringExtra(PARAM_PROJECT_ID);
        }
        name = (TextView) findViewById(R.id.name);
        imageView = (ImageView) findViewById(R.id.img);
        tv1 = (JustifyAlignTextView) findViewById(R.id.tv1);
        tv2 = (JustifyAlignTextView) findViewById(R.id.tv2);
        tv3 = (JustifyAlignTextView) findViewById(R.id.tv3);
        tv4 = (JustifyAlignTextView) findViewById(R.id.tv4);
        tv5 = (JustifyAlignTextView) findViewById(R.id.tv5);
        tv6 = (JustifyAlignTextView) findViewById(R.id.tv6);
        tv7 = (JustifyAlignTextView) findViewById(R.id.tv7);
        tv8 = (JustifyAlignTextView) findViewById(R.id.tv8);
        address = (TextView) findViewById(R.id.address);
        area = (TextView) findViewById(R.id.area);
        model = (TextView) findViewById(R.id.model);
        // Placeholder labels shown until data arrives; showData rebuilds each one with a trailing
        // space and the value.
        SpannableStringBuilder sp = new SpannableStringBuilder("项目地址:");
        // EXCLUSIVE_EXCLUSIVE keeps the light colour from covering text appended after the label,
        // so the values that showData appends keep the normal colour.
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_light)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        address.setText(sp);
        sp = new SpannableStringBuilder("建筑面积:");
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_light)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        area.setText(sp);
        sp = new SpannableStringBuilder("户        型:");
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_light)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        model.setText(sp);
    }


    /**
     * Uses the logged-in customer id, or 0 when no user info is stored. Because the URL is also
     * the cache key, guests and each user get separate cache entries.
     */
    String getUrl() {
        String url;
        String userinfo = IMApplication.getUserInfo();
        if (!TextUtils.isEmpty(userinfo)) {
            UserInfo userInfo = new Gson().fromJson(userinfo, UserInfo.class);
            url = "http://esb.example/app/comapi/v1.0/com.getprojectdetail/" + userInfo.customerId + "/" + projectId;
        } else {
            url = "http://esb.example/app/comapi/v1.0/com.getprojectdetail/0/" + projectId;
        }
        return url;
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so each return to this screen fetches the details again.
        super.onResume();
        loadData();
    }

    void loadData() {
        // Cached data, when present, is shown at once; the request below still runs, and its
        // answer redraws the screen.
        String cache = HttpCache.getHttp(getUrl());
        if (!TextUtils.isEmpty(cache)) {
            showData(new Gson().fromJson(cache, ProjectDetailInfo.class));
        }
        NormalJsonRequest request = new NormalJsonRequest(getUrl(), detailResponseListener, detailErrorListener);
        IMApplication.getIMApplication().runVolleyRequest(request);
        // The loading dialog appears even when cached data is already shown, and either listener
        // dismisses it.
        showLoadingDialog();
    }

    Response.ErrorListener detailErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            VolleyErrorUtils.showError(error);
            dismissDialog();
        }
    };

    Response.Listener<String> detailResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            dismissDialog();
            L.d(response);
            Type type = new TypeToken<BaseBean<ProjectDetailInfo>>() {
            }.getType();
            BaseBean<ProjectDetailInfo> baseBean = new Gson().fromJson(response, type);
            // A non-200 code leaves any cached view in place and only shows the message.
            if (baseBean.code == 200) {
                showData(baseBean.data);
                // Only the data part is cached, without the code/msg wrapper, which is why
                // loadData parses the cache straight into ProjectDetailInfo.
                HttpCache.saveHttp(getUrl(), new Gson().toJson(baseBean.data));
            } else {
                ToastUtil.show(baseBean.msg);
            }
        }
    };

    void showData(ProjectDetailInfo info) {
        // Two fixed decimals, so 1234.5 becomes "1234.50" and 80 becomes "80.00".
        DecimalFormat df = new DecimalFormat("0.00");
        SpannableStringBuilder sp = new SpannableStringBuilder("项目地址: ");
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_light)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.append(info.address);
        address.setText(sp);
        sp = new SpannableStringBuilder("建筑面积: ");
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_light)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.append(df.format(info.buildingarea) + "㎡");
        area.setText(sp);
        sp = new SpannableStringBuilder("户        型: ");
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_color_light)), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A null house structure leaves only the label.
        sp.append((info.housestructure == null ? "" : info.housestructure));
        model.setText(sp);
        name.setText(info.corpname);
        tv1.setTextRight(df.format(info.projecttotalmoney));
        tv2.setTextRight(df.format(info.packagetotalmoney));
        tv4.setTextRight(df.format(info.exmaterialmoney));
        tv5.setTextRight(df.format(info.exprojectmoney));
        tv6.setTextRight(df.format(info.pkgoutexprojectmoney));
        tv7.setTextRight(df.format(info.furpkgmoney));
        // Sums the two personal amounts; 300 and 200 show "500.00".
        tv8.setTextRight(df.format((info.personalexprojectmoney + info.personalexmaterialmoney)));

        // Reuses rows 4 to 7 with new labels and overrides the total set above; materials 1000,
        // half-package work 500 and design fee 200 give "1700.00". Rows 2 and 8 are hidden in this
        // case.
        if (info.pkgInfo != null && "8".equals(info.pkgInfo.type)) {  //套餐类型8: 项目总价款=主材总价款+设计费+个性化半包施工价款
            tv4.setTextLeft("主材总价款");
            tv4.setTextRight(df.format(info.exmaterialmoney));
            tv5.setTextLeft("设计费");
            tv5.setTextRight(df.format(info.designfee));
            tv6.setTextLeft("个性化半包施工价款");
            tv6.setTextRight(df.format(info.pkgoutexprojectmoney));
            tv7.setTextLeft("家具包");
            tv7.setTextRight(df.format(info.furpkgmoney));
            tv1.setTextRight(df.format((info.exmaterialmoney + info.pkgoutexprojectmoney + info.designfee)));
            tv2.setVisibility(View.GONE);
            tv8.setVisibility(View.GONE);
        }

        // A failed logo load falls back to the default drawable; a successful load sets the bitmap
        // after the default listener runs.
        IMApplication.getIMApplication().displayImage(info.logpic, imageView, new DefaultImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                imageView.setImageResource(R.drawable.ic_gongzhang_profile_bg);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                imageView.setImageBitmap(loadedImage);

            }
        });

    }

}
