// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** Stand-in for the GL quad drawer; there is no GL here. */
public class GlRectDrawer {
}
