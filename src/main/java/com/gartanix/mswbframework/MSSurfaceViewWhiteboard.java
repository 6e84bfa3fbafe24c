/*
 * Whiteboard variant that draws through a SurfaceView. Its constructors pick one of four drawer
 * classes from the acceleration and transparency flags and bind it to this whiteboard;
 * attachSurfaceView and attachView then hand views to that drawer, but only when it is an
 * MSAbstraceSurfaceViewDrawer, and otherwise just log. attachView also publishes the view and its
 * context to GlobalDataManager and starts the acceleration backend prewarm step. Readiness comes
 * from the drawer instead of the base class's constant true.
 */
package com.gartanix.mswbframework;

import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.SurfaceView;
import android.view.View;

import com.gartanix.mswbframework.acceleration.WhiteboardAccelerationBackendFactory;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.wbdrawer.MSAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewAccelerateDrawer;
import com.gartanix.mswbframework.wbdrawer.MSSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.MSTransparentSurfaceViewAccelerateDrawer;
import com.gartanix.mswbframework.wbdrawer.MSTransparentSurfaceViewDrawer;

public class MSSurfaceViewWhiteboard extends MSWhiteboard {

    private static final String TAG = "MSSurfaceViewWhiteboard";

    public MSSurfaceViewWhiteboard() {
        super();
    }


    /**
     * Two-way choice: the accelerated drawer built from the flag and matrix, otherwise the plain
     * SurfaceView drawer; the implicit super() call has already created the empty dispatcher list.
     */
    public MSSurfaceViewWhiteboard(boolean isAccelerateWB, Matrix canvasMatrix) {

        if (isAccelerateWB) {

            MSSurfaceViewAccelerateDrawer drawer1 = new MSSurfaceViewAccelerateDrawer(isAccelerateWB, canvasMatrix);
            drawer1.setWhiteboard(this);
            setWhiteboardDrawer(drawer1);
        } else {
            MSSurfaceViewDrawer drawer2 = new MSSurfaceViewDrawer();
            drawer2.setWhiteboard(this);
            setWhiteboardDrawer(drawer2);
        }
    }

    // Surfaceview 透明白板 加速、 非加速、   Surfaceview 普通白板 加速、 非加速
    public MSSurfaceViewWhiteboard(boolean isAccelerateWB, boolean isTransparent, Matrix canvasMatrix) {
        // Example: isAccelerateWB true with isTransparent false gives
        // MSSurfaceViewAccelerateDrawer built from the matrix alone; both false give
        // MSSurfaceViewDrawer, and canvasMatrix is then unused.
        if (isAccelerateWB) {
            if (isTransparent) {
                MSTransparentSurfaceViewAccelerateDrawer drawer2 = new MSTransparentSurfaceViewAccelerateDrawer(canvasMatrix);
                drawer2.setWhiteboard(this);
                setWhiteboardDrawer(drawer2);
            } else {
                MSSurfaceViewAccelerateDrawer drawer3 = new MSSurfaceViewAccelerateDrawer( canvasMatrix);
                drawer3.setWhiteboard(this);
                setWhiteboardDrawer(drawer3);
            }

        } else {
            if (isTransparent) {
                MSTransparentSurfaceViewDrawer drawer4 = new MSTransparentSurfaceViewDrawer();
                drawer4.setWhiteboard(this);
                setWhiteboardDrawer(drawer4);
            } else {
                MSSurfaceViewDrawer drawer5 = new MSSurfaceViewDrawer();
                drawer5.setWhiteboard(this);
                setWhiteboardDrawer(drawer5);
            }
        }

    }

    public void attachSurfaceView(SurfaceView surfaceView1) {
        if(whiteboardDrawer instanceof MSAbstraceSurfaceViewDrawer) {
            MSAbstraceSurfaceViewDrawer surfaceViewDrawer = (MSAbstraceSurfaceViewDrawer) this.whiteboardDrawer;
            // Registering the drawer as the holder's callback lets it receive surface created,
            // changed and destroyed events for this SurfaceView.
            surfaceView1.getHolder().addCallback(surfaceViewDrawer);
            MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "1111");
            // Places the surface above the window's media surfaces, and the translucent pixel
            // format gives it an alpha channel so unpainted areas can show what lies beneath.
            surfaceView1.setZOrderMediaOverlay(true);
            surfaceView1.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            surfaceViewDrawer.attachSurfaceView(surfaceView1);
        }else {
            MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "attachSurfaceView -> drawer is not an instance of surfaceviewDrawer:::::::");
        }
    }

    public void attachView(View view) {
        if(whiteboardDrawer instanceof  MSAbstraceSurfaceViewDrawer) {
            ((MSAbstraceSurfaceViewDrawer) this.whiteboardDrawer).attachDrawingSurfaceView(view);
            GlobalDataManager.getInstance().setContext(view.getContext());
            GlobalDataManager.getInstance().setAccelerationHostView(view);
            // Receives the device model and the view's context directly, so it does not depend on
            // the GlobalDataManager writes just above.
            WhiteboardAccelerationBackendFactory.prewarmIfNeeded(Build.MODEL, view.getContext());
        }else {
            MSWBLogger.d(MSWBLogType.WB_CORE, TAG, "legacy_log_d", "attachView -> drawer is not an instance of surfaceviewDrawer:::::::");
        }
    }

    @Override
    public boolean isWhiteboardReady() {
        return whiteboardDrawer != null && whiteboardDrawer.isDrawerReady();
    }
}
