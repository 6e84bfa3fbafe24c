/*
 * Callback fired when casting ends, passing the cast manager involved.
 */
package com.gartanix.viiscreen.cast.listener;

import com.gartanix.viiscreen.cast.ICastManager;

public interface CastEndListener {

    /**
     * 投屏结束
     */
    void onEnd(ICastManager castManager);

}
