/*
 * Holds twenty-one video receive statistics as strings and renders them as a flat, comma-separated
 * list of quoted key/value pairs. The constructor copies every argument into the matching field in
 * declaration order, and toString writes the fields back in that order with each key spelled like
 * its field. Nothing is parsed or validated, so null arguments show up as the text null.
 */
package com.gartanix.mtalk.data.CallStatsData;

public class VideoRecvInfo {

    /**
     * All fields are package-private Strings without accessors; same-package code can reassign
     * them after construction, which changes what toString prints.
     */
    String mediaType;
    String CodecName;
    String packetsLost;
    String bytesReceived;
    String packetsReceived;
    String CaptureStartNtpTimeMs;
    String CurrentDelayMs;
    String DecodeMs;
    String FirsSent;
    String FrameHeightReceived;
    String FrameRateDecoded;
    String FrameRateOutput;
    String FrameRateReceived;
    String FrameWidthReceived;
    String JitterBufferMs;
    String MaxDecodeMs;
    String MinPlayoutDelayMs;
    String NacksSent;
    String PlisSent;
    String RenderDelayMs;
    String TargetDelayMs;

    /**
     * Twenty-one positional String parameters allow silent argument swaps, such as exchanging
     * frameHeightReceived and frameWidthReceived; keeping parameter, field and key order identical
     * lets each position be checked against the printed output.
     */
    public VideoRecvInfo(String mediaType, String codecName, String packetsLost, String bytesReceived, String packetsReceived, String captureStartNtpTimeMs, String currentDelayMs, String decodeMs, String firsSent, String frameHeightReceived, String frameRateDecoded, String frameRateOutput, String frameRateReceived, String frameWidthReceived, String jitterBufferMs, String maxDecodeMs, String minPlayoutDelayMs, String nacksSent, String plisSent, String renderDelayMs, String targetDelayMs) {
        this.mediaType = mediaType;
        // Capitalised fields differ from their lower-case parameters, so plain assignment reaches
        // the field; only mediaType, packetsLost, bytesReceived and packetsReceived share their
        // parameter's exact name and therefore need this.
        CodecName = codecName;
        this.packetsLost = packetsLost;
        this.bytesReceived = bytesReceived;
        this.packetsReceived = packetsReceived;
        CaptureStartNtpTimeMs = captureStartNtpTimeMs;
        CurrentDelayMs = currentDelayMs;
        DecodeMs = decodeMs;
        FirsSent = firsSent;
        FrameHeightReceived = frameHeightReceived;
        FrameRateDecoded = frameRateDecoded;
        FrameRateOutput = frameRateOutput;
        FrameRateReceived = frameRateReceived;
        FrameWidthReceived = frameWidthReceived;
        JitterBufferMs = jitterBufferMs;
        MaxDecodeMs = maxDecodeMs;
        MinPlayoutDelayMs = minPlayoutDelayMs;
        NacksSent = nacksSent;
        PlisSent = plisSent;
        RenderDelayMs = renderDelayMs;
        TargetDelayMs = targetDelayMs;
    }


    @Override public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // FrameWidthReceived "640" followed by JitterBufferMs "50" produce
        // "FrameWidthReceived":"640", "JitterBufferMs":"50", in the middle of the text, because
        // every pair except the last is followed by a comma and a space; values are copied
        // verbatim, without escaping.
        stringBuffer.append("\"mediaType\":\"")
                .append(mediaType).append("\", ")
                .append("\"CodecName\":\"")
                .append(CodecName).append("\", ")
                .append("\"packetsLost\":\"")
                .append(packetsLost).append("\", ")
                .append("\"bytesReceived\":\"")
                .append(bytesReceived).append("\", ")
                .append("\"packetsReceived\":\"")
                .append(packetsReceived).append("\", ")
                .append("\"CaptureStartNtpTimeMs\":\"")
                .append(CaptureStartNtpTimeMs).append("\", ")
                .append("\"CurrentDelayMs\":\"")
                .append(CurrentDelayMs).append("\", ")
                .append("\"DecodeMs\":\"")
                .append(DecodeMs).append("\", ")
                .append("\"FirsSent\":\"")
                .append(FirsSent).append("\", ")
                .append("\"FrameHeightReceived\":\"")
                .append(FrameHeightReceived).append("\", ")
                .append("\"FrameRateDecoded\":\"")
                .append(FrameRateDecoded).append("\", ")
                .append("\"FrameRateOutput\":\"")
                .append(FrameRateOutput).append("\", ")
                .append("\"FrameRateReceived\":\"")
                .append(FrameRateReceived).append("\", ")
                .append("\"FrameWidthReceived\":\"")
                .append(FrameWidthReceived).append("\", ")
                .append("\"JitterBufferMs\":\"")
                .append(JitterBufferMs).append("\", ")
                .append("\"MaxDecodeMs\":\"")
                .append(MaxDecodeMs).append("\", ")
                .append("\"MinPlayoutDelayMs\":\"")
                .append(MinPlayoutDelayMs).append("\", ")
                .append("\"NacksSent\":\"")
                .append(NacksSent).append("\", ")
                .append("\"PlisSent\":\"")
                .append(PlisSent).append("\", ")
                .append("\"RenderDelayMs\":\"")
                .append(RenderDelayMs).append("\", ")
                .append("\"TargetDelayMs\":\"")
                .append(TargetDelayMs).append('"')
        ;
        // The returned text has no enclosing braces and ends right after the closing quote of the
        // TargetDelayMs value, so it is only the body of a JSON object.
        return stringBuffer.toString();
    }
}
