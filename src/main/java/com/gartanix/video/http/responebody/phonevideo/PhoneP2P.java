/*
 * Holds the point-to-point branch under PhoneVideo.p2p. It pairs encode settings (desktop and
 * camera EncodeContentBody) with collect settings (desktop and camera CollectContentBody),
 * mirroring PhoneConference with fewer streams. Equality and hashing recurse into both halves.
 */
package com.gartanix.video.http.responebody.phonevideo;

import java.io.Serializable;
import java.util.Objects;

public class PhoneP2P implements Serializable {
    /**
     * Both fields are package-private, so code in this package can assign them without the
     * setters.
     */
    PhoneP2PEncode encode;

    PhoneP2PCollect collect;

    public PhoneP2P() {
    }

    public PhoneP2P(PhoneP2PEncode encode, PhoneP2PCollect collect) {
        this.encode = encode;
        this.collect = collect;
    }

    public PhoneP2PEncode getEncode() {
        return encode;
    }

    public void setEncode(PhoneP2PEncode encode) {
        this.encode = encode;
    }

    public PhoneP2PCollect getCollect() {
        return collect;
    }

    public void setCollect(PhoneP2PCollect collect) {
        this.collect = collect;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PhoneP2P phoneP2P = (PhoneP2P) o;
        // Equality requires both halves to match, and null on both sides counts as a match.
        return Objects.equals(encode, phoneP2P.encode) &&
                Objects.equals(collect, phoneP2P.collect);
    }

    @Override
    public int hashCode() {
        // Because this hash is built from the nested hashes, changing any nested body changes it.
        return Objects.hash(encode, collect);
    }

    @Override
    public String toString() {
        return "PhoneP2P{" +
                "encode=" + encode +
                ", collect=" + collect +
                '}';
    }
}
