/*
 * Pairs the conference encode settings (five EncodeContentBody slots) with the conference collect
 * settings (four CollectContentBody slots) under PhoneVideo.conference. Equality and hashing
 * combine both halves and recurse into every slot.
 */
package com.gartanix.video.http.responebody.phonevideo;

import java.io.Serializable;
import java.util.Objects;

public class PhoneConference implements Serializable {
    /**
     * Both fields are package-private, so code in this package can assign them directly without
     * the setters.
     */
    PhoneConferenceEncode encode;
    PhoneConferenceCollect collect;

    public PhoneConference() {
    }

    public PhoneConference(PhoneConferenceEncode encode, PhoneConferenceCollect collect) {
        this.encode = encode;
        this.collect = collect;
    }

    public PhoneConferenceEncode getEncode() {
        return encode;
    }

    public void setEncode(PhoneConferenceEncode encode) {
        this.encode = encode;
    }

    public PhoneConferenceCollect getCollect() {
        return collect;
    }

    public void setCollect(PhoneConferenceCollect collect) {
        this.collect = collect;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhoneConference that = (PhoneConference) o;
        // Both halves must match, and a null on both sides counts as a match for that half.
        return Objects.equals(encode, that.encode) &&
                Objects.equals(collect, that.collect);
    }

    @Override
    public int hashCode() {
        return Objects.hash(encode, collect);
    }

    @Override
    public String toString() {
        return "PhoneConference{" +
                "encode=" + encode +
                ", collect=" + collect +
                '}';
    }
}
