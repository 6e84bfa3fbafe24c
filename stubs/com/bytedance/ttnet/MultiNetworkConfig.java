// Stand-in for TTNet's MultiNetworkConfig.
package com.bytedance.ttnet;

import java.util.List;

public class MultiNetworkConfig {
    public boolean enable;
    public List<String> CellToWifiDetectTargetHosts;
}
