/*
 * Value object describing an audio output by name and whether it is a USB device.
 */
package com.gartanix.sdk.gallavo;

public class TalvoToSpeaker {

    private String speakerName;
    private boolean isUsbSpeaker = false;

    public TalvoToSpeaker(String speakerName) {
        this.speakerName = speakerName;
    }

    public TalvoToSpeaker(String speakerName, boolean isUsb) {
        this.speakerName = speakerName;
        this.isUsbSpeaker = isUsb;
    }

    /**
     * Returns a new instance with the same name and USB flag, so changing the copy's fields never
     * touches the original.
     */
    public TalvoToSpeaker copy() {
        return new TalvoToSpeaker(speakerName, isUsbSpeaker);
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public boolean isUsbSpeaker() {
        return isUsbSpeaker;
    }

    @Override
    public String toString() {
        return "TalvoToSpeaker{" +
                "speakerName='" + speakerName + '\'' +
                ", isUsbSpeaker=" + isUsbSpeaker +
                '}';
    }
}
