/*
 * Calls Wi-Fi P2P and Wi-Fi Display features of WifiP2pManager and WifiP2pDevice, mostly through
 * reflection, which finds members by name at run time. Each method is static and keeps no state.
 * Failures are caught and printed. In this class only the setWfdInfo wrapper also reports a
 * failure to the caller's listener.
 */
package com.gartanix.v_miracast_sdk.WFDUtil;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pWfdInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FAWFDUtil {
  public static WifiP2pWfdInfo getWifiP2pWfdInfo(WifiP2pDevice device) {
    WifiP2pWfdInfo wifiP2pWfdInfo = null;
    try {
      // getField finds only public fields, and the result stays null if no wfdInfo field is found.
      // device must be non-null, because Field.get on an instance field throws
      // NullPointerException for a null target, and only the two reflection exceptions are caught.
      Field wfdInfoFiled = WifiP2pDevice.class.getField("wfdInfo");
      wifiP2pWfdInfo = (WifiP2pWfdInfo) wfdInfoFiled.get(device);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return wifiP2pWfdInfo;
  }

  public static void WifiP2pManager_listen(WifiP2pManager manager, WifiP2pManager.Channel channel,
                                    boolean start, WifiP2pManager.ActionListener listener) {
    try {
      Class<?>[] paramTypes = new Class[3];
      paramTypes[0] = WifiP2pManager.Channel.class;
      paramTypes[1] = boolean.class;
      paramTypes[2] = WifiP2pManager.ActionListener.class;
      // getDeclaredMethod finds listen in WifiP2pManager itself at any access level, and
      // setAccessible lets a non-public one be invoked. invoke boxes start and unboxes it into the
      // boolean parameter. Any failure is only printed, so listener is not told.
      Method method = WifiP2pManager.class.getDeclaredMethod("listen", paramTypes);
      method.setAccessible(true);
      method.invoke(manager, channel, start, listener);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void WifiP2pManager_setWifiP2pChannels(WifiP2pManager manager, WifiP2pManager.Channel channel,
                                                int lc, int oc, WifiP2pManager.ActionListener listener) {
    try {
      Class<?>[] paramTypes = new Class[4];
      paramTypes[0] = WifiP2pManager.Channel.class;
      paramTypes[1] = int.class;
      paramTypes[2] = int.class;
      paramTypes[3] = WifiP2pManager.ActionListener.class;
      // getMethod finds only public methods, so the lookup throws NoSuchMethodException unless
      // setWifiP2pChannels is public at run time. lc and oc are passed through unchanged.
      Method method = WifiP2pManager.class.getMethod("setWifiP2pChannels", paramTypes);
      method.setAccessible(true);
      method.invoke(manager, channel, lc, oc, listener);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void WifiP2pManager_setWFDInfo(WifiP2pManager manager, WifiP2pManager.Channel channel,
                                        WifiP2pWfdInfo info, WifiP2pManager.ActionListener listener) {
    try {
      // Only exceptions thrown synchronously by this call are caught. A non-null listener gets
      // them as an ERROR callback, while later results reach the listener from the framework as
      // usual.
      manager.setWfdInfo(channel, info, listener);
    } catch (Exception e) {
      e.printStackTrace();
      if (listener != null) {
        listener.onFailure(WifiP2pManager.ERROR);
      }
    }
  }
}
