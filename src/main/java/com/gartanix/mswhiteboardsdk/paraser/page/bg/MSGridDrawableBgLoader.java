/*
 * Rebuilds a GridDrawable page background from a saved map holding optional background and line
 * colors.
 */
package com.gartanix.mswhiteboardsdk.paraser.page.bg;

import android.graphics.Color;

import com.gartanix.mswbframework.bg.GridDrawable;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;

import java.util.Map;

public class MSGridDrawableBgLoader implements MSPageBgLoader {
	public MSGridDrawableBgLoader(MSLoaderContext loaderContext) {
	}

	/**
	 * A color is set only when its key is present, so a missing key keeps GridDrawable's default;
	 * white is passed as the parseColor default for the background and black for the lines.
	 */
	@Override
	public MSPageBgDrawable load(Map<String, Object> data) {
		GridDrawable bgDrawable = new GridDrawable();
		if (data.containsKey(MSGridDrawableBgKeys.KEY_BGCOLOR)) {
			bgDrawable.setBgColor(Utils.parseColor(data.get(MSGridDrawableBgKeys.KEY_BGCOLOR), Color.WHITE));
		}
		if (data.containsKey(MSGridDrawableBgKeys.KEY_LINECOLOR)) {
			bgDrawable.setLineColor(Utils.parseColor(data.get(MSGridDrawableBgKeys.KEY_LINECOLOR), Color.BLACK));
		}
		return bgDrawable;
	}
}
