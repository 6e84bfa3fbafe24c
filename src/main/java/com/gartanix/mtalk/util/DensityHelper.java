/*
 * Converts between dp and pixels using the display density of ExternData.context, which must be
 * set first. Both round to nearest: 15 dp at density 1.5 gives 23 px.
 */
package com.gartanix.mtalk.util;

import com.gartanix.mtalk.application.ExternData;

public class DensityHelper {
    public static int dp2px(float dpVal) {
        final float scale = ExternData.context.getResources().getDisplayMetrics().density;
        return (int) (dpVal * scale + 0.5f);
    }

    public static int px2dp(float pxVal) {
        final float scale = ExternData.context.getResources().getDisplayMetrics().density;
        return (int) (pxVal / scale + 0.5f);
    }
}
