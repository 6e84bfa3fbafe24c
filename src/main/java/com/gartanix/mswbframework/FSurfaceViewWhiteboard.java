/*
 * Whiteboard bound to an Android SurfaceView. The constructors pick one of four drawer classes
 * from the caching and transparency flags. attachSurfaceView wires the chosen drawer into the
 * view's surface holder, and readiness is taken from that drawer.
 */
package com.gartanix.mswbframework;

import android.graphics.Matrix;
import android.util.Log;
import android.view.SurfaceView;

import com.gartanix.mswbframework.wbdrawer.FAbstraceSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.FSurfaceViewAccelerateDrawer;
import com.gartanix.mswbframework.wbdrawer.FSurfaceViewDrawer;
import com.gartanix.mswbframework.wbdrawer.FTransparentSurfaceViewAccelerateDrawer;
import com.gartanix.mswbframework.wbdrawer.FTransparentSurfaceViewDrawer;

public class FSurfaceViewWhiteboard extends FWhiteboard {

  private static final String TAG = "FSurfaceViewWhiteboard";

  /**
   * No drawer is set here, so isWhiteboardReady stays false until setWhiteboardDrawer is called.
   */
  public FSurfaceViewWhiteboard() {
    super();

  }


  /**
   * If usePicBuffCache is false, a plain drawer is used and rotateMatrix is ignored.
   */
  public FSurfaceViewWhiteboard(boolean usePicBuffCache, Matrix rotateMatrix) {
    super();
    if (usePicBuffCache) {
      FSurfaceViewAccelerateDrawer fSurfaceViewDrawer = new FSurfaceViewAccelerateDrawer(
              usePicBuffCache, rotateMatrix);
      // setWhiteboardDrawer also calls setWhiteboard on the drawer, so the link is made twice.
      fSurfaceViewDrawer.setWhiteboard(this);
      setWhiteboardDrawer(fSurfaceViewDrawer);
    } else {
      FSurfaceViewDrawer fSurfaceViewDrawer = new FSurfaceViewDrawer();
      fSurfaceViewDrawer.setWhiteboard(this);
      setWhiteboardDrawer(fSurfaceViewDrawer);

    }
  }


  /**
   * 选择透明或者非透明背景模式
   */
  public FSurfaceViewWhiteboard(boolean usePicBuffCache, boolean isTransparent,
                                Matrix rotateMatrix) {
    super();
    // The four flag combinations map to transparent accelerated, accelerated, transparent plain or
    // plain drawers; rotateMatrix is used only when caching is on.
    if (usePicBuffCache) {
      if (isTransparent) {
        FTransparentSurfaceViewAccelerateDrawer drawer = new FTransparentSurfaceViewAccelerateDrawer(
                rotateMatrix);
        drawer.setWhiteboard(this);
        setWhiteboardDrawer(drawer);
      } else {
        FSurfaceViewAccelerateDrawer drawerUsePicBuffCache = new FSurfaceViewAccelerateDrawer(
                rotateMatrix);
        drawerUsePicBuffCache.setWhiteboard(this);
        setWhiteboardDrawer(drawerUsePicBuffCache);
      }
    } else {
      if (isTransparent) {
        FTransparentSurfaceViewDrawer drawer = new FTransparentSurfaceViewDrawer();
        drawer.setWhiteboard(this);
        setWhiteboardDrawer(drawer);
      } else {
        FSurfaceViewDrawer drawer = new FSurfaceViewDrawer();
        drawer.setWhiteboard(this);
        setWhiteboardDrawer(drawer);
      }
    }
  }

  /**
   * The drawer is added as a SurfaceHolder callback before it is attached, so it receives the
   * surface lifecycle events. A drawer of any other type, or a null one, only produces a log line.
   */
  public void attachSurfaceView(SurfaceView surfaceView) {
    if (whiteboardDrawer instanceof FAbstraceSurfaceViewDrawer) {
      FAbstraceSurfaceViewDrawer surfaceViewDrawer = (FAbstraceSurfaceViewDrawer) whiteboardDrawer;
      surfaceView.getHolder().addCallback(surfaceViewDrawer);
      surfaceViewDrawer.attachSurfaceView(surfaceView);
    } else {
      Log.d(TAG, "drawer is not an instance of surfaceviewDrawer:::::::");
    }
  }

  /**
   * Replaces the base class's constant true: it is false while no drawer exists or the drawer is
   * not ready.
   */
  @Override
  public boolean isWhiteboardReady() {
    return whiteboardDrawer != null && whiteboardDrawer.isDrawerReady();
  }
}
