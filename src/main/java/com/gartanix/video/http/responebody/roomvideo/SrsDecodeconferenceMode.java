/*
 * Holds one list of sizes and hands equality, hashing and printing to that list. Two wrappers
 * therefore match when their lists match in length and in order.
 */
package com.gartanix.video.http.responebody.roomvideo;

import java.util.List;
import java.util.Objects;

/**
 * Wraps a single list of the same element type that SrsDecode carries directly. Elements compare
 * by width and height, through SrsDecodeGalleryMode's equals.
 */
public class SrsDecodeconferenceMode {
        private List<SrsDecodeGalleryMode> conferenceMode;

        public List<SrsDecodeGalleryMode> getConferenceMode() {
            return conferenceMode;
        }

        public void setConferenceMode(List<SrsDecodeGalleryMode> conferenceMode) {
            this.conferenceMode = conferenceMode;
        }

        /**
         * The list is stored by reference and not checked. With a null list, equals matches only
         * another wrapper whose list is also null.
         */
        public SrsDecodeconferenceMode(List<SrsDecodeGalleryMode> conferenceMode) {
            this.conferenceMode = conferenceMode;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SrsDecodeconferenceMode that = (SrsDecodeconferenceMode) o;
            return Objects.equals(conferenceMode, that.conferenceMode);
        }

        @Override
        public int hashCode() {
            // Objects.hash wraps the list in a one-element array, so the result is 31 plus the
            // list's own hash code rather than that hash itself; a null list gives 31.
            return Objects.hash(conferenceMode);
        }

        @Override
        public String toString() {
            return "SrsDecodeconferenceMode{" +
                    "conferenceMode=" + conferenceMode +
                    '}';
        }
    }
