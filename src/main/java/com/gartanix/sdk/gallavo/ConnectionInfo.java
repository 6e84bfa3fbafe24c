/*
 * Describes a media connection in one of two forms. The SRS form is built with room, role,
 * audio/video kind, stream number, SSRC and media info. The non-SRS form comes from the
 * no-argument constructor and keeps every other field at its default. The srs flag is fixed at
 * construction, and toString, copy and equals each handle the two forms separately.
 */
package com.gartanix.sdk.gallavo;

/**
 * 连接信息
 */
public class ConnectionInfo {
    final boolean srs;
    String room = "";
    boolean publisher = false;
    boolean audio = false;
    String streamNumber = "";
    long ssrc = 0;
    String mediaInfo = "";


    /**
     * A connection is either audio or video, so video is simply the negation of the audio flag.
     */
    public boolean isVideo() {
        return !audio;
    }

    public ConnectionInfo(String room, boolean publisher, boolean audio, String streamNumber,
                          long ssrc, String mediaInfo) {
        srs = true;
        this.room = room;
        this.publisher = publisher;
        this.audio = audio;
        this.streamNumber = streamNumber;
        this.ssrc = ssrc;
        this.mediaInfo = mediaInfo;
    }

    public ConnectionInfo() {
        srs = false;
    }

    @Override
    public String toString() {
        if (srs) {
            return "ConnectionInfo{" +
                    "room='" + room + '\'' +
                    ", publisher=" + publisher +
                    ", audio=" + audio +
                    ", ssrc=" + ssrc +
                    ", streamNumber='" + streamNumber + '\'' +
                    ", mediaInfo='" + mediaInfo + '\'' +
                    '}';
        }
        return "ConnectionInfo{srs=false}";
    }

    public boolean isSrs() {
        return srs;
    }

    public String getRoom() {
        return room;
    }

    public boolean isPublisher() {
        return publisher;
    }

    public boolean isAudio() {
        return audio;
    }

    public String getStreamNumber() {
        return streamNumber;
    }

    public String getMediaInfo() {
        return mediaInfo;
    }

    public long getSsrc() {
        return ssrc;
    }

    /**
     * Rebuilds the object through the constructor that matches the srs flag, so a non-SRS copy
     * again carries only default fields.
     */
    public ConnectionInfo copy() {
        ConnectionInfo connectionInfo;
        if (srs) {
            connectionInfo = new ConnectionInfo(room, publisher, audio, streamNumber, ssrc, mediaInfo);
        } else {
            connectionInfo = new ConnectionInfo();
        }
        return connectionInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ConnectionInfo connectionInfo = (ConnectionInfo) o;
        // If either side is SRS, all six SRS fields must match, though srs itself is not compared;
        // two non-SRS instances are always equal.
        if (srs || connectionInfo.srs) {
            return !connectionInfo.room.equals(room)
                    || connectionInfo.publisher != publisher
                    || connectionInfo.audio != audio
                    || !connectionInfo.streamNumber.equals(streamNumber)
                    || !connectionInfo.mediaInfo.equals(mediaInfo)
                    || connectionInfo.ssrc != ssrc ? false
                    : true;
        }
        return true;
    }
}
