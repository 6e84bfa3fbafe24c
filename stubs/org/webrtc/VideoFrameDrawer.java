// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import android.graphics.Matrix;

/** Stand-in for drawing a frame with GL; there is no GL here, so it draws nothing. */
public class VideoFrameDrawer {
    public void drawFrame(VideoFrame frame, GlRectDrawer drawer, Matrix additionalRenderMatrix) {
    }
}
