/*
 * Callback pair reporting whether joining a room succeeded or failed.
 */
package com.gartanix.media.interfaces;

public interface JoinRoomStateListener {
    void joinSuccess();

    void joinFail();
}
