/*
 * Holds one JPEG image in a native buffer sized from its info entity, filled by setJpegData,
 * turned into an I420 buffer through DataFormatConvert and freed by dispose. A length of zero or
 * less allocates nothing, so setJpegData does nothing and ToI420 returns null. After dispose the
 * object behaves like that empty case.
 */
package com.gartanix.videocodec.frame;

import com.gartanix.videocodec.convert.DataFormatConvert;
import com.gartanix.videocodec.entity.JpegFrameInfoEntity;

import java.nio.ByteBuffer;

import org.webrtc.JniCommon;
import org.webrtc.VideoFrame;

public class JpegFrame {

    ByteBuffer byteBuffer=null;
    JpegFrameInfoEntity jpegFrameInfo;
    public JpegFrame(JpegFrameInfoEntity jpegFrameInfo)
    {
        this.jpegFrameInfo=jpegFrameInfo;
        if(jpegFrameInfo.getLen()>0)
        {
            byteBuffer= JniCommon.nativeAllocateByteBuffer(jpegFrameInfo.getLen());
            byteBuffer.clear();
        }
    }

    public void setJpegData(byte[] bytes, int offLen, int len)
    {
        if(null!=byteBuffer)
        {
            byteBuffer.clear();
            // Throws BufferOverflowException if len exceeds the allocated length, and leaves the
            // position at len.
            byteBuffer.put(bytes, offLen, len);
        }
    }
    public void dispose() {
        if(null!=byteBuffer)
        {
            JniCommon.nativeFreeByteBuffer(byteBuffer);
            byteBuffer=null;
        }
    }

    public VideoFrame.I420Buffer ToI420() {
        if(null==this.byteBuffer)return null;
        DataFormatConvert dataFormatConvert=new DataFormatConvert();
        return dataFormatConvert.ToI420(this.byteBuffer, jpegFrameInfo.getWidth(), jpegFrameInfo.getHeight(), jpegFrameInfo.getLen());

    }

    public int getLen() {
        return jpegFrameInfo.getLen();
    }
}
