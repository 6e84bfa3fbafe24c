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
    public static VideoManager getInstance() {
        if(sInstance == null) {
            sInstance = new VideoManager();
        }
        return sInstance;
    }

    /**
     * 收到视频数据处理
     */
    public void onReceiveVideo(PayLoad pPayLoad) {
        PayLoadList payLoadList = mPayloadMap.get(pPayLoad.mSourceAddr);
        if(payLoadList == null) {
            payLoadList = new PayLoadList();
            mPayloadMap.put(pPayLoad.mSourceAddr, payLoadList);
        }
        payLoadList.put(pPayLoad);
    }

    /**
     * 获取PayloadList
     */
    public PayLoadList getPayLoadList(String pSourceAddr) {
        // Creates and stores an empty list for an unknown source. This never returns null, and
        // later payloads from that source land in the same list.
        PayLoadList payLoadList = mPayloadMap.get(pSourceAddr);
        if(payLoadList == null) {
            payLoadList = new PayLoadList();
            mPayloadMap.put(pSourceAddr, payLoadList);
        }
        return payLoadList;
    }
}
