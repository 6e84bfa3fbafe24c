package com.gartanix.v_miracast_sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pWfdInfo;

import com.gartanix.v_miracast_sdk.WFDUtil.WFDUtil;
import com.gartanix.v_miracast_sdk.utils.VLog;

/**
 * Turns Wi-Fi P2P broadcasts into VMiracast steps: P2P on/off, the local device, the peer list,
 * and, once a source has connected, the RTSP session to it.
 */
public class VWiFiDirectBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "VWiFiDirectBroadcastReceiver";
    /** The WFD control port a source uses when it announces none. */
    private static final int DEFAULT_CONTROL_PORT = 7236;

    private final WifiP2pManager mManager;
    private final WifiP2pManager.Channel mChannel;
    private final VMiracast mVMiracast;

    public VWiFiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, VMiracast vMiracast) {
        mManager = manager;
        mChannel = channel;
        mVMiracast = vMiracast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        VLog.i(TAG, "action:" + action);
        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
            mVMiracast.setIsWifiP2pEnabled(state == WifiP2pManager.WIFI_P2P_STATE_ENABLED);
        } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            mManager.requestPeers(mChannel, mVMiracast);
        } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
            if (device != null) {
                mVMiracast.setDevice(device);
            }
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            WifiP2pInfo p2pInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
            WifiP2pGroup group = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP);
            if (networkInfo != null && networkInfo.isConnected() && p2pInfo != null && group != null) {
                onConnected(p2pInfo, group);
            } else if (mVMiracast.miracastNativeLib != null) {
                // The P2P link went down under a running session.
                mVMiracast.stopMiracast(false);
            }
        }
    }

    private void onConnected(WifiP2pInfo p2pInfo, WifiP2pGroup group) {
        if (!p2pInfo.groupFormed) {
            return;
        }
        if (p2pInfo.isGroupOwner) {
            // This sink owns the group: the source is a client whose address comes from the
            // lease/ARP table.
            if (!group.getClientList().isEmpty()) {
                WifiP2pDevice client = group.getClientList().iterator().next();
                mVMiracast.startMiracastForMac(client.deviceAddress, String.valueOf(controlPort(client)));
            }
        } else if (p2pInfo.groupOwnerAddress != null) {
            // The source owns the group, so it is reachable at the group owner address.
            mVMiracast.startMiracast(p2pInfo.groupOwnerAddress.getHostAddress(),
                    String.valueOf(controlPort(group.getOwner())));
        }
    }

    private static int controlPort(WifiP2pDevice source) {
        WifiP2pWfdInfo wfdInfo = WFDUtil.getWifiP2pWfdInfo(source);
        int port = wfdInfo != null ? wfdInfo.getControlPort() : 0;
        return port > 0 ? port : DEFAULT_CONTROL_PORT;
    }
}
