package com.gartanix.video.http.responebody.roomvideo;

import java.io.Serializable;

/**
 * Has no equals or hashCode, so two instances with the same width and height are unequal and hash
 * differently. Classes that contain it inherit this identity comparison.
 */
public class SrsDecodeGalleryMode implements Serializable {
        private int videoSizeWidth;
        private int videoSizeHeight;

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
        public String toString() {
            return "SrsDecodeGalleryMode{" +
                    "videoSizeWidth=" + videoSizeWidth +
                    ", videoSizeHeight=" + videoSizeHeight +
                    '}';
        }
    }
