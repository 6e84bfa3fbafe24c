// Stand-in for TTNet's IHttpDnsDepend.
package com.bytedance.ttnet;

public interface IHttpDnsDepend extends IMNetClientBaseDepend {
    HttpDnsConfig getHttpDnsConfig();
}
