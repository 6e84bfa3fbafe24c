// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** An ICE candidate; made only by the native peer connection, which is absent here. */
public class IceCandidate {
}
