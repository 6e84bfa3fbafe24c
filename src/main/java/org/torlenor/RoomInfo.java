/*
 * Mutable record of a room: an int type, a host flag, the room name, an mz number and a mode
 * string. Both the constructor and the setters write the fields directly, with no validation.
 */
package org.torlenor;

public class RoomInfo {
    /**
     * Plain int; nothing here maps it to an enum or limits its range.
     */
    int type = 0;

    boolean host = false;

    String room = "";

    String mzNumber = "";
    String mode = "";

    /**
     * Arguments are stored as given, so nulls remain null until a setter replaces them.
     */
    public RoomInfo(int type, boolean host, String room, String mzNumber, String mode) {
        this.type = type;

        this.host = host;

        this.room = room;

        this.mzNumber = mzNumber;

        this.mode = mode;
    }

    public int getType() {
        return type;
    }

    public boolean isHost() {
        return host;
    }

    public String getRoom() {
        return room;
    }

    public String getMzNumber() {
        return mzNumber;
    }

    public String getMode() {
        return mode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setMzNumber(String mzNumber) {
        this.mzNumber = mzNumber;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "RoomInfo{" +
                "type=" + type +
                ", host=" + host +
                ", room='" + room + '\'' +
                ", mzNumber='" + mzNumber + '\'' +
                ", mode='" + mode + '\'' +
                '}';
    }
}
