/*
 * Groups the collect, decode and encode sections of a settings tree into one mutable value object.
 * Its equals, hashCode and toString call the same methods on each section in turn, so comparing
 * two instances compares every nested object beneath them.
 */
package com.gartanix.video.http.responebody.roomvideo;

import java.util.Objects;

public class SrsAudioVideoContent {
        /**
         * These three fields have package access, so other classes in this package can read and
         * write them directly, bypassing the setters.
         */
        SrsCollect collect;
        SrsDecode decode;
        SrsEncode encode;

        /**
         * References are stored as given, with no null check. equals and hashCode go through
         * Objects, so a null section matches only another null section.
         */
        public SrsAudioVideoContent(SrsCollect collect, SrsDecode decode, SrsEncode encode) {
            this.collect = collect;
            this.decode = decode;
            this.encode = encode;
        }

        public SrsCollect getCollect() {
            return collect;
        }

        public void setCollect(SrsCollect collect) {
            this.collect = collect;
        }

        public SrsDecode getDecode() {
            return decode;
        }

        public void setDecode(SrsDecode decode) {
            this.decode = decode;
        }

        public SrsEncode getEncode() {
            return encode;
        }

        public void setEncode(SrsEncode encode) {
            this.encode = encode;
        }

        /**
         * The getClass test means an instance only ever equals an object of exactly this class,
         * never a subclass.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SrsAudioVideoContent that = (SrsAudioVideoContent) o;
            return Objects.equals(collect, that.collect) &&
                    Objects.equals(decode, that.decode) &&
                    Objects.equals(encode, that.encode);
        }

        @Override
        public int hashCode() {
            return Objects.hash(collect, decode, encode);
        }

        @Override
        public String toString() {
            return "SrsAudioVideoContent{" +
                    "collect=" + collect +
                    ", decode=" + decode +
                    ", encode=" + encode +
                    '}';
        }
    }
