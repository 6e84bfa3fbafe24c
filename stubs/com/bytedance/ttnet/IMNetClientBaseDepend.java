// Stand-in for TTNet's IMNetClientBaseDepend: the host's network settings provider.
package com.bytedance.ttnet;

public interface IMNetClientBaseDepend {
}
