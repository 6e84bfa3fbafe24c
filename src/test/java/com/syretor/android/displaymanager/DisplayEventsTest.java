package com.syretor.android.displaymanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The display manager's Java side: events the display service posts reach the listeners
 * registered for them. libdisplaymanager_jni's stand-in leaves its native calls doing nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.syretor.android.displaymanager")
public class DisplayEventsTest {

    @Test
    public void anEventGoesToItsListenersAndToThoseOnEvent48() throws Exception {
        HdmiManager hdmi = HwDisplayManager.getInstance().getHdmiManager();
        List<String> got = new ArrayList<>();
        hdmi.registerCallback(5, (what, arg1, arg2, reply) -> got.add("hdmi " + what + "/" + arg1));
        hdmi.registerCallback(48, (what, arg1, arg2, reply) -> got.add("all " + what));

        // The native side calls this static method on its own thread.
        Method post = HwDisplayManager.class.getDeclaredMethod("postEventFromNative",
                Object.class, int.class, int.class, int.class, Parcel.class);
        post.setAccessible(true);
        post.invoke(null, null, 5, 1, 0, null);
        post.invoke(null, null, 7, 0, 0, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[hdmi 5/1, all 5, all 7]", got.toString());
    }
}
