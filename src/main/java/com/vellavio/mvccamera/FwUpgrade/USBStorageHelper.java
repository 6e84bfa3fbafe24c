package com.vellavio.mvccamera.FwUpgrade;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists USB mass-storage devices and copies firmware onto the one a camera shows while it waits
 * for new firmware. The disk is reached through the volume the system mounted for it.
 */
public class USBStorageHelper {
    private static final String TAG = "USBStorageHelper";
    /** The file whose presence tells the camera to flash the copied image. */
    private static final String GO_FILE = "go";

    public interface DownloadProgressListener {
        /** 0 to 100 while copying, -1 when done, -2 on failure. */
        void downloadProgress(int progress);
    }

    private final Context mContext;
    private final UsbManager mUsbManager;
    private USBBroadCastReceiver mReceiver;

    public USBStorageHelper(Context context, USBBroadCastReceiver.UsbListener usbListener) {
        mContext = context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mReceiver = new USBBroadCastReceiver(usbListener);
        IntentFilter filter = new IntentFilter(USBBroadCastReceiver.ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    static boolean isMassStorage(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
                return true;
            }
        }
        return false;
    }

    public USBStorageDevice[] getUsbStorageDeviceList() {
        List<USBStorageDevice> list = new ArrayList<>();
        if (mUsbManager != null) {
            for (UsbDevice device : mUsbManager.getDeviceList().values()) {
                if (isMassStorage(device)) {
                    list.add(new USBStorageDevice(device));
                }
            }
        }
        return list.toArray(new USBStorageDevice[0]);
    }

    /**
     * Copies bin to the root of the disk, reporting progress; blocking.
     */
    public void copyRV1126BinToUsbDisk(File bin, USBStorageDevice device, DownloadProgressListener listener) {
        File root = findMountedRoot(device);
        if (bin == null || root == null) {
            listener.downloadProgress(-2);
            return;
        }
        long total = Math.max(1, bin.length());
        long done = 0;
        int last = -1;
        try (InputStream in = new FileInputStream(bin);
             OutputStream out = new FileOutputStream(new File(root, bin.getName()))) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                int progress = (int) (done * 100 / total);
                if (progress != last) {
                    last = progress;
                    listener.downloadProgress(progress);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "copy " + bin + " to " + root, e);
            listener.downloadProgress(-2);
            return;
        }
        listener.downloadProgress(-1);
    }

    public boolean createGoFile(USBStorageDevice device) {
        File root = findMountedRoot(device);
        try {
            return root != null && (new File(root, GO_FILE).exists() || new File(root, GO_FILE).createNewFile());
        } catch (IOException e) {
            Log.e(TAG, "createGoFile " + root, e);
            return false;
        }
    }

    public void finishUsbHelper() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * The mounted removable volume of the device: the one whose label names the product, else the
     * only one mounted. Null when it cannot be told.
     */
    private File findMountedRoot(USBStorageDevice device) {
        StorageManager storageManager = mContext.getSystemService(StorageManager.class);
        if (storageManager == null) {
            return null;
        }
        List<File> roots = new ArrayList<>();
        String product = device.getProductName();
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            File dir = volume.getDirectory();
            if (volume.isPrimary() || !volume.isRemovable() || dir == null
                    || !Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                continue;
            }
            String label = volume.getDescription(mContext);
            if (product != null && label != null && label.contains(product)) {
                return dir;
            }
            roots.add(dir);
        }
        return roots.size() == 1 ? roots.get(0) : null;
    }
}
