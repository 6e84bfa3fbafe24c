package com.gartanix.airserver;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDException;
import com.apple.dnssd.DNSSDRegistration;
import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.RegisterListener;
import com.apple.dnssd.TXTRecord;
import com.gartanix.sdk.utils.VLog;

import java.util.Locale;
import java.util.UUID;

/**
 * Announces the AirPlay receiver over mDNS: "_airplay._tcp" under the device name and
 * "_raop._tcp" as "<device id without colons>@<device name>", both on the native server's port.
 */
public class DNSNotify {
    private static final String TAG = "DNSNotify";
    private static final String AIRPLAY_TYPE = "_airplay._tcp";
    private static final String RAOP_TYPE = "_raop._tcp";
    /** A registration not confirmed within this time is reported as timed out. */
    private static final long REGISTRATION_TIMEOUT_MS = 10000;

    private final String mDeviceId;
    private String mDeviceName = "";
    private DNSSDRegistration mAirplayRegistration;
    private DNSSDRegistration mRaopRegistration;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * @param deviceId the receiver's id in MAC form, e.g. from createMacByUUID()
     */
    public DNSNotify(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    /**
     * A random locally administered unicast MAC, e.g. "3A:1F:...", as the receiver's id.
     */
    public static String createMacByUUID() {
        UUID uuid = UUID.randomUUID();
        long bits = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            int b = (int) (bits >>> (8 * i)) & 0xFF;
            if (i == 0) {
                // Locally administered, not multicast.
                b = (b | 0x02) & 0xFE;
            }
            if (i > 0) {
                mac.append(':');
            }
            mac.append(String.format(Locale.US, "%02X", b));
        }
        return mac.toString();
    }

    public void registerAirplay(int port, AirServerObserver observer) {
        TXTRecord txt = new TXTRecord();
        txt.set("deviceid", mDeviceId);
        txt.set("features", "0x5A7FFFF7,0x1E");
        txt.set("model", "AppleTV3,2");
        txt.set("srcvers", "220.68");
        txt.set("vv", "2");
        stop(mAirplayRegistration);
        mAirplayRegistration = register(mDeviceName, AIRPLAY_TYPE, port, txt, observer);
    }

    public void registerRaop(int port, AirServerObserver observer) {
        TXTRecord txt = new TXTRecord();
        txt.set("ch", "2");
        txt.set("cn", "0,1,2,3");
        txt.set("et", "0,3,5");
        txt.set("sr", "44100");
        txt.set("ss", "16");
        txt.set("tp", "UDP");
        txt.set("vn", "65537");
        txt.set("am", "AppleTV3,2");
        txt.set("ft", "0x5A7FFFF7,0x1E");
        stop(mRaopRegistration);
        String raopName = mDeviceId.replace(":", "") + "@" + mDeviceName;
        mRaopRegistration = register(raopName, RAOP_TYPE, port, txt, observer);
    }

    /**
     * Withdraws both services.
     */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        stop(mAirplayRegistration);
        stop(mRaopRegistration);
        mAirplayRegistration = null;
        mRaopRegistration = null;
    }

    private DNSSDRegistration register(String name, String type, int port, TXTRecord txt, AirServerObserver observer) {
        Runnable timeout = () -> observer.onRegistrationTimeout(name);
        mHandler.removeCallbacksAndMessages(type);
        mHandler.postAtTime(timeout, type, SystemClock.uptimeMillis() + REGISTRATION_TIMEOUT_MS);
        try {
            return DNSSD.register(0, 0, name, type, null, null, port, txt, new RegisterListener() {
                @Override
                public void serviceRegistered(DNSSDRegistration registration, int flags, String serviceName,
                                              String regType, String domain) {
                    VLog.i(TAG, "registered " + serviceName + " " + regType);
                    mHandler.removeCallbacks(timeout);
                    observer.serviceRegistered();
                }

                @Override
                public void operationFailed(DNSSDService service, int errorCode) {
                    // Left to the timeout, which reports the name that failed.
                    VLog.e(TAG, "register " + name + " failed " + errorCode);
                }
            });
        } catch (DNSSDException e) {
            VLog.e(TAG, "register " + name + " " + e);
            return null;
        }
    }

    private static void stop(DNSSDRegistration registration) {
        if (registration != null) {
            registration.stop();
        }
    }
}
