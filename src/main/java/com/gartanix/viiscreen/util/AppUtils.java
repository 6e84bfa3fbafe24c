/*
 * Static helpers for device and network state, plus a view scale animation. Hotspot state is read
 * from WifiManager by reflection. The hotspot address and its broadcast address come from scanning
 * NetworkInterface entries whose names match access-point or wlan patterns. For the broadcast
 * address, the IPv4 address becomes an int through ipToInt, is masked with prefixToNetmask and
 * goes back through intToInetAddress. No method keeps state between calls.
 */
package com.gartanix.viiscreen.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.List;

public class AppUtils {

    public static String getVersion() {
        // Returns Build.DISPLAY with every occurrence of a fixed prefix removed; a display string
        // without that prefix comes back unchanged.
        return Build.DISPLAY.replace("TalvoTo.", "");
    }

    public static int getWifiApState(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Class<?> clazz = wifiManager.getClass();
        try {
            // getWifiApState is looked up at run time instead of being called directly; if the
            // lookup or the call throws one of the caught exceptions, the method returns -1.
            Method getWifiApStateMethod = clazz.getMethod("getWifiApState");
            getWifiApStateMethod.setAccessible(true);
            int wifiApState = (int) getWifiApStateMethod.invoke(wifiManager);
            Log.e("MainActivity", "热点状态 " + wifiApState);
            return wifiApState;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            // ignore
        }
        return -1;
    }

    public static String getApIP() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                // Only interfaces that are up and neither point-to-point nor loopback count, and
                // of those only the four names checked below.
                if (networkInterface.isUp() && !networkInterface.isPointToPoint() && !networkInterface.isLoopback()) {

                    if (!"ap0".equals(networkInterface.getName()) && !"softap0".equals(networkInterface.getName())
                            && !"wlan0".equals(networkInterface.getName()) && !"wlan1".equals(networkInterface.getName())) {
                        continue;
                    }

                    for (InterfaceAddress ia : networkInterface.getInterfaceAddresses()) {

                        if (ia.getAddress() != null) {
                            Log.d("TimTest", "address:" + ia.getAddress().toString());
                            if (ia.getAddress().toString().contains("/192.168")) {
                                String softip = ia.getAddress().toString().substring(1);
                                Log.d("TimTest", "getApIP:" + softip);
                                return softip;
                            }
                        }

                    }


                }
            }
        } catch (SocketException e) {
            throw new RuntimeException(e);
        }
        return "0.0.0.0";

    }

    public static InetAddress getSoftApBroadcastAddress() {
        try {
            // 获取网络接口
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                final String name = networkInterface.getName();
                // contains("ap") admits any name holding that substring, including ap0 and
                // softap0.
                if (name.contains("ap") || name.contains("softap") || name.equals("wlan1") || name.equals("wlan0")) {
                    if (networkInterface.isUp() && !networkInterface.isLoopback() && !networkInterface.isPointToPoint()) {
                        List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                        for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                            InetAddress address = interfaceAddress.getAddress();
                            // Only the first IPv4 address of the first matching interface is used;
                            // IPv6 addresses are skipped.
                            if (address instanceof Inet4Address) {
                                // 获取IPv4地址
                                short prefixLength = interfaceAddress.getNetworkPrefixLength();
                                int mask = prefixToNetmask(prefixLength);
                                int broadcastAddress = (ipToInt(address) & mask) | (~mask);
                                return intToInetAddress(broadcastAddress);
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Returned when no interface qualifies or the scan throws.
        return null;
    }

    // 将IP地址转换为整数格式
    private static int ipToInt(InetAddress address) {
        // Expects a four-byte IPv4 address, and the caller passes only Inet4Address. Each byte is
        // masked with 0xFF because Java bytes are signed: the byte for 192 is -64, and without the
        // mask its sign bits would fill the upper bits of ip.
        byte[] addressBytes = address.getAddress();
        int ip = 0;
        ip |= (addressBytes[0] & 0xFF) << 24;
        ip |= (addressBytes[1] & 0xFF) << 16;
        ip |= (addressBytes[2] & 0xFF) << 8;
        ip |= (addressBytes[3] & 0xFF);
        return ip;
    }

    // 将整数格式的IP地址转换为InetAddress对象
    private static InetAddress intToInetAddress(int ip) {
        byte[] addressBytes = new byte[4];
        // The unsigned shifts and byte casts keep eight bits per octet, so 0xC0A82BFF becomes 192,
        // 168, 43, 255.
        addressBytes[0] = (byte) (ip >>> 24);
        addressBytes[1] = (byte) (ip >>> 16);
        addressBytes[2] = (byte) (ip >>> 8);
        addressBytes[3] = (byte) ip;
        try {
            // getByAddress does no lookup for a four-byte array; null is returned only if it
            // throws.
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * Animates both axes together for 180 ms from the given start values to the end values; the
     * set is started here and returned so the caller can add listeners or cancel it.
     */
    public static AnimatorSet scale(View target, float fromValueX, float toValueX, float fromValueY, float toValueY) {
        // clearAnimation stops only view animations started with startAnimation, not property
        // animators already running on target.
        target.clearAnimation();
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(target, "scaleX", fromValueX, toValueX).setDuration(180);
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(target, "scaleY", fromValueY, toValueY).setDuration(180);
        AnimatorSet mAnimSet = new AnimatorSet();
        AnimatorSet.Builder builder = mAnimSet.play(scaleAnimX);
        builder.with(scaleAnimY);
        mAnimSet.start();

        return mAnimSet;
    }

    private static int prefixToNetmask(short prefixLength) {
        if (prefixLength <= 0) {
            return 0;
        } else if (prefixLength >= 32) {
            return -1;
        } else {
            // Builds a mask with prefixLength leading one bits: for 24 the long shift gives
            // 0xFFFFFFFF00 and the int cast keeps 0xFFFFFF00. Lengths of 0 or less give an empty
            // mask, and 32 or more give all ones (-1).
            return (int) (0xFFFFFFFFL << (32 - prefixLength));
        }
    }

}
