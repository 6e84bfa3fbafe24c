/*
 * Eagerly created singleton that maps sender IPs to ClientDevice records in a ConcurrentHashMap,
 * so the decoder thread can look devices up while callbacks add, replace or remove them. A second
 * addClient for the same IP replaces the first, and findDeviceByIp returns null for an unknown IP.
 */
package com.rennovex.andisplaysdk;

import java.util.concurrent.ConcurrentHashMap;

public class ClientManager {

    private static ClientManager sInstance = new ClientManager();

    private ConcurrentHashMap<String, ClientDevice> mClientMap;

    private ClientManager(){
        mClientMap = new ConcurrentHashMap<>();
    }

    public static ClientManager getInstance() {
        return sInstance;
    }

    public void addClient(ClientDevice device) {
        mClientMap.put(device.mStrIp, device);
    }

    public ClientDevice findDeviceByIp(String ip) {
        return mClientMap.get(ip);
    }

    public void removeDevice(ClientDevice device) {
        mClientMap.remove(device.mStrIp);
    }

    public void removeDevice(String ip) {
        mClientMap.remove(ip);
    }
}
