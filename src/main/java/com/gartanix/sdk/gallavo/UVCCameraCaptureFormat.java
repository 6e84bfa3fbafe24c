/*
 * Describes a UVC capture mode and how it is used. The size and frame rate are fixed at
 * construction, while the format type, GOP, encoder bitrate and the send, local-render, MediaCodec
 * and bitrate-change flags can be changed. equals() identifies a format by size, rate and type
 * only, and copy() passes every field on to a new instance.
 */
package com.gartanix.sdk.gallavo;

public class UVCCameraCaptureFormat {
    /**
     * Starts as "" rather than null, which equals() relies on when it calls equals() on the other
     * format's type.
     */
    String uvcType = "";//格式限定
    public final int width;//UVC捕获宽
    public final int height;//UVC捕获高
    public final int frameRate;//UVC捕获帧率
    int gop;//取值为UVC帧率时，表示1s一个关键帧
    int encBitrateBps;
    boolean sendToRemote;

    boolean renderToLocal;
    /**
     * localUseMediaCodec starts true, while sendToRemote, renderToLocal and enableBitrateChange
     * start false.
     */
    boolean localUseMediaCodec = true;

    boolean enableBitrateChange = false;

    public UVCCameraCaptureFormat( int width, int height, int frameRate,int gop){
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.gop = gop;
    }

    @Override
    public boolean equals(Object that) {

        if (this == that) {
            return true;
        }
        if (that == null || getClass() != that.getClass()) {
            return false;
        }

        UVCCameraCaptureFormat thatFormat = (UVCCameraCaptureFormat) that;

        // GOP, bitrate and the four flags are ignored, so two 1280x720@30 formats with the same
        // type but different bitrates are equal.
        return thatFormat.width == this.width
                && thatFormat.height == this.height
                && thatFormat.frameRate == this.frameRate
                && thatFormat.uvcType.equals(this.uvcType);
    }

    /**
     * gop goes through the constructor and every other field through its setter, so the copy
     * matches this one in all fields, not only in those equals() checks.
     */
    public UVCCameraCaptureFormat copy(){
        UVCCameraCaptureFormat format = new UVCCameraCaptureFormat(this.width,this.height,this.frameRate,gop);
        format.setUvcType(this.uvcType);
        format.setEncBitrateBps(this.encBitrateBps);
        format.setSendToRemote(this.sendToRemote);
        format.setRenderToLocal(this.renderToLocal);
        format.setLocalUseMediaCodec(this.localUseMediaCodec);
        format.setEnableBitrateChange(this.enableBitrateChange);
        return format;
    }

    @Override
    public String toString() {
        // Prints size and rate as width x height @ rate, such as 640x480@30, followed by the
        // changeable fields.
        return "UVCCameraCaptureFormat{" +
                +width + "x" + height + "@" + frameRate +
                ", gop:" + gop +
                ", uvcType='" + uvcType + '\'' +
                ", encBitrateBps=" + encBitrateBps +
                ", sendToRemote=" + sendToRemote +
                ", renderToLocal=" + renderToLocal +
                ", localUseMediaCodec=" + localUseMediaCodec +
                ", enableBitrateChange=" + enableBitrateChange +
                '}';
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getGop() {
        return gop;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public String getUvcType() {
        return uvcType;
    }

    public void setUvcType(String uvcType) {
        this.uvcType = uvcType;
    }

    public int getEncBitrateBps() {
        return encBitrateBps;
    }

    public void setEncBitrateBps(int encBitrateBps) {
        this.encBitrateBps = encBitrateBps;
    }

    public boolean isSendToRemote() {
        return sendToRemote;
    }

    public void setSendToRemote(boolean sendToRemote) {
        this.sendToRemote = sendToRemote;
    }

    public boolean isRenderToLocal() {
        return renderToLocal;
    }

    public void setRenderToLocal(boolean renderToLocal) {
        this.renderToLocal = renderToLocal;
    }

    public boolean isLocalUseMediaCodec() {
        return localUseMediaCodec;
    }

    public void setLocalUseMediaCodec(boolean localUseMediaCodec) {
        this.localUseMediaCodec = localUseMediaCodec;
    }

    public boolean isEnableBitrateChange() {
        return enableBitrateChange;
    }

    public void setEnableBitrateChange(boolean enableBitrateChange) {
        this.enableBitrateChange = enableBitrateChange;
    }
}
