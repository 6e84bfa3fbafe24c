/*
 * Keeps the current list of video devices and notifies listeners whenever the USB cameras change.
 * The constructor sets up a HID manager and a UVC manager. The UVC manager's callback rebuilds the
 * list from the reported cameras, adding built-in TV cameras when
 * SystemPropertyUtil.isGartanixFA() holds. It then hands a copy of the list to a snapshot of the
 * registered listeners. Callers read copies of the list, build a controller for a device by its
 * type, and call destroy to unregister and release both managers. The device list and the listener
 * map each have their own lock, and no block holds both.
 */
package com.vellavio.videodevice.manager;

import android.content.Context;

import com.droidlogic.app.tv.TvControlManager;
import com.vellavio.mvccamera.Camera;
import com.vellavio.mvccamera.UsbDeviceControl;
import com.vellavio.utils.SystemPropertyUtil;
import com.vellavio.videodevice.VideoDevice;
import com.vellavio.videodevice.control.HidUVCVideoDeviceControl;
import com.vellavio.videodevice.control.IVideoDeviceControl;
import com.vellavio.videodevice.control.UartVideoDeviceControl;
import com.vellavio.videodevice.control.XuUvcVideoDeviceControl;
import com.vellavio.videodevice.hid.UsbHidDeviceControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class VideoDeviceManager {
    private Context mContext = null;
    private UsbDeviceControl mUsbDeviceControl = null;
    private UsbHidDeviceControl mHidDeviceControl = null;

    private ArrayList<VideoDevice> mVideoDevices = new ArrayList<>();
    /**
     * Used as a set: only the keys matter and the value is a placeholder, so adding the same
     * listener twice keeps a single entry.
     */
    private HashMap<IVideoDeviceChangedListener, String> deviceChangeCallbacks = new HashMap<>();

    public VideoDeviceManager(Context context) {
        mContext = context;

        //注册HID管理器
        mHidDeviceControl = new UsbHidDeviceControl();
        mHidDeviceControl.initUsbManager(mContext);
        // No callback is given here; the device list is rebuilt only from the UVC manager's
        // callback below.
        mHidDeviceControl.registerUsbManager(null);

        //注册UVC管理器
        mUsbDeviceControl = new UsbDeviceControl();
        mUsbDeviceControl.initUsbManager(mContext);
        // Runs on each UVC change with the cameras now present, which may be null or empty. The
        // list is rebuilt from scratch rather than patched.
        mUsbDeviceControl.registerUsbManager((Camera[] cameras) -> {
            ArrayList<VideoDevice> retCameras;
            Set<IVideoDeviceChangedListener> callbacks;

            synchronized (mVideoDevices) {
                mVideoDevices.clear();

                //添加内置DTV摄像头
                if (SystemPropertyUtil.isGartanixFA()) {
                    for (String str : TvControlManager.getInstance().getCameras()) {
                        boolean exist = false;
                        if (cameras != null && cameras.length > 0) {
                            for (Camera camera : cameras) {
                                // A TV camera whose string contains any UVC camera's device name
                                // is skipped, so a device reported by both sources is listed once,
                                // as its UVC entry.
                                if (str.indexOf(camera.getDeviceName()) >= 0) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        if (!exist) {
                            mVideoDevices.add(new VideoDevice(str));
                        }
                    }
                }

                //添加支持型UVC摄像头
                if (cameras != null && cameras.length > 0) {
                    for (Camera camera : cameras) {
                        mVideoDevices.add(new VideoDevice(camera, mHidDeviceControl));
                    }
                }

                // The copy is taken inside the lock, so listeners get a list that later rebuilds
                // will not alter.
                retCameras = (ArrayList<VideoDevice>) mVideoDevices.clone();
            }

            synchronized (deviceChangeCallbacks) {
                // Listeners are copied, then called outside both locks. A listener may add or
                // remove listeners, or read the device list, without deadlocking or disturbing
                // this loop. Call order follows the HashSet and is not fixed.
                callbacks = new HashSet<>(deviceChangeCallbacks.keySet());
            }

            if (!callbacks.isEmpty()) {
                for (IVideoDeviceChangedListener callback : callbacks) {
                    callback.onDeviceChanged(retCameras);
                }
            }
        });
    }

    /**
     * 添加视频设备监听器
     */
    public void addVideoDeviceChangeListener(IVideoDeviceChangedListener listener) {
        synchronized (deviceChangeCallbacks) {
            deviceChangeCallbacks.put(listener, "1");
        }
    }

    /**
     * 删除视频设备监听器
     */
    public void removeVideoDeviceChangeListener(IVideoDeviceChangedListener listener) {
        synchronized (deviceChangeCallbacks) {
            deviceChangeCallbacks.remove(listener);
        }
    }

    /**
     * 获取当前存在的视频设备列表
     *
     * @return VideoDevice 设备列表
     */
    public ArrayList<VideoDevice> getVideoDeviceList() {
        synchronized (mVideoDevices) {
            // Shallow copy, so callers can keep or change the list without affecting the manager's
            // own list.
            ArrayList<VideoDevice> cameras = (ArrayList<VideoDevice>) mVideoDevices.clone();
            return cameras;
        }
    }

    /**
     * 创建视频设备对应的控制器
     */
    public IVideoDeviceControl createVideoDeviceControl(VideoDevice device) {
        IVideoDeviceControl ret = null;
        // Chooses the controller by device type; the UART controller needs neither USB manager.
        // Any other type, including null, yields null.
        if (device.getType() == VideoDeviceType.XU) {
            ret = new XuUvcVideoDeviceControl(device, mUsbDeviceControl);
        } else if (device.getType() == VideoDeviceType.HID) {
            ret = new HidUVCVideoDeviceControl(device, mUsbDeviceControl, mHidDeviceControl);
        } else if (device.getType() == VideoDeviceType.UART) {
            ret = new UartVideoDeviceControl();
        }
        return ret;
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Each manager is unregistered before it is destroyed, then nulled, so a second destroy
        // call skips it.
        if (mUsbDeviceControl != null) {
            mUsbDeviceControl.unregisterUsbManager();
            mUsbDeviceControl.destroyUsbManager();
            mUsbDeviceControl = null;
        }

        if (mHidDeviceControl != null) {
            mHidDeviceControl.unregisterUsbManager();
            mHidDeviceControl.destroyUsbManager();
            mHidDeviceControl = null;
        }
    }

    public static boolean useV4l2 = false;
}
