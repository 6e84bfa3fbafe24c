/*
 * Holds one captured frame: its byte buffer, valid length, dimensions, format type, refmode and a
 * millisecond timestamp, with a clone that copies the buffer.
 */
package com.vellavio.mvccamerabase;

public class Frame {
    byte[] frame;
    int frameSize;
    int width;
    int height;
    FormatType type;

    public byte[] getFrame() {
        return frame;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public FormatType getType() {
        return type;
    }

    public int getRefmode() {
        return refmode;
    }


    public long getTimeStamp(){
        return timeStamp;
    }

    /*******
     * 时间戳取当前时间
     * @param frame
     * @param frameSize
     * @param width
     * @param height
     * @param type
     * @param refmode
     */
    public Frame(byte[] frame, int frameSize, int width, int height, FormatType type, int refmode) {
        this.frame = frame;
        this.frameSize = frameSize;
        this.width = width;
        this.height = height;
        this.type = type;
        this.refmode = refmode;
        timeStamp = System.currentTimeMillis();
    }

    /**
     * Keeps the caller's timestamp; clone uses this constructor so the copy carries the original
     * time.
     */
    public Frame(byte[] frame, int frameSize, int width, int height, FormatType type, int refmode, long timeStamp) {
        this.frame = frame;
        this.frameSize = frameSize;
        this.width = width;
        this.height = height;
        this.type = type;
        this.refmode = refmode;
        this.timeStamp = timeStamp;
    }

    int refmode;
    long timeStamp;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // 复制byte数组
        byte[] clonedFrame = new byte[frameSize];
        // Copies only the first frameSize bytes, so the copy's buffer length equals frameSize even
        // when the source buffer is larger; a frameSize above frame.length makes arraycopy throw.
        System.arraycopy(frame, 0, clonedFrame, 0, frameSize);

        // 创建新的Frame对象，并返回
        return new Frame(clonedFrame, frameSize, width, height, type, refmode, timeStamp);
    }

    @Override
    public String toString() {
        // Prints frameSize under the "frame" label rather than the buffer contents.
        return "Frame{" +
                "frame=" + frameSize +
                ", width=" + width +
                ", height=" + height +
                ", type=" + type +
                ", refmode=" + refmode +
                ", timeStamp=" + timeStamp +
                '}';
    }
}
