/*
 * Holds one laser-pointer message as parsed by Gson; only the active flag's JSON key differs from
 * its field name.
 */
package com.gartanix.mswhiteboardsdk.manager;

import com.google.gson.annotations.SerializedName;

public class LaserMouseMoveEvent {

    public String type;
    /**
     * The coordinates are fractions that the consumer multiplies by the drawer size.
     */
    public Position position;
    public long timestamp;

    @SerializedName("is_active")
    public boolean isActive;

    public int ackSeq;

    public static class Position {
        public float x;
        public float y;
    }

    @Override
    public String toString() {
        // Position is read directly, so a message with no position makes this throw
        // NullPointerException.
        return "MoveEvent{" +
                "type='" + type + '\'' +
                ", x=" + position.x +
                ", y=" + position.y +
                ", timestamp=" + timestamp +
                ", isActive=" + isActive +
                ", ackSeq=" + ackSeq +
                '}';
    }
}
