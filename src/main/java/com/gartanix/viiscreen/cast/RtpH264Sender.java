package com.gartanix.viiscreen.cast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Random;

/**
 * Sends H.264 access units as RTP over UDP (RFC 6184): NAL units up to MAX_PAYLOAD bytes go as
 * single-NAL packets, larger ones as FU-A fragments. Payload type 96, 90 kHz clock.
 */
public class RtpH264Sender {
    private static final int PAYLOAD_TYPE = 96;
    private static final int MAX_PAYLOAD = 1400;
    private static final int HEADER_SIZE = 12;

    private final DatagramSocket mSocket;
    private final InetAddress mAddress;
    private final int mPort;
    private final int mSsrc = new Random().nextInt();
    private int mSeq;

    public RtpH264Sender(String ip, int port) throws IOException {
        mSocket = new DatagramSocket();
        mAddress = InetAddress.getByName(ip);
        mPort = port;
    }

    /**
     * Sends every NAL unit of an Annex-B buffer (00 00 01 or 00 00 00 01 start codes) with RTP
     * time ts; the marker bit is set on the access unit's last packet.
     */
    public void sendNalu(byte[] buf, int len, long ts) {
        int start = nextNal(buf, 0, len);
        while (start >= 0 && start < len) {
            int next = nextNal(buf, start, len);
            // The NAL ends where the next start code begins; trailing zeros belong to that code.
            int end = next < 0 ? len : next - 3;
            while (end > start && buf[end - 1] == 0 && next >= 0) {
                end--;
            }
            sendOneNal(buf, start, end - start, ts, next < 0);
            start = next;
        }
    }

    /** Offset just past the next start code at or after from, or -1. */
    private static int nextNal(byte[] buf, int from, int len) {
        for (int i = from; i + 2 < len; i++) {
            if (buf[i] == 0 && buf[i + 1] == 0 && buf[i + 2] == 1) {
                return i + 3;
            }
        }
        return -1;
    }

    private void sendOneNal(byte[] buf, int offset, int size, long ts, boolean last) {
        if (size <= 0) {
            return;
        }
        if (size <= MAX_PAYLOAD) {
            byte[] packet = new byte[HEADER_SIZE + size];
            writeHeader(packet, ts, last);
            System.arraycopy(buf, offset, packet, HEADER_SIZE, size);
            send(packet);
            return;
        }
        byte nalHeader = buf[offset];
        int pos = offset + 1;
        int remaining = size - 1;
        boolean first = true;
        while (remaining > 0) {
            int chunk = Math.min(remaining, MAX_PAYLOAD - 2);
            boolean end = chunk == remaining;
            byte[] packet = new byte[HEADER_SIZE + 2 + chunk];
            writeHeader(packet, ts, last && end);
            // FU indicator keeps F and NRI, type 28; FU header carries S/E and the NAL type.
            packet[HEADER_SIZE] = (byte) ((nalHeader & 0xE0) | 28);
            packet[HEADER_SIZE + 1] = (byte) ((first ? 0x80 : 0) | (end ? 0x40 : 0) | (nalHeader & 0x1F));
            System.arraycopy(buf, pos, packet, HEADER_SIZE + 2, chunk);
            send(packet);
            pos += chunk;
            remaining -= chunk;
            first = false;
        }
    }

    private void writeHeader(byte[] packet, long ts, boolean marker) {
        packet[0] = (byte) 0x80;
        packet[1] = (byte) ((marker ? 0x80 : 0) | PAYLOAD_TYPE);
        RtpUtil.writeUint16BigEndian(packet, 2, mSeq++);
        RtpUtil.writeUint32BigEndian(packet, 4, ts);
        RtpUtil.writeUint32BigEndian(packet, 8, mSsrc);
    }

    private void send(byte[] packet) {
        try {
            mSocket.send(new DatagramPacket(packet, packet.length, mAddress, mPort));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        mSocket.close();
    }
}
