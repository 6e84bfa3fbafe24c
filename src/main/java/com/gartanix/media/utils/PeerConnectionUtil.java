/*
 * Rewrites SDP text so that one codec is preferred in an audio or video section. preferCodec
 * splits the SDP into CRLF lines, finds the media description line, collects the payload types
 * whose a=rtpmap lines name the codec, and has movePayloadTypesToFront list those types first.
 * joinString then rebuilds the text. When any step cannot proceed, the original SDP comes back
 * unchanged.
 */
package com.gartanix.media.utils;

import com.gartanix.mzlogger.MzLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PeerConnectionUtil {
    /**
     * Example: with "m=audio 9 UDP/TLS/RTP/SAVPF 111 103 9" and "a=rtpmap:9 G722/8000", preferring
     * G722 gives "m=audio 9 UDP/TLS/RTP/SAVPF 9 111 103".
     */
    public static String preferCodec(
            String sdp, String codec, boolean isAudio) {
        final String[] lines = sdp.split("\r\n");
        final int mLineIndex = findMediaDescriptionLine(isAudio, lines);
        if (mLineIndex == -1) {
            MzLogger.wSDK("No mediaDescription line, so can't prefer " + codec);
            return sdp;
        }
        // A list with all the payload types with name |codec|, stored as strings.
        final List<String> codecPayloadTypes = new ArrayList<>();
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        final String pattern = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        // The codec text goes into the regex as is, so characters such as '.' or '+' in it act as
        // regex syntax. Group 1 captures the numeric payload type.
        final Pattern p = Pattern.compile(pattern);
        // The rtpmap lines are scanned across the whole SDP, not only the section that follows the
        // chosen m= line.
        for (final String line : lines) {
            final Matcher m = p.matcher(line);
            if (m.matches()) {
                codecPayloadTypes.add(m.group(1));
            }
        }
        if (codecPayloadTypes.isEmpty()) {
            MzLogger.wSDK("No payload types with name " + codec);
            return sdp;
        }

        final String newMLine = movePayloadTypesToFront(codecPayloadTypes, lines[mLineIndex]);
        if (newMLine == null) {
            return sdp;
        }
        MzLogger.dSDK("Change media description from: " + lines[mLineIndex] + " to " + newMLine);
        lines[mLineIndex] = newMLine;
        // The output always ends with CRLF. String.split drops trailing empty strings, so an input
        // that already ended with CRLF keeps a single one.
        return joinString(Arrays.asList(lines), "\r\n", true /* delimiterAtEnd */);
    }

    /**
     * Returns the index of the first line starting with "m=audio " or "m=video ", with the
     * trailing space included, or -1 when there is none.
     */
    private static int findMediaDescriptionLine(boolean isAudio, String[] sdpLines) {
        final String mediaDescription = isAudio ? "m=audio " : "m=video ";
        for (int i = 0; i < sdpLines.length; ++i) {
            if (sdpLines[i].startsWith(mediaDescription)) {
                return i;
            }
        }
        return -1;
    }

    private static String movePayloadTypesToFront(
            List<String> preferredPayloadTypes, String mLine) {
        // The format of the media description line should be: m=<media> <port> <proto> <fmt> ...
        final List<String> origLineParts = Arrays.asList(mLine.split(" "));
        // At least four parts are needed (media, port, proto and one format); otherwise null is
        // returned and preferCodec keeps the original SDP.
        if (origLineParts.size() <= 3) {
            MzLogger.eSDK("Wrong SDP media description format: " + mLine);
            return null;
        }
        final List<String> header = origLineParts.subList(0, 3);
        // The payload types are copied into an ArrayList because removeAll on a sub-list of
        // Arrays.asList would throw UnsupportedOperationException.
        final List<String> unpreferredPayloadTypes =
                new ArrayList<>(origLineParts.subList(3, origLineParts.size()));
        // This removes every occurrence of a preferred type, so none appears twice in the rebuilt
        // line; preferred types keep their rtpmap order.
        unpreferredPayloadTypes.removeAll(preferredPayloadTypes);
        // Reconstruct the line with |preferredPayloadTypes| moved to the beginning of the payload
        // types.
        final List<String> newLineParts = new ArrayList<>();
        newLineParts.addAll(header);
        newLineParts.addAll(preferredPayloadTypes);
        newLineParts.addAll(unpreferredPayloadTypes);
        return joinString(newLineParts, " ", false /* delimiterAtEnd */);
    }

    /**
     * An empty iterable yields "", even when delimiterAtEnd is true.
     */
    private static String joinString(
            Iterable<? extends CharSequence> s, String delimiter, boolean delimiterAtEnd) {
        final Iterator<? extends CharSequence> iter = s.iterator();
        if (!iter.hasNext()) {
            return "";
        }
        final StringBuilder buffer = new StringBuilder(iter.next());
        while (iter.hasNext()) {
            buffer.append(delimiter).append(iter.next());
        }
        if (delimiterAtEnd) {
            buffer.append(delimiter);
        }
        return buffer.toString();
    }

}
