/*
 * Pairs a WebRTC VideoSink with a flag telling whether it is rendering. Identity comes from the
 * sink alone: equals and hashCode ignore the flag. Two entities wrapping the same sink are
 * therefore treated as one in sets, maps and list lookups. render() is the step that marks an
 * entry as rendering and hands out its sink.
 */
package com.gartanix.media.entity;

import java.io.Serializable;
import java.util.Objects;

import org.webrtc.VideoSink;

/**
 * SRSVideoSinkEntity: 多路流码流数据实体
 */
public  class SRSVideoSinkEntity implements Serializable {
    VideoSink videoSink;
    boolean rendering;

    public SRSVideoSinkEntity(VideoSink videoSink, boolean rendering) {
        this.videoSink = videoSink;
        this.rendering = rendering;
    }

    public VideoSink getVideoSink() {
        return videoSink;
    }

    public void setVideoSink(VideoSink videoSink) {
        this.videoSink = videoSink;
    }

    public boolean isRendering() {
        return rendering;
    }

    public void setRendering(boolean rendering) {
        this.rendering = rendering;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SRSVideoSinkEntity videoSinkEntity = (SRSVideoSinkEntity) obj;
        // Compares only the wrapped sinks, so entries with the same sink match whatever their
        // rendering flags are.
        return videoSink.equals(videoSinkEntity.videoSink);
    }

    @Override
    public int hashCode() {
        // Hashes only videoSink to stay consistent with equals.
        return Objects.hash(videoSink);
    }

    /**
     * Sets rendering to true as a side effect before returning the sink, and nothing resets it
     * except setRendering.
     */
    public VideoSink render() {
        rendering = true;
        return videoSink;
    }

    @Override
    public String toString() {
        return "SRSVideoSink{" +
                "videoSink=" + videoSink +
                ", rendering=" + rendering +
                '}';
    }
}
