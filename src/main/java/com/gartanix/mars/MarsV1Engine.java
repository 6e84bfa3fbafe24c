/*
 * Drives the legacy static Mars APIs. initialMars must run first: it registers the three
 * callbacks, reads the profile, adds the long-link host to the DNS strategy hosts, and sets server
 * addresses and client version. onCreate then starts Mars, marks the app foreground and asks for
 * the long link; startTask maps each CGITask and returns the Task's taskID after the start call;
 * onDestroy resets the network layer and then shuts Mars down.
 */
package com.gartanix.mars;

import android.content.Context;

import com.tencent.mars.BaseEvent;
import com.tencent.mars.Mars;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;

/**
 * Mars v1 implementation that delegates to the legacy APIs (AppLogic/StnLogic/SdtLogic...).
 */
final class MarsV1Engine implements MarsEngine {
    /**
     * Set by initialMars and null before it.
     */
    private MarsServiceProfile serviceProfile;

    @Override
    public String name() {
        return "v1";
    }

    @Override
    public void initialMars(Context context, MarsServiceProfileFactory marsServiceProfileFactory) {
        AppLogic.setCallBack(AppCallback.getInstance());
        StnLogic.setCallBack(StnCallback.getInstance());
        SdtLogic.setCallBack(StdCallback.getInstance());

        serviceProfile = marsServiceProfileFactory.createMarsServiceProfile();
        // Makes the long-link host eligible for MarsConfig's DNS ordering; a null or blank host is
        // dropped by its normalisation.
        MarsConfig.addDnsStrategyHost(serviceProfile.longLinkHost());
        StnLogic.setLonglinkSvrAddr(serviceProfile.longLinkHost(), serviceProfile.longLinkPorts());
        StnLogic.setShortlinkSvrAddr(serviceProfile.shortLinkPort());
        // The profile's product id is the value passed as client version.
        StnLogic.setClientVersion(serviceProfile.productID());
    }

    @Override
    public int startTask(CGITask task) {
        StnLogic.Task stnTask = MarsTaskMapper.toStnTask(task);
        StnLogic.startTask(stnTask);
        return stnTask.taskID;
    }

    @Override
    public void onCreate(boolean activeLogic) {
        Mars.onCreate(activeLogic);
        BaseEvent.onForeground(true);
        StnLogic.makesureLongLinkConnected();
    }

    @Override
    public void onForeground(boolean isForeground) {
        BaseEvent.onForeground(isForeground);
    }

    @Override
    public void makesureLongLinkConnected() {
        StnLogic.makesureLongLinkConnected();
    }

    @Override
    public void onDestroy() {
        // Resets the network layer before Mars.onDestroy tears down the rest of Mars.
        StnLogic.reset();
        Mars.onDestroy();
    }
}
