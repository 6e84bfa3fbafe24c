/*
 * Holds two EncodeContentBody slots, desktop and camera, for the point-to-point encode half.
 * Equality, hashing and text compare each slot with the same-named slot of the other object.
 */
package com.gartanix.video.http.responebody.phonevideo;

import java.io.Serializable;
import java.util.Objects;

public class PhoneP2PEncode implements Serializable {
    /**
     * Both fields are package-private and may be null until set.
     */
    EncodeContentBody desktop;
    EncodeContentBody camera;

    /**
     * Leaves both slots null, so callers must check before reading nested values through the
     * getters.
     */
    public PhoneP2PEncode() {
    }

    public PhoneP2PEncode(EncodeContentBody desktop, EncodeContentBody camera) {
        this.desktop = desktop;
        this.camera = camera;
    }

    public EncodeContentBody getDesktop() {
        return desktop;
    }

    public void setDesktop(EncodeContentBody desktop) {
        this.desktop = desktop;
    }

    public EncodeContentBody getCamera() {
        return camera;
    }

    public void setCamera(EncodeContentBody camera) {
        this.camera = camera;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhoneP2PEncode that = (PhoneP2PEncode) o;
        // Each nested comparison also checks videoType, so two encodes differing only in type
        // string are unequal.
        return Objects.equals(desktop, that.desktop) &&
                Objects.equals(camera, that.camera);
    }

    @Override
    public int hashCode() {
        return Objects.hash(desktop, camera);
    }

    @Override
    public String toString() {
        return "PhoneP2PEncode{" +
                "desktop=" + desktop +
                ", camera=" + camera +
                '}';
    }

}
