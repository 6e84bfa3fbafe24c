// Stand-in for TTNet's IMultiNetworkDepend.
package com.bytedance.ttnet;

public interface IMultiNetworkDepend extends IMNetClientBaseDepend {
    MultiNetworkConfig getMultiNetworkConfig();

    void onMultiNetworkStateChanged(int previousState, int currentState);
}
