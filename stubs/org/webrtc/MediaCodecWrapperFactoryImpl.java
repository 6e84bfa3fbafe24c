// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;
import java.io.IOException;
import java.nio.ByteBuffer;

/** Wraps android.media.MediaCodec. */
public class MediaCodecWrapperFactoryImpl implements MediaCodecWrapperFactory {
    @Override
    public MediaCodecWrapper createByCodecName(String name) throws IOException {
        MediaCodec codec = MediaCodec.createByCodecName(name);
        return new MediaCodecWrapper() {
            @Override public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) { codec.configure(format, surface, crypto, flags); }
            @Override public void start() { codec.start(); }
            @Override public void stop() { codec.stop(); }
            @Override public void release() { codec.release(); }
            @Override public int dequeueInputBuffer(long timeoutUs) { return codec.dequeueInputBuffer(timeoutUs); }
            @Override public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) { codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags); }
            @Override public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) { return codec.dequeueOutputBuffer(info, timeoutUs); }
            @Override public void releaseOutputBuffer(int index, boolean render) { codec.releaseOutputBuffer(index, render); }
            @Override public MediaFormat getOutputFormat() { return codec.getOutputFormat(); }
            @Override public ByteBuffer[] getInputBuffers() { return codec.getInputBuffers(); }
            @Override public ByteBuffer[] getOutputBuffers() { return codec.getOutputBuffers(); }
        };
    }
}
