package com.gartanix.media.entity;

import java.io.Serializable;

/**
 * One speech-recognition text line: who spoke (number), the text, its pending tail (stash), type
 * 0 final / 1 partial, the line id (itemId) and whether it came from another member.
 */
public class SpeechContentEntity implements Serializable {
    private String action;
    private String sid;
    private String number;
    private String text;
    private String stash;
    private int type;
    private String itemId;
    private transient boolean remote;

    public SpeechContentEntity(String number, String text, int type) {
        this.number = number;
        this.text = text;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getText() {
        return text;
    }

    public String getStash() {
        return stash;
    }

    public int getType() {
        return type;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean isRemote() {
        return remote;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    @Override
    public String toString() {
        return "SpeechContentEntity{number='" + number + "', text='" + text + "', stash='" + stash + "', type=" + type
                + ", itemId='" + itemId + "', remote=" + remote + '}';
    }
}
