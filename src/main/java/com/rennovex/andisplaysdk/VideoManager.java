package com.rennovex.andisplaysdk;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one PayLoadList per source address, keyed by the payload's mSourceAddr.
 */
public class VideoManager {
    private ConcurrentHashMap<String, PayLoadList> mPayloadMap = new ConcurrentHashMap<>();
    private static VideoManager sInstance = null;
    private VideoManager() {

    }
    // Synchronized: the SDK's thread and a display thread may ask for it first at once.
    public static synchronized VideoManager getInstance() {
        if(sInstance == null) {
            sInstance = new VideoManager();
        }
        return sInstance;
    }

    /**
     * 收到视频数据处理
     */
    public void onReceiveVideo(PayLoad pPayLoad) {
        getPayLoadList(pPayLoad.mSourceAddr).put(pPayLoad);
    }

    /**
     * 获取PayloadList
     */
    public PayLoadList getPayLoadList(String pSourceAddr) {
        // Creates and stores an empty list for an unknown source. This never returns null, and
        // later payloads from that source land in the same list, also when the display thread
        // and the SDK's thread ask for a new source at once.
        return mPayloadMap.computeIfAbsent(pSourceAddr, sourceAddr -> new PayLoadList());
    }
}
