package com.gartanix.viiscreen.cast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * HDMI-in: plugging the "ViiScreen GH" USB capture box starts a cast, unplugging it ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class HDMICastManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onlyTheCaptureBoxStartsAndEndsAnHdmiCast() throws Exception {
        HDMICastManager hdmi = new HDMICastManager(app);
        List<String> events = new ArrayList<>();
        hdmi.setCastStartListener((manager, number, name, jid) -> events.add("start"));
        hdmi.setCastEndListener(manager -> events.add("end"));

        plug(UsbManager.ACTION_USB_DEVICE_ATTACHED, device(0x2E5A, "USB Camera"));
        plug(UsbManager.ACTION_USB_DEVICE_ATTACHED, device(0x1234, "ViiScreen GH100"));
        assertEquals("[]", events.toString());

        UsbDevice box = device(0x2E5A, "ViiScreen GH100");
        plug(UsbManager.ACTION_USB_DEVICE_ATTACHED, box);
        plug(UsbManager.ACTION_USB_DEVICE_DETACHED, box);
        assertEquals("[start, end]", events.toString());
    }

    private void plug(String action, UsbDevice device) {
        app.sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UsbDevice device(int vendorId, String product) throws Exception {
        Class<?> serialReader = Class.forName("android.hardware.usb.IUsbSerialReader");
        Object noSerial = Proxy.newProxyInstance(serialReader.getClassLoader(), new Class<?>[]{serialReader},
                (proxy, method, args) -> null);
        return ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, "/dev/bus/usb/001/002"),
                ClassParameter.from(int.class, vendorId),
                ClassParameter.from(int.class, 0x0101),
                ClassParameter.from(int.class, 0xEF),
                ClassParameter.from(int.class, 2),
                ClassParameter.from(int.class, 1),
                ClassParameter.from(String.class, "maker"),
                ClassParameter.from(String.class, product),
                ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[0]),
                ClassParameter.from(serialReader, noSerial),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, true));
    }
}
