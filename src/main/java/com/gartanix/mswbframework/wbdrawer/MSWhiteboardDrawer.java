/*
 * Contract for whiteboard drawers: bound to a whiteboard, started and stopped in normal or
 * immediate form, and fed messages through onMessage or requestDraw. A drawer exposes its cache
 * bitmap, size, context and readiness, and can save a page into a bitmap either immediately or
 * through its usual path.
 */
package com.gartanix.mswbframework.wbdrawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.gartanix.mswbframework.MSWhiteboard;
import com.gartanix.mswbframework.page.MSPage;

public interface MSWhiteboardDrawer {

    void setWhiteboard(MSWhiteboard drawerContainer);

    /**
     * The transparent surface drawer returns null here when no cached layer exists.
     */
    Bitmap getCurrentOnDrawCache();

    void releaseResources();

    void saveAsBitmap(Bitmap bitmap, MSPage page);

    void saveAsBitmapImmediate(Bitmap bitmap, MSPage page);

    void onStartImmediately();

    void onStart();

    void onMessage(MSWBDrawerMessage msg);

    void onStopImmediately();

    void onStop();

    void requestDraw(MSWBDrawerMessage msg);

    void setOffSet(int left, int top);

    void setMatrixMode(Matrix mode);

    Context getContext();

    int getWidth();

    int getHeight();

    boolean isDrawerReady();
}
