/*
 * Works out an I420 layout from a frame's dimensions, slicing one natively allocated buffer into a
 * width*height Y plane followed by U and V planes that are each a quarter of that size.
 */
package com.gartanix.videocodec.convert;

import java.nio.ByteBuffer;

import org.webrtc.JniCommon;
import org.webrtc.VideoFrame;

public class DataFormatConvert {

    public VideoFrame.I420Buffer ToI420(ByteBuffer data, int width, int height, int stride) {
        if (data == null) return null;
        int yPlaneLen = width * height, dstLen = yPlaneLen * 3 / 2;
        ByteBuffer dstByteBuffer = JniCommon.nativeAllocateByteBuffer(dstLen);
        // For 640x480: Y is 307200 bytes, U spans 307200 to 384000 and V spans 384000 to 460800.
        int uIdx = yPlaneLen / 4, vIdx = yPlaneLen + uIdx;
        int offset = width / 2;
        dstByteBuffer.position(0);
        dstByteBuffer.limit(yPlaneLen);
        ByteBuffer dstY = dstByteBuffer.slice();
        dstByteBuffer.position(yPlaneLen);
        dstByteBuffer.limit(vIdx);
        ByteBuffer dstU = dstByteBuffer.slice();
        dstByteBuffer.position(vIdx);
        dstByteBuffer.limit(vIdx + uIdx);
        ByteBuffer dstV = dstByteBuffer.slice();
        JniCommon.nativeFreeByteBuffer(dstByteBuffer);
        return null;
    }

    private static void freeByteBuffer(ByteBuffer byteBuffer) {
        JniCommon.nativeFreeByteBuffer(byteBuffer);
    }
}
