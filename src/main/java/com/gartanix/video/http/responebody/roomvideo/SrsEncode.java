/*
 * Holds the encode section of a settings tree: one desktop encoder setting and a list of remote
 * encoder settings. equals and hashCode compare the desktop through SrsEncodeDesktop and the list
 * element by element through SrsEncodeRemote, so order within the list matters.
 */
package com.gartanix.video.http.responebody.roomvideo;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class SrsEncode implements Serializable {
        private SrsEncodeDesktop desktop;
        private List<SrsEncodeRemote> remote;

        public SrsEncode(SrsEncodeDesktop desktop, List<SrsEncodeRemote> remote) {
            this.desktop = desktop;
            // The list reference is kept as passed, so the caller and this object share one list.
            this.remote = remote;
        }

        public SrsEncodeDesktop getDesktop() {
            return desktop;
        }

        public void setDesktop(SrsEncodeDesktop desktop) {
            this.desktop = desktop;
        }

        public List<SrsEncodeRemote> getRemote() {
            return remote;
        }

        public void setRemote(List<SrsEncodeRemote> remote) {
            this.remote = remote;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SrsEncode srsEncode = (SrsEncode) o;
            // An empty remote list and a null one do not match, because Objects.equals returns
            // false when only one side is null.
            return Objects.equals(desktop, srsEncode.desktop) &&
                    Objects.equals(remote, srsEncode.remote);
        }

        @Override
        public int hashCode() {
            return Objects.hash(desktop, remote);
        }

        @Override
        public String toString() {
            return "SrsEncode{" +
                    "desktop=" + desktop +
                    ", remote=" + remote +
                    '}';
        }
    }
