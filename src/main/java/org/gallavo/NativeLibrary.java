package org.gallavo;

import android.util.Log;

/**
 * Loads this package's native libraries once each; a library that cannot be loaded is logged and
 * left unloaded, so its native methods then throw UnsatisfiedLinkError.
 */
public class NativeLibrary {
    private static final String TAG = "NativeLibrary";
    private static final Object lock = new Object();
    private static final java.util.Set<String> loaded = new java.util.HashSet<>();

    static class DefaultLoader implements NativeLibraryLoader {
        @Override
        public boolean load(String name) {
            Log.d(TAG, "Loading library: " + name);
            try {
                System.loadLibrary(name);
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "Failed to load native library: " + name, e);
                return false;
            }
            return true;
        }
    }

    /**
     * Loads the library unless it is already loaded; true when it is loaded afterwards.
     */
    static boolean initialize(NativeLibraryLoader loader, String libraryName) {
        synchronized (lock) {
            if (loaded.contains(libraryName)) {
                return true;
            }
            if (loader.load(libraryName)) {
                loaded.add(libraryName);
                return true;
            }
            return false;
        }
    }

    public static boolean isLoaded(String libraryName) {
        synchronized (lock) {
            return loaded.contains(libraryName);
        }
    }
}
