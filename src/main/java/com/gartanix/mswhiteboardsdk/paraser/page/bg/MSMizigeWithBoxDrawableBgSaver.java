/*
 * Saves a MizigeWithBoxDrawable into the same five-key map layout as MizigeDrawable, through the
 * shared codec helper.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.bg.MizigeWithBoxDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;

import java.util.Map;

public class MSMizigeWithBoxDrawableBgSaver implements MSPageBgSaver {

    public MSMizigeWithBoxDrawableBgSaver(MSSaverContext context) {
    }

    @Override
    public Map<String, Object> save(MSPageBgDrawable pageBgDrawable) {
        // Any drawable that is not a MizigeWithBoxDrawable returns null. The returned map carries
        // no type marker, so it looks the same as a Mizige map.
        if (!(pageBgDrawable instanceof MizigeWithBoxDrawable)) {
            return null;
        }
        MizigeWithBoxDrawable drawable = (MizigeWithBoxDrawable) pageBgDrawable;
        return MSMizigeDrawableBgCodecUtils.save(
                drawable.getBgColor(),
                drawable.getLineColor(),
                drawable.getLineWidth(),
                drawable.getRows(),
                drawable.getCols()
        );
    }
}
