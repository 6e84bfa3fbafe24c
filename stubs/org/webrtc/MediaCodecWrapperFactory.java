// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

import java.io.IOException;

/** Makes MediaCodecWrappers by codec name. */
public interface MediaCodecWrapperFactory {
    MediaCodecWrapper createByCodecName(String name) throws IOException;
}
