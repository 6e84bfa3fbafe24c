/*
 * Extends the frame-rate counter with a record of intra frames. Each addIntraInfo call stores the
 * current time and a byte size, and info() adds the number of intra frames recorded and the size
 * of the latest one to the base report. The list only grows until reset, which clears it along
 * with the inherited counters.
 */
package com.gartanix.videocodec.util;

import java.util.ArrayList;
import java.util.List;

public class DebugEncodedIntraFrameRateInfo extends DebugRateInfo {
    /**
     * One entry per addIntraInfo call, kept in call order; only the last entry's size is reported.
     */
    List<IntraFrameInfo> intraFrameInfoList=new ArrayList<>();
    class IntraFrameInfo
    {
        long time;
        long size;
        public IntraFrameInfo(long time, long size)
        {
            this.time=time;
            this.size=size;
        }
    }
    public DebugEncodedIntraFrameRateInfo(String type) {
        super(type);
    }

    @Override
    public void reset() {
        super.reset();
        intraFrameInfoList.clear();
    }

    public void addIntraInfo(long size)
    {
        intraFrameInfoList.add(new IntraFrameInfo(System.currentTimeMillis(), size));
    }
    @Override
    public String info() {
        String strInfo = type + ":{";
        if (prefix.length() > 0)
            strInfo += prefix + " ";
        strInfo += "C:" + frameCount;

        int totalIframe=intraFrameInfoList.size();
        // With three intra frames recorded, the last of 5120 bytes, this adds "/3(5120)" after the
        // frame count.
        if(totalIframe>0)
        {
            strInfo +="/"+totalIframe;
            strInfo +="("+intraFrameInfoList.get(intraFrameInfoList.size()-1).size+")";
        }

        long timeNow = System.currentTimeMillis();
        if (0L != timeLastReport) {
            strInfo += " R:" + (int)((frameCount - frameCount_LastReport) * 1000 / (timeNow - timeLastReport));
        }
        strInfo += "}";

        // These updates make the next report's R cover only the frames counted since this call.
        timeLastReport = timeNow;
        frameCount_LastReport = frameCount;

        return strInfo;
    }
}
