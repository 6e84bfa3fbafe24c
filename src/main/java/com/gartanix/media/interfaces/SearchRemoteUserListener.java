/*
 * Callback pair reporting whether a remote user search succeeded or failed.
 */
package com.gartanix.media.interfaces;

public interface SearchRemoteUserListener {
    void searchSuccess();

    void searchFail();
}
