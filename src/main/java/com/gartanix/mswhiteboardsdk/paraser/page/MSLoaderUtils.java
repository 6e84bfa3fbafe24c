/*
 * Reads the saved canvas width and height from the nested canvas_size map and returns them as a
 * Size. The current drawer width and height are passed to Utils.getValue as the fallback for each
 * of ws_w and ws_h.
 */
package com.gartanix.mswhiteboardsdk.paraser.page;

import android.util.Size;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.utils.Utils;

import java.util.Map;

public class MSLoaderUtils {

	private static final String TAG = "MSLoaderUtils";

	public static Size loadWBCanvasSizeData(final Map<String, Object> data) {

		int defaultWidth = GlobalDataManager.getInstance().getDrawerWidth();
		int defaultHeight = GlobalDataManager.getInstance().getDrawerHeight();

		final Map<String, Object> canvas_size = Utils.getNestedMap(data, MSSaverKeys.CANVAS_SIZE);
		final int intWidth = Utils.getValue(canvas_size, "ws_w", Integer.class, defaultWidth);
		final int intHeight = Utils.getValue(canvas_size, "ws_h", Integer.class, defaultHeight);

		return new Size(intWidth, intHeight);
	}
}
