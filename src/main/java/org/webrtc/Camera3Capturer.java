/*
 * CameraCapturer variant that takes its device list from Camera3Enumerator and builds its sessions
 * with Camera3Session.
 */
package org.webrtc;

import android.content.Context;

public class Camera3Capturer extends CameraCapturer {
    public Camera3Capturer(String cameraName, CameraVideoCapturer.CameraEventsHandler cameraEventsHandler) {
        super(cameraName, cameraEventsHandler, new Camera3Enumerator());
    }


    @Override
    protected void createCameraSession(CameraSession.CreateSessionCallback createSessionCallback, CameraSession.Events events, Context applicationContext, SurfaceTextureHelper surfaceTextureHelper, String cameraName, int width, int height, int framerate) {
        // cameraName is not passed on. The fixed true and 0 fill Camera3Session.create parameters
        // that create never reads.
        Camera3Session.create(createSessionCallback, events, true, applicationContext, surfaceTextureHelper, 0, width, height, framerate);
    }
}
