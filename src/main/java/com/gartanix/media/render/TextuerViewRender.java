package com.gartanix.media.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Video sink drawn on a TextureView: each frame is turned into an RGB bitmap and drawn scaled
 * (fit or fill) and rotated. Frames arriving before init or after release are dropped.
 */
public class TextuerViewRender extends TextureView implements VideoSink {
    private final Object lock = new Object();
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private boolean initialized;
    private Bitmap bitmap;
    private int[] argb;

    public TextuerViewRender(Context context) {
        super(context);
    }

    public TextuerViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The EGL context is not needed for canvas drawing and may be null.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        synchronized (lock) {
            initialized = true;
        }
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    /**
     * Mirrors the picture left to right.
     */
    public void setMirror(boolean mirror) {
        post(() -> setScaleX(mirror ? -1f : 1f));
    }

    public void release() {
        synchronized (lock) {
            initialized = false;
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            argb = null;
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        synchronized (lock) {
            if (!initialized || !isAvailable()) {
                return;
            }
            VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
            try {
                drawFrame(i420, frame.getRotation());
            } finally {
                i420.release();
            }
        }
    }

    private void drawFrame(VideoFrame.I420Buffer i420, int rotation) {
        int w = i420.getWidth();
        int h = i420.getHeight();
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            argb = new int[w * h];
        }
        i420ToArgb(i420, w, h, argb);
        bitmap.setPixels(argb, 0, w, 0, 0, w, h);

        Canvas canvas = lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            boolean swap = rotation % 180 != 0;
            float frameW = swap ? h : w;
            float frameH = swap ? w : h;
            float sx = getWidth() / frameW;
            float sy = getHeight() / frameH;
            float scale = scalingType == RendererCommon.ScalingType.SCALE_ASPECT_FILL ? Math.max(sx, sy) : Math.min(sx, sy);
            Matrix matrix = new Matrix();
            matrix.postTranslate(-w / 2f, -h / 2f);
            matrix.postRotate(rotation);
            matrix.postScale(scale, scale);
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
            canvas.drawBitmap(bitmap, matrix, null);
        } finally {
            unlockCanvasAndPost(canvas);
        }
    }

    /**
     * BT.601 limited-range YUV to opaque ARGB.
     */
    static void i420ToArgb(VideoFrame.I420Buffer i420, int w, int h, int[] out) {
        java.nio.ByteBuffer yPlane = i420.getDataY();
        java.nio.ByteBuffer uPlane = i420.getDataU();
        java.nio.ByteBuffer vPlane = i420.getDataV();
        int strideY = i420.getStrideY();
        int strideU = i420.getStrideU();
        int strideV = i420.getStrideV();
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int y = (yPlane.get(row * strideY + col) & 0xff) - 16;
                int u = (uPlane.get((row / 2) * strideU + col / 2) & 0xff) - 128;
                int v = (vPlane.get((row / 2) * strideV + col / 2) & 0xff) - 128;
                int c = 298 * Math.max(y, 0);
                int r = clamp((c + 409 * v + 128) >> 8);
                int g = clamp((c - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((c + 516 * u + 128) >> 8);
                out[row * w + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
