/*
 * A mutable width and height pair used for both the gallery size and each conference size in
 * SrsDecode.
 */
package com.gartanix.video.http.responebody.roomvideo;

import java.io.Serializable;

/**
 * Equality and hash code are based on width and height, so two instances with the same sizes are
 * equal and hash alike. Classes that contain it can compare it by value.
 */
public class SrsDecodeGalleryMode implements Serializable {
        private int videoSizeWidth;
        private int videoSizeHeight;

        /**
         * Both sizes are stored without a range check, so zero or negative values are accepted.
         */
        public SrsDecodeGalleryMode(int videoSizeWidth, int videoSizeHeight) {
            this.videoSizeWidth = videoSizeWidth;
            this.videoSizeHeight = videoSizeHeight;
        }

        public int getVideoSizeWidth() {
            return videoSizeWidth;
        }

        public void setVideoSizeWidth(int videoSizeWidth) {
            this.videoSizeWidth = videoSizeWidth;
        }

        public int getVideoSizeHeight() {
            return videoSizeHeight;
        }

        public void setVideoSizeHeight(int videoSizeHeight) {
            this.videoSizeHeight = videoSizeHeight;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SrsDecodeGalleryMode that = (SrsDecodeGalleryMode) o;
            return videoSizeWidth == that.videoSizeWidth && videoSizeHeight == that.videoSizeHeight;
        }

        @Override
        public int hashCode() {
            // The hash is 31 times width plus height, using the same two fields equals checks; for
            // 1920 by 1080 that is 31 * 1920 + 1080 = 60600. Different sizes can still share a
            // hash: 1 by 0 and 0 by 31 both give 31. Large widths wrap around the int range.
            return 31 * videoSizeWidth + videoSizeHeight;
        }

        @Override
        public String toString() {
            return "SrsDecodeGalleryMode{" +
                    "videoSizeWidth=" + videoSizeWidth +
                    ", videoSizeHeight=" + videoSizeHeight +
                    '}';
        }
    }
