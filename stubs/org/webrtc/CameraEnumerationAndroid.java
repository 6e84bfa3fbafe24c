// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import java.util.List;

/** Capture formats and picking the closest supported size or frame rate. */
public class CameraEnumerationAndroid {
    public static class CaptureFormat {
        public final int width;
        public final int height;
        public final FramerateRange framerate;

        public CaptureFormat(int width, int height, int minFramerate, int maxFramerate) {
            this.width = width;
            this.height = height;
            this.framerate = new FramerateRange(minFramerate, maxFramerate);
        }

        @Override
        public String toString() {
            return width + "x" + height + "@[" + framerate.min + ":" + framerate.max + "]";
        }

        public static class FramerateRange {
            public final int min;
            public final int max;

            public FramerateRange(int min, int max) {
                this.min = min;
                this.max = max;
            }
        }
    }

    /** The size whose width and height differ least in sum from the request; null for an empty list. */
    public static Size getClosestSupportedSize(List<Size> sizes, int width, int height) {
        Size best = null;
        for (Size s : sizes) {
            if (best == null || Math.abs(s.width - width) + Math.abs(s.height - height)
                    < Math.abs(best.width - width) + Math.abs(best.height - height)) best = s;
        }
        return best;
    }

    /** The frame rate nearest the request; the request itself for an empty list. */
    public static int getClosestSupportedFps(List<Integer> fpsValues, int fps) {
        int best = fps, diff = Integer.MAX_VALUE;
        for (int f : fpsValues) {
            if (Math.abs(f - fps) < diff) {
                diff = Math.abs(f - fps);
                best = f;
            }
        }
        return best;
    }
}
