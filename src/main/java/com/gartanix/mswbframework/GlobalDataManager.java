/*
 * Process-wide holder of whiteboard state that several components share: drawing-area and remote
 * canvas sizes, readiness and mode flags, the current user, the Android context and the host view
 * used for acceleration. One lazily created instance is reached through getInstance, and most
 * fields are plain get/set pairs with no cross-checks between them. Several flags are held in
 * AtomicBoolean or AtomicInteger, so single reads and writes of them are atomic, while sizes,
 * scale factor, user and context are plain fields. The erasure helpers at the end combine the
 * stored erasure mode with an acceleration flag from the caller to pick one of three erasure
 * paths.
 */
package com.gartanix.mswbframework;

import android.content.Context;
import android.view.View;

import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class GlobalDataManager{

	private static final String TAG = "GlobalDataManager";

	/**
	 * volatile so that the unlocked read in getInstance sees a fully constructed object once
	 * another thread has published it.
	 */
	private static volatile GlobalDataManager instance;
	protected int drawerWidth;

	protected int drawerHeight;

	/**
	 * 计算白板大小时，需要用到远端白板的宽高，下面为SDK 发送过来得原始远端白板的宽高
	 */

	protected int remoteOriginDrawerWidth;

	protected int remoteOriginDrawerHeight;

	/**
	 * 是否已经初始化
	 */
	protected  boolean isWBStatusInitial =false;

	protected MSUserInfo currentUserInfo;

	/**
	 * 是否准备好
	 */
	protected AtomicBoolean isSizeReady =new AtomicBoolean(false);

	/**
	 * 是否是屏幕共享模式
	 */
	protected AtomicBoolean isScreenMode =new AtomicBoolean(false);

	/**
	 * Global switch for coarse-rectangle erasure. Enabled by default.
	 */
	protected AtomicBoolean coarseRectEraseEnabled = new AtomicBoolean(true);

	/**
	 * Global switch for remote name label rendering.
	 */
	protected AtomicBoolean nameLabelEnabled = new AtomicBoolean(true);

	// 擦除运行模式（与白板加速模式独立）
	//   0 = feature_disabled: 普通擦除
	//   1 = feature_enabled:  加速白板打开时走白板加速擦除；否则走 overlay 擦除
	//   2 = overlay-all:      始终走 overlay 擦除（即使白板加速打开也不走加速）
	public static final int ERASURE_RUNTIME_MODE_LEGACY_ALL = 0;
	public static final int ERASURE_RUNTIME_MODE_HYBRID_AUTO = 1;
	public static final int ERASURE_RUNTIME_MODE_OVERLAY_ALL = 2;
	/**
	 * Defaults to mode 1, so erasure takes the accelerated-canvas path when the whiteboard is
	 * accelerated and the overlay path otherwise; setErasureRuntimeMode stores any int without a
	 * range check.
	 */
	protected AtomicInteger erasureRuntimeMode = new AtomicInteger(ERASURE_RUNTIME_MODE_HYBRID_AUTO);

	/**
	 * Held weakly so this store does not keep the view alive; starts empty, so
	 * getAccelerationHostView returns null until a view is set and again after that view is
	 * collected.
	 */
	private WeakReference<View> accelerationHostView = new WeakReference<>(null);

	protected MSDeviceType deviceType = MSDeviceType.Rooms;

	/**
	 * 是否是本地模式
	 */
	protected boolean isLocalMode = true;

	protected AtomicBoolean isPortrait = new AtomicBoolean(false);

	/**
	 * 缩放因子
	 */
	private float scaleFactor = 1.0f;

	public MSDeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(MSDeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public boolean getIsPortrait() {
		return isPortrait.get();
	}

	public void setIsPortrait(boolean isPortrait) {
		this.isPortrait.set(isPortrait);
	}

	/**
	 * 远端画布尺寸是否已经更新过
	 */
	protected AtomicBoolean isCanvasUpdated = new AtomicBoolean(false);

	public boolean isCanvasUpdated() {
		return isCanvasUpdated.get();
	}

	public void setIsCanvasUpdated(boolean isCanvasUpdated) {
		this.isCanvasUpdated.set(isCanvasUpdated);
	}

	public float getScaleFactor() {
		return scaleFactor;
	}
	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}


		private GlobalDataManager() {
			// Private constructor to prevent instantiation
		}

		/**
		 * 获取 DataManager 实例
		 * @return DataManager 实例
		 */
		public static GlobalDataManager getInstance() {
			// The first unlocked check avoids taking the class lock on every call once the
			// instance exists; the second check inside the lock stops two threads that both saw
			// null from creating two instances.
			if (instance == null) {
				synchronized (GlobalDataManager.class) {
					if (instance == null) {
						instance = new GlobalDataManager();
					}
				}
			}
			return instance;
		}

		public boolean isSizeReady() {
			// Every query is logged with its current value, so frequent polling produces one log
			// line per call.
			MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "size_ready_get",
					"query isSizeReady -> " + isSizeReady.get());
			return isSizeReady.get();
		}

		public void setSizeReady(boolean sizeReady) {
			MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "size_ready_set",
					"set isSizeReady -> " + sizeReady);
			isSizeReady.set(sizeReady);
		}

		public int getDrawerWidth() {
			return drawerWidth;
		}

		public void setDrawerWidth(int drawerWidth) {
			this.drawerWidth = drawerWidth;
		}

		public int getDrawerHeight() {
			return drawerHeight;
		}

		public void setDrawerHeight(int drawerHeight) {
			this.drawerHeight = drawerHeight;
		}

	public int getRemoteOriginDrawerWidth() {
		return remoteOriginDrawerWidth;
	}

	public void setRemoteOriginDrawerWidth(int remoteOriginDrawerWidth) {
		this.remoteOriginDrawerWidth = remoteOriginDrawerWidth;
	}

	public int getRemoteOriginDrawerHeight() {
		return remoteOriginDrawerHeight;
	}

	public void setRemoteOriginDrawerHeight(int remoteOriginDrawerHeight) {
		this.remoteOriginDrawerHeight = remoteOriginDrawerHeight;
	}


	public MSUserInfo getCurrentUserInfo() {
		return currentUserInfo;
	}

	public void setCurrentUserInfo(MSUserInfo currentUserInfo) {
		this.currentUserInfo = currentUserInfo;
	}

	public boolean isWBStatusInitial() {
		return isWBStatusInitial;
	}

	public void setWBStatusInitial(boolean WBStatusInitial) {
		isWBStatusInitial = WBStatusInitial;
	}

	public boolean isLocalMode() {
		return isLocalMode;
	}

	public void setLocalMode(boolean localMode) {
		isLocalMode = localMode;
	}

	/**
	 * @return 是否是屏幕共享模式
	 */
	public AtomicBoolean getIsScreenMode() {
		// Returns the shared AtomicBoolean itself rather than its value, so callers can read the
		// live flag or change it directly without going through setIsScreenMode.
		return isScreenMode;
	}

	/**
	 *   是否是屏幕共享模式
	 * @param isScreenMode
	 */
	public void setIsScreenMode(boolean isScreenMode) {
		this.isScreenMode.set(isScreenMode);
	}

	/**
	 * Held as a strong reference, unlike the acceleration host view;
	 * MSSurfaceViewWhiteboard.attachView sets it from the attached view's context.
	 */
	private Context context;
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public View getAccelerationHostView() {
		return accelerationHostView.get();
	}

	public void setAccelerationHostView(View view) {
		// Wraps the view in a fresh weak reference that replaces the old one; passing null clears
		// it.
		this.accelerationHostView = new WeakReference<>(view);
	}

	/**
	 * True when coarse-rectangle erasure path should be used.
	 */
	public boolean isCoarseRectEraseEnabled() {
		return coarseRectEraseEnabled.get();
	}

	/**
	 * Enable or disable coarse-rectangle erasure path.
	 */
	public void setCoarseRectEraseEnabled(boolean enabled) {
		coarseRectEraseEnabled.set(enabled);
	}

	/**
	 * True when remote name labels should be rendered.
	 */
	public boolean isNameLabelEnabled() {
		return nameLabelEnabled.get();
	}

	/**
	 * Enable or disable remote name label rendering.
	 */
	public void setNameLabelEnabled(boolean enabled) {
		nameLabelEnabled.set(enabled);
	}

	public int getErasureRuntimeMode() {
		return erasureRuntimeMode.get();
	}

	public void setErasureRuntimeMode(int mode) {
		erasureRuntimeMode.set(mode);
	}

	public boolean shouldUseLegacyErasureMode() {
		return erasureRuntimeMode.get() == ERASURE_RUNTIME_MODE_LEGACY_ALL;
	}

	/**
	 * Worked cases: mode 0 returns false; mode 2 returns true whatever the flag is; mode 1 returns
	 * true only when isAccelerateWB is false. Any other stored value also falls through to the
	 * last line, so mode 5 with acceleration off returns true as well.
	 */
	public boolean shouldUseOverlayErasureMode(boolean isAccelerateWB) {
		int mode = erasureRuntimeMode.get();
		if (mode == ERASURE_RUNTIME_MODE_LEGACY_ALL) {
			return false;
		}
		if (mode == ERASURE_RUNTIME_MODE_OVERLAY_ALL) {
			return true;
		}
		return !isAccelerateWB;
	}

	public boolean shouldUseAccelerateCanvasErasureMode(boolean isAccelerateWB) {
		// True only for mode 1 with acceleration on, which is exactly the mode 1 case where
		// shouldUseOverlayErasureMode returns false.
		return erasureRuntimeMode.get() == ERASURE_RUNTIME_MODE_HYBRID_AUTO && isAccelerateWB;
	}

	public boolean shouldUseModernErasureMode(boolean isAccelerateWB) {
		// For modes 0, 1 and 2 this is the negation of shouldUseLegacyErasureMode: mode 0 gives
		// false, mode 2 gives true, and mode 1 gives true for either flag because one of the two
		// helpers always holds.
		return shouldUseOverlayErasureMode(isAccelerateWB)
				|| shouldUseAccelerateCanvasErasureMode(isAccelerateWB);
	}
}
