package com.vellavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import java.lang.reflect.Proxy;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** USB devices for the device-SDK tests: the host lists them with permission granted, then announces them. */
public final class UsbTestDevices {
    private UsbTestDevices() {
    }

    /**
     * A device whose interfaces have the given USB class, subclasses 1 (control) and 2 (streaming);
     * the streaming interface has an IN and an OUT endpoint.
     */
    public static UsbDevice device(String path, int vendorId, int productId, int usbClass, String product)
            throws Exception {
        UsbConfiguration config = new UsbConfiguration(1, "config", 0x80, 250);
        UsbInterface control = new UsbInterface(0, 0, "control", usbClass, 1, 0);
        UsbInterface stream = new UsbInterface(1, 0, "stream", usbClass, 2, 0);
        control.setEndpoints(new Parcelable[0]);
        stream.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 1, 192, 1), new UsbEndpoint(0x02, 1, 192, 1)});
        config.setInterfaces(new Parcelable[]{control, stream});
        Class<?> serialReader = Class.forName("android.hardware.usb.IUsbSerialReader");
        Object serial = Proxy.newProxyInstance(serialReader.getClassLoader(), new Class<?>[]{serialReader},
                (proxy, method, args) -> "SN" + productId);
        return ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, path),
                ClassParameter.from(int.class, vendorId),
                ClassParameter.from(int.class, productId),
                ClassParameter.from(int.class, 0xEF),
                ClassParameter.from(int.class, 2),
                ClassParameter.from(int.class, 1),
                ClassParameter.from(String.class, "maker"),
                ClassParameter.from(String.class, product),
                ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[]{config}),
                ClassParameter.from(serialReader, serial),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, true));
    }

    /** Plugs the device in: the host lists it, with permission, and announces the attach. */
    public static void attach(Application app, UsbDevice device) {
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
