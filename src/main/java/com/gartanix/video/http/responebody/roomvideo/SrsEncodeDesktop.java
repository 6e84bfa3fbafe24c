/*
 * Describes the desktop encoder settings in SrsEncode: a capability string plus bit rate and gop
 * ints. All three fields take part in equals, hashCode and toString.
 */
package com.gartanix.video.http.responebody.roomvideo;

import java.io.Serializable;
import java.util.Objects;

public class SrsEncodeDesktop implements Serializable {
        private String capability;
        private int bitRate;
        private int gop;

        /**
         * Arguments are stored unchecked, so a null capability or a zero or negative bit rate is
         * kept as is.
         */
        public SrsEncodeDesktop(String capability, int bitRate, int gop) {
            this.capability = capability;
            this.bitRate = bitRate;
            this.gop = gop;
        }

        public String getCapability() {
            return capability;
        }

        public void setCapability(String capability) {
            this.capability = capability;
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

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SrsEncodeDesktop that = (SrsEncodeDesktop) o;
            // The int comparisons run first and short-circuit, so Objects.equals on capability
            // runs only when both ints already match.
            return bitRate == that.bitRate &&
                    gop == that.gop &&
                    Objects.equals(capability, that.capability);
        }

        @Override
        public int hashCode() {
            // With capability null, bitRate 0 and gop 0, the hash is 31 * (31 * (31 + 0) + 0) + 0
            // = 29791.
            return Objects.hash(capability, bitRate, gop);
        }

        @Override
        public String toString() {
            return "SrsEncodeDesktop{" +
                    "capability='" + capability + '\'' +
                    ", bitRate=" + bitRate +
                    ", gop=" + gop +
                    '}';
        }
    }
