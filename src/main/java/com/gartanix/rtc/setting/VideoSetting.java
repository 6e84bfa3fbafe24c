/*
 * Models a video setting read with Gson: a "content" object whose "audio" and "video" keys each
 * hold conference and p2p settings, split into collect, decode and encode stages that list local
 * video format and size pairs, with a checksums string beside it.
 */
package com.gartanix.rtc.setting;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoSetting {

    @SerializedName("content")
    private Content mContent;

    private String  checksums;

    class VideoFormat {

        private String videoFormat;

        private String videoSize;

    }

    class Collect {

        private List<VideoFormat> local;

    }

    class P2P {

        private Collect collect;

        private Collect decode;

        private Collect encode;

    }

    class AudioInfo {

        private P2P conference;

        private P2P p2p;

    }

    class VideoInfo {

        private P2P conference;
        private P2P p2p;

    }

    class Content {

        @SerializedName("audio")
        private AudioInfo mAudioInfo;

        @SerializedName("video")
        private VideoInfo mVideoInfo;

    }
}
