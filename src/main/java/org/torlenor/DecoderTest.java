/*
 * A Java wrapper around a native test decoder identified by an int handle. The constructor first
 * obtains the handle, then allocates a direct buffer and registers it with native code under that
 * handle; this order is required because registration uses the handle. testDec returns a
 * VideoFrame for a stream index, and testDecClose releases the handle.
 */
package org.torlenor;

import java.nio.ByteBuffer;

import org.webrtc.VideoFrame;

public class DecoderTest {
    private int index;
    private ByteBuffer byteBuffer;

    public DecoderTest() {
        testDecInit();
        CacheDirectBufferAddress();
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public  void testDecInit() {
        // The native handle is kept and passed to every later native call.
        index = nativetestDecInit();
    }

    public VideoFrame testDec(int streamIndex) {
        return nativetestDec(index, streamIndex);
    }

    public  void testDecClose() {
        // The native return code is discarded.
        nativetestDecClose(index);
    }

    private static native int nativetestDecInit();
    private static native VideoFrame nativetestDec(int index, int streamIndex);
    private static native int nativetestDecClose(int index);

    public void CacheDirectBufferAddress() {
        // 1920 * 1080 * 4 = 8,294,400 bytes; a direct buffer is used so that native code can reach
        // its memory.
        byteBuffer = ByteBuffer.allocateDirect(1920 * 1080 * 4);
        // The return code is ignored, and each call replaces the buffer returned by getByteBuffer.
        nativeCacheDirectBufferAddress(index, byteBuffer);
    }

    private static native int nativeCacheDirectBufferAddress(int index, ByteBuffer byteBuffer);
}
