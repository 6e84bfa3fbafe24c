// Host fix for Robolectric's FileObserver (a shadow; robolectric.properties registers it). Android's
// FileObserver watches nothing, silently, when its path doesn't exist (its inotify watch fails);
// Robolectric's throws NoSuchFileException from startWatching. This one does as Android does, so
// code that watches a device folder (Miracast's /data/misc/dhcp leases) starts here too.
package org.robolectric.host;

import android.os.FileObserver;

import java.io.IOException;
import java.nio.file.NoSuchFileException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFileObserver;

@Implements(FileObserver.class)
public class ShadowLenientFileObserver extends ShadowFileObserver {
    @Override
    @Implementation
    protected synchronized void startWatching() throws IOException {
        try {
            super.startWatching();
        } catch (NoSuchFileException e) {
            // Nothing to watch, as on a device without the folder.
        }
    }
}
