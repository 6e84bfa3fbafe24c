/*
 * Carries three of the PeerConnectionConfig settings (room publish video count, video codec and
 * SVC temporal flag) as an ordinary object. Every value comes from the constructor and may be
 * changed through setters. Unlike PeerConnectionConfig it is not a singleton and not Serializable.
 */
package com.gartanix.video.config;

public class PeerConnectionConfigAdapter {

    private int prefRoomPublishVideoCount ;
    private String prefVideoCodec;
    private boolean videoSvcTemporalEnabled;

    /**
     * No defaults exist, so all three values must be supplied; they are stored as given.
     */
    public PeerConnectionConfigAdapter(int prefRoomPublishVideoCount, String prefVideoCodec, boolean videoSvcTemporalEnabled) {
        this.prefRoomPublishVideoCount = prefRoomPublishVideoCount;
        this.prefVideoCodec = prefVideoCodec;
        this.videoSvcTemporalEnabled = videoSvcTemporalEnabled;
    }

    public int getPrefRoomPublishVideoCount() {
        return prefRoomPublishVideoCount;
    }

    public void setPrefRoomPublishVideoCount(int prefRoomPublishVideoCount) {
        this.prefRoomPublishVideoCount = prefRoomPublishVideoCount;
    }

    public String getPrefVideoCodec() {
        return prefVideoCodec;
    }

    public void setPrefVideoCodec(String prefVideoCodec) {
        this.prefVideoCodec = prefVideoCodec;
    }

    public boolean isVideoSvcTemporalEnabled() {
        return videoSvcTemporalEnabled;
    }

    public void setVideoSvcTemporalEnabled(boolean videoSvcTemporalEnabled) {
        this.videoSvcTemporalEnabled = videoSvcTemporalEnabled;
    }

    @Override
    public String toString() {
        // The label reads PeerConnectionConfigAdapterEntity rather than the class name.
        return "PeerConnectionConfigAdapterEntity{" +
                "prefRoomPublishVideoCount=" + prefRoomPublishVideoCount +
                ", prefVideoCodec='" + prefVideoCodec + '\'' +
                ", videoSvcTemporalEnabled=" + videoSvcTemporalEnabled +
                '}';
    }
}
