/*
 * Parses a JSON description of video formats into Format objects, each holding a FormatType and an
 * array of Resolution entries with their frame rates. getFormatListFromString walks
 * formats[i].size[j].Fps[k] and turns each format's "Format" string into a FormatType through the
 * static name map. It returns null when the root object or the "formats" array cannot be read. The
 * same map also converts a FormatType back to its name, and a separate switch maps numeric type
 * codes to FormatType. Any name or code that is not covered resolves to UNKNOWN.
 */
package com.vellavio.mvccamera;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Format {
    /**
     * The constructor does not set fpsList; getFormatListFromString assigns it right after
     * building each Resolution.
     */
    public static class Resolution {
        int width;
        int height;
        int[] fpsList;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int[] getFpsList() {
            return fpsList;
        }

        /**
         * Width and height joined by "x", so 1280 and 720 give "1280x720".
         */
        public String getDescription() {
            return "" + width + "x" + height;
        }

        protected Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "Resolution{" +
                    "width x height = " + width + "x" + height +
                    ", fpsList=" + Arrays.toString(fpsList) +
                    '}';
        }
    }

    FormatType type;
    Resolution[] resolutionList;
    /**
     * Only six of the enum constants have names here, so getFormatTypeString returns null for the
     * rest, such as YUYV. The double-brace initializer creates an anonymous HashMap subclass,
     * which is why it declares serialVersionUID.
     */
    private static HashMap<FormatType, String> formatTypeStringMap = new HashMap<FormatType, String>() {
        private static final long serialVersionUID = 1L;

        {
            put(FormatType.UNKNOWN, "UNKNOWN");
            put(FormatType.YUY2, "YUY2");
            put(FormatType.NV12, "NV12");
            put(FormatType.MJPG, "MJPG");
            put(FormatType.H264, "H264");
            put(FormatType.H265, "H265");
        }
    };

    public FormatType getType() {
        return type;
    }

    public Resolution[] getResolutionList() {
        return resolutionList;
    }

    /**
     * The type comes from an exact name lookup, and resolutionList stays null until the parser
     * assigns it.
     */
    protected Format(String formatName) {
        type = getFormatTypeStr(formatName);
    }

    @Override
    public String toString() {
        return "Format{" +
                "type=" + type +
                ", resolutionList=" + Arrays.toString(resolutionList) +
                '}';
    }

    protected static Format[] getFormatListFromString(String jsonString) {
        Format formatList[] = null;

        JSONObject root = null;
        try {
            root = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unparseable input is logged and reported as null instead of being thrown.
        if (root == null) return null;

        JSONArray formatJsonArray = null;
        try {
            formatJsonArray = root.getJSONArray("formats");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (formatJsonArray == null) return null;

        formatList = new Format[formatJsonArray.length()];
        for (int i = 0; i < formatJsonArray.length(); i++) {

            JSONObject formatJson = null;
            try {
                formatJson = (JSONObject) formatJsonArray.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            int formatIndex = formatJson.optInt("FormatIndex");
            int formatSubtype = formatJson.optInt("Subtype");
            int formatFrameIndex = formatJson.optInt("FrameIndex");
            // A missing or unrecognised "Format" name yields FormatType.UNKNOWN.
            String formatDescription = formatJson.optString("Format");

            Format format = new Format(formatDescription);

            // Starting with an empty array means a missing "size" array gives a format with zero
            // resolutions instead of a null array, because its JSONException is only logged.
            JSONArray formatSizeJsonArray = new JSONArray();
            try {
                formatSizeJsonArray = formatJson.getJSONArray("size");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            format.resolutionList = new Format.Resolution[formatSizeJsonArray.length()];
            for (int j = 0; j < formatSizeJsonArray.length(); j++) {
                JSONObject formatSizeJson = null;
                try {
                    formatSizeJson = (JSONObject) formatSizeJsonArray.get(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // optInt returns 0 for a missing or non-numeric Width or Height.
                int width = formatSizeJson.optInt("Width");
                int height = formatSizeJson.optInt("Height");

                // A missing "Fps" array likewise leaves fpsList empty.
                JSONArray fpsJsonArray = new JSONArray();
                try {
                    fpsJsonArray = formatSizeJson.getJSONArray("Fps");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Format.Resolution r = new Format.Resolution(width, height);
                r.fpsList = new int[fpsJsonArray.length()];
                for (int k = 0; k < fpsJsonArray.length(); k++) {
                    try {
                        // An entry that is not an integer is logged and left as 0 in fpsList.
                        r.fpsList[k] = fpsJsonArray.getInt(k);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                format.resolutionList[j] = r;
            }

            formatList[i] = format;
        }

        return formatList;
    }

    protected static String getFormatTypeString(FormatType key) {
        return formatTypeStringMap.get(key);
    }

    /**
     * Linear, case-sensitive search over the map's values. "MJPG" gives MJPG, but "mjpg" or null
     * gives UNKNOWN.
     */
    protected static FormatType getFormatTypeStr(String value) {
        for (HashMap.Entry<FormatType, String> entry : formatTypeStringMap.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return FormatType.UNKNOWN;
    }

    /**
     * Codes outside the five cases keep the UNKNOWN default. For example, 0x07 gives MJPG and 0x05
     * gives UNKNOWN.
     */
    protected static FormatType convertUvcToVideoFormatType(int uvcType) {
        FormatType formatType = FormatType.UNKNOWN;

        switch (uvcType) {
            case 0x03:
                formatType = FormatType.YUY2;
                break;
            case 0x07:
                formatType = FormatType.MJPG;
                break;
            case 0x09:
                formatType = FormatType.H265;
                break;
            case 0x08:
                formatType = FormatType.H264;
                break;
            case 0x12:
                formatType = FormatType.NV12;
                break;
        }

        return formatType;
    }
}
