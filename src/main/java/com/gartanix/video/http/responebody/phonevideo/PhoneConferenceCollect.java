/*
 * Groups four CollectContentBody slots for the conference collect half, named screenShareCamera,
 * screenShareDesktop, localEnlarge and notEnlarge. Each slot is an independent reference. The same
 * body object can be assigned to several slots, and a change made through one slot then shows in
 * all of them. Equality, hashing and text cover the four slots in declaration order.
 */
package com.gartanix.video.http.responebody.phonevideo;

import java.io.Serializable;
import java.util.Objects;

public class PhoneConferenceCollect implements Serializable {
    /**
     * All four fields are package-private and may be null until set.
     */
    CollectContentBody screenShareCamera;
    CollectContentBody screenShareDesktop ;
    CollectContentBody localEnlarge ;
    CollectContentBody notEnlarge;

    public PhoneConferenceCollect() {
    }

    /**
     * Argument order matches field order. Since all four parameters share one type, the compiler
     * cannot detect arguments passed in the wrong slot.
     */
    public PhoneConferenceCollect(CollectContentBody screenShareCamera, CollectContentBody screenShareDesktop, CollectContentBody localEnlarge, CollectContentBody notEnlarge) {
        this.screenShareCamera = screenShareCamera;
        this.screenShareDesktop = screenShareDesktop;
        this.localEnlarge = localEnlarge;
        this.notEnlarge = notEnlarge;
    }

    public CollectContentBody getScreenShareCamera() {
        return screenShareCamera;
    }

    public void setScreenShareCamera(CollectContentBody screenShareCamera) {
        this.screenShareCamera = screenShareCamera;
    }

    public CollectContentBody getScreenShareDesktop() {
        return screenShareDesktop;
    }

    public void setScreenShareDesktop(CollectContentBody screenShareDesktop) {
        this.screenShareDesktop = screenShareDesktop;
    }

    public CollectContentBody getLocalEnlarge() {
        return localEnlarge;
    }

    public void setLocalEnlarge(CollectContentBody localEnlarge) {
        this.localEnlarge = localEnlarge;
    }

    public CollectContentBody getNotEnlarge() {
        return notEnlarge;
    }

    public void setNotEnlarge(CollectContentBody notEnlarge) {
        this.notEnlarge = notEnlarge;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhoneConferenceCollect that = (PhoneConferenceCollect) o;
        // Each slot is compared only with the same-named slot of the other object. Two instances
        // holding the same bodies in swapped slots are unequal unless those bodies are themselves
        // equal.
        return Objects.equals(screenShareCamera, that.screenShareCamera) &&
                Objects.equals(screenShareDesktop, that.screenShareDesktop) &&
                Objects.equals(localEnlarge, that.localEnlarge) &&
                Objects.equals(notEnlarge, that.notEnlarge);
    }

    @Override
    public int hashCode() {
        // Objects.hash is order-sensitive, so moving two different bodies between slots normally
        // changes the hash.
        return Objects.hash(screenShareCamera, screenShareDesktop, localEnlarge, notEnlarge);
    }

    @Override
    public String toString() {
        return "PhoneConferenceCollect{" +
                "screenShareCamera=" + screenShareCamera +
                ", screenShareDesktop=" + screenShareDesktop +
                ", localEnlarge=" + localEnlarge +
                ", notEnlarge=" + notEnlarge +
                '}';
    }
}
