package com.gartanix.mtalk.util;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * Grows a focused button to 1.1x and shrinks it back on focus loss. The running animation is kept
 * in the view tag so focus loss can cancel it.
 */
public class MOnFocusChangeListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.setTag(AppUtils.scale(v, 1.0f, 1.1f, 0.02f));
        } else {
            if (v.getTag() instanceof AnimatorSet) {
                ((AnimatorSet) v.getTag()).cancel();
            }
            AppUtils.scale(v, v.getScaleX(), 1.0f, -0.02f);
        }
    }
}
