// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import android.util.Log;

/** Loads named native libraries through a loader. No native code can be loaded here. */
public class NativeLibrary {
    public interface NativeLibraryLoader {
        boolean load(String name);
    }

    /** Stand-in loader: it loads nothing and reports failure. */
    public static class DefaultLoader implements NativeLibraryLoader {
        @Override
        public boolean load(String name) {
            return false;
        }
    }

    /** Logs a failed load; callers then meet UnsatisfiedLinkError on their native calls. */
    public static void initialize(NativeLibraryLoader loader, String libraryName) {
        if (!loader.load(libraryName)) Log.e("NativeLibrary", "Failed to load native library: " + libraryName);
    }
}
