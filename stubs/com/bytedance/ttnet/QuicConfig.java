// Stand-in for TTNet's QuicConfig.
package com.bytedance.ttnet;

import android.util.Pair;

import java.util.Map;

public class QuicConfig {
    public boolean enable;
    public Map<String, Pair<Integer, Integer>> quicHint;
}
