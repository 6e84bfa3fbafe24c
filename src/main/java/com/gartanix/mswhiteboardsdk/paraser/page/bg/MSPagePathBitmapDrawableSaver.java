/*
 * Saves an MSPagePathBitmapDrawable's download string and background color into a map that the
 * path-bitmap loader reads.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.page.MSPagePathBitmapDrawable;
import com.gartanix.mswhiteboardsdk.paraser.MSSaverContext;
import com.gartanix.mswhiteboardsdk.paraser.ParserUtils;

import java.util.HashMap;
import java.util.Map;

public class MSPagePathBitmapDrawableSaver implements MSPageBgSaver {
    protected MSSaverContext saverContext;

    public MSPagePathBitmapDrawableSaver(MSSaverContext context) {
        this.saverContext = context;
    }

    @Override
    public Map<String, Object> save(MSPageBgDrawable drawable) {
        // Other background types yield null.
        if (!(drawable instanceof MSPagePathBitmapDrawable)) {
            return null;
        }

        MSPagePathBitmapDrawable pathBitmapDrawable = (MSPagePathBitmapDrawable) drawable;
        Map<String, Object> map = new HashMap<>();
        // The download string is stored unchanged, null included, since HashMap accepts null
        // values. The loader's containsKey check then passes, and it sets null back.
        map.put(MSPagePathBitmapDrawableKeys.KEY_PATH, pathBitmapDrawable.getDownloadUrlString());
        map.put(MSPagePathBitmapDrawableKeys.KEY_BGCOLOR, ParserUtils.color2Hex(pathBitmapDrawable.getBgColor()));

        return map;
    }
}
