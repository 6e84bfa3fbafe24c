/*
 * Holds two CollectContentBody slots, desktop and camera, for the point-to-point collect half.
 * Equality, hashing and text compare each slot with the same-named slot of the other object, in
 * declaration order.
 */
package com.gartanix.video.http.responebody.phonevideo;

import java.io.Serializable;
import java.util.Objects;

public class PhoneP2PCollect implements Serializable {
    /**
     * Both fields are package-private and may be null until set.
     */
    CollectContentBody desktop;
    CollectContentBody camera;

    public PhoneP2PCollect() {
    }

    public PhoneP2PCollect(CollectContentBody desktop, CollectContentBody camera) {
        this.desktop = desktop;
        this.camera = camera;
    }

    public CollectContentBody getDesktop() {
        return desktop;
    }

    public void setDesktop(CollectContentBody desktop) {
        this.desktop = desktop;
    }

    public CollectContentBody getCamera() {
        return camera;
    }

    public void setCamera(CollectContentBody camera) {
        this.camera = camera;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhoneP2PCollect that = (PhoneP2PCollect) o;
        // Null in both objects' slots counts as equal, while null against a filled slot does not.
        return Objects.equals(desktop, that.desktop) &&
                Objects.equals(camera, that.camera);
    }

    @Override
    public int hashCode() {
        // The hash is order-sensitive, so swapping different desktop and camera bodies changes it.
        return Objects.hash(desktop, camera);
    }

    @Override
    public String toString() {
        return "PhoneP2PCollect{" +
                "desktop=" + desktop +
                ", camera=" + camera +
                '}';
    }
}
