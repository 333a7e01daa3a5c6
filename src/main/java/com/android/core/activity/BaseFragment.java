package com.android.core.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

/** Base fragment: the host activity's loading dialog and a main-thread handler. */
public class BaseFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The activity whose dialog this fragment showed: it dismisses it even once replaced. */
    private Activity dialogActivity;

    public void showLoadingDialog() {
        Activity activity = dialogActivity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        }
    }

    public void dismissDialog() {
        Activity activity = getActivity() != null ? getActivity() : dialogActivity;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissDialog();
        }
    }

    public Handler getHandler() {
        return handler;
    }
}
