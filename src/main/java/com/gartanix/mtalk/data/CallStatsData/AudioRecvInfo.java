/*
 * Holds one snapshot of twenty-one audio receive statistics as text and renders them as a flat
 * list of quoted key/value pairs. Inside this class the constructor is the only place the fields
 * are set, taking every value by position, and toString reads them back in that same order. No
 * value is parsed, checked or converted, so whatever strings the caller passes, including null,
 * appear unchanged in the output.
 */
package com.gartanix.mtalk.data.CallStatsData;

public class AudioRecvInfo {

    /**
     * Every field is a package-private String with no getter or setter, so other classes in this
     * package can read or overwrite them directly, and that changes what toString prints.
     */
    String mediaType;
    String CodecName;
    String packetsLost;
    String audioOutputLevel;
    String bytesReceived;
    String packetsReceived;
    String AccelerateRate;
    String CurrentDelayMs;
    String DecodingCNG;
    String DecodingCTN;
    String DecodingCTSG;
    String DecodingNormal;
    String DecodingPLC;
    String DecodingPLCCNG;
    String ExpandRate;
    String JitterBufferMs;
    String JitterReceived;
    String PreemptiveExpandRate;
    String PreferredJitterBufferMs;
    String SecondaryDecodedRate;
    String SpeechExpandRate;

    /**
     * Arguments are positional and all of type String, so swapping two of them still compiles; the
     * parameter order matches the field order and the toString key order, which keeps the three
     * lists comparable when a statistic is added.
     */
    public AudioRecvInfo(String mediaType, String codecName, String packetsLost, String audioOutputLevel, String bytesReceived, String packetsReceived, String accelerateRate, String currentDelayMs, String decodingCNG, String decodingCTN, String decodingCTSG, String decodingNormal, String decodingPLC, String decodingPLCCNG, String expandRate, String jitterBufferMs, String jitterReceived, String preemptiveExpandRate, String preferredJitterBufferMs, String secondaryDecodedRate, String speechExpandRate) {
        this.mediaType = mediaType;
        // No this. prefix is needed because the parameter codecName differs in case from the field
        // CodecName and so does not shadow it; the same holds for every capitalised field below.
        CodecName = codecName;
        this.packetsLost = packetsLost;
        this.audioOutputLevel = audioOutputLevel;
        this.bytesReceived = bytesReceived;
        this.packetsReceived = packetsReceived;
        AccelerateRate = accelerateRate;
        CurrentDelayMs = currentDelayMs;
        DecodingCNG = decodingCNG;
        DecodingCTN = decodingCTN;
        DecodingCTSG = decodingCTSG;
        DecodingNormal = decodingNormal;
        DecodingPLC = decodingPLC;
        DecodingPLCCNG = decodingPLCCNG;
        ExpandRate = expandRate;
        JitterBufferMs = jitterBufferMs;
        JitterReceived = jitterReceived;
        PreemptiveExpandRate = preemptiveExpandRate;
        PreferredJitterBufferMs = preferredJitterBufferMs;
        SecondaryDecodedRate = secondaryDecodedRate;
        SpeechExpandRate = speechExpandRate;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Each pair is written as "key":"value" followed by a comma and a space, with the key
        // spelled exactly like its field; for example mediaType "audio" and CodecName "X" start
        // the text as "mediaType":"audio", "CodecName":"X", and a null field appends the four
        // letters null inside the quotes.
        stringBuffer.append("\"mediaType\":\"")
                .append(mediaType).append("\", ")
                .append("\"CodecName\":\"")
                .append(CodecName).append("\", ")
                .append("\"packetsLost\":\"")
                .append(packetsLost).append("\", ")
                .append("\"audioOutputLevel\":\"")
                .append(audioOutputLevel).append("\", ")
                .append("\"bytesReceived\":\"")
                .append(bytesReceived).append("\", ")
                .append("\"packetsReceived\":\"")
                .append(packetsReceived).append("\", ")
                .append("\"AccelerateRate\":\"")
                .append(AccelerateRate).append("\", ")
                .append("\"CurrentDelayMs\":\"")
                .append(CurrentDelayMs).append("\", ")
                .append("\"DecodingCNG\":\"")
                .append(DecodingCNG).append("\", ")
                .append("\"DecodingCTN\":\"")
                .append(DecodingCTN).append("\", ")
                .append("\"DecodingCTSG\":\"")
                .append(DecodingCTSG).append("\", ")
                .append("\"DecodingNormal\":\"")
                .append(DecodingNormal).append("\", ")
                .append("\"DecodingPLC\":\"")
                .append(DecodingPLC).append("\", ")
                .append("\"DecodingPLCCNG\":\"")
                .append(DecodingPLCCNG).append("\", ")
                .append("\"ExpandRate\":\"")
                .append(ExpandRate).append("\", ")
                .append("\"JitterBufferMs\":\"")
                .append(JitterBufferMs).append("\", ")
                .append("\"JitterReceived\":\"")
                .append(JitterReceived).append("\", ")
                .append("\"PreemptiveExpandRate\":\"")
                .append(PreemptiveExpandRate).append("\", ")
                .append("\"PreferredJitterBufferMs\":\"")
                .append(PreferredJitterBufferMs).append("\", ")
                .append("\"SecondaryDecodedRate\":\"")
                .append(SecondaryDecodedRate).append("\", ")
                .append("\"SpeechExpandRate\":\"")
                .append(SpeechExpandRate).append('"')
        ;
        // The last pair closes with a single quote character and no trailing separator, and the
        // text has no enclosing braces, so it becomes a JSON object only once wrapped in { }.
        return stringBuffer.toString();
    }
}
