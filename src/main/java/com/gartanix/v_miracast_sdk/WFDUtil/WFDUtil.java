/*
 * Routes Wi-Fi Direct and Wi-Fi Display calls to a backend chosen per device. When
 * Util.isX2S905DDevice() is true, calls go to X2WFDUtil's reflection helpers; otherwise they go to
 * the public API or FAWFDUtil. Listen and channel setup act only on that device type. The other
 * helpers reflect directly on WifiP2pManager or WifiP2pWfdInfo and print any failure. They differ
 * in whether they also report it to the listener, so callers cannot count on a callback in every
 * path.
 */
package com.gartanix.v_miracast_sdk.WFDUtil;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pWfdInfo;

import com.gartanix.v_miracast_sdk.utils.Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WFDUtil {

    public static WifiP2pWfdInfo getWifiP2pWfdInfo(WifiP2pDevice device) {
        // The null check covers both branches. Without it, the reflective path would throw an
        // uncaught NullPointerException from Field.get.
        if (device == null) {
            return null;
        }
        if (Util.isX2S905DDevice()) {
            return X2WFDUtil.getWifiP2pWfdInfo(device);
        } else {
            return device.getWfdInfo();
        }
    }

    public static void WifiP2pManager_startListen(WifiP2pManager manager, WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        // On any other device this does nothing, and listener is never called.
        if (Util.isX2S905DDevice()) {
            X2WFDUtil.WifiP2pManager_listen(manager, channel, true, listener);
        }
    }

    public static void WifiP2pManager_stopListen(WifiP2pManager manager, WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        if (Util.isX2S905DDevice()) {
            X2WFDUtil.WifiP2pManager_listen(manager, channel, false, listener);
        }
    }

    public static void WifiP2pManager_setWifiP2pChannels(WifiP2pManager manager, WifiP2pManager.Channel channel,
                                                 int lc, int oc, WifiP2pManager.ActionListener listener) {
        // This uses the same device gate as listen. lc and oc are applied only on the X2 path;
        // elsewhere nothing happens and no callback is made.
        if (Util.isX2S905DDevice()) {
            X2WFDUtil.WifiP2pManager_setWifiP2pChannels(manager, channel, lc, oc, listener);
        }
    }

    //delete persistent group
    public static void WifiP2pManager_deletePersistentGroup(WifiP2pManager manager, WifiP2pManager.Channel channel,
                                                     int netId, WifiP2pManager.ActionListener listener) {
        try {
            Class<?>[] paramTypes = new Class[3];
            paramTypes[0] = WifiP2pManager.Channel.class;
            paramTypes[1] = int.class;
            paramTypes[2] = WifiP2pManager.ActionListener.class;
            // getMethod resolves only a public method. Any failure during lookup or invoke is
            // printed, and the listener gets no onFailure call.
            Method method = WifiP2pManager.class.getMethod("deletePersistentGroup", paramTypes);
            method.setAccessible(true);
            method.invoke(manager, channel, netId, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置本机名称
     */
    public static void WifiP2pManager_setDeviceName(WifiP2pManager manager, WifiP2pManager.Channel channel,
                                             String devName, WifiP2pManager.ActionListener listener) {
        try {
            Class<?>[] paramTypes = new Class[3];
            paramTypes[0] = WifiP2pManager.Channel.class;
            paramTypes[1] = String.class;
            paramTypes[2] = WifiP2pManager.ActionListener.class;
            // Each of the three checked reflection failures sends ERROR to a non-null listener.
            // Unchecked ones, such as IllegalArgumentException from invoke, are not caught and
            // reach the caller.
            Method setDeviceName = WifiP2pManager.class.getMethod("setDeviceName", paramTypes);
            setDeviceName.setAccessible(true);

            setDeviceName.invoke(manager, channel, devName, listener);
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
            if (listener != null) listener.onFailure(WifiP2pManager.ERROR);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if (listener != null) listener.onFailure(WifiP2pManager.ERROR);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            if (listener != null) listener.onFailure(WifiP2pManager.ERROR);
        }
    }

    //判断WFD 是否打开
    public static boolean WifiP2pWfdInfo_isWfdEnabled(WifiP2pWfdInfo info) {
        boolean ret = false;
        try {
            // The lookup uses the runtime class of info. A null info throws NullPointerException
            // inside the try, so the result falls back to false, as it does for any lookup or
            // invocation failure.
            Class cls = info.getClass();
            java.lang.reflect.Method m = cls.getMethod("isWfdEnabled");
            // The Object returned by invoke is cast to boolean, which unboxes the Boolean result.
            ret = (boolean) m.invoke(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    //设置WFD 标志位
    public static void WifiP2pWfdInfo_setWfdEnabled(WifiP2pWfdInfo info, boolean enable) {
        try {
            Class cls = WifiP2pWfdInfo.class;
            Class[] paramTypes = new Class[1];
            paramTypes[0] = boolean.class;
            // getDeclaredMethod on WifiP2pWfdInfo itself, together with setAccessible, reaches a
            // non-public setter. If the lookup or the call fails, the error is only printed and
            // the caller is not told.
            Method m = cls.getDeclaredMethod("setWfdEnabled", paramTypes);
            m.setAccessible(true);
            m.invoke(info, enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void WifiP2pManager_setWFDInfo(WifiP2pManager manager, WifiP2pManager.Channel channel,
                                          WifiP2pWfdInfo info, WifiP2pManager.ActionListener listener) {
        // The two backends differ on failure. The X2 path only prints, while FAWFDUtil also sends
        // ERROR to a non-null listener.
        if (Util.isX2S905DDevice()) {
            X2WFDUtil.WifiP2pManager_setWFDInfo(manager, channel, info, listener);
        } else {
            FAWFDUtil.WifiP2pManager_setWFDInfo(manager, channel, info, listener);
        }
    }
}
