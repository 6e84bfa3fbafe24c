// Stand-in for TTNet's INetworkQualityEstimatorDepend.
package com.bytedance.ttnet;

public interface INetworkQualityEstimatorDepend extends IMNetClientBaseDepend {
    NetworkQualityEstimatorConfig getNetworkQualityEstimatorConfig();

    void onEffectiveConnectionTypeChanged(int type);

    void onRTTOrThroughputEstimatesComputed(int httpRttMs, int transportRttMs, int downstreamThroughputKbps);
}
