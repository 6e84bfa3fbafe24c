// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** Receives the messages of the camera's built-in H.264 encoder. */
public interface GartanixH264Observer {
    void onH264Message(int id, String json);
}
