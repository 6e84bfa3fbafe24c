// Stand-in for TTNet's opaque-data provider (named "a" in the library): a() enables, b() supplies.
package com.bytedance.ttnet;

import java.util.ArrayList;

public interface a {
    boolean a();

    ArrayList<byte[]> b();
}
