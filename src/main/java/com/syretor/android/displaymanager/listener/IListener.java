package com.syretor.android.displaymanager.listener;

import android.os.Parcel;

/**
 * Listener that can force the corresponding method according to message type.
 * 
 * @hide.
 */
public interface IListener {
    /**
     * @hide.
     */
    void notifyMessage(int clientId, int message, int ext1, Parcel reply);

}
