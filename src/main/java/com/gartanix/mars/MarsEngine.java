package com.gartanix.mars;

import android.content.Context;

/**
 * Abstraction over different Mars engine implementations.
 */
interface MarsEngine {
    /** Engine name used in logs. */
    String name();

    /**
     * The V1 engine builds its profile here and passes the hosts and ports to Mars.
     */
    void initialMars(Context context, MarsServiceProfileFactory marsServiceProfileFactory);

    /** @return taskId */
    int startTask(CGITask task);

    void onCreate(boolean activeLogic);

    void onForeground(boolean isForeground);

    void makesureLongLinkConnected();

    void onDestroy();
}
