/*
 * Carries seven bandwidth and bitrate figures as strings and prints them as quoted key/value
 * pairs. Unlike the other statistics classes here it has no mediaType or CodecName, so its text
 * starts directly with the actualEncBitrate pair.
 */
package com.gartanix.mtalk.data.CallStatsData;

public class VideoBweInfo {
    String actualEncBitrate;
    String availableReceiveBandwidth;
    String availableSendBandwidth;
    String bucketDelay;
    String retransmitBitrate;
    String targetEncBitrate;
    String transmitBitrate;
    /**
     * Takes all seven values positionally in field order and stores them without validation; null
     * is accepted and later printed as null.
     */
    public VideoBweInfo(String actualEncBitrate, String availableReceiveBandwidth, String availableSendBandwidth, String bucketDelay, String retransmitBitrate, String targetEncBitrate, String transmitBitrate) {
        this.actualEncBitrate = actualEncBitrate;
        this.availableReceiveBandwidth = availableReceiveBandwidth;
        this.availableSendBandwidth = availableSendBandwidth;
        this.bucketDelay = bucketDelay;
        this.retransmitBitrate = retransmitBitrate;
        this.targetEncBitrate = targetEncBitrate;
        this.transmitBitrate = transmitBitrate;
    }

    @Override public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Each value is wrapped in quotes even when it is numeric; for example transmitBitrate
        // "1500" becomes "transmitBitrate":"1500" as the final pair, with no trailing comma and no
        // braces around the whole text.
        stringBuffer.append("\"actualEncBitrate\":\"")
                .append(actualEncBitrate).append("\", ")
                .append("\"availableReceiveBandwidth\":\"")
                .append(availableReceiveBandwidth).append("\", ")
                .append("\"availableSendBandwidth\":\"")
                .append(availableSendBandwidth).append("\", ")
                .append("\"bucketDelay\":\"")
                .append(bucketDelay).append("\", ")
                .append("\"retransmitBitrate\":\"")
                .append(retransmitBitrate).append("\", ")
                .append("\"targetEncBitrate\":\"")
                .append(targetEncBitrate).append("\", ")
                .append("\"transmitBitrate\":\"")
                .append(transmitBitrate).append('"')
        ;
        return stringBuffer.toString();
    }


}
