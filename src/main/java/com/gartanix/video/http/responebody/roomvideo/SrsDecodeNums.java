/*
 * Pairs a conference type string with an int gallery type inside the decode section of SrsDecode;
 * equality and hashing cover both fields.
 */
package com.gartanix.video.http.responebody.roomvideo;

import java.io.Serializable;
import java.util.Objects;

public class SrsDecodeNums implements Serializable {
        private String conferenceType;
        private int galleryType;

        public SrsDecodeNums(String conferenceType, int galleryType) {
            this.conferenceType = conferenceType;
            this.galleryType = galleryType;
        }

        public String getConferenceType() {
            return conferenceType;
        }

        public void setConferenceType(String conferenceType) {
            this.conferenceType = conferenceType;
        }

        public int getGalleryType() {
            return galleryType;
        }

        public void setGalleryType(int galleryType) {
            this.galleryType = galleryType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SrsDecodeNums that = (SrsDecodeNums) o;
            // The int is compared first; a null conferenceType equals only another null
            // conferenceType.
            return galleryType == that.galleryType &&
                    Objects.equals(conferenceType, that.conferenceType);
        }

        @Override
        public int hashCode() {
            // Objects.hash computes 31 * (31 + hash of conferenceType) + galleryType, using 0 for
            // a null string. For a null type and galleryType 2 that is 31 * 31 + 2 = 963.
            return Objects.hash(conferenceType, galleryType);
        }

        @Override
        public String toString() {
            return "SrsDecodeNums{" +
                    "conferenceType='" + conferenceType + '\'' +
                    ", galleryType=" + galleryType +
                    '}';
        }
    }
