// Stand-in for TTNet's NetDetectConfig.
package com.bytedance.ttnet;

import java.util.List;

public class NetDetectConfig {
    public boolean enableFeedback;
    public boolean enableException;
    public boolean enablePolling;
    public int actions;
    public List<String> detectUrls;
}
