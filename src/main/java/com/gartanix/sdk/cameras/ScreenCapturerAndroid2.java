package com.gartanix.sdk.cameras;

import android.content.Intent;
import android.media.projection.MediaProjection;

import org.webrtc.ScreenCapturerAndroid;

/**
 * Screen capture through MediaProjection for screen sharing; the WebRTC screen capturer under the
 * name the capture wrapper uses.
 */
public class ScreenCapturerAndroid2 extends ScreenCapturerAndroid {

    public ScreenCapturerAndroid2(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        super(mediaProjectionPermissionResultData, mediaProjectionCallback);
    }
}
