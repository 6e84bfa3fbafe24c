/*
 * Names a microphone and flags whether it is a USB device; both fields are fixed at construction,
 * and the single-argument constructor leaves the flag false. copy() returns a new instance with
 * the same name and flag.
 */
package com.gartanix.sdk.gallavo;

public class TalvoToMicrophone {
    private String microphoneName;
    private boolean isUsbMicrophone = false;

    public TalvoToMicrophone(String microphoneName){
        this.microphoneName = microphoneName;
    }

    public TalvoToMicrophone(String microphoneName, boolean isUsbMicrophone){
        this.microphoneName = microphoneName;
        this.isUsbMicrophone = isUsbMicrophone;
    }

    public TalvoToMicrophone copy(){
        return new TalvoToMicrophone(this.microphoneName, this.isUsbMicrophone);
    }

    public String getMicrophoneName() {
        return microphoneName;
    }

    public boolean isUsbMicrophone() {
        return isUsbMicrophone;
    }

    @Override
    public String toString() {
        return "TalvoToMicrophone{" +
                "microphoneName='" + microphoneName + '\'' +
                ", isUsbMicrophone=" + isUsbMicrophone +
                '}';
    }
}
