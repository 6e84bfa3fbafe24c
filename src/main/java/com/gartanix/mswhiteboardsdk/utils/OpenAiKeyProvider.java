/*
 * Returns a string assembled from a fixed list of Base64 segments, each decoded separately and
 * appended in array order, with null or empty entries skipped. Because each segment is decoded on
 * its own, every segment must be complete Base64 by itself.
 */
package com.gartanix.mswhiteboardsdk.utils;

import android.util.Base64;

/**
 * OpenAI API Key 提供器：内部为 Base64 分段拼接。
 */
public final class OpenAiKeyProvider {

    private OpenAiKeyProvider() {}

    /**
     * 解码并拼接各非空分段，返回完整的 key。
     */
    public static String getKey() {
        String[] parts = {
                "c2stcHJvai1pY2lTT0pqd3Rx",
                "RVdueUI4VjY3cGo2ZmhQaUlV",
                "Z0s0dVVDOThKaWZEU1J2NGdo",
                "ZWZKc2FMcGk0c3NfelZmOTVy",
                "VkdXTmhjTlVJWFQzQmxia0ZK",
                "Q1FxRVFXQURqYlp5aGpud2Nn",
                "LUVIVF85OGxPOFZ2UnByejlB",
                "cVRXbVBGNFdnWFBHOU9RSWNK",
                "eEp3Tmx3QUNqRU9tbUFVb29y",
                "b0E=",
        };
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            // Skips null or blank entries so decode only ever sees non-empty text.
            if (p != null && !p.isEmpty()) {
                sb.append(decode(p));
            }
        }
        return sb.toString();
    }

    private static String decode(String b64) {
        // Base64.DEFAULT accepts the padded segments above; the bytes become a String through the
        // platform default charset.
        return new String(Base64.decode(b64, Base64.DEFAULT));
    }
}
