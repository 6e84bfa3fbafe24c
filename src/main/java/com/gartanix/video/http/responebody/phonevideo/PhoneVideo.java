/*
 * Splits the video settings into a conference branch and a point-to-point branch, each holding its
 * own encode and collect groups. Equality and hashing recurse through both branches down to the
 * per-stream bodies.
 */
package com.gartanix.video.http.responebody.phonevideo;

import java.io.Serializable;
import java.util.Objects;

public class PhoneVideo implements Serializable {
    /**
     * Both fields are package-private and may be null, so a video can carry either branch alone.
     */
    PhoneConference  conference;
    PhoneP2P p2p;

    public PhoneVideo() {
    }

    public PhoneVideo(PhoneConference conference, PhoneP2P p2p) {
        this.conference = conference;
        this.p2p = p2p;
    }

    public PhoneConference getConference() {
        return conference;
    }

    public void setConference(PhoneConference conference) {
        this.conference = conference;
    }

    public PhoneP2P getP2p() {
        return p2p;
    }

    public void setP2p(PhoneP2P p2p) {
        this.p2p = p2p;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhoneVideo that = (PhoneVideo) o;
        // Both branches must match, and a branch that is null in both objects counts as matching.
        return Objects.equals(conference, that.conference) &&
                Objects.equals(p2p, that.p2p);
    }

    @Override
    public int hashCode() {
        return Objects.hash(conference, p2p);
    }

    @Override
    public String toString() {
        return "PhoneVideo{" +
                "conference=" + conference +
                ", p2p=" + p2p +
                '}';
    }
}
