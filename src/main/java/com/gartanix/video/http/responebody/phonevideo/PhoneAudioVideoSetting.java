/*
 * Forms the root of a tree of settings: two strings plus content, which leads to a video, then to
 * conference and p2p branches, each split into encode and collect groups of per-stream bodies.
 * equals() and hashCode() recurse through every level to the leaf numbers, so two settings match
 * only when every nested value matches.
 */
package com.gartanix.video.http.responebody.phonevideo;

import java.io.Serializable;
import java.util.Objects;

public class PhoneAudioVideoSetting implements Serializable {
    private String remark;
    private String mainboard;
    /**
     * May be null, and so may any node below it. Objects.equals and Objects.hash accept null at
     * each level, so a partly filled tree still compares and hashes without a
     * NullPointerException.
     */
    private PhoneAudioVideoContent content;

    public PhoneAudioVideoSetting() {
    }

    public PhoneAudioVideoSetting(String remark, String mainboard, PhoneAudioVideoContent content) {
        this.remark = remark;
        this.mainboard = mainboard;
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMainboard() {
        return mainboard;
    }

    public void setMainboard(String mainboard) {
        this.mainboard = mainboard;
    }

    public PhoneAudioVideoContent getContent() {
        return content;
    }

    public void setContent(PhoneAudioVideoContent content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhoneAudioVideoSetting that = (PhoneAudioVideoSetting) o;
        return Objects.equals(remark, that.remark) &&
                Objects.equals(mainboard, that.mainboard) &&
                Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        // The hash is recomputed on every call by descending the whole tree, so mutating any
        // nested body through its setter changes this object's hash.
        return Objects.hash(remark, mainboard, content);
    }

    @Override
    public String toString() {
        return "PhoneAudioVideoSetting{" +
                "remark='" + remark + '\'' +
                ", mainboard='" + mainboard + '\'' +
                ", content=" + content +
                '}';
    }
}
