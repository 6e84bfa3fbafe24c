package com.gartanix.viiscreen.cast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Random;

/**
 * Sends audio frames as RTP over UDP, one frame per packet. The RTP clock is the sample rate.
 */
public class RtpAudioSender {
    private static final int HEADER_SIZE = 12;
    /** Dynamic payload type for linear PCM (L16). */
    private static final int PAYLOAD_TYPE = 97;

    public enum AudioCodecType {
        /** 16-bit linear PCM, big-endian (network order). */
        PCM_RAW
    }

    private final DatagramSocket mSocket;
    private final InetAddress mAddress;
    private final int mPort;
    private final int mChannels;
    private final int mSsrc = new Random().nextInt();
    private int mSeq;
    private long mTimestamp;

    public RtpAudioSender(String ip, int port, AudioCodecType codecType, int sampleRate, int channels) throws IOException {
        mSocket = new DatagramSocket();
        mAddress = InetAddress.getByName(ip);
        mPort = port;
        // Only PCM_RAW exists, and the RTP clock runs at the sample rate, so both only describe
        // the stream to the receiver.
        mChannels = channels;
    }

    /**
     * Sends the first samples (per channel) of pcm, 16-bit big-endian interleaved, in one packet.
     * For example 160 stereo samples are 640 bytes.
     */
    public void sendAudioFrame(byte[] pcm, int samples) {
        int size = Math.min(pcm.length, samples * mChannels * 2);
        byte[] packet = new byte[HEADER_SIZE + size];
        packet[0] = (byte) 0x80;
        packet[1] = (byte) PAYLOAD_TYPE;
        RtpUtil.writeUint16BigEndian(packet, 2, mSeq++);
        RtpUtil.writeUint32BigEndian(packet, 4, mTimestamp);
        RtpUtil.writeUint32BigEndian(packet, 8, mSsrc);
        System.arraycopy(pcm, 0, packet, HEADER_SIZE, size);
        mTimestamp += samples;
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
