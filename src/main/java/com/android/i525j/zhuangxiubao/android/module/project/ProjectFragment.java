/*
 * Hosts one child fragment at a time in the container of an otherwise empty layout, and starts
 * with a LockProjectFragment once the view exists. Any child that implements IProject is given a
 * reference to this host before it is attached, so it can swap itself out through replaceFragment.
 * Whenever this fragment becomes visible again, that child is asked to refresh.
 */
package com.android.i525j.zhuangxiubao.android.module.project;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.activity.BaseFragment;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.project.lock.LockProjectFragment;
import com.android.i525j.zhuangxiubao.util.L;
import com.bm.zhuangxiubao.R;

public class ProjectFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and must provide R.id.container, because every
        // child transaction below targets that id.
        return inflater.inflate(R.layout.empty, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDefaultFragment();
    }

    void loadDefaultFragment() {
        replaceFragment(new LockProjectFragment());
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (fragment instanceof IProject) {
            IProject project = (IProject) fragment;
            // The back-reference is set before the transaction is committed, so the child already
            // holds it when its own lifecycle callbacks run.
            project.setProjectFragment(this);
        }
        ft.replace(R.id.container, fragment);
        // Allowing state loss lets a swap go through even after the host's state has been saved,
        // at the cost that the change may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
            // Only a child that is currently added gets a refresh. Showing the host with no child,
            // or with a child that is not an IProject, does nothing.
            if (fragment != null && fragment.isAdded() && fragment instanceof IProject) {
                IProject project = (IProject) fragment;
                project.refresh();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.d("ProjectFragment  onActivityResult " + requestCode + " " + resultCode + " " + IMApplication.getTempCurtomerId());
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            L.d(fragment.getClass().getName());
        } else {
            L.d(" container  ---- null ");
        }
    }

    /**
     * Contract for children of this host: setProjectFragment is called on each replace, and
     * refresh on each re-show.
     */
    public interface IProject {
        void setProjectFragment(ProjectFragment projectFragment);

        void refresh();
    }
}
