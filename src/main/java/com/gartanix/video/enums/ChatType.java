/*
 * Call kinds: a one-to-one P2P chat or a meeting.
 */
package com.gartanix.video.enums;

public enum ChatType {
    P2P,
    Meeting,
}
