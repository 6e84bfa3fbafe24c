package com.gartanix.mtalk.util;

import android.view.View;

/**
 * Focus effect for the white icons over video: the focused one grows and is marked selected, so
 * its selector drawable shows the focused state.
 */
public class MOnWhiteFocusChangeListener extends MOnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        v.setSelected(hasFocus);
    }
}
