/*
 * Transparent-drawer variant that holds two FAccelerateDrawLayers for callers to alternate
 * between. getCurrentAccelerateLayer returns the slot chosen by currentAccelerateLayer, and
 * switchAccelerateLayer flips that index. onStart creates both layers with consecutive numbers and
 * applies the stored matrix, then starts the parent. setMatrixMode and setOffSet forward to
 * whichever layers exist. lockSurfaceCanvasWithFlag tries a flagged lock by reflection on the
 * holder and falls back to the plain locked canvas.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.SurfaceView;

import com.gartanix.mswbframework.graphic.drawer.FAccelerateDrawLayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 可加速的 透明的 surface绘制器
 *
 */
public class FTransparentSurfaceViewAccelerateDrawer extends FTransparentSurfaceViewDrawer {

    // 2个加速绘制层，交替绘制
    private FAccelerateDrawLayer[] accelerateDrawLayers;
    /**
     * Kept so that the layers created in onStart receive the most recent matrix passed to
     * setMatrixMode.
     */
    private Matrix MatrixMode;
    /**
     * Slot 0 gets layer number 2 and slot 1 gets 3.
     */
    private static final int LAYER_START_NUMBER = 2;
    private int currentAccelerateLayer = 0;  // 0 or 1

    public FTransparentSurfaceViewAccelerateDrawer(Matrix m) {
        super();
        accelerateDrawLayers = new FAccelerateDrawLayer[2];
        MatrixMode = m;
    }

    @Override
    public void attachSurfaceView(SurfaceView surfaceView) {
        super.attachSurfaceView(surfaceView);
    }


    /**
     * 获取当前主加速器
     */
    public FAccelerateDrawLayer getCurrentAccelerateLayer() {
        // Null until onStart has filled both slots.
        return accelerateDrawLayers[currentAccelerateLayer];
    }

    /**
     * 切换加速器
     */
    public void switchAccelerateLayer() {
        // Increment, then modulo 2: 0 becomes 1, and 1 becomes 2 and then 0.
        currentAccelerateLayer++;
        currentAccelerateLayer %= 2;
    }

    /**
     * 获取当前加速器序号
     */
    public int getCurrentLayerNumber() {
        return this.currentAccelerateLayer;
    }


    public Canvas lockSurfaceCanvasWithFlag(int lockType) {
        Canvas canvas = null;
        try {
            // getDeclaredMethod only finds a method declared on the holder's exact runtime class.
            // The method is not made accessible, so a non-public one raises
            // IllegalAccessException, which also falls back.
            Method lockMethod = getSurfaceHolder().getClass().getDeclaredMethod("lockCanvasWithFlag", int.class);
            canvas = (Canvas) lockMethod.invoke(getSurfaceHolder(), lockType);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            canvas = getLockedCanvas();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            canvas = getLockedCanvas();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            canvas = getLockedCanvas();
        }
        return canvas;
    }


    @Override
    public void setMatrixMode(Matrix m) {
        MatrixMode = m;
        if (accelerateDrawLayers[0] != null) {
            accelerateDrawLayers[0].setMatrixMode(m);
        }
        if (accelerateDrawLayers[1] != null) {
            accelerateDrawLayers[1].setMatrixMode(m);
        }
    }

    @Override
    public void onStart() {

        // Every onStart builds new layers, replacing any from an earlier start, sized from
        // getWidth() and getHeight().
        accelerateDrawLayers[0] = new FAccelerateDrawLayer(LAYER_START_NUMBER);
        accelerateDrawLayers[0].init(getWidth(), getHeight());

        accelerateDrawLayers[1] = new FAccelerateDrawLayer(LAYER_START_NUMBER + 1);
        accelerateDrawLayers[1].init(getWidth(), getHeight());
        // The matrix is applied after init, once per layer.
        accelerateDrawLayers[0].setMatrixMode(MatrixMode);
        accelerateDrawLayers[1].setMatrixMode(MatrixMode);
        // The parent starts only after both layers exist.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setOffSet(int xOffSet, int yOffSet) {
        // Null checks allow offsets to arrive before onStart has created the layers.
        if (accelerateDrawLayers[0] != null) {
            accelerateDrawLayers[0].setOffSet(xOffSet, yOffSet);
        }
        if (accelerateDrawLayers[1] != null) {
            accelerateDrawLayers[1].setOffSet(xOffSet, yOffSet);
        }
    }

}
