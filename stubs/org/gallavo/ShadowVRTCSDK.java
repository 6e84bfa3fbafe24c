// Stand-in for v_rtc_sdk, the native RTC library behind org.gallavo.VRTCSDK (a Robolectric shadow,
// registered in robolectric.properties). No real media: a call writes a plain SDP and a loopback
// candidate, connects once it has the remote SDP (P2P) or the SRS publish/play lists (meeting),
// reports each remote user's video, and hands captured frames to the local user's sinks.
package org.gallavo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

@Implements(VRTCSDK.class)
public class ShadowVRTCSDK {
    static final int MSG_LOCAL_SDP = 900001;
    static final int MSG_VIDEO_READY = 900002;
    static final int MSG_CALL_END = 900003;
    static final int MSG_VIDEO_STOP = 900005;
    static final int MSG_LOCAL_CANDIDATE = 900008;
    static final int MSG_CONNECTION_CHANGE = 900011;
    /** The id the library gives the local user's own video. */
    static final String LOCAL_USER = "Local";

    /** Messages leave on one thread, in the order they were raised, as the library's own thread does. */
    private static final ExecutorService messageThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "VRTCSDKThread");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger nextClientId = new AtomicInteger(1);
    private static final AtomicLong nextSinkHandle = new AtomicLong(1);
    private static final Map<Integer, Call> calls = new HashMap<>();
    private static final Map<Long, VideoSink> wrappedSinks = new HashMap<>();
    /** Added sinks: handle to "id\nlabel". */
    private static final Map<Long, String> addedSinks = new HashMap<>();

    /** One running call: what it sends and which remote videos it plays. */
    static final class Call {
        final int clientId;
        final VRTCCallbackObserver observer;
        final JSONObject options;
        final String sessionId = UUID.randomUUID().toString();
        /** SRS streams played: "user\nAudio" or "user\nvideo type". */
        final Set<String> playing = new LinkedHashSet<>();
        boolean connected;

        Call(int clientId, VRTCCallbackObserver observer, JSONObject options) {
            this.clientId = clientId;
            this.observer = observer;
            this.options = options;
        }

        boolean isSrs() {
            return options.optInt("ViiTALKRTCType") == 1;
        }

        void raise(int type, JSONObject json) {
            messageThread.execute(() -> observer.onMessage(clientId, type, json.toString()));
        }
    }

    @Implementation
    protected static void nativeInitVRTCSDK() {
    }

    @Implementation
    protected static void nativeSetLogLevel(int level) {
    }

    @Implementation
    protected static void nativeSetRTCParam(long adm, VideoDecoderFactory decoderFactory, VideoEncoderFactory encoderFactory) {
    }

    /**
     * Starts a call from its options; a P2P call raises its local SDP (an answer when the options
     * carry the caller's offer) and connects at once if the remote SDP is known.
     */
    @Implementation
    protected static int nativeVRTCStartCall(String options, VRTCCallbackObserver cb) {
        Call call = new Call(nextClientId.getAndIncrement(), cb, parse(options));
        synchronized (calls) {
            calls.put(call.clientId, call);
        }
        if (!call.isSrs()) {
            String remoteSdp = call.options.optString("sdp");
            call.raise(MSG_LOCAL_SDP, json("Result", "Success", "SDPType", remoteSdp.isEmpty() ? "offer" : "answer",
                    "SDP", localSdp(call), "SessionId", call.sessionId));
            if (!remoteSdp.isEmpty()) {
                p2pConnect(call, remoteSdp);
            }
        }
        return call.clientId;
    }

    @Implementation
    protected static void nativeVRTCSetParams(int clientId, String options) {
        Call call;
        synchronized (calls) {
            call = calls.get(clientId);
        }
        if (call == null) {
            return;
        }
        JSONObject params = parse(options);
        switch (params.optString("Event")) {
            case "P2PAnswerSDP":
                p2pConnect(call, params.optString("sdp"));
                break;
            case "SRSPublish":
                if (!call.connected) {
                    call.connected = true;
                    call.raise(MSG_CONNECTION_CHANGE, json("SRS", true, "State", "Connected", "Room",
                            call.options.optString("room"), "Publisher", true, "Audio", params.optBoolean("Audio"),
                            "StreamNumber", call.options.optString("user"), "ssrc", call.clientId, "MediaInfo", "Camera"));
                }
                break;
            case "SRSPlayList":
                play(call, params.optJSONArray("PlayList"));
                break;
            default:
                // candidates, media, encoding and device changes need no answer without real media
                break;
        }
    }

    @Implementation
    protected static void nativeVRTCStopCall(int clientId) {
        Call call;
        synchronized (calls) {
            call = calls.remove(clientId);
        }
        if (call != null) {
            call.raise(MSG_CALL_END, json("Result", "Success", "Room", call.options.optString("room")));
        }
    }

    @Implementation
    protected static long nativeWrapVideoSink(VideoSink videoSink) {
        long handle = nextSinkHandle.getAndIncrement();
        synchronized (addedSinks) {
            wrappedSinks.put(handle, videoSink);
        }
        return handle;
    }

    @Implementation
    protected static void nativeAddVideoSink(String id, String label, long nativeVideoSink) {
        synchronized (addedSinks) {
            addedSinks.put(nativeVideoSink, id + "\n" + label);
        }
    }

    @Implementation
    protected static void nativeFreeVideoSink(String id, String label, long nativeVideoSink) {
        synchronized (addedSinks) {
            addedSinks.remove(nativeVideoSink);
            wrappedSinks.remove(nativeVideoSink);
        }
    }

    /** A captured frame is shown in the local user's sinks. */
    @Implementation
    protected static void nativeAddCapturedFrame(int rotation, long timeStampNS, VideoFrame.Buffer frame, int clientId) {
        List<VideoSink> local = new ArrayList<>();
        synchronized (addedSinks) {
            for (Map.Entry<Long, String> entry : addedSinks.entrySet()) {
                if (entry.getValue().startsWith(LOCAL_USER + "\n")) {
                    local.add(wrappedSinks.get(entry.getKey()));
                }
            }
        }
        for (VideoSink sink : local) {
            frame.retain();
            VideoFrame videoFrame = new VideoFrame(frame, rotation, timeStampNS);
            sink.onFrame(videoFrame);
            videoFrame.release();
        }
    }

    /** No microphone is processed here. */
    @Implementation
    protected static int nativeGetProcessedFrame(int clientId) {
        return 0;
    }

    @Implementation
    protected static void nativeCacheDirectBufferAddress(int clientId, java.nio.ByteBuffer metaData) {
    }

    @Implementation
    protected static void nativeSetCursorBuffer(int clientId, java.nio.ByteBuffer cursorBuffer) {
    }

    /** The SDP of the call's own tracks: one media section per audio, camera and screen track. */
    static String localSdp(Call call) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + call.clientId + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        String[][] tracks = {{"audio", "audio_track_count", "111 opus/48000/2"},
                {"video", "camera_track_count", "96 H264/90000"}, {"video", "screen_track_count", "96 H264/90000"}};
        String[] mids = {"audio", "camera", "screen"};
        for (int i = 0; i < tracks.length; i++) {
            String[] rtp = tracks[i][2].split(" ");
            sdp.append("m=").append(tracks[i][0]).append(" 9 UDP/TLS/RTP/SAVPF ").append(rtp[0]).append("\r\n")
                    .append("c=IN IP4 127.0.0.1\r\na=mid:").append(mids[i]).append("\r\n")
                    .append(call.options.optInt(tracks[i][1]) > 0 ? "a=sendrecv" : "a=recvonly").append("\r\n")
                    .append("a=rtpmap:").append(rtp[0]).append(' ').append(rtp[1]).append("\r\n");
        }
        return sdp.toString();
    }

    /** The remote SDP is in: the call connects and each video the peer sends is ready. */
    static void p2pConnect(Call call, String remoteSdp) {
        if (call.connected) {
            return;
        }
        call.connected = true;
        // ICE starts once both descriptions are set: the local candidate, then the connection.
        call.raise(MSG_LOCAL_CANDIDATE, json("sdp", "candidate:1 1 udp 2122260223 127.0.0.1 " + (40000 + call.clientId)
                + " typ host", "mid", "audio", "index", 0));
        call.raise(MSG_CONNECTION_CHANGE, json("SRS", false, "State", "Connected"));
        String peer = call.options.optString("p2p_peer_number");
        String mid = null;
        for (String line : remoteSdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                mid = line.startsWith("m=video") ? "" : null;
            } else if (mid != null && line.startsWith("a=mid:")) {
                mid = line.substring(6);
            } else if (mid != null && (line.equals("a=sendrecv") || line.equals("a=sendonly"))) {
                call.raise(MSG_VIDEO_READY, json("Room", "", "User", peer, "MediaInfo", mid));
            }
        }
    }

    /** Plays the listed streams: new ones connect (and a video is ready), dropped videos stop. */
    static void play(Call call, JSONArray list) {
        Set<String> streams = new LinkedHashSet<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject stream = list.optJSONObject(i);
            if (stream.optBoolean("Audio")) {
                streams.add(stream.optString("User") + "\nAudio");
            }
            if (stream.optInt("Width") > 0 && stream.has("VideoSrs")) {
                streams.add(stream.optString("User") + "\n" + stream.optString("Type"));
            }
        }
        String room = call.options.optString("room");
        for (String stream : streams) {
            String[] userMedia = stream.split("\n", 2);
            boolean audio = userMedia[1].equals("Audio");
            if (call.playing.add(stream)) {
                call.raise(MSG_CONNECTION_CHANGE, json("SRS", true, "State", "Connected", "Room", room, "Publisher", false,
                        "Audio", audio, "StreamNumber", userMedia[0], "ssrc", 0, "MediaInfo", userMedia[1]));
                if (!audio) {
                    call.raise(MSG_VIDEO_READY, json("Room", room, "User", userMedia[0], "MediaInfo", userMedia[1]));
                }
            }
        }
        for (Iterator<String> it = call.playing.iterator(); it.hasNext(); ) {
            String[] userMedia = it.next().split("\n", 2);
            if (!streams.contains(userMedia[0] + "\n" + userMedia[1])) {
                it.remove();
                if (!userMedia[1].equals("Audio")) {
                    call.raise(MSG_VIDEO_STOP, json("Room", room, "User", userMedia[0], "MediaInfo", userMedia[1]));
                }
            }
        }
    }

    static JSONObject parse(String options) {
        try {
            return new JSONObject(options);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    static JSONObject json(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
