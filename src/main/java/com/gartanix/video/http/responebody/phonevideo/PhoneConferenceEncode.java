/*
 * Groups five EncodeContentBody slots for the conference encode half: screenShareDesktop,
 * localEnlarge and three numbered send slots. Unlike the collect half, there is no
 * screenShareCamera slot here. Equality, hashing and text cover all five slots positionally.
 */
package com.gartanix.video.http.responebody.phonevideo;

import java.io.Serializable;
import java.util.Objects;

public class PhoneConferenceEncode implements Serializable {
    /**
     * All five fields are package-private and may be null until set.
     */
    EncodeContentBody screenShareDesktop;
    EncodeContentBody localEnlarge;
    EncodeContentBody send1;
    EncodeContentBody send2;
    EncodeContentBody send3;

    public EncodeContentBody getScreenShareDesktop() {
        return screenShareDesktop;
    }

    public void setScreenShareDesktop(EncodeContentBody screenShareDesktop) {
        this.screenShareDesktop = screenShareDesktop;
    }

    public EncodeContentBody getLocalEnlarge() {
        return localEnlarge;
    }

    public void setLocalEnlarge(EncodeContentBody localEnlarge) {
        this.localEnlarge = localEnlarge;
    }

    public EncodeContentBody getSend1() {
        return send1;
    }

    public void setSend1(EncodeContentBody send1) {
        this.send1 = send1;
    }

    public EncodeContentBody getSend2() {
        return send2;
    }

    public void setSend2(EncodeContentBody send2) {
        this.send2 = send2;
    }

    public EncodeContentBody getSend3() {
        return send3;
    }

    public void setSend3(EncodeContentBody send3) {
        this.send3 = send3;
    }

    /**
     * Leaves every slot null. A chained call such as getSend1().getBitRate() throws until the
     * matching setter or the full constructor has filled that slot.
     */
    public PhoneConferenceEncode() {
    }

    /**
     * The three send parameters share a type with the other two, so their positions must be kept
     * straight by hand.
     */
    public PhoneConferenceEncode(EncodeContentBody screenShareDesktop, EncodeContentBody localEnlarge, EncodeContentBody send1, EncodeContentBody send2, EncodeContentBody send3) {
        this.screenShareDesktop = screenShareDesktop;
        this.localEnlarge = localEnlarge;
        this.send1 = send1;
        this.send2 = send2;
        this.send3 = send3;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhoneConferenceEncode that = (PhoneConferenceEncode) o;
        // Comparison is slot by slot, and send1 of one object is checked only against send1 of the
        // other.
        return Objects.equals(screenShareDesktop, that.screenShareDesktop) &&
                Objects.equals(localEnlarge, that.localEnlarge) &&
                Objects.equals(send1, that.send1) &&
                Objects.equals(send2, that.send2) &&
                Objects.equals(send3, that.send3);
    }

    @Override
    public int hashCode() {
        return Objects.hash(screenShareDesktop, localEnlarge, send1, send2, send3);
    }

    @Override
    public String toString() {
        // Each slot's own toString() is nested inline, and an empty slot prints as null.
        return "PhoneConferenceEncode{" +
                "screenShareDesktop=" + screenShareDesktop +
                ", localEnlarge=" + localEnlarge +
                ", send1=" + send1 +
                ", send2=" + send2 +
                ", send3=" + send3 +
                '}';
    }
}
