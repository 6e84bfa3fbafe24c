/*
 * Started service that watches USB attach and detach broadcasts and its own permission broadcast,
 * and passes connection file descriptors to PriviRiaHelper. onCreate gets the UsbManager and
 * registers USBServerReceiver; onDestroy unregisters it and closes any held connection. An attach
 * that is not mass storage leads to readyCommunicationWithDevice, either at once when permission
 * is already held or after the permission broadcast. mUsbDevice and mUsbDeviceConnection are
 * shared by the receiver callbacks. A detach of the held device closes it in PriviRiaHelper and
 * drops the connection.
 */
package com.rennovex.andisplaysdk;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.IBinder;

import com.priviria.sdk.PriviRiaHelper;

import io.noties.debug.Debug;

public class USBServerService extends Service {
    /**
     * The service itself registers and unregisters this receiver.
     */
    private USBServerReceiver mUsbReceiver;
    /**
     * Passed to requestPermission, so the user's answer comes back as an ACTION_USB_PERMISSION
     * broadcast to mUsbReceiver.
     */
    private PendingIntent mPermissionIntent;
    private UsbManager mUsbManager;
    /**
     * Holds at most one open connection. Every replacement closes the previous one first through
     * closeUsbDeviceConnection.
     */
    private UsbDeviceConnection mUsbDeviceConnection;
    /**
     * Set only when a device matching the vendor and product constants is opened. It stays null
     * while a connection was made through setupUSBAccessory.
     */
    private UsbDevice mUsbDevice;
    public static final String ACTION_USB_PERMISSION = "com.rennovex.usbserver.USB_PERMISSION";
    /**
     * A device with this vendor ID and either product ID below is opened with openUSBDevice; any
     * other device goes through setupUSBAccessory.
     */
    private static final int GOOGLE_ACCESSORY_VENDOR_ID = 0x18d1;
    private static final int GOOGLE_ACCESSORY_PRODUCT_ID = 0x2d00;
    private static final int GOOGLE_ACCESSORY_PRODUCT_ID_ADB = 0x2d01;

    public USBServerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the activity controls this service with startService and
        // stopService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Debug.v("onCreate");
        // Fetched before the receiver is registered, because the receiver callbacks use
        // mUsbManager.
        mUsbManager = (UsbManager)getSystemService(Context.USB_SERVICE);
        registerUsbReceiver(this);
        mUsbDevice = null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Debug.v("onDestroy");
        // Unregisters the receiver first, so no further broadcast can store a connection after it
        // is closed.
        unRegisterUsbReceiver(this);
        closeUsbDeviceConnection();

    }
    private void registerUsbReceiver(Context context) {
        //注册广播
        Debug.v("registerUsbReceiver: ");
        // A broadcast PendingIntent carrying the custom action, which the filter below also
        // matches.
        mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        mUsbReceiver = new USBServerReceiver();
        // Registered as not exported, so other apps cannot send broadcasts to this receiver.
        context.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

    }
    private void closeUsbDeviceConnection() {
        // The field is nulled after closing, so a second call does nothing.
        if (mUsbDeviceConnection != null) {
            mUsbDeviceConnection.close();
            mUsbDeviceConnection = null;
        }
    }
    private void unRegisterUsbReceiver(Context context) {
        //解注册广播
        Debug.v("unRegisterUsbReceiver: ");
        // Relies on onCreate having registered mUsbReceiver.
        context.unregisterReceiver(mUsbReceiver);
    }
    class USBServerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Debug.v("onReceive: enter usb onReceive");
            String action = intent.getAction();
            UsbDevice usbDevice;
            Debug.v("onReceive: action="+action);
            if (ACTION_USB_PERMISSION.equals(action)) {//接收到自定义广播
                Debug.v("onReceive: enter action");
                // Locks this receiver instance, which is the same object for every broadcast.
                synchronized (this) {
                    //获取到插入的USB设备
                    usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (null != usbDevice) {
                        //是否有权限访问该设备
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            Debug.v("获取权限成功");
                            readyCommunicationWithDevice(usbDevice);
                        } else {
                            Debug.v("获取权限失败：" + usbDevice.getDeviceName());
                        }
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) { //USB插入事件
                Debug.v("onReceive: new devices in");
                synchronized (this) {
                    usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (null != usbDevice) { //接收到USB设备插入广播
                        Debug.v("onReceive: 有设备接入");
                        // Mass-storage devices are filtered out inside requestDevicePermission
                        // before any permission request.
                        requestDevicePermission(context, usbDevice);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) { //USB拔出事件
                Debug.v("onReceive: has devices out");
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Only a detach of the held accessory device closes it.
                    if (mUsbDevice != null && mUsbDevice.equals(device)) {
                        PriviRiaHelper.getInstance().closeUSBDevice();
                        mUsbDevice = null;
                        closeUsbDeviceConnection();
                    }
                }
            }
        }
        private void readyCommunicationWithDevice(UsbDevice pUsbDevice) {
            // The connection is opened before the vendor check, so both branches can use it.
            UsbDeviceConnection connection = mUsbManager.openDevice(pUsbDevice);
            int productId = pUsbDevice.getProductId();
            int vendorId = pUsbDevice.getVendorId();
            if (vendorId == GOOGLE_ACCESSORY_VENDOR_ID && (productId == GOOGLE_ACCESSORY_PRODUCT_ID || productId == GOOGLE_ACCESSORY_PRODUCT_ID_ADB)) {
                // The descriptor is handed over before the old connection is closed and the new
                // one stored. Reversing the close and the assignment would close the new
                // connection.
                PriviRiaHelper.getInstance().openUSBDevice(connection.getFileDescriptor());
                closeUsbDeviceConnection();
                mUsbDeviceConnection = connection;
                mUsbDevice = pUsbDevice;
            } else {
                // A non-matching device is set up only when no matching device is held. Its
                // connection is kept, but mUsbDevice stays null.
                if (mUsbDevice == null) {
                    closeUsbDeviceConnection();
                    mUsbDeviceConnection = connection;
                    PriviRiaHelper.getInstance().setupUSBAccessory(mUsbDeviceConnection.getFileDescriptor());
                } else if (connection != null) {
                    // A matching device is already held, so the new connection is closed at once.
                    connection.close();
                }
            }
        }
        private void printDeviceLog(UsbDevice pUsbDevice) {
            // Logs the IDs and descriptors only for a device the app already has permission for.
            if (mUsbManager.hasPermission(pUsbDevice)) {
                Debug.v("usbDevices:pid=" + pUsbDevice.getProductId() + ",vid=" + pUsbDevice.getVendorId() + ",dname=" + pUsbDevice.getDeviceName()
                        + ",did=" + pUsbDevice.getDeviceId());
                Debug.v("requestUsbPermission: serial=" + pUsbDevice.getSerialNumber() + ",manu=" + pUsbDevice.getManufacturerName()
                        + ",configs=" + pUsbDevice.getConfigurationCount() + ",interfaces=" + pUsbDevice.getInterfaceCount());
            }
        }
        private boolean checkIsTargetDevice(UsbDevice pUsbDevice) {
            // Device class 0 means the class is given per interface. Only the first interface is
            // checked, and class 8 is the USB mass-storage class.
            if(pUsbDevice.getDeviceClass() == 0) {
                UsbInterface usbInterface = pUsbDevice.getInterface(0);
                Debug.v("checkIsTargetDevice: interfaceClass="+usbInterface.getInterfaceClass() +" interfaceSubClass="+
                        usbInterface.getInterfaceSubclass()+" interfaceProtocol="+usbInterface.getInterfaceProtocol());
                if(usbInterface.getInterfaceClass() == 8) {
                    Debug.v("checkIsTargetDevice: device is U mass devices");
                    return false;
                }

            }
            return true;
        }
        private void requestDevicePermission(Context context, UsbDevice pUsbDevice) {
            if(checkIsTargetDevice(pUsbDevice) == false) {
                return;
            }
            // With permission already held, setup happens right away. Otherwise it continues
            // asynchronously when the permission broadcast arrives.
            if (mUsbManager.hasPermission(pUsbDevice)) {
                Debug.v("requestUsbPermission: usbdevice has permission");
                readyCommunicationWithDevice(pUsbDevice);
            } else {
                Debug.v("requestUsbPermission: usbdevice has not permission");
                mUsbManager.requestPermission(pUsbDevice, mPermissionIntent);
            }
        }
    }
}
