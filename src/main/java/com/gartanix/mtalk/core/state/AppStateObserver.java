/*
 * Callback contract for call status, login state and screen-cast events.
 */
package com.gartanix.mtalk.core.state;

public interface AppStateObserver {
    void onCallStatusChange(int status);

    void onLoginChange(boolean logining);

    void onScreenCastEvent(int type);
}
