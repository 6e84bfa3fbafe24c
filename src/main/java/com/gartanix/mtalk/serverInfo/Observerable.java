/*
 * Registration and dispatch contract that pairs each Observer with its ObserverFilter.
 */
package com.gartanix.mtalk.serverInfo;

import org.json.JSONObject;

public interface Observerable {
    void registerObserver(Observer o, ObserverFilter info);

    void removeObserver(Observer o);

    void notifyObserver(String action, JSONObject object);
}
