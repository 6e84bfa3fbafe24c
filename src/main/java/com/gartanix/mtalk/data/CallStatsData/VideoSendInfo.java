/*
 * Stores eighteen video send statistics as text and formats them as comma-separated quoted
 * key/value pairs. Values flow from the positional constructor into package-private fields and out
 * through toString in one fixed order, with no conversion or checks.
 */
package com.gartanix.mtalk.data.CallStatsData;

public class VideoSendInfo {

    /**
     * Fields are package-private, mutable and all of type String, with no accessors, so code in
     * this package may reassign them after construction.
     */
    String mediaType;
    String CodecName;
    String packetsLost;
    String bytesSent;
    String packetsSent;
    String AdaptationChanges;
    String AvgEncodeMs;
    String EncodeUsagePercent;
    String FirsReceived;
    String FrameHeightInput;
    String FrameHeightSent;
    String FrameRateInput;
    String FrameRateSent;
    String FrameWidthInput;
    String FrameWidthSent;
    String NacksReceived;
    String PlisReceived;
    String Rtt;

    /**
     * All eighteen parameters are Strings taken in field order, so pairs such as frameHeightInput
     * and frameHeightSent can be swapped without a compile error; mediaType, packetsLost,
     * bytesSent and packetsSent need this. because they share their parameter's exact name, while
     * the capitalised fields do not.
     */
    public VideoSendInfo(String mediaType, String codecName, String packetsLost, String bytesSent, String packetsSent, String adaptationChanges, String avgEncodeMs, String encodeUsagePercent, String firsReceived, String frameHeightInput, String frameHeightSent, String frameRateInput, String frameRateSent, String frameWidthInput, String frameWidthSent, String nacksReceived, String plisReceived, String rtt) {
        this.mediaType = mediaType;
        CodecName = codecName;
        this.packetsLost = packetsLost;
        this.bytesSent = bytesSent;
        this.packetsSent = packetsSent;
        AdaptationChanges = adaptationChanges;
        AvgEncodeMs = avgEncodeMs;
        EncodeUsagePercent = encodeUsagePercent;
        FirsReceived = firsReceived;
        FrameHeightInput = frameHeightInput;
        FrameHeightSent = frameHeightSent;
        FrameRateInput = frameRateInput;
        FrameRateSent = frameRateSent;
        FrameWidthInput = frameWidthInput;
        FrameWidthSent = frameWidthSent;
        NacksReceived = nacksReceived;
        PlisReceived = plisReceived;
        Rtt = rtt;
    }

    @Override public String toString() {

        StringBuffer stringBuffer = new StringBuffer();
        // With mediaType "video", CodecName "X" and packetsLost null, the output begins
        // "mediaType":"video", "CodecName":"X", "packetsLost":"null", and every later pair follows
        // the same "key":"value", pattern with keys spelled as the field names.
        stringBuffer.append("\"mediaType\":\"")
                .append(mediaType).append("\", ")
                .append("\"CodecName\":\"")
                .append(CodecName).append("\", ")
                .append("\"packetsLost\":\"")
                .append(packetsLost).append("\", ")
                .append("\"bytesSent\":\"")
                .append(bytesSent).append("\", ")
                .append("\"packetsSent\":\"")
                .append(packetsSent).append("\", ")
                .append("\"AdaptationChanges\":\"")
                .append(AdaptationChanges).append("\", ")
                .append("\"AvgEncodeMs\":\"")
                .append(AvgEncodeMs).append("\", ")
                .append("\"EncodeUsagePercent\":\"")
                .append(EncodeUsagePercent).append("\", ")
                .append("\"FirsReceived\":\"")
                .append(FirsReceived).append("\", ")
                .append("\"FrameHeightInput\":\"")
                .append(FrameHeightInput).append("\", ")
                .append("\"FrameHeightSent\":\"")
                .append(FrameHeightSent).append("\", ")
                .append("\"FrameRateInput\":\"")
                .append(FrameRateInput).append("\", ")
                .append("\"FrameRateSent\":\"")
                .append(FrameRateSent).append("\", ")
                .append("\"FrameWidthInput\":\"")
                .append(FrameWidthInput).append("\", ")
                .append("\"FrameWidthSent\":\"")
                .append(FrameWidthSent).append("\", ")
                .append("\"NacksReceived\":\"")
                .append(NacksReceived).append("\", ")
                .append("\"PlisReceived\":\"")
                .append(PlisReceived).append("\", ")
                .append("\"Rtt\":\"")
                .append(Rtt).append('"')
        ;
        // The final Rtt pair ends with one quote character and no separator, and no braces
        // surround the text, so code joining several of these strings has to supply its own
        // delimiters.
        return stringBuffer.toString();
    }
}
