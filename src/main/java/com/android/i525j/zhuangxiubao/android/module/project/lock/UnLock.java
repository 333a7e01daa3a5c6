/*
 * A fragment that shows a pulsing circle and, when tapped, decides where the project tab goes
 * next, based on the user info stored as JSON in the application. A user who is logged in and has
 * projects gets the lock flag set and saved, and an open-lock request is sent. A user with several
 * projects is then shown the project list inside the host ProjectFragment, and a user with one
 * project gets its detail activity. Anyone else is sent to LockProjectFragment. The host must be
 * handed in through setProjectFragment before clicks or refresh can swap fragments, and the
 * animator started in onViewCreated is cancelled in onDestroyView.
 */
package com.android.i525j.zhuangxiubao.android.module.project.lock;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.android.core.activity.BaseFragment;
import com.android.core.util.ToastUtil;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.MainTabActivity;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectActivity;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectFragment;
import com.android.i525j.zhuangxiubao.android.module.project.ProjectListFragment;
import com.android.i525j.zhuangxiubao.android.net.NormalJsonRequest;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.volley.Response;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

public class UnLock extends BaseFragment implements ProjectFragment.IProject {

    /**
     * circle2 carries the pulse animation, circle1's hit rectangle is the drop target for a drag,
     * and lock's centre is the point tested against it.
     */
    View circle1, circle2, lock;
    ProjectFragment projectFragment;
    /**
     * Centre of lock in parent coordinates, computed lazily on the first touch-down and reused
     * afterwards.
     */
    Point position;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_unlock, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        circle2 = getView().findViewById(R.id.circle2);
        circle1 = getView().findViewById(R.id.circle1);
        lock = getView().findViewById(R.id.lock);

        // Starts the pulse and assigns animator, which onDestroyView cancels.
        startAnim();

        getView().findViewById(R.id.circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored user-info string is treated as not logged in.
                if (!TextUtils.isEmpty(IMApplication.getUserInfo())) {
                    UserInfo userInfo = new Gson().fromJson(IMApplication.getUserInfo(), UserInfo.class);
                    // A project count of zero or less skips the unlock and falls through to
                    // LockProjectFragment below.
                    if (userInfo.projectCount > 0) {
                        // The flag is written into the stored JSON before the request, so later
                        // reads of getUserInfo see the lock as open whatever the server replies.
                        userInfo.isopenlock = 1;
                        IMApplication.saveUserInfo(new Gson().toJson(userInfo));

                        // No error listener is passed; a successful response is only logged, and
                        // navigation does not wait for it.
                        IMApplication.getIMApplication().runVolleyRequest(
                                new NormalJsonRequest("http://gateway.example/app/decapi/v1.0/dec.openlock/" + userInfo.customerId,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                L.d(response);
                                            }
                                        },
                                        null)
                        );

                        // For example, projectCount 3 goes to the project list, and projectCount 1
                        // opens that single project directly.
                        if (userInfo.projectCount > 1) {
                            //项目数量大于1
                            MobclickAgent.onEvent(getContext(), "click_project_unlock");
                            // Uses projectFragment without a null check, so setProjectFragment
                            // must already have been called.
                            projectFragment.replaceFragment(new ProjectListFragment());

                            return;
                        } else if (userInfo.projectCount == 1) {
                            //项目数量等于1
                            MobclickAgent.onEvent(getContext(), "click_project_unlock");

                            // The single project is identified by userInfo.projectid; the host
                            // context is cast to MainTabActivity to notify it afterwards.
                            Intent intent = new Intent(getContext(), ProjectActivity.class);
                            intent.putExtra(ProjectActivity.PARAM_PROJECT_ID, userInfo.projectid);
                            startActivity(intent);
                            ((MainTabActivity) getContext()).onProjectBack();

                            // Each branch returns so it does not fall through to the
                            // LockProjectFragment replacement.
                            return;
                        }
                    }
                    if (projectFragment != null)
                        projectFragment.replaceFragment(new LockProjectFragment());// 跳转到项目添加
                } else {
                    // Not logged in: shows a toast, then goes to the same project-add screen.
                    ToastUtil.show("您没有登录");
                    if (projectFragment != null)
                        projectFragment.replaceFragment(new LockProjectFragment());// 跳转到项目添加
                    //未登录
                }
            }
        });

        // Runs the logged-out check once as soon as the view exists.
        refresh();
    }

    @Override
    public void refresh() {
        // Both conditions are needed: the fragment is only swapped when there is no user info and
        // a host has been supplied.
        if (TextUtils.isEmpty(IMApplication.getUserInfo()) && projectFragment != null) {
            projectFragment.replaceFragment(new LockProjectFragment());// 跳转到项目添加
        }
    }

    /**
     * Drag handler that moves the touched view with the finger and, on release, tests whether
     * circle1 covers the centre of lock.
     */
    View.OnTouchListener circleTouchListener = new View.OnTouchListener() {
        float dx, dy, rawX, rawY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used so the deltas do not change as the view
                    // itself moves.
                    rawX = event.getRawX();
                    rawY = event.getRawY();
                    if (position == null) {
                        position = new Point((lock.getLeft() + lock.getRight()) / 2, (lock.getTop() + lock.getBottom()) / 2);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    // For example, rawX 100 followed by a move to 112 gives dx 12, so the view
                    // shifts 12 px; the baseline is then reset, so each move applies only its own
                    // step.
                    dx = event.getRawX() - rawX;
                    dy = event.getRawY() - rawY;
                    v.setX(v.getX() + dx);
                    v.setY(v.getY() + dy);
                    rawX = event.getRawX();
                    rawY = event.getRawY();

                    break;
                case MotionEvent.ACTION_UP:
                    // getHitRect is in the parent's coordinates, the same space as position taken
                    // from lock's left, right, top and bottom.
                    Rect rect = new Rect();
                    circle1.getHitRect(rect);
                    if (rect.contains(position.x, position.y)) {
                        //位置匹配

                    }

                    break;
            }
            // Returning true consumes the gesture, so the view keeps receiving MOVE and UP events.
            return true;
        }
    };


    ObjectAnimator animator;

    void startAnim() {
        // Clears any view Animation; the property animator below is separate from it.
        circle2.clearAnimation();
        animator = getAnim(circle2);
        animator.start();
    }

    @Override
    public void onDestroyView() {
        // Stops the endlessly repeating animator, which otherwise keeps running after the view is
        // gone.
        animator.cancel();
        super.onDestroyView();
    }

    /**
     * Builds a pulse: alpha goes from 1 to 0 while both scales grow from 1 to 1.25 over 1000 ms,
     * with deceleration, so the growth is fastest at the start of each cycle.
     */
    public ObjectAnimator getAnim(View view) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f,
                0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f,
                1.25f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f,
                1.25f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                alpha, scaleX, scaleY);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(1000);
        // With RESTART, each cycle jumps back to full opacity and normal size.
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        return animator;

    }

    @Override
    public void setProjectFragment(ProjectFragment fragment) {
        // Stored for the click handler and refresh, both of which replace fragments through it.
        projectFragment = fragment;
    }
}
