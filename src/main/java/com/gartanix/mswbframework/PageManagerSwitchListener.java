/*
 * Notified by MSWhiteboard.changePageManager before the old manager is released.
 */
package com.gartanix.mswbframework;

import com.gartanix.mswbframework.page.MSPageManager;

public interface PageManagerSwitchListener {
    void onPageManagerChange(MSPageManager oldPageManager, MSPageManager newPageManager);
}
