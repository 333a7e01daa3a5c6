/*
 * Runs the lock entry screen: three staggered pulsing circles around a lock, plus a login button
 * shown only when no user info is stored. refresh restarts the animation and syncs user info from
 * the server. A successful sync saves the fresh info and may move on to the project list, a single
 * project, UnLock or LockDestine. Tapping the lock before login opens LockTariff, retries the sync
 * while syncState is -1, and after a successful sync routes from the saved info.
 */
package com.android.i525j.zhuangxiubao.android.module.project.lock;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;

import com.android.core.activity.BaseFragment;
import com.android.core.util.ToastUtil;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.MainTabActivity;
import com.android.i525j.zhuangxiubao.android.module.login.LoginActivity;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectActivity;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectFragment;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectListFragment;
import com.android.i525j.zhuangxiubao.android.net.LoginRequest;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LockProjectFragment extends BaseFragment implements ProjectFragment.IProject {
    /**
     * Request code used to recognise the LoginActivity result in onActivityResult.
     */
    public static final int REQUEST_LOGIN = 256;
    View circle1, circle2, circle3, lock;
    Button mLoginBtn;

    ProjectFragment projectFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_lock_anim, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        circle1 = getView().findViewById(R.id.circle1);
        circle2 = getView().findViewById(R.id.circle2);
        circle3 = getView().findViewById(R.id.circle3);
        lock = getView().findViewById(R.id.lock);
        mLoginBtn = (Button) getView().findViewById(R.id.btn_login);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent logIntent = new Intent(v.getContext(),LoginActivity.class);
                startActivityForResult(logIntent,REQUEST_LOGIN);
            }
        });
        // A stored user-info string counts as logged in, so the login button is hidden.
        if(!TextUtils.isEmpty(IMApplication.getUserInfo())){
            mLoginBtn.setVisibility(View.INVISIBLE);
        }
        lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing on tap works as follows. No user info goes to LockTariff. A syncState of
                // -1 means no successful sync yet, so the tap retries it. A value of 2 means the
                // saved info is fresh: goToProject is tried first, then an order or reservation
                // leads to LockDestine, and otherwise to LockTariff.
                if (TextUtils.isEmpty(IMApplication.getUserInfo())) {
                    if (projectFragment != null) {
                        projectFragment.replaceFragment(new LockTariff());
                    }
                } else if(syncState == -1){
                    syncUserInfo();
                }else if (syncState >= 2){
                    String userStr = IMApplication.getUserInfo();
                    Gson gson = new Gson();
                    // Reads the copy saved by the last successful sync rather than making a new
                    // request.
                    UserInfo userInfo = gson.fromJson(userStr, UserInfo.class);
                    if (!goToProject(userInfo)) {
                        if (userInfo.isorder > 0 || userInfo.isreservation > 0) {
                            projectFragment.replaceFragment(new LockDestine());
                        } else {
                            projectFragment.replaceFragment(new LockTariff());
                        }
                    }
                }
            }
        });
        refresh();
    }

    /**
     * Set to true whenever goToProject navigates away.
     */
    boolean isBack;

    @Override
    public void refresh() {
        startAnim();
        syncUserInfo();
    }

    /**
     * -1 until a sync succeeds, and again after one fails; 2 once the server answered with code
     * 200.
     */
    int syncState = -1;
    /**
     * With no stored user info it only shows the login button. Otherwise the cached info is tried
     * with goToProject first, so an already open lock skips the request; if that does not
     * navigate, the dialog is shown and user information is fetched with needcache=0.
     */
    void syncUserInfo(){
        if (!TextUtils.isEmpty(IMApplication.getUserInfo())) {
            UserInfo syncInfo = new Gson().fromJson(IMApplication.getUserInfo(), UserInfo.class);
            if(!goToProject(syncInfo)){
                showLoadingDialog();
                String url = "http://esb.decor.example/common/passportapi/v1.0/passport.userinformation/"
                        + syncInfo.customerId + "?needcache=0";
                IMApplication.getIMApplication().runVolleyRequest(new LoginRequest(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        L.d(response);
                        Gson gson = new Gson();
                        Type type = new TypeToken<BaseBean<UserInfo>>() {
                        }.getType();
                        BaseBean<UserInfo> userInfoBaseBean = gson.fromJson(response, type);
                        if (userInfoBaseBean.code == 200) {
                            // The fresh data overwrites the stored user info before any
                            // navigation, so a later lock tap reads these values.
                            syncState = 2;
                            final UserInfo userInfo = userInfoBaseBean.data;
                            IMApplication.saveUserInfo(new Gson().toJson(userInfoBaseBean.data));
                            if (getContext() == null) {
                                // the screen was left meanwhile: nothing to open from it
                                dismissDialog();
                                return;
                            }
                            if(goToProject(userInfo)){
                                dismissDialog();
                                return;
                            }else{
                                // Only reached when goToProject did not navigate. Projects behind
                                // a closed lock lead to UnLock; otherwise an order or reservation
                                // leads to LockDestine. Each branch dismisses the dialog before
                                // swapping.
                                if (userInfo.projectCount > 0 && userInfo.isopenlock == 0) {
                                    if (projectFragment != null) {
                                        dismissDialog();
                                        projectFragment.replaceFragment(new UnLock());
                                        return;
                                    }
                                } else if (userInfo.isorder > 0 || userInfo.isreservation > 0) {
                                    if (projectFragment != null) {
                                        dismissDialog();
                                        projectFragment.replaceFragment(new LockDestine());
                                        return;
                                    }
                                }
                            }
                        }else{
                            // A non-200 answer resets the state so the next lock tap retries the
                            // sync.
                            syncState = -1;
                        }
                        // Reached when no navigation happened, leaving this screen up with the
                        // dialog closed.
                        dismissDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        VolleyErrorUtils.showError(volleyError);
                        dismissDialog();
                        // Failure also resets to -1, so the next tap retries.
                        syncState = -1;
                    }
                }));
            }
        }else{
            mLoginBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when it navigated, which needs isopenlock equal to 1 and at least one
     * project. Example: isopenlock 1 with projectCount 3 swaps in ProjectListFragment and returns
     * true. projectCount 1 starts ProjectActivity for that project id and calls onProjectBack on
     * the hosting MainTabActivity. projectCount 0, or any other isopenlock, returns false.
     */
    boolean goToProject(UserInfo userInfo){
        boolean result = false;
        if (userInfo != null && userInfo.isopenlock == 1) {
            if (userInfo.projectCount > 1) {
                isBack = true;
                result = true;
                projectFragment.replaceFragment(new ProjectListFragment());
            } else if (userInfo.projectCount == 1) {
                isBack = true;
                result = true;
                Intent intent = new Intent(getContext(), ProjectActivity.class);
                intent.putExtra(ProjectActivity.PARAM_PROJECT_ID, userInfo.projectid);
                startActivity(intent);
                ((MainTabActivity) getContext()).onProjectBack();
            }
        }
        return result;
    }

    // a refresh's animators replace the running ones (auto-cancel); the last ones stop with the view
    ObjectAnimator anim1, anim2, anim3;

    /**
     * Delays of 0, 1000 and 2000 ms against a 3000 ms cycle put the circles a third of a cycle
     * apart. The start delay applies only before the first run, so the offset persists across
     * repeats.
     */
    void startAnim() {
        circle1.clearAnimation();
        circle2.clearAnimation();
        circle3.clearAnimation();

        anim1 = getAnim(circle1, 0);
        anim1.start();
        anim2 = getAnim(circle2, 1000);
        anim2.start();
        anim3 = getAnim(circle3, 2000);
        anim3.start();
    }

    @Override
    public void onDestroyView() {
        // The animators exist by now because onViewCreated calls refresh, which calls startAnim;
        // cancelling stops the endless repeats before the view goes away.
        anim1.cancel();
        anim2.cancel();
        anim3.cancel();
        super.onDestroyView();
    }

    /**
     * Builds one pulse: alpha fades from 0.6 to 0 while both scales pass through 0.75, 1.25, 1.95
     * and 2.85 at evenly spaced keyframes. The decelerate interpolator grows the ring fast, then
     * slows it. Each 3000 ms cycle restarts from the start values, up to Integer.MAX_VALUE
     * repeats.
     */
    public ObjectAnimator getAnim(View v, long delay) {
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0.6f, 0f);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.75f, 1.25f, 1.95f, 2.85f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.75f, 1.25f, 1.95f, 2.85f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(v, pvhAlpha, pvhScaleX, pvhScaleY);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(3000);
        objectAnimator.setRepeatCount(Integer.MAX_VALUE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.setAutoCancel(true);
        return objectAnimator;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login result acts; a cancelled login leaves the screen unchanged.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            ToastUtil.show("登陆成功");
            mLoginBtn.setVisibility(View.INVISIBLE);
            // refresh is posted through the application's handler to run 100 ms later rather than
            // inline.
            IMApplication.getApplication().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            },100);
        }
    }

    @Override
    public void setProjectFragment(ProjectFragment projectFragment) {
        this.projectFragment = projectFragment;
    }

}
