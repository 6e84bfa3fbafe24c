// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** Stand-in: no hardware decoder is offered here. */
public class HardwareVideoDecoderFactory extends SoftwareVideoDecoderFactory {
    public HardwareVideoDecoderFactory(EglBase.Context sharedContext) {
    }
}
