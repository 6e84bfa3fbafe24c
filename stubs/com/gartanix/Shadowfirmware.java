// Stand-in for the board's libfirmware behind com.gartanix.firmware (a Robolectric shadow;
// robolectric.properties registers it). The library loads; the power key is never pressed, the
// sound card takes any output, and the board has no camera serial number.
package com.gartanix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(firmware.class)
public class Shadowfirmware {
    /** As the class's own start, less the library load. */
    @Implementation
    protected static void __staticInitializer__() throws ReflectiveOperationException {
        java.lang.reflect.Field loaded = firmware.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, true);
    }

    @Implementation
    protected static boolean nativeIsKeyDownPowerButton() {
        return false;
    }

    @Implementation
    protected static int nativeSetSndCard(String audioOutputCode, int enable) {
        return 0;
    }

    @Implementation
    protected static String nativeGetCameraSN() {
        return null;
    }
}
