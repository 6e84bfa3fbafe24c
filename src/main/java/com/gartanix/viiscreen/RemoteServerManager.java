/*
 * Keeps one process-wide binding to the server app's IRemoteService and forwards Miracast, hotspot
 * and Wi-Fi queries to it. Binding starts when the singleton is created. Each disconnect clears
 * the reference and schedules one new bind 3000 ms later. Miracast and hotspot requests are
 * remembered in flags and the name field, and onServiceConnected replays them after each connect,
 * so a request made while unbound takes effect once a binding arrives. Query methods return null,
 * or an empty SSID, while unbound.
 */
package com.gartanix.viiscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.gartanix.viitalkserver.IRemoteService;

import java.util.Map;

public class RemoteServerManager {

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile RemoteServerManager mInstance;
    private IRemoteService mRemoteService;
    private boolean mFirstConnect = true;
    /**
     * Remembered requests that onServiceConnected replays. openMiracast clears the hotspot flag,
     * so afterwards only Miracast is replayed unless startTetheredHotspot is called again.
     */
    private boolean mMiracastEnabled;
    private boolean mWifiApEnabled;
    private String mName = "";
    private final Context mContext;
    private Runnable mOnConnectedListener;


    private RemoteServerManager(Context context) {
        mContext = context;
        connect();
    }

    public static RemoteServerManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (RemoteServerManager.class) {
                if (mInstance == null) {
                    // Storing the application context means the singleton never keeps a passed-in
                    // Activity alive. The constructor starts binding immediately.
                    mInstance = new RemoteServerManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public void connect() {
        // Returns early only after onServiceConnected has set mRemoteService; until then each call
        // issues bindService.
        if (mRemoteService != null) {
            return;
        }

        Intent intent = new Intent();
        // The action and explicit package select the server app's service, and BIND_AUTO_CREATE
        // starts it if it is not running.
        intent.setAction("com.gartanix.viitalkserver.aidl");
        intent.setPackage("com.gartanix.viitalkserver");
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void reconnect() {
        if (mRemoteService == null) {
            // connect re-checks mRemoteService when it runs, so a binding restored during the 3000
            // ms delay is not bound again.
            new Handler(Looper.getMainLooper()).postDelayed(this::connect, 3000);
        }
    }

    /** Run on the main thread each time the server app's binder connects; one listener at a time. */
    public void setOnConnectedListener(Runnable listener) {
        mOnConnectedListener = listener;
    }

    /**
     * Returns null both when unbound and when the remote call throws.
     */
    public Map<String, String> getWifiConfig() {
        if (mRemoteService == null) {
            return null;
        }
        Map<String, String> wifiConfig = null;
        try {
            wifiConfig = mRemoteService.getWiFiConfig();
            return wifiConfig;
        } catch (RemoteException e) {
        }
        return null;
    }

    public Map<String, String> getMap() {
        if (mRemoteService == null) {
            return null;
        }
        Map<String, String> wifiConfig = null;
        try {
            wifiConfig = mRemoteService.getMap();
            return wifiConfig;
        } catch (RemoteException e) {
        }
        return null;
    }

    /**
     * The name and flags are stored before any remote call, so onServiceConnected can replay the
     * request if the service is absent now or drops later.
     */
    public void openMiracast(String name) {
        mName = name;
        mMiracastEnabled = true;
        mWifiApEnabled = false;
        if (mRemoteService != null) {
            try {
                Log.e("DevTest", "openMiracast");
                // The hotspot is closed first, and Miracast is opened 3000 ms later. Remote
                // failures are logged and the request is replayed on reconnect.
                mRemoteService.closeWifiAp();
                // The delayed task re-checks mRemoteService because the service may disconnect
                // during the 3000 ms wait. It uses the captured name rather than mName.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (mRemoteService == null) {
                        return;
                    }
                    try {
                        mRemoteService.openMiracast(name);
                    } catch (RemoteException e) {
                        Log.e("DevTest", "openMiracast failed", e);
                    }
                }, 3000);

            } catch (RemoteException e) {
                Log.e("DevTest", "closeWifiAp failed", e);
            }
        } else {
            connect();
        }
    }

    public void setMiracastDeviceName(String name) {
        if (mRemoteService != null) {
            try {
                mRemoteService.setMiracastDeviceName(name);
            } catch (RemoteException e) {
                Log.e("DevTest", "setMiracastDeviceName failed", e);
            }
        }
    }

    public void closeMiracast() {
        mMiracastEnabled = false;
        if (mRemoteService != null) {
            try {
                mRemoteService.closeMiracast();
            } catch (RemoteException e) {
                Log.e("DevTest", "closeMiracast failed", e);
            }
        }
    }

    public void startTetheredHotspot() {
        Log.e("DevTest", "startTetheredHotspot");
        mWifiApEnabled = true;
        if (mRemoteService != null) {
            try {
                mRemoteService.startTetheredHotspot();
            } catch (RemoteException e) {
                Log.e("DevTest", "startTetheredHotspot failed", e);
            }
        }
    }

    /**
     * Returns "" while unbound but null if the remote call throws, so callers must handle both
     * values.
     */
    public String getConnectWifiSsid() {
        if (mRemoteService == null) {
            return "";
        }
        String ssid = null;
        try {
            ssid =mRemoteService.getConnectWifiSsid();
            return ssid;
        } catch (RemoteException e) {
        }
        return null;
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mRemoteService = IRemoteService.Stub.asInterface(iBinder);
            // Replays requests in this order: Miracast, then hotspot, then the listener. The
            // openMiracast call here closes the hotspot at once and opens Miracast 3000 ms later.
            if (mMiracastEnabled) {
                openMiracast(mName);
            }
            if (mWifiApEnabled) {
                startTetheredHotspot();
            }
            if (mOnConnectedListener != null) {
                mOnConnectedListener.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference makes every forwarding method skip its call or return its
            // unbound value until the next connect.
            mRemoteService = null;
            reconnect();
        }
    };
}
