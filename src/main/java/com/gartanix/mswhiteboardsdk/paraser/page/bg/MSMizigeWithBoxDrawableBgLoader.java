/*
 * Rebuilds a MizigeWithBoxDrawable from a saved map, using the same keys, validators and defaults
 * as the Mizige loader. Either loader therefore accepts the other's saved map.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import android.graphics.Color;

import com.gartanix.mswbframework.bg.MizigeWithBoxDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;

import java.util.Map;

public class MSMizigeWithBoxDrawableBgLoader implements MSPageBgLoader {

    /**
     * These defaults duplicate those in MSMizigeDrawableBgLoader, so changing one copy leaves the
     * other loader's defaults unchanged.
     */
    private static final float DEFAULT_LINE_WIDTH = 2f;
    private static final int DEFAULT_ROWS = 5;
    private static final int DEFAULT_COLS = 11;

    public MSMizigeWithBoxDrawableBgLoader(MSLoaderContext context) {
    }

    @Override
    public MSPageBgDrawable load(Map<String, Object> attrs) {
        MizigeWithBoxDrawable drawable = new MizigeWithBoxDrawable();
        drawable.setBgColor(Utils.parseColor(attrs.get(MSMizigeDrawableBgKeys.KEY_BGCOLOR), Color.WHITE));
        drawable.setLineColor(Utils.parseColor(attrs.get(MSMizigeDrawableBgKeys.KEY_LINECOLOR), Color.BLACK));
        drawable.setLineWidth(MSMizigeDrawableBgCodecUtils.positiveFloat(attrs, MSMizigeDrawableBgKeys.KEY_LINE_WIDTH, DEFAULT_LINE_WIDTH));
        // Each count is validated separately. For example, rows 0 and cols 8 become 5 and 8, since
        // only positive ints are kept.
        drawable.setTargetCells(
                MSMizigeDrawableBgCodecUtils.positiveInt(attrs, MSMizigeDrawableBgKeys.KEY_ROWS, DEFAULT_ROWS),
                MSMizigeDrawableBgCodecUtils.positiveInt(attrs, MSMizigeDrawableBgKeys.KEY_COLS, DEFAULT_COLS)
        );
        return drawable;
    }
}
