// Stand-in for the vendor's libdisplaymanager_jni behind
// com.syretor.android.displaymanager.HwDisplayManager (a Robolectric shadow; robolectric.properties
// registers it). A plain stand-in: the class starts without loading the library, and its native
// calls to the SoC display service do nothing (a command's reply stays empty), so the manager's
// Java side, its listeners and the events posted to postEventFromNative, runs on.
package com.syretor.android.displaymanager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HwDisplayManager.class)
public class ShadowHwDisplayManager {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
