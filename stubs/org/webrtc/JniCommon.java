// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import java.nio.ByteBuffer;

/** Direct buffers come from the Java heap here; there are no native references to drop. */
public class JniCommon {
    public static ByteBuffer nativeAllocateByteBuffer(int size) {
        return ByteBuffer.allocateDirect(size);
    }

    public static void nativeFreeByteBuffer(ByteBuffer buffer) {
    }

    public static void nativeReleaseRef(long nativeRefCountedPointer) {
    }
}
