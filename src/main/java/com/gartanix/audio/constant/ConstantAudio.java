/*
 * Translates integer audio codes into readable constant names through five lookup tables: device
 * types, sample formats, recording sources, stream types and audio modes. The codes themselves are
 * private, so outside code reaches them only through the public SparseArray maps. The static
 * initializer fills those maps once, when the class loads. A lookup passes an int and receives the
 * matching name, or null when that table has no entry for the code.
 */
package com.gartanix.audio.constant;

import android.util.SparseArray;

public class ConstantAudio {
    // device
    private static final int TYPE_UNKNOWN = 0;
    /**
     * Device type codes run from 0 through 22 with no gaps, so typeMap returns a name for every
     * value in that range and null outside it.
     */
    private static final int TYPE_BUILTIN_EARPIECE = 1;
    private static final int TYPE_BUILTIN_SPEAKER = 2;
    private static final int TYPE_WIRED_HEADSET = 3;
    private static final int TYPE_WIRED_HEADPHONES = 4;
    private static final int TYPE_LINE_ANALOG = 5;
    private static final int TYPE_LINE_DIGITAL = 6;
    private static final int TYPE_BLUETOOTH_SCO = 7;
    private static final int TYPE_BLUETOOTH_A2DP = 8;
    private static final int TYPE_HDMI = 9;
    private static final int TYPE_HDMI_ARC = 10;
    private static final int TYPE_USB_DEVICE = 11;
    private static final int TYPE_USB_ACCESSORY = 12;
    private static final int TYPE_DOCK = 13;
    private static final int TYPE_FM = 14;
    private static final int TYPE_BUILTIN_MIC = 15;
    private static final int TYPE_FM_TUNER = 16;
    private static final int TYPE_TV_TUNER = 17;
    private static final int TYPE_TELEPHONY = 18;
    private static final int TYPE_AUX_LINE = 19;
    private static final int TYPE_IP = 20;
    private static final int TYPE_BUS = 21;
    private static final int TYPE_USB_HEADSET = 22;

    // data formed
    private static final int INVALID = 0;
    /**
     * Format codes skip 1, so formatMap.get(1) returns null rather than a name, while 0 maps to
     * INVALID.
     */
    private static final int PCM_16BIT = 2;
    private static final int PCM_8BIT = 3;
    private static final int PCM_FLOAT = 4;
    private static final int AC3 = 5;
    private static final int E_AC3 = 6;
    private static final int DTS = 7;
    private static final int DTS_HD = 8;
    private static final int MP3 = 9;

    // audiosource
    private static final int MIC = 1;
    /**
     * Source codes skip 8; together with DEFAULT at 0 the map covers 0 to 7, 9 and 10, and
     * audioSourceMap.get(8) returns null.
     */
    private static final int VOICE_UPLINK = 2;
    private static final int VOICE_DOWNLINK = 3;
    private static final int VOICE_CALL = 4;
    private static final int CAMCORDER = 5;
    private static final int VOICE_RECOGNITION = 6;
    private static final int VOICE_COMMUNICATION = 7;
    private static final int UNPROCESSED = 9;
    private static final int VOICE_PERFORMANCE = 10;
    // audiosource default
    private static final int DEFAULT = 0;

    // streamtype
    private static final int STREAM_VOICE_CALL = 0;
    /**
     * Stream codes run from 0 to 5 without gaps; any code above 5 looks up as null.
     */
    private static final int STREAM_SYSTEM = 1;
    private static final int STREAM_RING = 2;
    private static final int STREAM_MUSIC = 3;
    private static final int STREAM_ALARM = 4;
    private static final int STREAM_NOTIFICATION = 5;

    // audio mode
    private static final int MODE_NORMAL= 0;
    /**
     * Mode codes run from 0 to 3 without gaps.
     */
    private static final int MODE_RINGTONE= 1;
    private static final int MODE_IN_CALL= 2;
    private static final int MODE_IN_COMMUNICATION= 3;

    /**
     * Each table is keyed by the private int codes above. SparseArray stores int keys without
     * boxing them, and get returns null for a key it does not hold, for example streamMap.get(6).
     */
    public static SparseArray<String> streamMap = new SparseArray<>();
    public static SparseArray<String> modeMap = new SparseArray<>();
    public static SparseArray<String> formatMap = new SparseArray<>();
    public static SparseArray<String> audioSourceMap = new SparseArray<>();
    public static SparseArray<String> typeMap = new SparseArray<>();

    static {
        // This block runs once at class load, before any static field can be read from outside, so
        // the tables are already full on first access.
        typeMap.put(TYPE_UNKNOWN, "TYPE_UNKNOWN");
        typeMap.put(TYPE_BUILTIN_EARPIECE, "TYPE_BUILTIN_EARPIECE");
        typeMap.put(TYPE_BUILTIN_SPEAKER, "TYPE_BUILTIN_SPEAKER");
        typeMap.put(TYPE_WIRED_HEADSET, "TYPE_WIRED_HEADSET");
        typeMap.put(TYPE_WIRED_HEADPHONES, "TYPE_WIRED_HEADPHONES");
        typeMap.put(TYPE_LINE_ANALOG, "TYPE_LINE_ANALOG");
        typeMap.put(TYPE_LINE_DIGITAL, "TYPE_LINE_DIGITAL");
        typeMap.put(TYPE_BLUETOOTH_SCO, "TYPE_BLUETOOTH_SCO");
        typeMap.put(TYPE_BLUETOOTH_A2DP, "TYPE_BLUETOOTH_A2DP");
        typeMap.put(TYPE_HDMI, "TYPE_HDMI");
        typeMap.put(TYPE_HDMI_ARC, "TYPE_HDMI_ARC");
        typeMap.put(TYPE_USB_DEVICE, "TYPE_USB_DEVICE");
        typeMap.put(TYPE_USB_ACCESSORY, "TYPE_USB_ACCESSORY");
        typeMap.put(TYPE_DOCK, "TYPE_DOCK");
        typeMap.put(TYPE_FM, "TYPE_FM");
        typeMap.put(TYPE_BUILTIN_MIC, "TYPE_BUILTIN_MIC");
        typeMap.put(TYPE_FM_TUNER, "TYPE_FM_TUNER");
        typeMap.put(TYPE_TV_TUNER, "TYPE_TV_TUNER");
        typeMap.put(TYPE_TELEPHONY, "TYPE_TELEPHONY");
        typeMap.put(TYPE_AUX_LINE, "TYPE_AUX_LINE");
        typeMap.put(TYPE_IP, "TYPE_IP");
        typeMap.put(TYPE_BUS, "TYPE_BUS");
        typeMap.put(TYPE_USB_HEADSET, "TYPE_USB_HEADSET");

        // DEFAULT shares the value 0 with TYPE_UNKNOWN and INVALID. Each table is a separate map,
        // so the same key gives a different name in each one.
        audioSourceMap.put(DEFAULT,"DEFAULT");
        audioSourceMap.put(MIC, "MIC");
        audioSourceMap.put(VOICE_UPLINK, "VOICE_UPLINK");
        audioSourceMap.put(VOICE_DOWNLINK, "VOICE_DOWNLINK");
        audioSourceMap.put(VOICE_CALL, "VOICE_CALL");
        audioSourceMap.put(CAMCORDER, "CAMCORDER");
        audioSourceMap.put(VOICE_RECOGNITION, "VOICE_RECOGNITION");
        audioSourceMap.put(VOICE_COMMUNICATION, "VOICE_COMMUNICATION");
        audioSourceMap.put(UNPROCESSED, "UNPROCESSED");
        audioSourceMap.put(VOICE_PERFORMANCE, "VOICE_PERFORMANCE");

        // Format names are stored under their codes, for example formatMap.get(2) gives PCM_16BIT
        // and formatMap.get(9) gives MP3.
        formatMap.put(INVALID, "INVALID");
        formatMap.put(PCM_16BIT, "PCM_16BIT");
        formatMap.put(PCM_8BIT, "PCM_8BIT");
        formatMap.put(PCM_FLOAT, "PCM_FLOAT");
        formatMap.put(AC3, "AC3");
        formatMap.put(E_AC3, "E_AC3");
        formatMap.put(DTS, "DTS");
        formatMap.put(DTS_HD, "DTS_HD");
        formatMap.put(MP3, "MP3");

        // These puts are not in numeric order, but SparseArray keeps its keys sorted on every
        // insert. Lookups therefore work the same, and keyAt(0) still returns 0 for MODE_NORMAL.
        modeMap.put(MODE_IN_CALL, "MODE_IN_CALL");
        modeMap.put(MODE_IN_COMMUNICATION, "MODE_IN_COMMUNICATION");
        modeMap.put(MODE_NORMAL, "MODE_NORMAL");
        modeMap.put(MODE_RINGTONE, "MODE_RINGTONE");

        // These puts are also out of order, yet streamMap.keyAt walks 0 through 5 in order, and
        // streamMap.get(3) returns STREAM_MUSIC.
        streamMap.put(STREAM_VOICE_CALL, "STREAM_VOICE_CALL");
        streamMap.put(STREAM_MUSIC, "STREAM_MUSIC");
        streamMap.put(STREAM_RING, "STREAM_RING");
        streamMap.put(STREAM_ALARM, "STREAM_ALARM");
        streamMap.put(STREAM_NOTIFICATION, "STREAM_NOTIFICATION");
        streamMap.put(STREAM_SYSTEM, "STREAM_SYSTEM");
    }

}
