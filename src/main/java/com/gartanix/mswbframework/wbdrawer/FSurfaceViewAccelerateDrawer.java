/*
 * Adds accelerate drawing layers on top of the opaque surface drawer, but only slot 0 of the
 * two-slot array is ever created or returned. onStart creates and sizes that layer under a lock
 * and places it at the surface view's screen position, then starts the parent. RESIZE_LAYER is
 * handled by the parent first, after which every existing layer is resized and repositioned.
 * onStop releases the layer after the parent stops. Accelerated erasure, plus accelerated trace
 * drawing in the two-argument constructor, are registered through addActionDrawerAtFront, and
 * messages run through an FSimpleMessageQueue.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gartanix.mswbframework.graphic.drawer.FAccelerateDrawLayer;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.FActionAccelerateDrawTrace;
import com.gartanix.mswbframework.wbdrawer.actiondrawer.FActionAccelerateRectErasure;
import com.gartanix.mswbframework.wbdrawer.messsagequeue.FSimpleMessageQueue;

/**
 * 可加速的 非透明的 surface绘制器
 *
 */
public class FSurfaceViewAccelerateDrawer extends FSurfaceViewDrawer {
    private static final String TAG = "FSurfaceViewAccDrawer";
    /**
     * Layer number passed to the FAccelerateDrawLayer created for slot 0.
     */
    private static final int LAYER_START_NUMBER = 2;
    // 2个加速绘制层，当前只使用第一个
    private FAccelerateDrawLayer[] accelerateDrawLayers = new FAccelerateDrawLayer[2];
    /**
     * Never reassigned in this class, so getCurrentLayerNumber always returns 0.
     */
    private int currentAccelerateLayer = 0;  // 0 or 1
    /**
     * Guards onStart so that checking and creating slot 0 happen as one step.
     */
    private Object lockObject = new Object();

    /**
     * The implicit super() runs the parent's no-argument constructor, which registers the six
     * default action drawers before the accelerated rect erasure is added.
     */
    public FSurfaceViewAccelerateDrawer(Matrix matrix) {
        // 添加加速擦除驱动器
        addActionDrawerAtFront(new FActionAccelerateRectErasure(this));
    }

    public FSurfaceViewAccelerateDrawer(boolean isTransparent, Matrix matrix) {
        // The parent's boolean constructor registers the same six default action drawers; the two
        // accelerated drawers are then added in this order.
        super(isTransparent);
        // 添加加速绘制驱动器
        addActionDrawerAtFront(new FActionAccelerateDrawTrace(this));
        // 添加加速擦除驱动器
        addActionDrawerAtFront(new FActionAccelerateRectErasure(this));
    }

    @Override
    public void attachSurfaceView(SurfaceView surfaceView) {
        super.attachSurfaceView(surfaceView);
    }

    /**
     * Returns slot 0 for any index; the result is null until onStart has run.
     */
    public FAccelerateDrawLayer getAccelerateDrawer(int index) {
        return accelerateDrawLayers[0];
    }

    /**
     * 获取当前主加速器
     */
    public FAccelerateDrawLayer getCurrentAccelerateLayer() {
        // Null until onStart has created slot 0.
        return accelerateDrawLayers[0];
    }

    /**
     * 只使用一个加速器，不做切换
     */
    public void switchAccelerateLayer() {

    }

    /**
     * 获取当前加速器序号
     */
    public int getCurrentLayerNumber() {
        return this.currentAccelerateLayer;
    }

    @Override
    protected void initMessageQueue() {
        // Makes messageQueue an FSimpleMessageQueue bound to this drawer.
        messageQueue = new FSimpleMessageQueue(this);
    }

    public void release() {
    }

    public Canvas lockSurfaceCanvasWithFlag(int lockType) {
        // lockType is not consulted here; the plain locked canvas from getLockedCanvas is
        // returned.
        return getLockedCanvas();
    }

    @Override
    protected boolean onDoingMessage(FWBDrawerMessage message) {
        // The parent's result is returned unchanged, so the layer resizing below never changes
        // whether the message counts as handled.
        boolean isDone = super.onDoingMessage(message);

        if (message.getType() == FWBDrawerMessageType.RESIZE_LAYER) {
            // Both coordinates stay 0 when no surface view is attached; getLocationOnScreen
            // overwrites them otherwise.
            int[] location = new int[2];
            location[0] = 0;
            location[1] = 0;
            if (getSurfaceView() != null) {
                getSurfaceView().getLocationOnScreen(location);
            }
            if (accelerateDrawLayers != null) {
                for (int i = 0; i < accelerateDrawLayers.length; i++) {
                    if (accelerateDrawLayers[i] != null) {
                        // drawerWidth and drawerHeight were stored by surfaceChanged before it
                        // queued RESIZE_LAYER.
                        accelerateDrawLayers[i].resizeLayer(drawerWidth, drawerHeight);
                        accelerateDrawLayers[i].setOffSet(location[0], location[1]);
                    }
                }
            }
        }

        return isDone;
    }

    @Override
    public void setMatrixMode(Matrix m) {

    }

    @Override
    public void onStart() {
        synchronized (lockObject) {
            if (accelerateDrawLayers[0] != null && accelerateDrawLayers[1] != null) {
                return;
            }

            // The layer is created only when the slot is empty; if init throws, the stack trace is
            // printed and the layer still stays in slot 0.
            if (accelerateDrawLayers[0] == null) {
                accelerateDrawLayers[0] = new FAccelerateDrawLayer(LAYER_START_NUMBER);
                try {
                    accelerateDrawLayers[0].init(getWidth(), getHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // location[1] keeps the array default of 0 when no view is attached.
            int[] location = new int[2];
            location[0] = 0;
            if (getSurfaceView() != null) {
                getSurfaceView().getLocationOnScreen(location);
            }
            accelerateDrawLayers[0].setOffSet(location[0], location[1]);
            if (getSurfaceView() != null) {
                // Resizes to the view's real size, which can differ from the
                // getWidth()/getHeight() used at init.
                accelerateDrawLayers[0].resizeLayer(getSurfaceView().getWidth(), getSurfaceView().getHeight());
            }
            // The parent starts last, inside the lock, so its first full draw happens only after
            // the layer is positioned.
            super.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The layer is released but stays in slot 0, so a later onStart does not create a new one.
        if (accelerateDrawLayers[0] != null) {
            accelerateDrawLayers[0].release();
        }
    }

    @Override
    public void onStopImmediately() {
        super.onStopImmediately();
    }

    @Override
    public void setOffSet(int x, int y) {
        // Replaces the parent's no-op; only slot 0 is moved.
        if (accelerateDrawLayers[0] != null) {
            accelerateDrawLayers[0].setOffSet(x, y);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        super.surfaceDestroyed(arg0);
        if (accelerateDrawLayers[0] != null) {
            // After the parent has handled destruction, slot 0's pixels are cleared to fully
            // transparent.
            accelerateDrawLayers[0].getCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }


}
