/*
 * Holds eleven audio send statistics as strings and formats them as comma-separated quoted
 * key/value pairs, in the same shape as the receive-side class. Values pass from the positional
 * constructor to toString untouched, with no parsing or checks.
 */
package com.gartanix.mtalk.data.CallStatsData;

public class AudioSendInfo {

    String mediaType;
    String CodecName;
    String packetsLost;
    String audioInputLevel;
    String bytesSent;
    String packetsSent;
    String EchoCancellationReturnLoss;
    String EchoCancellationReturnLossEnhancement;
    String JitterReceived;
    String Rtt;
    String TypingNoiseState;

    /**
     * Parameter order matches the field order and the order in which toString emits keys; since
     * all eleven are Strings, a swapped argument is not caught by the compiler.
     */
    public AudioSendInfo(String mediaType, String codecName, String packetsLost, String audioInputLevel, String bytesSent, String packetsSent, String echoCancellationReturnLoss, String echoCancellationReturnLossEnhancement, String jitterReceived, String rtt, String typingNoiseState) {
        this.mediaType = mediaType;
        CodecName = codecName;
        this.packetsLost = packetsLost;
        this.audioInputLevel = audioInputLevel;
        this.bytesSent = bytesSent;
        this.packetsSent = packetsSent;
        EchoCancellationReturnLoss = echoCancellationReturnLoss;
        EchoCancellationReturnLossEnhancement = echoCancellationReturnLossEnhancement;
        JitterReceived = jitterReceived;
        Rtt = rtt;
        TypingNoiseState = typingNoiseState;
    }

    @Override public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // With Rtt "40" and TypingNoiseState "0" the output ends "Rtt":"40",
        // "TypingNoiseState":"0" with no comma after the last pair and no surrounding braces; a
        // null field prints as null inside its quotes, and values are inserted verbatim without
        // escaping.
        stringBuffer.append("\"mediaType\":\"")
                .append(mediaType).append("\", ")
                .append("\"CodecName\":\"")
                .append(CodecName).append("\", ")
                .append("\"packetsLost\":\"")
                .append(packetsLost).append("\", ")
                .append("\"audioInputLevel\":\"")
                .append(audioInputLevel).append("\", ")
                .append("\"bytesSent\":\"")
                .append(bytesSent).append("\", ")
                .append("\"packetsSent\":\"")
                .append(packetsSent).append("\", ")
                .append("\"EchoCancellationReturnLoss\":\"")
                .append(EchoCancellationReturnLoss).append("\", ")
                .append("\"EchoCancellationReturnLossEnhancement\":\"")
                .append(EchoCancellationReturnLossEnhancement).append("\", ")
                .append("\"JitterReceived\":\"")
                .append(JitterReceived).append("\", ")
                .append("\"Rtt\":\"")
                .append(Rtt).append("\", ")
                .append("\"TypingNoiseState\":\"")
                .append(TypingNoiseState).append('"')
        ;
        return stringBuffer.toString();
    }
}
