/*
 * Wraps a single PhoneVideo as one level of the settings tree, between
 * PhoneAudioVideoSetting.content and the conference/p2p split. Equality, hashing and text all
 * delegate to that video, so comparing two contents compares the whole nested subtree.
 */
package com.gartanix.video.http.responebody.phonevideo;

import java.io.Serializable;
import java.util.Objects;

public class PhoneAudioVideoContent implements Serializable {
    /**
     * This field is package-private, so code in this package can read or replace it without the
     * setter. It may be null, which equals() and hashCode() accept.
     */
    PhoneVideo video;

    public PhoneAudioVideoContent() {
    }

    public PhoneAudioVideoContent(PhoneVideo video) {
        this.video = video;
    }

    public PhoneVideo getVideo() {
        return video;
    }

    public void setVideo(PhoneVideo video) {
        this.video = video;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhoneAudioVideoContent that = (PhoneAudioVideoContent) o;
        return Objects.equals(video, that.video);
    }

    @Override
    public int hashCode() {
        return Objects.hash(video);
    }

    @Override
    public String toString() {
        return "PhoneAudioVideoContent{" +
                "video=" + video +
                '}';
    }
}
