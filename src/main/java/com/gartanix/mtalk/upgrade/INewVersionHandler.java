/*
 * Persists the next version-check time and check scope, and receives version-check JSON.
 */
package com.gartanix.mtalk.upgrade;

public interface INewVersionHandler {
    void writeNextCheckTime(long curr);

    long readNextCheckTime();

    int readCheckScope();

    void writeCheckScope(int day);

    void onCheckedNewVersion(String json);
}
