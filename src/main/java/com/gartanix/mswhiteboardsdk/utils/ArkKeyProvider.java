/*
 * Assembles a string at call time by Base64-decoding each fixed segment in array order and
 * appending the results. The private constructor and static methods mean the class is only used
 * through getKey.
 */
package com.gartanix.mswhiteboardsdk.utils;

import android.util.Base64;

/**
 * Ark API Key 提供器：内部为 Base64 分段拼接。
 */
public final class ArkKeyProvider {

    private ArkKeyProvider() {}

    /**
     * 解码并拼接各分段，返回完整的 key。
     */
    public static String getKey() {
        String[] parts = {
                "c2stYTM=",
                "Yzc4YWRh",
                "ZjMwZjQy",
                "NDI5NDNi",
                "NGZiOTUy",
                "NDAwMGQ5",
        };
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(decode(p));
        }
        return sb.toString();
    }

    private static String decode(String b64) {
        // The decoded bytes become a String through the platform default charset.
        return new String(Base64.decode(b64, Base64.DEFAULT));
    }
}
