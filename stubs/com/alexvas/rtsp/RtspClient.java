// Stand-in for rtsp-client-android's RtspClient: a small RTSP/1.0 client on an already connected
// socket, with RTP interleaved on that socket. It hands H.264 NAL units (each with a 00 00 00 01
// start code, SPS/PPS from the SDP first) and AAC access units (RFC 3640 AAC-hbr) to the listener,
// timestamps in microseconds. No authentication: a 401 is reported as unauthorized.
package com.alexvas.rtsp;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RtspClient {
    private static final String TAG = "RtspClient";

    public interface RtspClientListener {
        void onRtspConnecting();

        void onRtspConnected(SdpInfo sdpInfo);

        void onRtspVideoNalUnitReceived(byte[] data, int offset, int length, long timestamp);

        void onRtspAudioSampleReceived(byte[] data, int offset, int length, long timestamp);

        void onRtspDisconnecting();

        void onRtspDisconnected();

        void onRtspFailedUnauthorized();

        void onRtspFailed(String message);
    }

    /** The tracks DESCRIBE announced (null when absent). */
    public static class SdpInfo {
        public Track videoTrack;
        public Track audioTrack;
    }

    public static class Track {
        public String control;
        public int clockRate = 90000;
        public String fmtp = "";
        int channel = -1;
    }

    private static class Response {
        int code;
        final Map<String, String> headers = new HashMap<>();
        String body;
    }

    private final Socket socket;
    private final String uri;
    private final AtomicBoolean exitFlag;
    private final RtspClientListener listener;
    private boolean requestVideo = true, requestAudio = true, debug;
    private String userAgent, session;
    private int cseq;
    private DataInputStream in;
    private OutputStream out;
    private final ByteArrayOutputStream fu = new ByteArrayOutputStream();

    private RtspClient(Socket socket, String uri, AtomicBoolean exitFlag, RtspClientListener listener) {
        this.socket = socket;
        this.uri = uri;
        this.exitFlag = exitFlag;
        this.listener = listener;
    }

    /** Runs the session on this thread until exitFlag is set, the socket closes or an error. */
    public void execute() {
        listener.onRtspConnecting();
        try {
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = socket.getOutputStream();
            Response r = request("DESCRIBE", uri, "Accept: application/sdp\r\n");
            if (r.code == 401) {
                listener.onRtspFailedUnauthorized();
                return;
            }
            check(r);
            String base = r.headers.containsKey("content-base") ? r.headers.get("content-base") : uri;
            SdpInfo sdp = parseSdp(r.body);
            Track video = requestVideo ? sdp.videoTrack : null, audio = requestAudio ? sdp.audioTrack : null;
            int channel = 0;
            for (Track t : new Track[]{video, audio}) {
                if (t == null) continue;
                t.channel = channel;
                Response s = request("SETUP", resolve(base, t.control),
                        "Transport: RTP/AVP/TCP;unicast;interleaved=" + channel + "-" + (channel + 1) + "\r\n");
                check(s);
                if (s.headers.containsKey("session")) session = s.headers.get("session").split(";")[0].trim();
                channel += 2;
            }
            check(request("PLAY", uri, "Range: npt=0.000-\r\n"));
            listener.onRtspConnected(sdp);
            if (video != null) sendParameterSets(video.fmtp);
            readLoop(video, audio);
        } catch (Exception e) {
            if (!exitFlag.get() && !socket.isClosed()) {
                listener.onRtspFailed(e.getMessage());
                return;
            }
        }
        listener.onRtspDisconnecting();
        try {
            if (!socket.isClosed()) send("TEARDOWN", uri, "");
        } catch (IOException ignored) {
            // The session ends either way.
        }
        listener.onRtspDisconnected();
    }

    private void readLoop(Track video, Track audio) throws IOException {
        long lastKeepAlive = System.currentTimeMillis();
        while (!exitFlag.get()) {
            int b = in.read();
            if (b == '$') {
                int ch = in.readUnsignedByte();
                byte[] p = new byte[in.readUnsignedShort()];
                in.readFully(p);
                if (p.length < 12) continue;
                int off = 12 + 4 * (p[0] & 0x0F);
                if ((p[0] & 0x10) != 0 && off + 4 <= p.length) off += 4 + 4 * (((p[off + 2] & 0xFF) << 8) | (p[off + 3] & 0xFF));
                int end = (p[0] & 0x20) != 0 ? p.length - (p[p.length - 1] & 0xFF) : p.length;
                long ts = ((p[4] & 0xFFL) << 24) | ((p[5] & 0xFF) << 16) | ((p[6] & 0xFF) << 8) | (p[7] & 0xFF);
                if (off >= end) continue;
                if (video != null && ch == video.channel) onVideo(p, off, end, ts * 1000000L / video.clockRate);
                else if (audio != null && ch == audio.channel) onAudio(p, off, end, ts * 1000000L / audio.clockRate);
            } else {
                readResponse(b); // the answer to a keep-alive
            }
            if (System.currentTimeMillis() - lastKeepAlive > 30000) {
                send("OPTIONS", uri, "");
                lastKeepAlive = System.currentTimeMillis();
            }
        }
    }

    /** RFC 6184: single NAL units, STAP-A and FU-A. */
    private void onVideo(byte[] p, int off, int end, long us) {
        int type = p[off] & 0x1F;
        if (type >= 1 && type <= 23) {
            emitNal(p, off, end - off, us);
        } else if (type == 24) {
            for (off++; off + 2 <= end; ) {
                int n = ((p[off] & 0xFF) << 8) | (p[off + 1] & 0xFF);
                off += 2;
                if (off + n > end) break;
                emitNal(p, off, n, us);
                off += n;
            }
        } else if (type == 28 && end - off > 2) {
            int header = p[off + 1];
            if ((header & 0x80) != 0) {
                fu.reset();
                fu.write((p[off] & 0xE0) | (header & 0x1F));
            } else if (fu.size() == 0) {
                return; // the start of this unit was missed
            }
            fu.write(p, off + 2, end - off - 2);
            if ((header & 0x40) != 0) {
                byte[] nal = fu.toByteArray();
                fu.reset();
                emitNal(nal, 0, nal.length, us);
            }
        }
    }

    /** RFC 3640 AAC-hbr: 16-bit AU headers of a 13-bit size and a 3-bit index. */
    private void onAudio(byte[] p, int off, int end, long us) {
        if (end - off < 2) return;
        int headersEnd = off + 2 + ((((p[off] & 0xFF) << 8) | (p[off + 1] & 0xFF)) + 7) / 8;
        int data = headersEnd;
        for (int h = off + 2; h + 1 < headersEnd; h += 2) {
            int size = (((p[h] & 0xFF) << 8) | (p[h + 1] & 0xFF)) >> 3;
            if (data + size > end) break;
            listener.onRtspAudioSampleReceived(Arrays.copyOfRange(p, data, data + size), 0, size, us);
            data += size;
        }
    }

    private void emitNal(byte[] src, int off, int len, long us) {
        byte[] nal = new byte[len + 4];
        nal[3] = 1;
        System.arraycopy(src, off, nal, 4, len);
        listener.onRtspVideoNalUnitReceived(nal, 0, nal.length, us);
    }

    private void sendParameterSets(String fmtp) {
        int i = fmtp.indexOf("sprop-parameter-sets=");
        if (i < 0) return;
        String sets = fmtp.substring(i + 21).split(";")[0].trim();
        for (String set : sets.split(",")) {
            byte[] nal = Base64.decode(set, Base64.DEFAULT);
            if (nal.length > 0) emitNal(nal, 0, nal.length, 0);
        }
    }

    private static SdpInfo parseSdp(String sdp) {
        SdpInfo info = new SdpInfo();
        Track cur = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                cur = new Track();
                if (line.startsWith("m=video") && info.videoTrack == null) info.videoTrack = cur;
                else if (line.startsWith("m=audio") && info.audioTrack == null) info.audioTrack = cur;
                else cur = null;
            } else if (cur != null && line.startsWith("a=control:")) {
                cur.control = line.substring(10).trim();
            } else if (cur != null && line.startsWith("a=rtpmap:")) {
                String[] f = line.substring(9).trim().split("[ /]");
                if (f.length > 2) cur.clockRate = Integer.parseInt(f[2]);
            } else if (cur != null && line.startsWith("a=fmtp:")) {
                cur.fmtp = line;
            }
        }
        return info;
    }

    private static String resolve(String base, String control) {
        if (control == null || control.equals("*")) return base;
        if (control.startsWith("rtsp://")) return control;
        return base + (base.endsWith("/") ? "" : "/") + control;
    }

    private static void check(Response r) throws IOException {
        if (r.code != 200) throw new IOException("RTSP status " + r.code);
    }

    private Response request(String method, String url, String headers) throws IOException {
        send(method, url, headers);
        return readResponse(in.read());
    }

    private void send(String method, String url, String headers) throws IOException {
        StringBuilder sb = new StringBuilder(method).append(' ').append(url).append(" RTSP/1.0\r\nCSeq: ")
                .append(++cseq).append("\r\n");
        if (userAgent != null) sb.append("User-Agent: ").append(userAgent).append("\r\n");
        if (session != null) sb.append("Session: ").append(session).append("\r\n");
        sb.append(headers).append("\r\n");
        if (debug) Log.d(TAG, sb.toString());
        out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Reads one response whose first byte is b, skipping RTP packets that come before it. */
    private Response readResponse(int b) throws IOException {
        while (b == '$') {
            in.readUnsignedByte();
            in.readFully(new byte[in.readUnsignedShort()]);
            b = in.read();
        }
        String status = readLine(b);
        while (status.isEmpty()) status = readLine(in.read());
        Response r = new Response();
        String[] parts = status.split(" ");
        r.code = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        for (String line = readLine(in.read()); !line.isEmpty(); line = readLine(in.read())) {
            int colon = line.indexOf(':');
            if (colon > 0) r.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
        }
        byte[] body = new byte[r.headers.containsKey("content-length") ? Integer.parseInt(r.headers.get("content-length")) : 0];
        in.readFully(body);
        r.body = new String(body, StandardCharsets.UTF_8);
        if (debug) Log.d(TAG, status + "\n" + r.headers + "\n" + r.body);
        return r;
    }

    private String readLine(int b) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (; b != '\n'; b = in.read()) {
            if (b < 0) throw new EOFException("connection closed");
            if (b != '\r') sb.append((char) b);
        }
        return sb.toString();
    }

    public static class Builder {
        private final RtspClient client;

        public Builder(Socket socket, String uri, AtomicBoolean exitFlag, RtspClientListener listener) {
            client = new RtspClient(socket, uri, exitFlag, listener);
        }

        public Builder requestVideo(boolean request) {
            client.requestVideo = request;
            return this;
        }

        public Builder requestAudio(boolean request) {
            client.requestAudio = request;
            return this;
        }

        public Builder withDebug(boolean debug) {
            client.debug = debug;
            return this;
        }

        public Builder withUserAgent(String userAgent) {
            client.userAgent = userAgent;
            return this;
        }

        public RtspClient build() {
            return client;
        }
    }
}
