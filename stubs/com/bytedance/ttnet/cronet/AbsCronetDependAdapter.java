// Stand-in for TTNet's AbsCronetDependAdapter: the settings and events the Cronet engine asks its
// host for. No TTNet/Cronet engine is present, so nothing calls it here.
package com.bytedance.ttnet.cronet;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Map;

public abstract class AbsCronetDependAdapter {
    public String getGetDomainDefaultJSON() {
        return null;
    }

    public ArrayList<byte[]> getOpaqueData() {
        return null;
    }

    public Map<String, Pair<Integer, Integer>> getQuicHint() {
        return null;
    }

    public boolean isEnableQuic() {
        return false;
    }

    public void onEffectiveConnectionTypeChanged(int type) {
    }

    public void onMultiNetworkStateChanged(int previousState, int currentState) {
    }

    public void onRTTOrThroughputEstimatesComputed(int httpRttMs, int transportRttMs, int downstreamThroughputKbps) {
    }

    public void onTTNetDetectResult(String result) {
    }
}
