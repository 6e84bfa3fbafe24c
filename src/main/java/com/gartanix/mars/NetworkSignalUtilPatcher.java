/*
 * Detaches the phone-state listener held by the Mars NetworkSignalUtil class, reaching its private
 * static fields through reflection.
 */
package com.gartanix.mars;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

public class NetworkSignalUtilPatcher {
    public static void unregisterPhoneStateListener(Context context) {
        // 使用反射注销NetworkSignalUtil中注册的监听器
        try {
            // 用反射获取到NetworkSignalUtil类
            Class<?> networkSignalUtilClass = Class.forName("com.tencent.mars.comm.NetworkSignalUtil");

            // 获取context字段
            Field contextField = networkSignalUtilClass.getDeclaredField("context");
            // Both fields are accessed with a null receiver, which works only for static fields.
            // Otherwise the exception is caught below.
            contextField.setAccessible(true);

            // 读取context字段，为空时使用传入的context
            Context networkSignalUtilContext = (Context) contextField.get(null);
            if (networkSignalUtilContext == null) {
                networkSignalUtilContext = context;
            }

            TelephonyManager telephonyManager = (TelephonyManager) networkSignalUtilContext.getSystemService(Context.TELEPHONY_SERVICE);

            // 获取phoneStateListener字段
            Field phoneStateListenerField = networkSignalUtilClass.getDeclaredField("phoneStateListener");
            phoneStateListenerField.setAccessible(true);
            // 注销phoneStateListener
            Object phoneStateListenerObj = phoneStateListenerField.get(null);
            if(phoneStateListenerObj != null && phoneStateListenerObj instanceof PhoneStateListener) {
                PhoneStateListener phoneStateListener = (PhoneStateListener)phoneStateListenerObj;
                // LISTEN_NONE stops all callbacks for this listener. Clearing the field means a
                // repeated call finds null and skips the listen call.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                // 注销后将phoneStateListener置空
                phoneStateListenerField.set(null, null);
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so callers never see an exception. This covers
            // a missing class or field, a non-static field, or a null TelephonyManager.
            e.printStackTrace();
        }
    }
}
