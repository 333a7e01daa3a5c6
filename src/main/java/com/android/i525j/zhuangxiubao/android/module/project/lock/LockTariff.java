/*
 * Offers three packages, each opening TaoCanWebActivity for a result with its own page constant
 * and the "next" extra. A RESULT_OK return moves the host to LockDestine when a temporary customer
 * id or stored user info exists. refresh, called once the view is built, syncs user info and may
 * leave for UnLock, the project list or a single project. While this screen is shown, a listener
 * on MainTabActivity takes over the back key and returns to LockProjectFragment; onDestroy removes
 * that listener.
 */
package com.android.i525j.zhuangxiubao.android.module.project.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.activity.BaseFragment;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.MainTabActivity;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectActivity;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectFragment;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectListFragment;
import com.android.i525j.zhuangxiubao.android.module.project.TaoCanWebActivity;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.i525j.zhuangxiubao.common.SyncProject;
import com.android.i525j.zhuangxiubao.util.L;
import com.bm.zhuangxiubao.R;

public class LockTariff extends BaseFragment implements ProjectFragment.IProject {

    ProjectFragment projectFragment;
    /**
     * Request code shared by all three package pages and matched in onActivityResult.
     */
    public static final int CODE_REQUEST = 256;
    /**
     * The host activity, kept so onDestroy can remove the key listener registered here.
     */
    MainTabActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lock_tariff, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The three handlers differ only in the page constant they pass.
        getView().findViewById(R.id.tariff_666).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), TaoCanWebActivity.class);
                intent.putExtra("next", true);
                intent.putExtra(TaoCanWebActivity.PARAM_URL, TaoCanWebActivity.WEB_799);
                startActivityForResult(intent, CODE_REQUEST);
            }
        });
        getView().findViewById(R.id.tariff_888).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), TaoCanWebActivity.class);
                intent.putExtra("next", true);
                intent.putExtra(TaoCanWebActivity.PARAM_URL, TaoCanWebActivity.WEB_999);
                startActivityForResult(intent, CODE_REQUEST);
            }
        });
        getView().findViewById(R.id.tariff_1288).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), TaoCanWebActivity.class);
                intent.putExtra("next", true);
                intent.putExtra(TaoCanWebActivity.PARAM_URL, TaoCanWebActivity.WEB_1399);
                startActivityForResult(intent, CODE_REQUEST);
            }
        });
        refresh();
        // Assumes the fragment sits in a MainTabActivity; the cast fails otherwise.
        activity = (MainTabActivity) getContext();
        activity.setOnKeyDownListener(new MainTabActivity.IOnKeyDown() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                boolean result = false;
                // The key is handled only while this fragment and its parent are both visible, so
                // a hidden lock tab does not act on back presses.
                if (!isHidden() && !getParentFragment().isHidden()) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (projectFragment != null) {
                            projectFragment.replaceFragment(new LockProjectFragment());
                        }
                        // true reports the back key as handled; any other key, or a hidden screen,
                        // returns false.
                        result = true;
                    }
                }
                return result;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if onViewCreated never reached the assignment.
        if (activity != null) {
            activity.setOnKeyDownListener(null);
        }
    }

    /**
     * Same routing as LockDestine's sync callback. No projects keeps this screen, and a closed
     * lock goes to UnLock. An open lock with several projects goes to the project list, and
     * exactly one opens ProjectActivity and calls onProjectBack.
     */
    @Override
    public void refresh() {
        SyncProject.syncUserInformation(new SyncProject.IUserInfo() {
            @Override
            public void setUserInfo(UserInfo userInfo) {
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
                            ((MainTabActivity) getContext()).onProjectBack();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setProjectFragment(ProjectFragment projectFragment) {
        this.projectFragment = projectFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.d("LockTariff  onActivityResult " + requestCode + " " + resultCode + " " + IMApplication.getTempCurtomerId());
        // Moves on only when the package page returned RESULT_OK and the customer can be
        // identified by temporary id or stored user info, since LockDestine needs one of them to
        // load orders.
        if (requestCode == CODE_REQUEST && resultCode == Activity.RESULT_OK && (!TextUtils.isEmpty(IMApplication.getTempCurtomerId()) || !TextUtils.isEmpty(IMApplication.getUserInfo()))) {
            if (projectFragment != null)
                projectFragment.replaceFragment(new LockDestine());


        }
    }
}
