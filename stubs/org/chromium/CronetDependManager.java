// Stand-in for TTNet Cronet's CronetDependManager: takes the host's depend adapter. No Cronet
// engine is present to read it, so it is not kept.
package org.chromium;

import com.bytedance.ttnet.cronet.AbsCronetDependAdapter;

public class CronetDependManager {
    private static final CronetDependManager INSTANCE = new CronetDependManager();

    public static CronetDependManager inst() {
        return INSTANCE;
    }

    public void setAdapter(AbsCronetDependAdapter adapter) {
    }
}
