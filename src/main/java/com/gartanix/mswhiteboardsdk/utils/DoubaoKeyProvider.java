/*
 * Builds a string by Base64-decoding a fixed list of segments in order and joining them, skipping
 * any entry that is null or empty.
 */
package com.gartanix.mswhiteboardsdk.utils;

import android.util.Base64;

/**
 * 豆包 API Key 提供器：内部为 Base64 分段拼接。
 */
public final class DoubaoKeyProvider {

    private DoubaoKeyProvider() {}

    /**
     * 解码并拼接各非空分段，返回 api key。
     */
    public static String getKey() {
        String[] parts = {
                "ZjFjMTExZjE=",
                "LWRkNTUtNGQ=",
                "NzUtYmY2MS0=",
                "OGE2Y2Y4Njg=",
                "NWZlZg==",
        };
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            // The check lets a segment be left null or blank without breaking the join; decode is
            // only reached for non-empty text.
            if (p != null && !p.isEmpty()) {
                sb.append(decode(p));
            }
        }
        return sb.toString();
    }

    private static String decode(String b64) {
        return new String(Base64.decode(b64, Base64.DEFAULT));
    }
}
