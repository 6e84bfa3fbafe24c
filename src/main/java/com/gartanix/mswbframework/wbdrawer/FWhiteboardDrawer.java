package com.gartanix.mswbframework.wbdrawer;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.gartanix.mswbframework.FWhiteboard;
import com.gartanix.mswbframework.page.FPage;

/**
 * The drawer mixes synchronous queries (isDrawerReady, getWidth, getHeight, getCurrentOnDrawCache,
 * setWhiteboard) with asynchronous commands (onMessage, saveAsBitmap, onStopImmediately,
 * onStartImmediately). Effects of the asynchronous calls, such as pixels written into a bitmap
 * passed to saveAsBitmap, may appear only after the call returns.
 */
public interface FWhiteboardDrawer {

    /**
     * start the drawer
     */
    void onStart();

    /**
     * stop the drawer
     */
    void onStop();

    /**
     * force stop the drawer asynchronously
     */
    void onStopImmediately();


    /**
     * force start the drawer asynchronously
     */
    void onStartImmediately();

    /**
     * request to draw the graphics with this msg
     * @param msg
     */
    void requestDraw(FWBDrawerMessage msg);

    /**
     * post message to the drawer asynchronously
     * @param msg
     */
    void onMessage(FWBDrawerMessage msg);

    /**
     * check the drawer state,this is synchronous
     * @return
     */
    boolean isDrawerReady();

    /**
     * save as bitmap async
     * @param bitmap
     * @param page
     */
    void saveAsBitmap(Bitmap bitmap, FPage page);

    /**
     * this is async too,but force flash immediately,use this may cause the page blinks
     * @param bitmap
     * @param page
     */
    void saveAsBitmapImmediate(Bitmap bitmap, FPage page);

    /**
     * set the cheat matrix of the drawer
     */
    void setMatrixMode(Matrix matrix);

    /**
     * this is a sync function
     * @return
     */
    Bitmap getCurrentOnDrawCache();

    /**
     * this is a sync function
     * @return
     */
    int getWidth();

    /**
     * this is a sync function
     * @return
     */
    int getHeight();

    /**
     * this is a not really sync function,offset may change immediately
     * @param offsetX
     * @param offsetY
     */
    void setOffSet(int offsetX,int offsetY);

    /**
     * this is a sync method
     * @param whiteboard
     */
    void setWhiteboard(FWhiteboard whiteboard);
}
