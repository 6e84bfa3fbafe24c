/*
 * Dumps video data to /sdcard/<name> for inspection. Most save overloads also append each chunk's
 * byte length as one line to /sdcard/<name>.config, so the data file can be split back into chunks
 * in order. Every byte-based overload funnels into save(byte[], int) or save(ByteBuffer, int).
 * save(VideoFrame) converts a frame to I420, rotates it if needed and writes the pixels without a
 * length line. All saves and close are guarded by mConfigWriter being non-null.
 */
package com.gartanix.rtc;

import com.gartanix.rtc.test2.video.EncodedBuffer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.webrtc.EncodedImage;
import org.webrtc.VideoFrame;
import org.webrtc.YuvHelper;

public class VideoDataSave {

    FileOutputStream mFileOutputStream;
    PrintWriter mConfigWriter;
    FileChannel mFileChannel;
    /**
     * The constructor never throws. On FileNotFoundException a data file already opened is
     * closed, mConfigWriter stays null and the saves and close do nothing.
     */
    public VideoDataSave(String name) {
        try {
            mFileOutputStream = new FileOutputStream("/sdcard/" + name);
            mConfigWriter = new PrintWriter("/sdcard/" + name + ".config");
            mFileChannel = mFileOutputStream.getChannel();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (mFileOutputStream != null) {
                try {
                    mFileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Copies capacity() bytes starting at the current position. The buffer therefore needs
     * position 0 and limit equal to capacity, or get throws BufferUnderflowException. The rewind
     * afterwards lets the caller read the buffer again.
     */
    public void save(ByteBuffer byteBuffer) {
        int length = byteBuffer.capacity();
        byte[] bytes = new byte[length];
        byteBuffer.get(bytes);
        save(bytes, length);
        ((Buffer) byteBuffer).rewind();
    }

    /**
     * Reads the backing array from index 0 without moving the buffer's position, so it needs a
     * heap buffer that exposes array().
     */
    public void save2(ByteBuffer byteBuffer) {
        int length = byteBuffer.capacity();
        byte[] bytes = byteBuffer.array();
        save(bytes, length);
    }

    /**
     * Rewinding both before and after the copy means the image buffer is read whole and left at
     * position 0.
     */
    public void save(EncodedImage encodedImage) {
        int length = encodedImage.buffer.capacity();
        byte[] bytes = new byte[length];
        ((Buffer) encodedImage.buffer).rewind();
        encodedImage.buffer.get(bytes);
        save(bytes, length);
        ((Buffer) encodedImage.buffer).rewind();
    }

    /**
     * Copies getSize() bytes rather than the full capacity. The buffer is rewound only before the
     * copy, so its position is left just after the copied bytes.
     */
    public void save(EncodedBuffer encodedBuffer) {
        int length = encodedBuffer.getSize();
        byte[] bytes = new byte[length];
        ((Buffer) encodedBuffer.getByteBuffer()).rewind();
        encodedBuffer.getByteBuffer().get(bytes);
        save(bytes, length);
    }

    public void save(VideoFrame videoFrame) {
        if (mConfigWriter == null) return;
        VideoFrame.I420Buffer i420Buffer = videoFrame.getBuffer().toI420();
        // Size of an I420 image: a full-size Y plane plus U and V planes of a quarter each. For
        // example, 640x480 gives 307200 + 76800 + 76800 = 460800 bytes.
        int size = i420Buffer.getWidth() * i420Buffer.getHeight() * 3 / 2;
        ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        ((Buffer) buffer).position(0);
        ((Buffer) buffer).limit(size);

        float scaleW =  videoFrame.getBuffer().getWidth() / ((float)videoFrame.getBuffer().getHeight());
        float scaleH = i420Buffer.getWidth() / ((float)i420Buffer.getHeight());
        int tempWidth = videoFrame.getBuffer().getWidth();
        int tempHeight = videoFrame.getBuffer().getHeight();
        if (scaleH > scaleW) {
            tempHeight = (int) (tempHeight * (scaleW / scaleH));
        } else {
            tempWidth = (int) (tempWidth * (scaleH / scaleW));
        }
        int olnyOffsetW = (videoFrame.getBuffer().getWidth() - tempWidth) / 2;
        int olnyOffsetH = (videoFrame.getBuffer().getHeight() - tempHeight) / 2;
        videoFrame.getBuffer().cropAndScale(olnyOffsetW, olnyOffsetH, tempWidth, tempHeight, i420Buffer.getWidth(), i420Buffer.getHeight()).release();
        // A non-zero rotation is applied while copying, so the saved image is upright. A rotation
        // of 0 takes a plain plane copy into the same packed layout.
        if (videoFrame.getRotation() != 0) {
        YuvHelper.I420Rotate(i420Buffer.getDataY(), i420Buffer.getStrideY(),
                i420Buffer.getDataU(), i420Buffer.getStrideU(),
                i420Buffer.getDataV(), i420Buffer.getStrideV(),
                buffer, i420Buffer.getWidth(), i420Buffer.getHeight(), videoFrame.getRotation());
        } else {
        YuvHelper.I420Copy(i420Buffer.getDataY(), i420Buffer.getStrideY(),
                i420Buffer.getDataU(), i420Buffer.getStrideU(),
                i420Buffer.getDataV(), i420Buffer.getStrideV(),
                buffer, i420Buffer.getWidth(), i420Buffer.getHeight());
        }
        // toI420 returns a buffer that must be released. It is released here once its planes have
        // been copied into the local buffer.
        i420Buffer.release();
        ((Buffer) buffer).position(0);
        ((Buffer) buffer).limit(size);
        try {
            mFileOutputStream.write(buffer.array(), buffer.arrayOffset(), size);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The channel writes the bytes between the buffer's position and limit, and advances the
     * position. The recorded length is the caller's value and is not checked against the bytes
     * actually written.
     */
    public void save(ByteBuffer byteBuffer, int byteArrLength) {
        if (mConfigWriter == null) return;
        try {
            mFileChannel.write(byteBuffer);
            mConfigWriter.println(byteArrLength);
            mConfigWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the first byteArrLength bytes of the array. Flushing the config writer after every
     * chunk keeps the length file in step with the data file.
     */
    public void save(byte[] byteArray, int byteArrLength) {
        if (mConfigWriter == null) return;
        try {
            mFileOutputStream.write(byteArray, 0, byteArrLength);
            mConfigWriter.println(byteArrLength);
            mConfigWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The two streams are closed in order: data file first, then config file.
     */
    public void close() {
        if (mConfigWriter == null) return;
        try {
            mFileOutputStream.close();
            mConfigWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
