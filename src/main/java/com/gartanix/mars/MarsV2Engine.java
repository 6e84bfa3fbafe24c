/*
 * Adapts the reflective v2 bridge to the MarsEngine lifecycle. initialMars installs the shared
 * callback singletons on the static logic classes, builds the server profile, registers its
 * long-link host for DNS and initializes the bridge's managers. onCreate later applies the stored
 * profile and asks for the long link.
 */
package com.gartanix.mars;

import android.content.Context;

import com.tencent.mars.BaseEvent;
import com.tencent.mars.Mars;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;

final class MarsV2Engine implements MarsEngine {
    private final MarsV2Bridge bridge = new MarsV2Bridge();
    /**
     * Set in initialMars and read in onCreate. If onCreate runs first it passes null, which
     * applyServerProfile ignores.
     */
    private MarsServiceProfile profile;

    @Override
    public String name() {
        return "v2";
    }

    @Override
    public void initialMars(Context context, MarsServiceProfileFactory factory) {
        // The same callback singletons are installed here and also handed to the bridge, where
        // they are either adapted or wrapped in proxies.
        AppLogic.setCallBack(AppCallback.getInstance());
        StnLogic.setCallBack(StnCallback.getInstance());
        SdtLogic.setCallBack(StdCallback.getInstance());

        profile = factory.createMarsServiceProfile();
        MarsConfig.addDnsStrategyHost(profile.longLinkHost());

        bridge.initManagers(context,
                AppCallback.getInstance(),
                StnCallback.getInstance(),
                StdCallback.getInstance());
    }

    @Override
    public int startTask(CGITask task) {
        return bridge.startTask(task);
    }

    @Override
    public void onCreate(boolean isFirstCreate) {
        Mars.onCreate(isFirstCreate);
        BaseEvent.onForeground(true);
        bridge.applyServerProfile(profile);
        bridge.makesureLongLinkConnected();
    }

    @Override
    public void onForeground(boolean isForeground) {
        BaseEvent.onForeground(isForeground);
    }

    @Override
    public void makesureLongLinkConnected() {
        bridge.makesureLongLinkConnected();
    }

    /**
     * Pending work is reset through the stn manager before the global Mars shutdown, and the
     * bridge's managers and context are released last.
     */
    @Override
    public void onDestroy() {
        bridge.reset();
        Mars.onDestroy();
        bridge.destroy();
    }
}
