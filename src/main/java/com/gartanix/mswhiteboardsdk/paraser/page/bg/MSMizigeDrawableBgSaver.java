/*
 * Saves a MizigeDrawable by handing its colors, line width, rows and cols to
 * MSMizigeDrawableBgCodecUtils.save.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.bg.MizigeDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;

import java.util.Map;

public class MSMizigeDrawableBgSaver implements MSPageBgSaver {

    public MSMizigeDrawableBgSaver(MSSaverContext context) {
    }

    @Override
    public Map<String, Object> save(MSPageBgDrawable pageBgDrawable) {
        // Any other background type yields null instead of a ClassCastException, so callers must
        // handle a null map.
        if (!(pageBgDrawable instanceof MizigeDrawable)) {
            return null;
        }
        MizigeDrawable drawable = (MizigeDrawable) pageBgDrawable;
        return MSMizigeDrawableBgCodecUtils.save(
                drawable.getBgColor(),
                drawable.getLineColor(),
                drawable.getLineWidth(),
                drawable.getRows(),
                drawable.getCols()
        );
    }
}
