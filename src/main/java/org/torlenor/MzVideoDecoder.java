/*
 * Wraps a native video decoder identified by a long handle. The constructor creates the decoder
 * and then registers a direct ByteBuffer with native code, so frame data is exchanged through that
 * buffer rather than through copied arrays. decode(size) passes the same handle and size to native
 * code and returns the VideoFrame it produces. deleteDecoder releases the handle and zeros it.
 * Every branch of the constructor passes ENCODE_H264, so the H.265 capability check and the server
 * test do not change the chosen format.
 */
package org.torlenor;

import com.gartanix.MzCamera2;
import com.gartanix.rtc.MzRtcManager;
import com.gartanix.rtc.MzRtcServerConnect;

import java.nio.ByteBuffer;

import org.webrtc.VideoFrame;

public class MzVideoDecoder {
    /*响应的解码格式*/
    public static final int
            ENCODE_H264 = 5,
            ENCODE_H264_SVC = 6,
            ENCODE_H265 = 7;
    /**
     * Native decoder handle; 0 means none exists. It is set by createDecoder and cleared by
     * deleteDecoder.
     */
    private long nativeDecoder = 0;
    public ByteBuffer byteBuffer;

    public MzVideoDecoder() {
        if (MzCamera2.isSupportH265(MzRtcManager.DEVICEID_CAMERA)) {
            //判断是否连接指定服务的会议室
            if (MzRtcServerConnect.getInstance().getmServerUrl().equals("rtc-server.example") && MzRtcServerConnect.getInstance().getIsRoom()) {
                createDecoder(ENCODE_H264);
            } else {
                createDecoder(ENCODE_H264);
            }
        } else {
            createDecoder(ENCODE_H264);
        }
        // Runs whether or not createDecoder succeeded, so a failed creation registers the buffer
        // against handle 0.
        cacheDirectBufferAddress();
    }


    public boolean createDecoder(int format) {
        // The handle is overwritten without deleting any previous one. The return value is simply
        // whether native code returned a non-zero handle.
        nativeDecoder = nativeCreateDecoder(format);
        if (nativeDecoder != 0) {
            return true;
        } else {
            return false;
        }
    }

    public ByteBuffer getByteBuffer() {
        return this.byteBuffer;
    }

    //提供C++层直接填充解码帧的内存块
    private int cacheDirectBufferAddress() {
        // 1920 × 1080 × 4 = 8,294,400 bytes. It must be a direct buffer so that native code can
        // obtain its address. Each call replaces the previous buffer object.
        byteBuffer = ByteBuffer.allocateDirect(1920 * 1080 * 4);
        return nativeCacheDirectBufferAddress(nativeDecoder, byteBuffer);
    }

    public VideoFrame decode(int size) {
        // size is forwarded unchanged together with the current handle. Calling this after
        // deleteDecoder sends handle 0.
        return nativeDecode(nativeDecoder, size);
    }

    public void deleteDecoder() {
        nativeDeleteDecoder(nativeDecoder);
        // Zeroing the field means later calls pass 0 rather than a released handle.
        nativeDecoder = 0;
    }

    private static native long nativeCreateDecoder(int format);

    private static native int nativeCacheDirectBufferAddress(long decoder, ByteBuffer buffer);

    private static native VideoFrame nativeDecode(long decoder, int size);

    private static native int nativeDeleteDecoder(long decoder);
}
