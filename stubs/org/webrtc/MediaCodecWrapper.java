// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;
import java.nio.ByteBuffer;

/** The MediaCodec calls a decoder makes, behind an interface. */
public interface MediaCodecWrapper {
    void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags);

    void start();

    void stop();

    void release();

    int dequeueInputBuffer(long timeoutUs);

    void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);

    int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs);

    void releaseOutputBuffer(int index, boolean render);

    MediaFormat getOutputFormat();

    ByteBuffer[] getInputBuffers();

    ByteBuffer[] getOutputBuffers();
}
