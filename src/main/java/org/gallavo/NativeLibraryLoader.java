package org.gallavo;

/**
 * Contract for loading a native library by name, with a boolean result.
 */
@SuppressWarnings("WeakerAccess")
public interface NativeLibraryLoader {
    /**
     * Loads the native library given the library name.
     */
    public boolean load(String name);
}
