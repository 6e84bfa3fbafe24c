// Stand-in for TTNet's INetDetectDepend.
package com.bytedance.ttnet;

public interface INetDetectDepend extends IMNetClientBaseDepend {
    NetDetectConfig getNetDetectConfig();

    void onTTNetDetectResult(String result);
}
