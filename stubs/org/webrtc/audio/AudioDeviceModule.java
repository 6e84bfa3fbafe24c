// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc.audio;

/** An audio device module, handed to the native media engine by its pointer. */
public interface AudioDeviceModule {
    long getNativeAudioDeviceModulePointer();

    void release();
}
