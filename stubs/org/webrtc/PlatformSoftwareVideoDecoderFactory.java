// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** Stand-in: no platform software decoder is offered here. */
public class PlatformSoftwareVideoDecoderFactory extends SoftwareVideoDecoderFactory {
    public PlatformSoftwareVideoDecoderFactory(EglBase.Context sharedContext) {
    }
}
