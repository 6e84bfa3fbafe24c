/*
 * Describes one request for the network layer: channel, command id, path, host and payload, plus
 * send-only, fetch mode, retry and session settings with defaults. MarsTaskMapper copies these
 * into a Mars task, with the ChannelType code becoming its channel selection.
 */
package com.gartanix.mars;

import java.util.Arrays;

public class CGITask {
    /**
     * The constructor does not set this, so it stays 0 until assigned.
     */
    public int taskId;
    public ChannelType channelType;
    public int cmdId;
    public String cgi;
    public String host;
    public byte[] data;
    /**
     * Defaults to true, but the mapper turns it off for every short-link task.
     */
    public boolean sendOnly = true;

    public FetchType fetchType = FetchType.FULL;
    public int retryCount = 0;
    public long sessionId = -1;

    public CGITask(ChannelType channelType, int cmdId, String cgi, String host) {
        this.channelType = channelType;
        this.cmdId = cmdId;
        this.cgi = cgi;
        this.host = host;
    }

    @Override
    public String toString() {
        return "CGITask{" +
                "taskId=" + taskId +
                ", channelType=" + channelType +
                ", cmdId=" + cmdId +
                ", cgi='" + cgi + '\'' +
                ", host='" + host + '\'' +
                ", data=" + Arrays.toString(data) +
                ", fetchType=" + fetchType +
                ", retryCount=" + retryCount +
                ", sessionId=" + sessionId +
                '}';
    }

    public enum ChannelType {
        // 短链
        ChannelType_ShortConn(1),
        // 长链
        ChannelType_LongConn(2),
        /**
         * Code 3 covers both link kinds.
         */
        ChannelType_All(3),

        ;

        private final int code;

        ChannelType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Linear scan over the constants; e.g. 2 gives ChannelType_LongConn, and any code outside
         * 1 to 3 throws IllegalArgumentException.
         */
        public static ChannelType fromCode(int code) {
            for (ChannelType status : ChannelType.values()) {
                if (status.getCode() == code) {
                    return status;
                }
            }
            throw new IllegalArgumentException("Invalid status code: " + code);
        }

    }

    public enum FetchType {
        FULL,
        INCREMENTAL
    }
}
