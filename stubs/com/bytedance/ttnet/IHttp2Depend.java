// Stand-in for TTNet's IHttp2Depend.
package com.bytedance.ttnet;

public interface IHttp2Depend extends IMNetClientBaseDepend {
    Http2Config getHttp2Config();
}
