/*
 * Turns one saved page entry, a map keyed by MSPageKeys, into an MSPage with its id, background
 * and bitmap memory sizes. Background loaders are found by the saved background type in a map that
 * callers replace through setPageBgLoader. Graphic loaders and the action manager loader are only
 * stored here and handed out through getters. Image backgrounds are not set directly; they go to
 * setUrl4Background along with the repository and the Android context from the loader context.
 */
package com.gartanix.mswhiteboardsdk.paraser.page;

import android.util.Log;

import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.page.MSPageBgDrawable;
import com.gartanix.mswbframework.page.MSPagePathBitmapDrawable;
import com.gartanix.mswhiteboardsdk.api.WhiteboardRepository;
import com.gartanix.mswhiteboardsdk.extension.MSPageExtKt;
import com.gartanix.mswhiteboardsdk.paraser.MSLoaderContext;
import com.gartanix.mswhiteboardsdk.paraser.action.actionmanager.MSActionManagerLoader;
import com.gartanix.mswhiteboardsdk.paraser.graphic.MSGraphicLoader;
import com.gartanix.mswhiteboardsdk.paraser.page.bg.MSPageBgLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析pageInfoData 中的页面，以及页面的背景和位图内存信息
 *
 */
public class MSPageLoader {

	private static final String TAG = "MSPageLoader";
	/**
	 * One repository instance per loader, passed to every image background download that load
	 * starts.
	 */
	private WhiteboardRepository whiteboardRepository = new WhiteboardRepository();

	protected MSLoaderContext loaderContext;
	protected Map<Integer, MSGraphicLoader> graphicLoaderMap = new HashMap<>();
	protected MSActionManagerLoader actionManagerLoader;
	/**
	 * Keyed by background type and empty until setPageBgLoader is called, so before that call no
	 * background is ever loaded.
	 */
	protected Map<Integer, MSPageBgLoader> pageBgLoader = new HashMap<>();

	public MSPageLoader(final MSLoaderContext loaderContext) {
		this.loaderContext = loaderContext;
	}

	public void addGraphicLoader(final int graphicType, final MSGraphicLoader graphicLoader) {
		graphicLoaderMap.put(graphicType, graphicLoader);
	}

	public MSActionManagerLoader getActionManagerLoader() {
		return actionManagerLoader;
	}

	public MSGraphicLoader getGraphicLoader(final int graphicType) {
		return graphicLoaderMap.get(graphicType);
	}

	public MSPageBgLoader getPageBgLoader(final int typeKey) {
		return pageBgLoader.get(typeKey);
	}

	/**
	 * 解析单个活动页的信息为MSPage（id、背景、位图内存大小），缺少id时返回null
	 */
	public MSPage load(final Map<String, Object> pageInfo) {

		final MSPage results = new MSPage();

		// A page without an id is dropped as a whole: null is returned and nothing else in the
		// entry is read.
		if (!pageInfo.containsKey(MSPageKeys.KEY_ID)) return null;
		results.setId((String) pageInfo.get(MSPageKeys.KEY_ID));

		if (pageInfo.containsKey(MSPageKeys.KEY_BGTYPE)) {
			// The saved type must be an Integer, or this unboxing cast throws ClassCastException;
			// a type with no registered loader skips the background.
			final int bgType = (int) pageInfo.get(MSPageKeys.KEY_BGTYPE);
			final MSPageBgLoader pageBgLoader = this.pageBgLoader.get(bgType);
			if (pageBgLoader != null) {
				final Map<String, Object> bgData = (Map<String, Object>) pageInfo.get(MSPageKeys.KEY_BG);
				final MSPageBgDrawable background = pageBgLoader.load(bgData);
				if (background != null) {

					// Image backgrounds are fetched by URL, so the page gets its background
					// through setUrl4Background instead of setBackground.
					if (background instanceof MSPagePathBitmapDrawable) {

						// 图片背景需要上下文才能下载，没有上下文时跳过
						if (loaderContext != null && loaderContext.getContext() != null) {
							final MSPagePathBitmapDrawable msPagePathBitmapDrawable = (MSPagePathBitmapDrawable) background;
							MSPageExtKt.setUrl4Background(
									results,
									msPagePathBitmapDrawable.getDownloadUrlString(),
									whiteboardRepository,
									loaderContext.getContext(),
									msPagePathBitmapDrawable.getBgColor(),
									() -> {
										Log.i(TAG, "背景设置成功！执行了 Java 的回调 没有做任何事。");
										return null;
									}
							);
						}
					} else {
						results.setBackground(background);
					}
				}
			}
		}
		// Both memory sizes must also be stored as Integer for these casts to succeed; an absent
		// key leaves the page's own value untouched.
		if (pageInfo.containsKey(MSPageKeys.MAX_BITMEM)) {
			results.setMaxBitmapMemSize((int) pageInfo.get(MSPageKeys.MAX_BITMEM));
		}
		if (pageInfo.containsKey(MSPageKeys.CUR_BITMEM)) {
			results.setCurrentBitmapMemSize((int) pageInfo.get(MSPageKeys.CUR_BITMEM));
		}

		return results;
	}

	/**
	 * 设置动作管理加载器
	 */
	public void setFActionManagerLoader ( MSActionManagerLoader actionManagerLoader) {
		this.actionManagerLoader = actionManagerLoader;
	}

	/**
	 * Stores the given map itself in place of the default one, so later changes to that map are
	 * seen by load.
	 */
	public void setPageBgLoader(final Map<Integer, MSPageBgLoader> pageBgLoader) {
		this.pageBgLoader = pageBgLoader;
	}

}
