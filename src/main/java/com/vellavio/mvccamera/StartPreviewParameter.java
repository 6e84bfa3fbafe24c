package com.vellavio.mvccamera;

import com.vellavio.mvccamera.listener.IFrameListener;
import com.vellavio.mvccamerabase.FormatType;

/**
 * Settings of one stream for CameraControl.startPreview; bps (in kbit/s) and gop of -1 keep the
 * device's values.
 */
public class StartPreviewParameter {
    public FormatType formatType;
    public int width;
    public int height;
    public int fps;
    public int bps;
    public int gop;
    public IFrameListener frameListener;

    public StartPreviewParameter(FormatType formatType, int width, int height, int fps, int bps, int gop,
                                 IFrameListener frameListener) {
        this.formatType = formatType;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bps = bps;
        this.gop = gop;
        this.frameListener = frameListener;
    }
}
