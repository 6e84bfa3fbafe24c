package com.gartanix.rtc.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * App version and network MAC addresses.
 */
public class AppUtils {

    /**
     * versionName of this app, or null when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * MAC of eth0, or "" when the device has no wired interface.
     */
    public static String getEthMac() {
        return readMac("eth0");
    }

    /**
     * MAC of wlan0; the Wi-Fi service's value when the interface file cannot be read, which may
     * be null.
     */
    public static String getWifiMac(Context context) {
        String mac = readMac("wlan0");
        if (!mac.isEmpty()) {
            return mac;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    private static String readMac(String iface) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/" + iface + "/address"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
