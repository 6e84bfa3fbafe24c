// Stand-in for TTNet Cronet's CronetAppProviderManager: takes the host's app-info adapter. No
// Cronet engine is present to read it, so it is not kept.
package org.chromium;

import com.bytedance.ttnet.cronet.AbsCronetDependAdapter;

public class CronetAppProviderManager {
    private static final CronetAppProviderManager INSTANCE = new CronetAppProviderManager();

    public static CronetAppProviderManager inst() {
        return INSTANCE;
    }

    public void setAdapter(AbsCronetDependAdapter adapter) {
    }
}
