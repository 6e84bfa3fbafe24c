/*
 * Broadcast action names for closing and destroying the whiteboard.
 */
package com.gartanix.mtalk;

public class Constant {
    public static final String ACTION_CLOSE_WHITEBOARD = "com.gartanix.mtalk.ACTION_CLOSE_WHITEBOARD";
    public static final String ACTION_WHITEBOARD_DESTROY = "com.gartanix.mtalk.ACTION_WHITEBOARD_DESTROY";
}
