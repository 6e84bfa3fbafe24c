/*
 * Describes one remote collection stream by a format string and five int parameters. It is a
 * mutable value object: the constructor sets all six fields, setters change them one at a time,
 * and equals and hashCode cover all six, so changing any field changes equality and usually the
 * hash.
 */
package com.gartanix.video.http.responebody.roomvideo;

import java.util.Objects;

public class SrsCollectRemote {
        private String videoFormat;
        private int videoSizeWidth;
        private int bitRate;
        private int gop;
        private int frame;
        private int videoSizeHeight;

        /**
         * Width comes second and height last, with bitRate, gop and frame between them. Passing
         * height in the width slot still compiles, since all five ints share one type.
         */
        public SrsCollectRemote(String videoFormat, int videoSizeWidth, int bitRate, int gop, int frame, int videoSizeHeight) {
            this.videoFormat = videoFormat;
            this.videoSizeWidth = videoSizeWidth;
            this.bitRate = bitRate;
            this.gop = gop;
            this.frame = frame;
            this.videoSizeHeight = videoSizeHeight;
        }

        public String getVideoFormat() {
            return videoFormat;
        }

        public void setVideoFormat(String videoFormat) {
            this.videoFormat = videoFormat;
        }

        public int getVideoSizeWidth() {
            return videoSizeWidth;
        }

        public void setVideoSizeWidth(int videoSizeWidth) {
            this.videoSizeWidth = videoSizeWidth;
        }

        public int getBitRate() {
            return bitRate;
        }

        public void setBitRate(int bitRate) {
            this.bitRate = bitRate;
        }

        public int getGop() {
            return gop;
        }

        public void setGop(int gop) {
            this.gop = gop;
        }

        public int getFrame() {
            return frame;
        }

        public void setFrame(int frame) {
            this.frame = frame;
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
            SrsCollectRemote that = (SrsCollectRemote) o;
            // The int fields are compared first with ==, and the format string last with
            // Objects.equals, where two null formats match. The && chain stops at the first
            // difference.
            return videoSizeWidth == that.videoSizeWidth &&
                    bitRate == that.bitRate &&
                    gop == that.gop &&
                    frame == that.frame &&
                    videoSizeHeight == that.videoSizeHeight &&
                    Objects.equals(videoFormat, that.videoFormat);
        }

        @Override
        public int hashCode() {
            // Objects.hash boxes the five ints. If an instance is changed after it is added to a
            // HashSet or used as a HashMap key, it is left in the wrong bucket.
            return Objects.hash(videoFormat, videoSizeWidth, bitRate, gop, frame, videoSizeHeight);
        }

        @Override
        public String toString() {
            return "SrsCollectRemote{" +
                    "videoFormat='" + videoFormat + '\'' +
                    ", videoSizeWidth=" + videoSizeWidth +
                    ", bitRate=" + bitRate +
                    ", gop=" + gop +
                    ", frame=" + frame +
                    ", videoSizeHeight=" + videoSizeHeight +
                    '}';
        }
    }
