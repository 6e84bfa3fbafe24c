// Stand-in for TTNet's NetworkQualityEstimatorConfig.
package com.bytedance.ttnet;

import java.util.List;

public class NetworkQualityEstimatorConfig {
    public boolean enableFakeNetworkDetect;
    public List<String> fakeNetworkDetectHosts;
}
