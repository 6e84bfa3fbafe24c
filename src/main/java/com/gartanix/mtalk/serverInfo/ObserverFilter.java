/*
 * Holds the business names one observer wants, checked by exact string match before it is updated.
 */
package com.gartanix.mtalk.serverInfo;

import java.util.ArrayList;

public class ObserverFilter {

    private final ArrayList<String> mActions = new ArrayList<>();

    public void addAction(String action) {
        mActions.add(action);
    }

    public boolean iscContainAction(String action) {
        return mActions.contains(action);
    }

}
