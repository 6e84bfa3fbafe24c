/*
 * Rebuilds a MizigeDrawable from a saved map, filling every property even when its key is missing.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import android.graphics.Color;

import com.gartanix.mswbframework.bg.MizigeDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;

import java.util.Map;

public class MSMizigeDrawableBgLoader implements MSPageBgLoader {

    /**
     * Used when the stored width is missing, non-numeric, or not a positive finite number.
     */
    private static final float DEFAULT_LINE_WIDTH = 2f;
    /**
     * The row and column defaults apply independently. For example, a map with rows 3 and no
     * column entry yields 3 rows and 11 columns.
     */
    private static final int DEFAULT_ROWS = 5;
    private static final int DEFAULT_COLS = 11;

    public MSMizigeDrawableBgLoader(MSLoaderContext context) {
    }

    @Override
    public MSPageBgDrawable load(Map<String, Object> attrs) {
        MizigeDrawable drawable = new MizigeDrawable();
        // Unlike the stripe loaders, these setters always run. A missing key hands null from
        // map.get to Utils.parseColor along with Color.WHITE.
        drawable.setBgColor(Utils.parseColor(attrs.get(MSMizigeDrawableBgKeys.KEY_BGCOLOR), Color.WHITE));
        drawable.setLineColor(Utils.parseColor(attrs.get(MSMizigeDrawableBgKeys.KEY_LINECOLOR), Color.BLACK));
        drawable.setLineWidth(MSMizigeDrawableBgCodecUtils.positiveFloat(attrs, MSMizigeDrawableBgKeys.KEY_LINE_WIDTH, DEFAULT_LINE_WIDTH));
        drawable.setTargetCells(
                MSMizigeDrawableBgCodecUtils.positiveInt(attrs, MSMizigeDrawableBgKeys.KEY_ROWS, DEFAULT_ROWS),
                MSMizigeDrawableBgCodecUtils.positiveInt(attrs, MSMizigeDrawableBgKeys.KEY_COLS, DEFAULT_COLS)
        );
        return drawable;
    }
}
