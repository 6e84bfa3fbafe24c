/*
 * Java bridge to a native audio capture library: it loads the library when the class is
 * initialized and exposes static wrappers around native methods that list capture devices, read
 * their parameters, record and write WAV files. Device lists come back as text, which
 * getMzAudioInfos, getNoPermissionMic and getPermissionMic each parse the same way into card,
 * device and name before querying each device's parameters. MzAudioInfo then splits a parameter
 * string into a format name and min-max ranges. openAudioRecoder returns a long that
 * closeAudioRecoder, getAudioFrameSize and audioRecode take as their first argument.
 */
package com.gartanix;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MzAudioJni {
    static {
        // Runs once at class initialization; if the library cannot be loaded, System.loadLibrary
        // throws UnsatisfiedLinkError and no native method can be used.
        System.loadLibrary("MzAudioJni");
    }
    String TAG = "MzAudioJni";
    /**
     * Capture-direction type code that every shown device or parameter query passes to native
     * code.
     */
    public static final int MZ_PCM_IN = 0x0001;

    public static final int PCM_FORMAT_S16_LE = 0;
    public static final int PCM_FORMAT_S32_LE = 1;
    public static final int PCM_FORMAT_S8 = 2;
    public static final int PCM_FORMAT_S24_LE = 3;

    public MzAudioJni(){
        // Logging the version calls into native code, which relies on the static block having
        // loaded the library.
        Log.i(TAG, "MzAudioJni Version:" + getVersion());
    }

    /**
     * One capture device's card, device and name plus the ranges setParam parses; a range stays 0
     * and formatName stays null when its key is absent from the parameter string.
     */
    public static class MzAudioInfo {
        String param = null;

        String formatName = null;
        int rateMin;
        int rateMax;
        int channelsMin;
        int channelsMax;
        int sampleBitsMin;
        int sampleBitsMax;
        int periodSizeMin;
        int periodSizeMax;
        int periodCountMin;
        int periodCountMax;
        String name;
        int card;
        int device;


        public MzAudioInfo(String name, int card, int device) {
            this.name = name;
            this.card = card;
            this.device = device;
        }

        public String getName() {
            return name;
        }

        public int getCard() {
            return card;
        }

        public int getDevice() {
            return device;
        }

        public String getParam() {
            return param;
        }

        /**
         * Entries are split on ';', and each is a key, one separator character and a value, so
         * every substring offset is the key length plus one: 'Rate' has 4 characters, so
         * substring(5) of Rate:8000-48000 leaves 8000-48000, giving rateMin 8000 and rateMax
         * 48000. Keys are matched by containment and the first matching branch wins.
         */
        public void setParam(String param) {
            this.param = param;
            // A null string is still stored, while ranges parsed from an earlier call keep their
            // values.
            if(param == null){return;}
            String[] array = param.split(";");
            Log.i("MzAudioInfo", "all:" + array.length);
            String tmp = "";
            for (int i = 0; i < array.length; i++) {
                if (array[i].indexOf("FormatName") >= 0) {
                    tmp = array[i].substring(11);
                    formatName = tmp;
                } else if (array[i].indexOf("Rate") >= 0) {
                    tmp = array[i].substring(5);
                    // A range without '-' throws ArrayIndexOutOfBoundsException on tmps[1] and a
                    // non-numeric bound throws NumberFormatException; either stops the parse with
                    // earlier fields already set.
                    String[] tmps = tmp.split("-");
                    rateMin = Integer.parseInt(tmps[0]);
                    rateMax = Integer.parseInt(tmps[1]);
                } else if (array[i].indexOf("Channels") >= 0) {
                    tmp = array[i].substring(9);
                    String[] tmps = tmp.split("-");
                    channelsMin = Integer.parseInt(tmps[0]);
                    channelsMax = Integer.parseInt(tmps[1]);
                } else if (array[i].indexOf("SampleBits") >= 0) {
                    tmp = array[i].substring(11);
                    String[] tmps = tmp.split("-");
                    sampleBitsMin = Integer.parseInt(tmps[0]);
                    sampleBitsMax = Integer.parseInt(tmps[1]);
                } else if (array[i].indexOf("PeriodSize") >= 0) {
                    tmp = array[i].substring(11);
                    String[] tmps = tmp.split("-");
                    periodSizeMin = Integer.parseInt(tmps[0]);
                    periodSizeMax = Integer.parseInt(tmps[1]);
                } else if (array[i].indexOf("PeriodCount") >= 0) {
                    tmp = array[i].substring(12);
                    String[] tmps = tmp.split("-");
                    periodCountMin = Integer.parseInt(tmps[0]);
                    periodCountMax = Integer.parseInt(tmps[1]);
                }
                // When an entry matches no key, tmp still holds the last matched entry's value,
                // and that is what gets logged.
                Log.i("MzAudioInfo", "all:" + i  +" " +  array[i] + "  tmp:" + tmp);
            }
        }

        public String getFormatName() {
            return formatName;
        }

        public int getRateMin() {
            return rateMin;
        }

        public int getRateMax() {
            return rateMax;
        }

        public int getChannelsMin() {
            return channelsMin;
        }

        public int getChannelsMax() {
            return channelsMax;
        }

        public int getSampleBitsMin() {
            return sampleBitsMin;
        }

        public int getSampleBitsMax() {
            return sampleBitsMax;
        }

        public int getPeriodSizeMin() {
            return periodSizeMin;
        }

        public int getPeriodSizeMax() {
            return periodSizeMax;
        }

        public int getPeriodCountMin() {
            return periodCountMin;
        }

        public int getPeriodCountMax() {
            return periodCountMax;
        }

        /**
         * Shows only the parsed ranges, while toString shows identity plus the raw param and info
         * shows identity alone.
         */
        public String toStringX() {
            return "AudioParam{" +
                    "formatName='" + formatName + '\'' +
                    ", rateMin=" + rateMin +
                    ", rateMax=" + rateMax +
                    ", channelsMin=" + channelsMin +
                    ", channelsMax=" + channelsMax +
                    ", sampleBitsMin=" + sampleBitsMin +
                    ", sampleBitsMax=" + sampleBitsMax +
                    ", periodSizeMin=" + periodSizeMin +
                    ", periodSizeMax=" + periodSizeMax +
                    ", periodCountMin=" + periodCountMin +
                    ", periodCountMax=" + periodCountMax +
                    '}';
        }

        @Override
        public String toString() {
            return "MzAudioInfo{" +
                    "name='" + name + '\'' +
                    ", card=" + card +
                    ", device=" + device +
                    ", param='" + param + '\'' +
                    '}';
        }

        public String info() {
            return "MzAudioInfo{" +
                    "name='" + name + '\'' +
                    ", card=" + card +
                    ", device=" + device +
                    '}';
        }
    }

    /**
     * Records are separated by '|' and fields by ';', e.g. Card:1;Device:0;Name:mic gives card 1,
     * device 0 and name mic; a missing field leaves card or device at 0 or name empty. Every
     * record is returned, with parameters parsed only when the native query gives a non-empty
     * string.
     */
    public static List<MzAudioInfo> getMzAudioInfos() {
        List<MzAudioInfo> audioInfoList = new ArrayList<>();
        String all = getAudioDevice(MZ_PCM_IN);
        if(all != null && all.length() > 0){
            // '|' is a regex metacharacter, so it is wrapped in a character class to split on the
            // literal bar.
            String[] array = all.split( "[|]" );

            for(int i = 0 ; i < array.length ; i ++){
                String str = array[i];
                String[] allInfo = str.split(";");
                int card = 0;
                int device = 0;
                String name = "";
                for(int j = 0 ; j < allInfo.length ; j++){
                    if(allInfo[j].indexOf("Card:") >= 0){
                        // substring(5) assumes 'Card:' starts the field; any text before it ends
                        // up in the number and parseInt throws.
                        card = Integer.parseInt(allInfo[j].substring(5));
                    }else if(allInfo[j].indexOf("Device:") >= 0){
                        device = Integer.parseInt(allInfo[j].substring(7));
                    }else if(allInfo[j].indexOf("Name:") >= 0){
                        name = allInfo[j].substring(5);
                    }
                }

                MzAudioInfo mzAudioInfo = new MzAudioInfo(name, card, device);
                String param = getAudioParams(card, device, MZ_PCM_IN);
                if(param != null && param.length() > 0){
                    mzAudioInfo.setParam(param);
                }
                audioInfoList.add(mzAudioInfo);
            }
        }
        return audioInfoList;
    }

    /**
     * Returns capture device nodes in ALSA's naming, e.g. card 1 device 0 gives /dev/snd/pcmC1D0c,
     * only for records whose parameter query came back null or empty.
     */
    public static List<String> getNoPermissionMic() {
        List<String> noPermissionMicList = new ArrayList<>();
        String all = getAudioDevice(MZ_PCM_IN);
        if(all != null && all.length() > 0){
            String[] array = all.split( "[|]" );

            for(int i = 0 ; i < array.length ; i ++){
                String str = array[i];
                String[] allInfo = str.split(";");
                int card = 0;
                int device = 0;
                String name = "";
                for(int j = 0 ; j < allInfo.length ; j++){
                    if(allInfo[j].indexOf("Card:") >= 0){
                        card = Integer.parseInt(allInfo[j].substring(5));
                    }else if(allInfo[j].indexOf("Device:") >= 0){
                        device = Integer.parseInt(allInfo[j].substring(7));
                    }else if(allInfo[j].indexOf("Name:") >= 0){
                        name = allInfo[j].substring(5);
                    }
                }

                MzAudioInfo mzAudioInfo = new MzAudioInfo(name, card, device);
                String param = getAudioParams(card, device, MZ_PCM_IN);
                Log.i("MzMic", "getAudioParams(" + card +", " + device + ", MZ_PCM_IN):" + param);
                if(param != null && param.length() > 0){
                    mzAudioInfo.setParam(param);
                }else{
                   noPermissionMicList.add("/dev/snd/pcmC" + card + "D" + device + "c");
                }
            }
        }
        return noPermissionMicList;
    }

    /**
     * Returns devices whose parameter query gave a non-empty string, keeping only the first record
     * for each name, so two cards reporting the same name yield one entry; records without
     * parameters are dropped.
     */
    public static List<MzAudioInfo> getPermissionMic() {
        List<MzAudioInfo> audioInfoList = new ArrayList<>();
        String all = getAudioDevice(MZ_PCM_IN);
        Log.i("MzMic",  "getAudioDevice(MZ_PCM_IN)  all:" + all);
        if(all != null && all.length() > 0){
            String[] array = all.split( "[|]" );

            for(int i = 0 ; i < array.length ; i ++){
                String str = array[i];
                String[] allInfo = str.split(";");
                int card = 0;
                int device = 0;
                String name = "";
                for(int j = 0 ; j < allInfo.length ; j++){
                    if(allInfo[j].indexOf("Card:") >= 0){
                        card = Integer.parseInt(allInfo[j].substring(5));
                    }else if(allInfo[j].indexOf("Device:") >= 0){
                        device = Integer.parseInt(allInfo[j].substring(7));
                    }else if(allInfo[j].indexOf("Name:") >= 0){
                        name = allInfo[j].substring(5);
                    }
                }

                MzAudioInfo mzAudioInfo = new MzAudioInfo(name, card, device);
                String param = getAudioParams(card, device, MZ_PCM_IN);
                Log.i("MzMic", "getAudioParams(" + card +", " + device + ", MZ_PCM_IN):" + param);
                if(param != null && param.length() > 0){
                    mzAudioInfo.setParam(param);
                    if(audioInfoList.size() != 0){
                        boolean isExist = false;
                        for(MzAudioInfo mz : audioInfoList) {//这里判断是否相同的声卡
                            // The name match is exact and case-sensitive; getName is never null
                            // here because name starts as an empty string.
                            if (mzAudioInfo.getName().equals(mz.getName())) {
                                isExist = true;
                                break;
                            }
                        }
                        if(!isExist){
                            audioInfoList.add(mzAudioInfo);
                        }
                    }else{
                        audioInfoList.add(mzAudioInfo);
                    }

                }
            }
        }
        return audioInfoList;
    }

    public static String getVersion() {
        return GetVersion();
    }

    public static String getAudioDevice( int type) {
        return GetAudioDevice(type);
    }

    public static String getAudioParams(int card, int device, int type) {
        return GetAudioParams(card, device, type);
    }

    /**
     * No value is checked on the Java side; every argument goes unchanged to the native call, as
     * in the other wrappers.
     */
    public static long openAudioRecoder(int card, int device, int rate, int ch, int format, int period_size, int period_count, int mode) {
        return OpenAudioRecoder( card,  device,  rate,  ch, format, period_size, period_count, mode);
    }

    public static void closeAudioRecoder(long recoder){
        CloseAudioRecoder(recoder);
    }

    public static int getAudioFrameSize(long recoder) {
        return GetAudioFrameSize(recoder);
    }

    public static int audioRecode(long recoder, byte[] data, int mode) {
        return AudioRecode(recoder,  data,  mode);
    }

    public static String pcmToWav(String path, int rate, int ch, int mode) {
        return PcmToWav(path, rate,  ch,  mode);
    }

    private static native String PcmToWav(String path, int rate, int ch, int mode);
    private static native String GetVersion();
    private static native String GetAudioDevice(int type);
    private static native String GetAudioParams(int card, int device, int type);
    private static native long OpenAudioRecoder(int card, int device, int rate, int ch, int format, int period_size, int period_count, int mode);
    private static native void CloseAudioRecoder(long recoder);
    private static native int GetAudioFrameSize(long recoder);
    private static native int AudioRecode(long recoder, byte[] data, int mode);
}
