/*
 * Holds the decode section of a settings tree: one gallery size, a count pair and a list of
 * conference sizes that reuses the gallery size type. equals, hashCode and toString delegate to
 * SrsDecodeGalleryMode, SrsDecodeNums and the list's own methods.
 */
package com.gartanix.video.http.responebody.roomvideo;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class SrsDecode implements Serializable {
        SrsDecodeGalleryMode galleryMode;
        SrsDecodeNums decodeNums;
        /**
         * The list is stored as given, not copied. Later changes made through the caller's
         * reference or through getConferenceMode therefore alter this object and its hash code.
         */
        List<SrsDecodeGalleryMode> conferenceMode;

        /**
         * No argument is checked; a null list stays null and prints as null.
         */
        public SrsDecode(SrsDecodeGalleryMode galleryMode, SrsDecodeNums decodeNums, List<SrsDecodeGalleryMode> conferenceMode) {
            this.galleryMode = galleryMode;
            this.decodeNums = decodeNums;
            this.conferenceMode = conferenceMode;
        }

        public SrsDecodeGalleryMode getGalleryMode() {
            return galleryMode;
        }

        public void setGalleryMode(SrsDecodeGalleryMode galleryMode) {
            this.galleryMode = galleryMode;
        }

        public SrsDecodeNums getDecodeNums() {
            return decodeNums;
        }

        public void setDecodeNums(SrsDecodeNums decodeNums) {
            this.decodeNums = decodeNums;
        }

        public List<SrsDecodeGalleryMode> getConferenceMode() {
            return conferenceMode;
        }

        public void setConferenceMode(List<SrsDecodeGalleryMode> conferenceMode) {
            this.conferenceMode = conferenceMode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SrsDecode that = (SrsDecode) o;
            // galleryMode and each conferenceMode element compare by width and height.
            // conferenceMode must also match in length and order.
            return Objects.equals(galleryMode, that.galleryMode) &&
                    Objects.equals(decodeNums, that.decodeNums) &&
                    Objects.equals(conferenceMode, that.conferenceMode);
        }

        @Override
        public int hashCode() {
            // A list's hashCode depends on element order, so the same sizes in another order give
            // a different hash as well as failing equals.
            return Objects.hash(galleryMode, decodeNums, conferenceMode);
        }

        @Override
        public String toString() {
            return "SrsDecode{" +
                    "galleryMode=" + galleryMode +
                    ", decodeNums=" + decodeNums +
                    ", conferenceMode=" + conferenceMode +
                    '}';
        }
    }
