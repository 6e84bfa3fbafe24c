// Stand-in for libavutil, which UVCCameraSession loads for libmvccamera's frame conversion (a
// Robolectric shadow; robolectric.properties registers it). The camera stand-in needs no library,
// so the class starts without loading one.
package com.gartanix.rtc.test2.video;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UVCCameraSession.class)
public class ShadowUVCCameraSession {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
