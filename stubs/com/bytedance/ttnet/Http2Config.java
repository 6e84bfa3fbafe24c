// Stand-in for TTNet's Http2Config.
package com.bytedance.ttnet;

import java.util.List;
import java.util.Map;

public class Http2Config {
    public boolean pingKeepAliveEnabled;
    public int pingKeepAliveInterval;
    public int pingProbeTimeout;
    public List<String> pingKeepAliveHosts;
    public boolean sessionCheckEnabled;
    public int sessionCheckInterval;
    public List<String> sessionCheckHosts;
    public Map<String, Integer> preconnectUrls;
}
