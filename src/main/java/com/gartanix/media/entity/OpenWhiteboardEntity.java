/*
 * Plain public-field record of a whiteboard-open result and its room id.
 */
package com.gartanix.media.entity;

public class OpenWhiteboardEntity {
    public boolean return_code;
    public String roomId;
}
