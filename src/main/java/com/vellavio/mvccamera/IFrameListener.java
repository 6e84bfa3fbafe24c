/*
 * Callback interface for surface lifecycle events and for each updated Frame.
 */
package com.vellavio.mvccamera;

public interface IFrameListener {
    public void surfaceCreated();
    public void surfaceChanged(int width, int height);
    public void surfaceDestroyed();
    public void onFrameUpdated(Frame frame);
}
