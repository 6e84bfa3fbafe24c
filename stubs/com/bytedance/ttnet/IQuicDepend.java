// Stand-in for TTNet's IQuicDepend.
package com.bytedance.ttnet;

public interface IQuicDepend extends IMNetClientBaseDepend {
    QuicConfig getQuicConfig();
}
