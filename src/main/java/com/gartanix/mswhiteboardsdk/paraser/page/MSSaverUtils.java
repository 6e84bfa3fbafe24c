/*
 * Builds the map forms of whiteboard data: a single action with its graphic, the current canvas
 * size, and the status of all pages. Each method reads only from its arguments and
 * GlobalDataManager and returns a new HashMap. Savers are chosen by looking up the action, graphic
 * or background type in the maps passed in.
 */
package com.gartanix.mswhiteboardsdk.paraser.page;

import android.util.Log;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.action.MSAction;
import com.gartanix.mswbframework.bg.TianzigeDrawable;
import com.gartanix.mswbframework.bg.WBBgType;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.page.MSPageManager;
import com.gartanix.mswbframework.utils.Utils;
import com.gartanix.mswhiteboardsdk.paraser.action.actionmanager.MSActionManagerSaver;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicSaver;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSPageBgSaver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSSaverUtils {
	private static final String TAG = "MSSaverUtils";

	/**
	 * Produces a map with a for the action data, g for its graphic, ts for the given server
	 * timestamp and a_cp_id for the action's page id. A null action gives an empty map. An action
	 * that fails isOKAction, or whose type has no saver, still gets g, ts and a_cp_id but no a.
	 */
	public static Map<String, Object> saveAction(
			final MSAction action,
			final long serverTimestamp,
			final MSActionManagerSaver actionManagerSaver,
			final HashMap<Integer, MSGraphicSaver> graphicSaverMap
	) {

		final Map<String, Object> result = new HashMap<>();

		// 使用前加个判空
		if (action != null && action.isOKAction()) {
			if (actionManagerSaver.getActionSaverMap().containsKey(action.getType())) {
				result.put("a", actionManagerSaver.getActionSaverMap().get(action.getType()).save4Remote(action));
			}
		}

		if (action == null) {
			return result;
		}

		final MSGraphic graphic = action.getGraphic4Remote();
		// A missing graphic is only logged, and the map is still finished with ts and a_cp_id.
		if (graphic == null) {
			Log.e(TAG, "action - >" + action.getId() + " 里获取的graphic是空");
		} else if (graphic != null && graphic.isGrapicOK() && !graphic.isReleased()) {
			if (graphicSaverMap.containsKey(graphic.getType())) {
				result.put("g", graphicSaverMap.get(graphic.getType()).save4Remote(graphic));
			}
		}

		result.put("ts", serverTimestamp);
		result.put("a_cp_id", action.getPage().getId());

		return result;
	}

	/**
	 * Saves the drawer size under ws_w and ws_h, the same keys that MSLoaderUtils reads back.
	 */
	public static Map<String, Object> saveWBCanvasSize() {
		final Map<String, Object> canvasSize = new HashMap<>();
		final int canvasWidth = GlobalDataManager.getInstance().getDrawerWidth();
		final int canvasHeight = GlobalDataManager.getInstance().getDrawerHeight();
		canvasSize.put("ws_w", canvasWidth);
		canvasSize.put("ws_h", canvasHeight);
		Log.i(TAG, "saveWBCanvasSize 本地白板保存 查看宽高 -> w -> " + canvasWidth + " h -> " + canvasHeight);
		return canvasSize;
	}


	public static Map<String, Object> saveWBStatus(final MSPageManager pageManager, final Map<Integer, MSPageBgSaver> pageBgSaverMap) {
		Map<String, Object> whiteboardStatus = new HashMap<>();

		// cp holds the active page index and pd holds the page maps in the order of getPages, so
		// the index points into pd.
		whiteboardStatus.put("cp", pageManager.getActivePageIndex());

		// 获取到白板中的每个page
		final List<MSPage> pages = pageManager.getPages();
		List<Map<String, Object>> data = new ArrayList<>();
		for (int i = 0; i < pages.size(); i++) {

			final MSPage page = pages.get(i);
			final Map<String, Object> pageData = new HashMap<>();

			pageData.put(MSPageKeys.KEY_ID, page.getId());
			pageData.put(MSPageKeys.MAX_BITMEM, page.getMaxBitmapMemSize());
			pageData.put(MSPageKeys.CUR_BITMEM, page.getCurrentBitmapMemSize());

			MSPageBgDrawable background = page.getBackground();
			if (background != null) {
				int bgType = background.getType();
				// 米字格背景按田字格保存
				if (bgType == WBBgType.MIZI_BOX_GRID_TYPE || bgType == WBBgType.MIZI_GRID_TYPE) {
					// Because a new TianzigeDrawable replaces the page's drawable, the saved
					// background data comes from that fresh drawable and not from the page's own
					// background.
					bgType = WBBgType.TIANZHI_TYPE;
					background = new TianzigeDrawable();
				}
				final MSPageBgSaver pageBgSaver = pageBgSaverMap.get(bgType);
				if (pageBgSaver != null) {
					pageData.put(MSPageKeys.KEY_BGTYPE, bgType);
					final Map<String, Object> bgData = pageBgSaver.save(background);
					Log.i(TAG, "打印一下 -> " + bgData);
					// A null result from the saver leaves bgt set but writes no bg entry.
					if (bgData != null) {
						pageData.put(MSPageKeys.KEY_BG, bgData);
					}
				}
			}
			data.add(pageData);
		}
		whiteboardStatus.put("pd", data);
		// ts is the time of this save, unlike saveAction, where the caller supplies the timestamp.
		whiteboardStatus.put("ts", Utils.getCurrentTS());

		return whiteboardStatus;
	}

}
