/*
 * Hosts five bottom-tab buttons that swap fragments in one container. Each fragment is created and
 * added on its first click. After that, tabs are only hidden and shown, so each fragment keeps its
 * state and receives onHiddenChanged. curBtn and curFragment track the current tab, and preButton
 * remembers the last tab other than Project so onProjectBack can return to it. The Project tab may
 * instead open ProjectActivity directly, and onNewIntent can pick a tab by index. Startup also
 * runs project and user syncs and an upgrade check.
 */
package com.android.i525j.zhuangxiubao.android.module;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.android.core.activity.BaseActivity;
import com.android.core.net.VersionUpdateRequest;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.cases.CaseFragment;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectActivity;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectFragment;
import com.android.i525j.zhuangxiubao.android.module.school.SchoolFragment;
import com.android.i525j.zhuangxiubao.android.module.user.UserInfoFragment;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.i525j.zhuangxiubao.common.SyncProject;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

public class MainTabActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The fragment currently shown. It is hidden at the start of every tab switch.
     */
    Fragment curFragment;

    HomeFragment homeFragment;
    CaseFragment caseFragment;
    SchoolFragment schoolFragment;
    ProjectFragment projectFragment;
    UserInfoFragment userInfoFragment;
    View btnHome, btnCase, btnSchool, btnMy, btnProject;
    View curBtn, preButton;
    /**
     * Holds the last "index" extra from onNewIntent. It is -1 when the extra is absent, which
     * matches no tab.
     */
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        btnHome = findViewById(R.id.btn_home);
        btnCase = findViewById(R.id.btn_case);
        btnProject = findViewById(R.id.btn_project);
        btnSchool = findViewById(R.id.btn_school);
        btnMy = findViewById(R.id.btn_my);

        btnHome.setOnClickListener(this);
        btnCase.setOnClickListener(this);
        btnProject.setOnClickListener(this);
        btnSchool.setOnClickListener(this);
        btnMy.setOnClickListener(this);

        // Selects Home at startup. curBtn is still null, so the already-selected guard in onClick
        // cannot skip this call.
        onClick(btnHome);

        SyncProject.syncProjectStage();
        SyncProject.syncUserInformation();

        String version = "2.4";
        // Builds the upgrade-check request from a URL ending in the platform, the app and this
        // version string.
        new VersionUpdateRequest("http://api.example/app/comapi/v1.0/com.checkupgrade/" + "android/zxb/" + version, this);
    }

    /**
     * A single slot: a new listener replaces the previous one. When it is null, keys go straight
     * to the default handling.
     */
    IOnKeyDown onKeyDownListener;

    public void setOnKeyDownListener(IOnKeyDown onKeyDownListener) {
        this.onKeyDownListener = onKeyDownListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A set listener decides first; a key it leaves goes on to super, so back still works.
        return onKeyDownListener != null && onKeyDownListener.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Maps 0 to Home, 1 to Case, 2 to Project, 3 to School and 4 to My. For example, index 2
        // behaves like tapping Project, including its possible shortcut to ProjectActivity.
        index = intent.getIntExtra("index", -1);
        if (index == 0) {
            onClick(btnHome);
        }
        if (index == 1) {
            onClick(btnCase);
        }
        if (index == 2) {
            onClick(btnProject);
        }
        if (index == 3) {
            onClick(btnSchool);
        }
        if (index == 4) {
            onClick(btnMy);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already selected does nothing. Before the first selection,
        // curBtn is null and the check is bypassed.
        if (curBtn != null && v.isSelected()) {
            return;
        }
        // When stored user JSON exists with isopenlock 1 and projectCount 1, the project opens as
        // its own activity. The method returns before any selection changes, so the previous tab
        // stays highlighted.
        if (v.getId() == R.id.btn_project && !TextUtils.isEmpty(IMApplication.getUserInfo())) {
            UserInfo info = new Gson().fromJson(IMApplication.getUserInfo(), UserInfo.class);
            if (info.isopenlock == 1 && info.projectCount == 1) {
                Intent intent = new Intent(this, ProjectActivity.class);
                intent.putExtra(ProjectActivity.PARAM_PROJECT_ID, info.projectid);
                startActivity(intent);
                return;
            }
        }
        v.setSelected(true);
        if (curBtn != null) {
            curBtn.setSelected(false);
        }
        curBtn = v;
        // Project is never remembered here, so onProjectBack always has a non-Project tab, or
        // none, to return to.
        if (v.getId() != R.id.btn_project) {
            preButton = v;
        }
        // Hides the old fragment, adds the new one only on first use, and shows it.
        // commitAllowingStateLoss lets the switch proceed even after state has been saved, at the
        // cost of the change being lost if state is restored.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (curFragment != null) {
            ft.hide(curFragment);
        }
        switch (v.getId()) {
            case R.id.btn_home:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    ft.add(R.id.container, homeFragment);
                }
                ft.show(homeFragment);
                curFragment = homeFragment;
                ft.commitAllowingStateLoss();
                break;
            case R.id.btn_case:
                MobclickAgent.onEvent(this, "click_case");
                //案例
                if (caseFragment == null) {
                    caseFragment = new CaseFragment();
                    ft.add(R.id.container, caseFragment);
                }
                ft.show(caseFragment);
                curFragment = caseFragment;
                ft.commitAllowingStateLoss();
                break;
            case R.id.btn_project:
                MobclickAgent.onEvent(this, "click_project");
                //我的工地
                if (projectFragment == null) {
                    projectFragment = new ProjectFragment();
                    ft.add(R.id.container, projectFragment);
                }
                ft.show(projectFragment);
                curFragment = projectFragment;
                ft.commitAllowingStateLoss();
                break;
            case R.id.btn_school:
                //学堂
                MobclickAgent.onEvent(this, "click_study");
                if (schoolFragment == null) {
                    schoolFragment = new SchoolFragment();
                    ft.add(R.id.container, schoolFragment);
                }
                ft.show(schoolFragment);
                curFragment = schoolFragment;
                ft.commitAllowingStateLoss();
                break;
            case R.id.btn_my:
                //我的
                if (userInfoFragment == null) {
                    userInfoFragment = new UserInfoFragment();
                    ft.add(R.id.container, userInfoFragment);
                }
                ft.show(userInfoFragment);
                curFragment = userInfoFragment;
                ft.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * The implementation returns true when it has consumed the key, which stops further handling
     * in onKeyDown.
     */
    public interface IOnKeyDown {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    /**
     * Returns to the tab used before Project. For example, Case then Project goes back to Case. If
     * no tab has been recorded, it falls back to Home.
     */
    public void onProjectBack() {
        if (preButton == null || preButton == btnProject) {
            onClick(btnHome);
        } else {
            onClick(preButton);
        }
    }
}
