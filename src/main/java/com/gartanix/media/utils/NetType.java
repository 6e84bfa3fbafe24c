/*
 * Maps a "first-second" pair of connection type names to a small integer index for reporting.
 */
package com.gartanix.media.utils;

public class NetType {
    /**
     * The five names, in the order local, stun, srflx, prflx, relay, give the index firstPosition
     * * 5 + secondPosition, so the result runs from 0 to 24. Example: "srflx-relay" gives 2 * 5 +
     * 4 = 14. Matching is exact and case-sensitive. Any other string gives 25, and a null key
     * throws NullPointerException because a switch on a String dereferences it.
     */
    public static int getNetType(String key) {
        int result;
        switch (key) {
            case "local-local":
                result = 0;
                break;
            case "local-stun":
                result = 1;
                break;
            case "local-srflx":
                result = 2;
                break;
            case "local-prflx":
                result = 3;
                break;
            case "local-relay":
                result = 4;
                break;
            case "stun-local":
                result = 5;
                break;
            case "stun-stun":
                result = 6;
                break;
            case "stun-srflx":
                result = 7;
                break;
            case "stun-prflx":
                result = 8;
                break;
            case "stun-relay":
                result = 9;
                break;
            case "srflx-local":
                result = 10;
                break;
            case "srflx-stun":
                result = 11;
                break;
            case "srflx-srflx":
                result = 12;
                break;
            case "srflx-prflx":
                result = 13;
                break;
            case "srflx-relay":
                result = 14;
                break;
            case "prflx-local":
                result = 15;
                break;
            case "prflx-stun":
                result = 16;
                break;
            case "prflx-srflx":
                result = 17;
                break;
            case "prflx-prflx":
                result = 18;
                break;
            case "prflx-relay":
                result = 19;
                break;
            case "relay-local":
                result = 20;
                break;
            case "relay-stun":
                result = 21;
                break;
            case "relay-srflx":
                result = 22;
                break;
            case "relay-prflx":
                result = 23;
                break;
            case "relay-relay":
                result = 24;
                break;
            // Unknown or malformed pairs all share 25, one past the largest valid index.
            default:
                result = 25;
                break;
        }
        return result;
    }
}
