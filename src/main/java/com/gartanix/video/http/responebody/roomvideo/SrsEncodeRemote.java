/*
 * Describes one remote encoder stream in the list held by SrsEncode: format and capability
 * strings, width and height, and six further int or boolean tuning values. It is a mutable bean:
 * the single constructor sets all ten fields, setters change them one at a time, and equals,
 * hashCode and toString each cover all ten. SrsEncode compares its list element by element, so
 * changing any field here also changes the equality and hash of the enclosing SrsEncode and
 * SrsAudioVideoContent.
 */
package com.gartanix.video.http.responebody.roomvideo;

import java.io.Serializable;
import java.util.Objects;

public class SrsEncodeRemote implements Serializable {
        private String videoFormat;
        private String capability;
        private int videoSizeWidth;
        private int encodeNum;
        private int bitRate;
        private int fec;
        /**
         * dynamicTuning is the only boolean field here, so its getter is named isDynamicTuning
         * rather than getDynamicTuning.
         */
        private boolean dynamicTuning;
        private int gop;
        private int frame;
        private int videoSizeHeight;

        /**
         * Ten positional parameters, seven of them int, run width, encodeNum, bitRate, fec, then
         * the boolean, then gop, frame and height. The compiler cannot catch two int arguments
         * swapped or shifted by one.
         */
        public SrsEncodeRemote(String videoFormat, String capability, int videoSizeWidth, int encodeNum, int bitRate, int fec, boolean dynamicTuning, int gop, int frame, int videoSizeHeight) {
            this.videoFormat = videoFormat;
            this.capability = capability;
            this.videoSizeWidth = videoSizeWidth;
            this.encodeNum = encodeNum;
            this.bitRate = bitRate;
            this.fec = fec;
            this.dynamicTuning = dynamicTuning;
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

        public String getCapability() {
            return capability;
        }

        public void setCapability(String capability) {
            this.capability = capability;
        }

        public int getVideoSizeWidth() {
            return videoSizeWidth;
        }

        public void setVideoSizeWidth(int videoSizeWidth) {
            this.videoSizeWidth = videoSizeWidth;
        }

        public int getEncodeNum() {
            return encodeNum;
        }

        public void setEncodeNum(int encodeNum) {
            this.encodeNum = encodeNum;
        }

        public int getBitRate() {
            return bitRate;
        }

        public void setBitRate(int bitRate) {
            this.bitRate = bitRate;
        }

        public int getFec() {
            return fec;
        }

        public void setFec(int fec) {
            this.fec = fec;
        }

        public boolean isDynamicTuning() {
            return dynamicTuning;
        }

        public void setDynamicTuning(boolean dynamicTuning) {
            this.dynamicTuning = dynamicTuning;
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
            SrsEncodeRemote that = (SrsEncodeRemote) o;
            // Primitive fields are compared with == first and the two strings last with
            // Objects.equals, where null matches only null. The && chain stops at the first
            // difference.
            return videoSizeWidth == that.videoSizeWidth &&
                    encodeNum == that.encodeNum &&
                    bitRate == that.bitRate &&
                    fec == that.fec &&
                    dynamicTuning == that.dynamicTuning &&
                    gop == that.gop &&
                    frame == that.frame &&
                    videoSizeHeight == that.videoSizeHeight &&
                    Objects.equals(videoFormat, that.videoFormat) &&
                    Objects.equals(capability, that.capability);
        }

        @Override
        public int hashCode() {
            // Objects.hash boxes the eight primitives, with Boolean.hashCode giving 1231 for true
            // and 1237 for false. It folds all ten values in declaration order with factor 31, and
            // three values follow dynamicTuning. Flipping dynamicTuning alone therefore shifts the
            // hash by 6 * 31^3 = 178746.
            return Objects.hash(videoFormat, capability, videoSizeWidth, encodeNum, bitRate, fec, dynamicTuning, gop, frame, videoSizeHeight);
        }

        @Override
        public String toString() {
            return "SrsEncodeRemote{" +
                    "videoFormat='" + videoFormat + '\'' +
                    ", capability='" + capability + '\'' +
                    ", videoSizeWidth=" + videoSizeWidth +
                    ", encodeNum=" + encodeNum +
                    ", bitRate=" + bitRate +
                    ", fec=" + fec +
                    ", dynamicTuning=" + dynamicTuning +
                    ", gop=" + gop +
                    ", frame=" + frame +
                    ", videoSizeHeight=" + videoSizeHeight +
                    '}';
        }
    }
