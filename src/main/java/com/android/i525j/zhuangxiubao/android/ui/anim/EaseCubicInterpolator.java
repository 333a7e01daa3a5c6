package com.android.i525j.zhuangxiubao.android.ui.anim;

import android.view.animation.Interpolator;

/** Cubic ease-in-out: slow start, fast middle, slow end. */
public class EaseCubicInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return t < 0.5f ? 4 * t * t * t : 1 - (float) Math.pow(-2 * t + 2, 3) / 2;
    }
}
