/*
 * Holds the collection section of a settings tree: one desktop entry and four remote entries, each
 * stored as its own object. equals, hashCode and toString walk the five references in declaration
 * order and delegate to SrsCollectDesktop and SrsCollectRemote. Two SrsCollect values therefore
 * match only when every slot matches, including which slots are null.
 */
package com.gartanix.video.http.responebody.roomvideo;

import java.util.Objects;

public class SrsCollect {
        private SrsCollectDesktop desktop;
        /**
         * The four remote slots share the SrsCollectRemote type, so nothing in the type keeps them
         * apart; only the field a value is stored in tells them apart.
         */
        private SrsCollectRemote remote1Small;
        private SrsCollectRemote remote1Big;
        private SrsCollectRemote remote2;
        private SrsCollectRemote remote3;

        /**
         * Argument order is desktop, remote1Small, remote1Big, remote2, remote3. Swapping two
         * remote arguments still compiles, because they share a type, but it changes which slot
         * each value lands in.
         */
        public SrsCollect(SrsCollectDesktop desktop, SrsCollectRemote remote1Small, SrsCollectRemote remote1Big, SrsCollectRemote remote2, SrsCollectRemote remote3) {
            this.desktop = desktop;
            this.remote1Small = remote1Small;
            this.remote1Big = remote1Big;
            this.remote2 = remote2;
            this.remote3 = remote3;
        }

        public SrsCollectDesktop getDesktop() {
            return desktop;
        }

        public void setDesktop(SrsCollectDesktop desktop) {
            this.desktop = desktop;
        }

        public SrsCollectRemote getRemote1Small() {
            return remote1Small;
        }

        public void setRemote1Small(SrsCollectRemote remote1Small) {
            this.remote1Small = remote1Small;
        }

        public SrsCollectRemote getRemote1Big() {
            return remote1Big;
        }

        public void setRemote1Big(SrsCollectRemote remote1Big) {
            this.remote1Big = remote1Big;
        }

        public SrsCollectRemote getRemote2() {
            return remote2;
        }

        public void setRemote2(SrsCollectRemote remote2) {
            this.remote2 = remote2;
        }

        public SrsCollectRemote getRemote3() {
            return remote3;
        }

        public void setRemote3(SrsCollectRemote remote3) {
            this.remote3 = remote3;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Equality is checked slot by slot. The same remote entry held under remote2 in one
            // object and under remote3 in the other does not match.
            if (o == null || getClass() != o.getClass()) return false;
            SrsCollect that = (SrsCollect) o;
            return Objects.equals(desktop, that.desktop) &&
                    Objects.equals(remote1Small, that.remote1Small) &&
                    Objects.equals(remote1Big, that.remote1Big) &&
                    Objects.equals(remote2, that.remote2) &&
                    Objects.equals(remote3, that.remote3);
        }

        @Override
        public int hashCode() {
            return Objects.hash(desktop, remote1Small, remote1Big, remote2, remote3);
        }

        @Override
        public String toString() {
            return "SrsCollect{" +
                    "desktop=" + desktop +
                    ", remote1Small=" + remote1Small +
                    ", remote1Big=" + remote1Big +
                    ", remote2=" + remote2 +
                    ", remote3=" + remote3 +
                    '}';
        }
    }
