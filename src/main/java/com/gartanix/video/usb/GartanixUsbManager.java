/*
 * Tracks the USB cameras reported by a UsbDeviceControl, resolves a requested camera name to one
 * of them, builds CameraControl objects and closes the last one built. init makes a single
 * instance through SingletonUtil, and getInstance hands it out but returns null before init. The
 * device-change callback registered in initUsbMonitor rebuilds the device list under the list's
 * monitor and posts a CameraNameChangeEntity when the selected name is gone. getAtomicBoolean
 * pairs a CountDownLatch with a 5-second one-shot timer, so whichever comes first, the callback or
 * the timer, releases the latch.
 */
package com.gartanix.video.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import android.util.Log;

import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.CameraControl;
import com.vellavio.mvccamera.UsbDeviceControl;
import com.gartanix.mzlogger.MzLogger;
import com.gartanix.util.SingletonUtil;
import com.gartanix.video.camera.MzCameraCallNative;
import com.gartanix.video.entity.CameraNameChangeEntity;
import com.gartanix.video.entity.GartanixUsbDeviceEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class GartanixUsbManager {
    private static final String TAG = GartanixUsbManager.class.getSimpleName();


    private UsbDeviceControl usbDeviceControl = null;
    /**
     * Cleared and refilled on every device-change callback while holding this list's monitor; its
     * order decides the fallback camera, which is always index 0.
     */
    List<GartanixUsbDeviceEntity> gartanixUsbDevices = new ArrayList<>();
    /**
     * Starts at one and is counted down by the first device callback or by the timer, whichever
     * comes first; once at zero it stays there.
     */
    CountDownLatch countDownLatch = new CountDownLatch(1);
    Timer timer;
    TimerTask timerTask;
    /**
     * Selected camera name, set by setCameraName or createCameraControl and compared with device
     * names when the list changes.
     */
    private String cameraName;

    /**
     * Last control returned by createCameraControl; closeExistCameraControl closes this one and
     * does not clear the field.
     */
    private CameraControl cameraTempControl;
    static GartanixUsbManager Instance;

    public static GartanixUsbManager getInstance() {
        return Instance;
    }

    private GartanixUsbManager(Context context) {
    }


    public static void init(Context context) {
        MzLogger.dSDK("GartanixUsbManagerGartanixUsbManager init");
        Instance = SingletonUtil.getInstance(GartanixUsbManager.class, Context.class, context);
    }

    public void destoryInstance() {
        dispose();
        SingletonUtil.removeInstance(GartanixUsbManager.class);
    }

    private void dispose() {
        // Unregistering comes before destroying, and the field is nulled so a second dispose does
        // nothing.
        if (usbDeviceControl != null) {
            usbDeviceControl.unregisterUsbManager();
            usbDeviceControl.destroyUsbManager();
            usbDeviceControl = null;
        }
    }

    private void initUsbMonitor(Context context) {
        usbDeviceControl = new UsbDeviceControl();
        usbDeviceControl.initUsbManager(context);

        // The timer is armed before the callback is registered, so the latch is counted down
        // within about 5 seconds even if no device is ever reported.
        AtomicBoolean atomicBoolean = getAtomicBoolean(countDownLatch);
        usbDeviceControl.registerUsbManager(cameras -> {
            MzLogger.iSDK(TAG + "createVideoCapturer onDeviceChanged: " + cameras.length);
            synchronized (gartanixUsbDevices) {
                // Set before counting down so that a timer firing later sees the flag and leaves
                // the latch alone.
                atomicBoolean.set(true);
                addGartanixUsbDevice(cameras);
                countDownLatch.countDown();
            }
        });
    }

    /**
     * Rebuilds the device list and decides whether to announce a new camera name. Example: with
     * cameraName "Cam A", USB devices ["Cam B"] and native names ["Front"], nothing matches, so
     * "Cam B" is posted; if the native names held "Cam A", nothing is posted. With no USB devices
     * the first native name is posted, and with both lists empty nothing is. A null cameraName
     * never matches.
     */
    private void addGartanixUsbDevice(Camera[] cameras) {
        gartanixUsbDevices.clear();
        boolean found = false;
        for (Camera camera : cameras) {
            GartanixUsbDeviceEntity gartanixUsbDevice = new GartanixUsbDeviceEntity(camera, usbDeviceControl);
            MzLogger.iSDK(TAG + "createVideoCapturer gartanixUsbDevice:" + gartanixUsbDevice);
            gartanixUsbDevices.add(gartanixUsbDevice);
            if (gartanixUsbDevice.getName().equals(cameraName)) {
                found = true;
            }
        }
        // The selected camera is still present, no change to announce
        if (found) {
            return;
        }
        // Names from MzCameraCallNative also count as present, so a selected non-USB camera
        // suppresses the event.
        List<String> cameraNames = MzCameraCallNative.getMzCameraNames();
        for (String name : cameraNames) {
            if (name.equals(cameraName)) {
                return;
            }
        }
        if (gartanixUsbDevices.size() > 0) {
            EventBus.getDefault().post(new CameraNameChangeEntity(gartanixUsbDevices.get(0).getName()));
        } else if (cameraNames.size() > 0) {
            EventBus.getDefault().post(new CameraNameChangeEntity(cameraNames.get(0)));
        }
    }

    /**
     * Returns a new list of device names in the current list order; it is empty when no device has
     * been reported.
     */
    public List<String> getCameraList() {
        List<String> cameraList = new ArrayList<>();
        if (gartanixUsbDevices != null) {
            for (GartanixUsbDeviceEntity gartanixUsbDevice : gartanixUsbDevices) {
                cameraList.add(gartanixUsbDevice.getName());
            }
        }
        return cameraList;
    }

    /**
     * Matches on the part before the first colon, so "USB Cam : 0" looks for "USB Cam". A null or
     * empty name matches nothing, and any miss falls back to the first device; the result is null
     * only when the list is empty or that device has no camera.
     */
    public Camera getCamera(String cameraName) {
        MzLogger.dSDK(TAG + "createVideoCapturer getCamera gartanixUsbDevices=" + gartanixUsbDevices.size());
        Camera camera = null;
        for (GartanixUsbDeviceEntity gartanixUsbDevice : gartanixUsbDevices) {
            MzLogger.dSDK(TAG + "createVideoCapturer getCamera name=" + gartanixUsbDevice.getName() + ",cameraName=" + cameraName);
            String name = cameraName;
            if (!TextUtils.isEmpty(name)) {
                if (name.contains(":")) {
                    name = name.split(":")[0].trim();
                }
            }

            if (gartanixUsbDevice.getName().equals(name)) {
                MzLogger.dSDK(TAG + "createVideoCapturer getCamera before name=" + gartanixUsbDevice.getName());
                camera = gartanixUsbDevice.getCamera();
                break;
            }
        }
        Log.e("TimTest", "fillter camera name result camera=" + camera);
        if (camera == null) {
            if (gartanixUsbDevices.size() > 0) {
                camera = gartanixUsbDevices.get(0).getCamera();
            }
        }
        MzLogger.dSDK(TAG + "createVideoCapturer getCamera  camera=" + camera);
        Log.e("TimTest", "result camera =" + camera);
        return camera;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public CameraControl createCameraControl(String cameraName) {
        // Stored even when null is returned, so the next device change compares against this name.
        this.cameraName = cameraName;
        MzLogger.dSDK(TAG + "createVideoCapturer createCameraControl select cameraName=" + cameraName);
        if (gartanixUsbDevices.size() <= 0 || usbDeviceControl == null) {
            MzLogger.dSDK(TAG + "createVideoCapturer createCameraControl gartanixUsbDevices is NULL");
            return null;
        }
        Camera camera = null;
        for (GartanixUsbDeviceEntity gartanixUsbDevice : gartanixUsbDevices) {
            MzLogger.dSDK(TAG + "createVideoCapturer createCameraControl name=" + gartanixUsbDevice.getName() + ",cameraName=" + cameraName);
            String tempCameraName = cameraName;
            if (tempCameraName.contains(":")) {
                tempCameraName = tempCameraName.split(":")[0].trim();
            }

            if (gartanixUsbDevice.getName().equals(tempCameraName)) {
                MzLogger.dSDK(TAG + "createVideoCapturer createCameraControl before name=" + gartanixUsbDevice.getName());
                camera = gartanixUsbDevice.getCamera();
                MzLogger.dSDK(TAG + "createVideoCapturer createCameraControl after camera=" + camera);
                break;
            }
        }
        if (camera == null) {
            if (gartanixUsbDevices.size() > 0) {
                camera = gartanixUsbDevices.get(0).getCamera();
            }
        }
        // Null here means the first device's getCamera returned null.
        if (camera == null) {
            return null;
        }

        MzLogger.dSDK(TAG + "createVideoCapturer cameraControl before camera=" + camera);
        CameraControl currentCameraControl = new CameraControl(camera, usbDeviceControl);
        // Replaces any earlier control without closing it, so only the newest one is reachable by
        // closeExistCameraControl.
        cameraTempControl = currentCameraControl;
        MzLogger.dSDK(TAG + "createVideoCapturer createCameraControl after cameraTempControl=" + cameraTempControl);
        return currentCameraControl;
    }

    // Releases the latch after 5 seconds unless the returned flag was set first
    private AtomicBoolean getAtomicBoolean(CountDownLatch countDownLatch) {
        AtomicBoolean isReturn = new AtomicBoolean();
        isReturn.set(false);
        // Each call overwrites timer and timerTask. The task clears those fields when it fires,
        // only while they still hold its own timer and task.
        Timer localTimer = new Timer();
        timer = localTimer;
        TimerTask localTask = new TimerTask() {
            @Override
            public void run() {
                if (!isReturn.get()) {
                    countDownLatch.countDown();
                }
                // Cancelling the Timer lets its background thread end after this run.
                localTimer.cancel();
                cancel();
                // Identity checks keep a newer call's timer and task from being cleared by an
                // older task.
                if (timer == localTimer) {
                    timer = null;
                }
                if (timerTask == this) {
                    timerTask = null;
                }
            }
        };
        timerTask = localTask;
        // One-shot delay of 5 * 1000 = 5000 milliseconds.
        localTimer.schedule(localTask, 5 * 1000);
        return isReturn;
    }


    /**
     * Blocks the calling thread until the remembered control has closed. With no control, or a
     * control that is not open, the latch is released at once. With an open control, release comes
     * from the close callback or, after 5 seconds, from the timer, so the wait is bounded.
     */
    public void closeExistCameraControl() {
        // This local latch shadows the field, so each call waits on its own latch.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        MzLogger.iSDK(TAG + "createVideoCapturer, countDownLatch:'" + countDownLatch.getCount());
        if (cameraTempControl != null) {
            MzLogger.iSDK(TAG + "createVideoCapturer, closeExistCameraControl cameraTempControl11:"
                    + cameraTempControl.isOpen() + ",cameraTempControl=" + cameraTempControl + ",cameraTempControl=" + cameraTempControl.isPreviewing());
            AtomicBoolean atomicBoolean = getAtomicBoolean(countDownLatch);

            if (cameraTempControl.isOpen()) {
                cameraTempControl.close(v -> {
                    atomicBoolean.set(true);
                    MzLogger.iSDK(TAG + "createVideoCapturer, countDownLatch111:'" + countDownLatch.getCount());
                    countDownLatch.countDown();
                });
            } else {
                countDownLatch.countDown();
            }
        } else {
            countDownLatch.countDown();
        }

        try {
            MzLogger.iSDK(TAG + "createVideoCapturer,before closeExistCameraControl cameraControl:"
                    + cameraTempControl + ",getCount=" + countDownLatch.getCount());
            countDownLatch.await();
            MzLogger.iSDK(TAG + "createVideoCapturer, after closeExistCameraControl cameraControl:"
                    + cameraTempControl + ",getCount=" + countDownLatch.getCount());
        } catch (InterruptedException e) {
            // On interruption the method returns without waiting further, and the thread's
            // interrupt flag is left cleared.
            e.printStackTrace();
        }
    }

    //For debug.
    public List<String> getCameraListDebug() {
        List<String> cameraList = new ArrayList<>();
        for (GartanixUsbDeviceEntity gartanixUsbDevice : gartanixUsbDevices) {
            String info = "Name:" + gartanixUsbDevice.getName();
            Camera camera = gartanixUsbDevice.getCamera();
            if (camera != null) {
                info = camera.toString();

                UsbDevice usbDevice = camera.getUsbDevice();
                if (usbDevice != null) {
                    int usbDeviceType = UsbCommon.getUsbDeviceType(usbDevice);
                    String usbDeviceType2Str = UsbCommon.fromUsbDeviceType(usbDeviceType);
                    info = info + " (" + usbDeviceType2Str + ")";
                }
            }

            cameraList.add(info);
        }
        return cameraList;
    }
}
