/*
 * Five screen-sharing states, in declaration order from START to FINISH.
 */
package com.gartanix.media.emun;

public enum ScreenStatus {
    START,
    CONNECTED,
    PAUSE,
    CONTINUE,
    FINISH

}
