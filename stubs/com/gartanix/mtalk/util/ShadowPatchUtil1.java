// Stand-in for libbspatch behind com.gartanix.mtalk.util.PatchUtil1 (a Robolectric shadow;
// robolectric.properties registers it). It hands the patch on to jbsdiff, a Java bspatch for the
// same BSDIFF40 patches.
package com.gartanix.mtalk.util;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PatchUtil1.class)
public class ShadowPatchUtil1 {
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Writes the new file from the old one and the patch; 0 on success, -1 on any failure. */
    @Implementation
    protected static int applyPatchToOldApk(String oldApkPath, String PathPath, String newApkPath) {
        try (OutputStream out = new FileOutputStream(newApkPath)) {
            Patch.patch(Files.readAllBytes(Paths.get(oldApkPath)), Files.readAllBytes(Paths.get(PathPath)), out);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
