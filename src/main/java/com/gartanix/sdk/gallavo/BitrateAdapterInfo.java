/*
 * Holds the bitrate-adaptation settings: an on/off flag, a check count with a floor of 3, and two
 * lists of per-resolution bitrate ranges, one for P2P calls and one for SRS publishing. Both lists
 * are guarded by this object's monitor and are copied element by element on every get and set, so
 * callers never share list or element instances with it. toJsonString turns the whole state into a
 * single event message, and the Event name depends on the flag.
 */
package com.gartanix.sdk.gallavo;

import java.util.ArrayList;
import java.util.List;

/**
 * 码率自适应设置
 */
public class BitrateAdapterInfo {
    boolean enableBitrateAdapter;
    /**
     * The default of 3 equals the lower bound that setCheckCount enforces.
     */
    int checkCount = 3;
    final List<P2PAdapterInfo> p2pAdapterInfoList = new ArrayList<>();
    final List<SRSAdapterInfo> srsAdapterInfoList = new ArrayList<>();

    public BitrateAdapterInfo(boolean enableBitrateAdapter) {
        this.enableBitrateAdapter = enableBitrateAdapter;
    }

    public boolean isEnableBitrateAdapter() {
        return enableBitrateAdapter;
    }

    public void setEnableBitrateAdapter(boolean enableBitrateAdapter) {
        this.enableBitrateAdapter = enableBitrateAdapter;
    }

    public int getCheckCount() {
        return checkCount;
    }

    public void setCheckCount(int checkCount) {
        this.checkCount = checkCount;
        // Values below 3 are raised to 3: setCheckCount(1) stores 3, while setCheckCount(5) stores
        // 5.
        if (checkCount < 3) {
            this.checkCount = 3;
        }
    }

    /**
     * Builds a fresh list of element copies while holding the lock, so the caller can change the
     * result without touching this object's list or racing a concurrent set.
     */
    public List<P2PAdapterInfo> getP2PAdapterInfoList() {
        synchronized (this) {
            List<P2PAdapterInfo> adapterInfoList = new ArrayList<>();
            for (P2PAdapterInfo p2pAdapterInfo : p2pAdapterInfoList) {
                adapterInfoList.add(p2pAdapterInfo.copy());
            }
            return adapterInfoList;
        }
    }

    /**
     * Replaces the stored entries with copies of the given ones; passing null empties the list
     * instead of keeping the old entries.
     */
    public void setP2PAdapterInfoList(List<P2PAdapterInfo> p2pAdapterInfo) {
        synchronized (this) {
            p2pAdapterInfoList.clear();
            if (p2pAdapterInfo != null) {
                for (P2PAdapterInfo info : p2pAdapterInfo) {
                    p2pAdapterInfoList.add(info.copy());
                }
            }
        }
    }

    public List<SRSAdapterInfo> getSRSAdapterInfoList() {
        synchronized (this) {
            List<SRSAdapterInfo> adapterInfoList = new ArrayList<>();
            for (SRSAdapterInfo srsAdapterInfo : srsAdapterInfoList) {
                adapterInfoList.add(srsAdapterInfo.copy());
            }
            return adapterInfoList;
        }
    }

    public void setSRSAdapterInfoList(List<SRSAdapterInfo> srsAdapterInfo) {
        synchronized (this) {
            srsAdapterInfoList.clear();
            if (srsAdapterInfo != null) {
                for (SRSAdapterInfo info : srsAdapterInfo) {
                    srsAdapterInfoList.add(info.copy());
                }
            }
        }
    }

    /**
     * Goes through the setters so the check-count floor and the element-wise list copies also
     * apply to the new object; the lock held here is this object's, while the setters lock the
     * copy.
     */
    public synchronized BitrateAdapterInfo copy() {
        BitrateAdapterInfo bitrateAdapterInfo = new BitrateAdapterInfo(enableBitrateAdapter);
        bitrateAdapterInfo.setCheckCount(checkCount);
        bitrateAdapterInfo.setP2PAdapterInfoList(p2pAdapterInfoList);
        bitrateAdapterInfo.setSRSAdapterInfoList(srsAdapterInfoList);
        return bitrateAdapterInfo;
    }

    public synchronized String toJsonString() {
        // When adaptation is disabled, only the Disable event is sent, and the check count and
        // both lists are left out.
        if (enableBitrateAdapter == false) {
            return "{\"Event\":\"DisableBitrateAdapter\"}";
        }
        String json = "{\"Event\":\"EnableBitrateAdapter\"" + ",\"CheckCount\":" + checkCount;
        // Each list key appears only when its list is non-empty, with entries separated by commas.
        // For example, one P2P entry and no SRS entries gives
        // {"Event":"EnableBitrateAdapter","CheckCount":3,"P2PAdaptList":[{...}]}.
        if (p2pAdapterInfoList.size() > 0) {
            json += ",\"P2PAdaptList\":[";
            int i = 0;
            for (P2PAdapterInfo p2pAdapterInfo : p2pAdapterInfoList) {
                if (i > 0) {
                    json += ",";
                }
                json += p2pAdapterInfo.toJsonString();
                ++i;
            }
            json += "]";
        }
        if (srsAdapterInfoList.size() > 0) {
            json += ",\"SRSPublishAdaptList\":[";
            int i = 0;
            for (SRSAdapterInfo srsAdapterInfo : srsAdapterInfoList) {
                if (i > 0) {
                    json += ",";
                }
                json += srsAdapterInfo.toJsonString();
                ++i;
            }
            json += "]";
        }
        json += "}";
        return json;
    }
}
