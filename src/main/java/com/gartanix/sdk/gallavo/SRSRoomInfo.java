/*
 * Immutable holder for the room name, user name and the publish server's IP and port; copy()
 * builds a new instance from the same values. info() gives only room and user, while detail() also
 * appends the server as IP:port.
 */
package com.gartanix.sdk.gallavo;

public class SRSRoomInfo {
    final String room;
    final String user;
    final String publishSRSIP;
    final int publishSRSPort;

    public SRSRoomInfo(String room, String user, String publishSRSIP, int publishSRSPort) {
        this.room = room;
        this.user = user;
        this.publishSRSIP = publishSRSIP;
        this.publishSRSPort = publishSRSPort;
    }

    public String getRoom() {
        return room;
    }

    public String getUser() {
        return user;
    }

    public String getPublishSRSIP() {
        return publishSRSIP;
    }

    public int getPublishSRSPort() {
        return publishSRSPort;
    }

    public SRSRoomInfo copy() {
        return new SRSRoomInfo(room, user, publishSRSIP, publishSRSPort);
    }

    public String info(){
        return "Room:"+room+", User:"+user;
    }

    public String detail(){
        return "Room:"+room+", User:"+user+", SRS:"+publishSRSIP+":"+publishSRSPort;
    }
}
