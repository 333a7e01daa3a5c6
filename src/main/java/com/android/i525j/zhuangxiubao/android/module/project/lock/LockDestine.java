/*
 * Shows a customer's recent order packages in a table, and moves to another lock screen once the
 * customer's project state allows it. When the view is created, it returns to LockProjectFragment
 * if there is neither a temporary customer id nor stored user info. Otherwise it calls refresh,
 * which starts the order request and a user-info sync side by side. The order response fills the
 * table rows through showData, while the sync callback may replace this fragment or open a
 * project. All navigation goes through the ProjectFragment host injected by setProjectFragment.
 */
package com.android.i525j.zhuangxiubao.android.module.project.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.activity.BaseFragment;
import com.android.core.util.ToastUtil;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.MainTabActivity;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectActivity;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectFragment;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectListFragment;
import com.android.i525j.zhuangxiubao.android.net.NormalJsonRequest;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.bean.OrderInfo;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.i525j.zhuangxiubao.common.SyncProject;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class LockDestine extends BaseFragment implements ProjectFragment.IProject {
    public static final String PARAM_BOOK = "PARAM_BOOK";
    /**
     * Host that swaps lock screens through replaceFragment; it stays null until setProjectFragment
     * is called, so several call sites check it first.
     */
    ProjectFragment projectFragment;

    /**
     * Child 0 is the header row, and children 1 onward are data rows, each a ViewGroup of three
     * TextViews.
     */
    LinearLayout tableLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lock_destine,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tableLayout = (LinearLayout) getView().findViewById(R.id.table);
        // Data rows start INVISIBLE so they keep their space but show nothing until showData
        // decides each row.
        tableLayout.getChildAt(1).setVisibility(View.INVISIBLE);
        tableLayout.getChildAt(2).setVisibility(View.INVISIBLE);
        tableLayout.getChildAt(3).setVisibility(View.INVISIBLE);
        // With no way to identify the customer there are no orders to ask for, so the screen goes
        // back to the lock entry instead of loading.
        if(TextUtils.isEmpty(IMApplication.getTempCurtomerId()) && TextUtils.isEmpty(IMApplication.getUserInfo())){
            if (projectFragment != null) {
                projectFragment.replaceFragment(new LockProjectFragment());
            }
        }else{
            refresh();
        }
    }

    /**
     * Builds the order-packages request URL, asking for at most three packages (topnumber=3). A
     * temporary customer id wins over the id inside the stored user-info JSON, and choosing it
     * also starts a temp-id sync on every call. When neither exists, the host is sent back to
     * LockProjectFragment.
     */
    String getUrl(){
        String customId = "";
        if(!TextUtils.isEmpty(IMApplication.getTempCurtomerId())){
            customId = IMApplication.getTempCurtomerId();
            SyncProject.syncTempCustomerId(IMApplication.getTempCurtomerId());
        }else if(!TextUtils.isEmpty(IMApplication.getUserInfo())){
            UserInfo userInfo = new Gson().fromJson(IMApplication.getUserInfo(),UserInfo.class);
            customId = userInfo.customerId;
        }else if(projectFragment != null){
            projectFragment.replaceFragment(new LockProjectFragment());
        }
        return "http://esb.decor.example/app/decapi/v1.0/dec.getuserorderpackages/" + customId + "?topnumber=3";
    }

    void loadData(){
        // The URL is built, along with any fallback navigation in getUrl, before the request is
        // queued; the loading dialog is then shown, and both listeners dismiss it.
        NormalJsonRequest normalJsonRequest = new NormalJsonRequest(getUrl(),orderResponseListener,orderErrorListener);
        IMApplication.getIMApplication().runVolleyRequest(normalJsonRequest);
        showLoadingDialog();
    }

    Response.ErrorListener orderErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            VolleyErrorUtils.showError(error);
            dismissDialog();
        }
    };

    /**
     * Parses the body as a BaseBean holding a list of OrderInfo; the anonymous TypeToken subclass
     * keeps the generic list type that Gson needs at runtime. Code 200 fills the table, and any
     * other code shows the server message as a toast.
     */
    Response.Listener<String> orderResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Dismissed first so the dialog closes whichever branch follows.
            dismissDialog();
            L.d(response);
            Gson gson = new Gson();
            Type type = new TypeToken<BaseBean<List<OrderInfo>>>(){}.getType();
            BaseBean<List<OrderInfo>> baseBean = gson.fromJson(response,type);
            if(baseBean.code == 200){
                showData(baseBean.data);
            }else{
                ToastUtil.show(baseBean.msg);
            }
        }
    };

    /**
     * Reloads the orders and, independently, syncs the user info; the sync result decides whether
     * this screen stays.
     */
    @Override
    public void refresh() {
        loadData();
        SyncProject.syncUserInformation(new SyncProject.IUserInfo() {
            @Override
            public void setUserInfo(UserInfo userInfo) {
                // The callback can arrive after the fragment is detached, and without a context
                // there is nothing to navigate from.
                if (getContext() == null) {
                    return;
                }
                // A projectCount of zero leaves this screen as it is. With projects, isopenlock 0
                // leads to UnLock. Otherwise, more than one project opens the project list, and
                // exactly one opens ProjectActivity for userInfo.projectid and calls onProjectBack
                // on MainTabActivity.
                if (userInfo.projectCount > 0) {
                    if (userInfo.isopenlock == 0) {
                        if (projectFragment != null) {
                            projectFragment.replaceFragment(new UnLock());
                        }
                    } else {
                        if (userInfo.projectCount > 1) {
                            projectFragment.replaceFragment(new ProjectListFragment());
                        } else if (userInfo.projectCount == 1) {
                            Intent intent = new Intent(getContext(), ProjectActivity.class);
                            intent.putExtra(ProjectActivity.PARAM_PROJECT_ID, userInfo.projectid);
                            startActivity(intent);
                            ((MainTabActivity)getContext()).onProjectBack();
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Maps orders onto rows: row i shows orderInfoList[i - 1], so row 1 shows the first order. A
     * later order (i > 1) with type 0 hides its row, and rows past the end of the list, or every
     * row for a null list, are set GONE. Example: four children and orders of types [0, 1] give
     * row 1 filled with the header relabelled, row 2 filled, and row 3 GONE.
     */
    void showData(List<OrderInfo> orderInfoList){
        int childs = tableLayout.getChildCount();
        for(int i = 1;i < childs;i++){
            if(orderInfoList != null && orderInfoList.size() > i - 1){
                OrderInfo orderInfo = orderInfoList.get(i - 1);
                if(i - 1 > 0 && orderInfo.type == 0){
                    tableLayout.getChildAt(i).setVisibility(View.GONE);
                }else {
                    ViewGroup viewGroup = (ViewGroup) tableLayout.getChildAt(i);
                    viewGroup.setVisibility(View.VISIBLE);
                    TextView child0 = (TextView) viewGroup.getChildAt(0);
                    // All whitespace is stripped from the id before it is displayed.
                    String id = orderInfo.id.replaceAll("\\s","");
                    child0.setText(id);
                    TextView child1 = (TextView) viewGroup.getChildAt(1);
                    child1.setText(orderInfo.name);
                    TextView child2 = (TextView) viewGroup.getChildAt(2);
                    child2.setText(orderInfo.statename);
                    // A displayed type 0 order, which can only be in row 1, relabels the header's
                    // first column.
                    if(orderInfo.type == 0){
                        ViewGroup header = (ViewGroup) tableLayout.getChildAt(0);
                        TextView headT0 = (TextView) header.getChildAt(0);
                        headT0.setText("订单号");
                    }
                }
            }else {
                tableLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Called by the host so this fragment can navigate through it.
     */
    @Override
    public void setProjectFragment(ProjectFragment projectFragment) {
        this.projectFragment = projectFragment;
    }
}
