// Stand-in for Tencent Mars' BuildConfig: a release build of the library.
package com.tencent.mars;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
