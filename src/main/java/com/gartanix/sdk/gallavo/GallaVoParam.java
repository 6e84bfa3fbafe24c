/*
 * Holds package-private shared state: the GallaVo instance, an initialized flag, a TalvoToCamera
 * list and a USB manager.
 */
package com.gartanix.sdk.gallavo;

import com.gartanix.sdk.cameras.uvc.GartanixUsbManager;

import java.util.ArrayList;
import java.util.List;

public class GallaVoParam {
    GallaVo instance = null;
    boolean VRTCSDK_initialized = false;

    final List<TalvoToCamera> androidInternalCamera = new ArrayList<>();
    GartanixUsbManager gartanixUsbManager = null;

}
