/*
 * Runs a SurfaceView drawer with hardware-accelerated action drawers and one
 * MSAccelerateDrawLayer, kept in a one-element array at index currentAccelerateLayer. That index
 * is never changed, so every lookup reads slot 0. onStart creates and sizes the layer under a
 * lock; onStop releases it and empties the slot, so the next onStart builds a new one. Resize and
 * foreground/background messages are passed on to the layer. The capability queries return false
 * while the slot is empty.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.graphic.drawer.MSAccelerateDrawLayer;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionAccelerateDrawCircle;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionAccelerateDrawTrace;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionAccelerateDrawTraceWithRecognize;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionAccelerateLaserTraceDrawer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.MSActionAccelerateRectErasure;
import com.gartanix.mswbframework.wbdrawer.messsagequeue.MSSimpleMessageQueue;

import java.util.List;

/**
 * 基于SurfaceView的硬件加速图元绘制器
 *
 */

public class MSSurfaceViewAccelerateDrawer extends MSSurfaceViewDrawer {

	private static final String TAG = "FSurfaceViewAccDrawer";

	/**
	 * Passed to the MSAccelerateDrawLayer constructor when onStart creates a layer.
	 */
	private static final int LAYER_START_NUMBER = 2;
	private MSAccelerateDrawLayer[] accelerateDrawLayers = new MSAccelerateDrawLayer[1];
	/**
	 * Never reassigned, so it stays 0.
	 */
	private int currentAccelerateLayer = 0;
	/**
	 * Guards the check-and-create in onStart, so concurrent starts do not each build a layer.
	 */
	private Object lockObject = new Object();

	/**
	 * Registers laser, circle and rect-erasure drawers. Because each one is added at the front,
	 * rect erasure is tried first and laser last.
	 */
	public MSSurfaceViewAccelerateDrawer(Matrix matrix) {
		super();

		//注意这里的顺序，最后添加进入的绘制器会被首先执行！
		//添加激光绘图器
		addActionDrawerAtFront(new MSActionAccelerateLaserTraceDrawer(this));
		//添加绘画圆形的绘图器
		addActionDrawerAtFront(new MSActionAccelerateDrawCircle(this));
		//添加绘画最最最基本的矩形绘图器 不再有框框
		addActionDrawerAtFront(new MSActionAccelerateRectErasure(this));
	}

	/**
	 * Registers a different set of drawers from the other constructor: trace and
	 * trace-with-recognize instead of circle. The run order is recognize-trace, rect erasure,
	 * trace, then laser.
	 */
	public MSSurfaceViewAccelerateDrawer(boolean isTranBg, Matrix matrix) {
		super(isTranBg);

		//注意这里的顺序，最后添加进入的绘制器会被首先执行！
		//添加激光绘图器
		addActionDrawerAtFront(new MSActionAccelerateLaserTraceDrawer(this));
		//添加绘画轨迹绘图器 不再有框框
		addActionDrawerAtFront(new MSActionAccelerateDrawTrace(this));
		//添加绘画最最最基本的矩形绘图器 不再有框框
		addActionDrawerAtFront(new MSActionAccelerateRectErasure(this));
		//添加绘画(文字)轨迹绘图器 不再有框框
		addActionDrawerAtFront(new MSActionAccelerateDrawTraceWithRecognize(this));
	}

	@Override
	public void attachSurfaceView(SurfaceView surfaceView) {
		super.attachSurfaceView(surfaceView);
	}

	@Override
	public void attachDrawingSurfaceView(View surfaceView) {
		super.attachDrawingSurfaceView(surfaceView);
	}

	public MSAccelerateDrawLayer getAccelerateDrawer(int position) {
		return accelerateDrawLayers[0];
	}

	public MSAccelerateDrawLayer getCurrentAccelerateLayer() {
		return accelerateDrawLayers[0];
	}

	/**
	 * All three conditions must hold, and an empty slot gives false before the layer is asked.
	 */
	public boolean supportsReplacingErasurePreview() {
		MSAccelerateDrawLayer layer = getCurrentAccelerateLayer();
		return layer != null && layer.isAccelerationAvailable() && layer.supportsReplacingErasurePreview();
	}

	public boolean prepareAccelerationForDrawing() {
		MSAccelerateDrawLayer layer = getCurrentAccelerateLayer();
		return layer != null && layer.prepareAccelerationForDrawing();
	}

	public boolean isAccelerationAvailable() {
		MSAccelerateDrawLayer layer = getCurrentAccelerateLayer();
		return layer != null && layer.isAccelerationAvailable();
	}
	/**
	 * Acceleration availability is handed to the global policy, which makes the final choice.
	 */
	public boolean shouldUseOverlayErasurePreview() {
		return GlobalDataManager.getInstance().shouldUseOverlayErasureMode(isAccelerationAvailable());
	}
	/**
	 * Short-circuits to false without acceleration; otherwise the global policy decides.
	 */
	public boolean shouldUseAccelerateCanvasErasurePreview() {
		return isAccelerationAvailable() && GlobalDataManager.getInstance().shouldUseAccelerateCanvasErasureMode(true);
	}

	public void switchAccelerateLayer() {

	}

	public int getCurrentLayerNumber() {

		return currentAccelerateLayer;
	}

	@Override
	public void setMatrixMode(Matrix matrix) {

	}

	@Override
	protected void initMessageQueue() {
		messageQueue = new MSSimpleMessageQueue(this);
	}

	/**
	 * Returns the base drawer's locked canvas.
	 */
	public Canvas lockSurfaceCanvasWithFlag(int lockFlags) {

		return getLockedCanvas();

	}


	/**
	 * Locks the canvas through the base drawer, using the given list of dirty rectangles.
	 */
	public Canvas lockSurfaceCanvasWithFlag(int lockFlags, List<RectF> rectFs) {

		return lockCanvasAndReplaceDirtyRects(rectFs);
	}

	/**
	 * The base class always handles the message first.
	 */
	@Override
	protected boolean onDoingMessage(MSWBDrawerMessage drawerMessage) {
		boolean doingMsg = super.onDoingMessage(drawerMessage);
		// A resize does not return early: it resizes the layer to drawerWidth x drawerHeight and
		// sets its offset from the surface's screen position, and the base result is still
		// returned.
		if(drawerMessage.getType() == MSWBDrawerMessageType.RESIZE_LAYER)
		{
			// Stays {0,0} when no surface view is attached, so the offset falls back to the
			// origin.
			int[] surfaceViewLocation = {0,0};
			if(getSurfaceView() != null)
				getSurfaceView().getLocationOnScreen(surfaceViewLocation);

			if(accelerateDrawLayers != null) {
				for (int i = 0; i < accelerateDrawLayers.length; i++) {
					MSAccelerateDrawLayer layer = accelerateDrawLayers[i];
					if(layer != null) {
						layer.resizeLayer(drawerWidth, drawerHeight);
						accelerateDrawLayers[i].setOffSet(surfaceViewLocation[0],surfaceViewLocation[1]);
					}
			}
		}
	}


		// Foreground and background messages return true whatever the base class returned.
		if(drawerMessage.getType() ==  MSWBDrawerMessageType.ENTER_FOREGROUND) {
			MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, "accelerate_enter_foreground", "enter foreground start");
			if(accelerateDrawLayers.length > 0) {
				for (MSAccelerateDrawLayer layer : accelerateDrawLayers) {
					MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, "accelerate_enter_foreground", "resume accelerate layer");
					if(layer != null)
						layer.resume();
				}
			}
			return true;
		}
		if(drawerMessage.getType() ==  MSWBDrawerMessageType.ENTER_BACKGROUND) {
			Log.i(TAG,"accelerate_enter_background");
			MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, "accelerate_enter_background", "enter background start");
			if(accelerateDrawLayers.length > 0) {
				for (MSAccelerateDrawLayer layer : accelerateDrawLayers) {
					MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, "accelerate_enter_background", "pause accelerate layer");
					if(layer != null)
						layer.pause();
				}
			}
			return true;
		}

		return doingMsg;
	}

	/**
	 * If a layer already exists, the method returns at once and super.onStart is not called again.
	 */
	@Override
	public void onStart() {

		synchronized (lockObject) {
			MSAccelerateDrawLayer currentLayer = accelerateDrawLayers[currentAccelerateLayer];
			if(currentLayer != null) {
				return;
			}
			//如果当前加速层为空，就新建一个并初始化
			if(currentLayer == null) {
				// If init throws, the error is logged and the new layer stays in the slot, so the
				// offset and resize steps below still reach it.
				accelerateDrawLayers[currentAccelerateLayer] = new MSAccelerateDrawLayer(LAYER_START_NUMBER);
				try {
					accelerateDrawLayers[currentAccelerateLayer].init(this.getWidth(), this.getHeight());
				} catch (Throwable e) {
					MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "accelerate_layer_init_fail", "accelerate layer init failed", e, null);
				}
			}

			// The offset is the surface view's position on screen, or {0,0} when none is attached.
			// The layer is then resized to the surface view's current size.
			int[] surfaceViewLocation = {0,0};
			if(getSurfaceView() != null)
				getSurfaceView().getLocationOnScreen(surfaceViewLocation);
			accelerateDrawLayers[currentAccelerateLayer].setOffSet(surfaceViewLocation[0],surfaceViewLocation[1]);
			if(getSurfaceView() != null)
				accelerateDrawLayers[currentAccelerateLayer].resizeLayer(getSurfaceView().getWidth(), getSurfaceView().getHeight());
			// The base start runs last, after the layer is ready.
			super.onStart();
		}
	}

	@Override
	public void setOffSet(int row, int col) {
		if(accelerateDrawLayers[currentAccelerateLayer] != null)
			accelerateDrawLayers[currentAccelerateLayer].setOffSet(row, col);
	}

	public void release() {
	}

	/**
	 * The base class stops first. Then every layer is released and the slot is cleared, so a later
	 * onStart creates a new layer.
	 */
	@Override
	public void onStop() {
		super.onStop();

		for(MSAccelerateDrawLayer layer : accelerateDrawLayers) {
			if(layer != null) {
				MSWBLogger.d(MSWBLogType.WB_RENDER, TAG, "accelerate_layer_release_try", "try releasing accelerate layer");
				layer.release();
			}
		}
		accelerateDrawLayers[currentAccelerateLayer] = null;
	}

	@Override
	public void onStopImmediately() {
		super.onStopImmediately();
	}

	/**
	 * Clears the layer's preview after the base class has handled surface teardown.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		MSAccelerateDrawLayer preview = accelerateDrawLayers[currentAccelerateLayer];
		if(preview != null) {
			preview.clearPreviewOnSurfaceDestroyed();
		}
	}

	@Override
	public void onSurfaceDrawerDestroyed() {
		super.onSurfaceDrawerDestroyed();
		MSAccelerateDrawLayer preview = accelerateDrawLayers[currentAccelerateLayer];
		if(preview != null) {
			preview.clearPreviewOnSurfaceDestroyed();
		}
	}
}
