// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** Base of encoders made on the native side; with no native code, calls report UNINITIALIZED and no scaling settings. */
public abstract class WrappedNativeVideoEncoder implements VideoEncoder {
    @Override
    public abstract long createNativeVideoEncoder();

    @Override
    public abstract boolean isHardwareEncoder();

    @Override
    public VideoCodecStatus initEncode(Settings settings, Callback encodeCallback) {
        return VideoCodecStatus.UNINITIALIZED;
    }

    @Override
    public VideoCodecStatus release() {
        return VideoCodecStatus.UNINITIALIZED;
    }

    @Override
    public VideoCodecStatus encode(VideoFrame frame, EncodeInfo info) {
        return VideoCodecStatus.UNINITIALIZED;
    }

    @Override
    public VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate) {
        return VideoCodecStatus.UNINITIALIZED;
    }

    @Override
    public ScalingSettings getScalingSettings() {
        return null;
    }

    @Override
    public String getImplementationName() {
        return getClass().getSimpleName();
    }
}
