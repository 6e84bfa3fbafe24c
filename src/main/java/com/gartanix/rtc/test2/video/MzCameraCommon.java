/*
 * Parses the text descriptions from the camera layer into plain objects. A camera list string
 * becomes MzCameraInfo entries, each camera's type string becomes sorted TypeInfo entries, and
 * each type's format string becomes FormatInfo entries with width, height and frame rates.
 * Building a MzCameraInfo builds its TypeInfo list at once. Building each TypeInfo calls
 * MzCamera.getSupportedFormats for that device, type and sub id, so parsing one camera list also
 * queries every stream it lists. Each call returns fresh lists and shares no state.
 */
package com.gartanix.rtc.test2.video;

import android.util.Log;

import com.gartanix.MzCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MzCameraCommon {

    /**
     * Splits the list on '|' into one record per camera and each record on ',' into tokens. A
     * token is matched by the first key it contains, in the order Type, Name, DeviceId, API,
     * Count, VID_PID. Its value is the text after the key and one more separator character.
     * Numeric values that fail to parse stay 0.
     */
    public static List<MzCameraInfo> convertFromCameraList(String cameraList){
        List<MzCameraInfo> mzCameraInfos = new ArrayList<>();

        // An empty string returns at once. Without this check, split would give one empty record,
        // which the name check below would drop anyway.
        if ("".equals(cameraList)) {
            return mzCameraInfos;
        }

        String[] all1 = cameraList.split("[|]");
        Log.i("MzCameraCommon", "convertFromCameraList cameraList:" + cameraList);
        for(int i = 0 ; i < all1.length ; ++i ){
            String[] all2 = all1[i].split(",");
            Log.i("MzCameraCommon", "convertFromCameraList  all2:" + all2.length + "  all[i]:" + all1[i]);

            String name = "";
            String type = "";
            String api = "";
            int deviceId = 0;
            int count = 0;
            int pid = 0;
            int vid = 0;

            for(int k = 0; k < all2.length; ++k){
                if(all2[k].contains("Type")){
                    // substring(5) drops the four letters of the key and the character after them.
                    // What remains is the ';'-separated list that convertFromTypeStr reads.
                    type = all2[k].substring(5);
                }else if(all2[k].contains("Name")){
                    name  = all2[k].substring(5);
                }else if(all2[k].contains("DeviceId")){
                    try {
                        // The offset 9 skips "DeviceId" and its separator. A non-numeric value, or
                        // a token too short for the offset, throws into the catch and leaves
                        // deviceId at 0.
                        deviceId = Integer.parseInt(all2[k].substring(9));
                    }catch (Exception e){

                    }
                }else if(all2[k].contains("API")){
                    api = all2[k].substring(4);
                }else if(all2[k].contains("Count")){
                    try {
                        count = Integer.parseInt(all2[k].substring(6));
                    }catch (Exception e){

                    }
                }else if(all2[k].contains("VID_PID")){
                    try {
                        // The value is two hexadecimal numbers split on '/'. "1A2B/3C4D" gives vid
                        // 6699 and pid 15437. If the part after '/' is missing, vid is already set
                        // and pid stays 0.
                        String[] all4 = all2[k].substring(8).split("/");
                        try {
                            vid = Integer.parseInt(all4[0], 16);
                            pid = Integer.parseInt(all4[1], 16);
                        } catch (Exception e) {

                        }
                    }catch (Exception e){

                    }
                }
            }

            // Records whose type contains "NONE_" or that have no name are dropped. Dropping them
            // here also skips the format queries that the MzCameraInfo constructor would start.
            if(!type.contains("NONE_") && !"".equals(name)){
                MzCameraInfo mzCameraInfo = new MzCameraInfo(name, type, deviceId, api, count, pid, vid);
                mzCameraInfos.add(mzCameraInfo);
            }
        }

        return mzCameraInfos;
    }

    /**
     * Splits on ';' and each part on '_' into a type name and an integer sub id. A TypeInfo is
     * built only for parts with exactly two pieces, so "H264" alone is skipped. A non-numeric sub
     * id makes Integer.parseInt throw out of this method.
     */
    public static List<MzCameraInfo.TypeInfo> convertFromTypeStr(String typeStr, int deviceId) {
        List<MzCameraInfo.TypeInfo> typeInfos = new ArrayList<>();

        String[] all1 = typeStr.split(";");

        for(int i = 0 ; i < all1.length ; ++i ){
            String[] all2 = all1[i].split("_");
            if(2 == all2.length){
                MzCameraInfo.TypeInfo typeInfo = new MzCameraInfo.TypeInfo(all2[0], Integer.parseInt(all2[1]));
                typeInfo.updateFormats(deviceId);
                typeInfos.add(typeInfo);
            }
        }

        // Sorts by type name in String order before the swap below. For example, MJPG, H265 and
        // H264 sort to H264, H265, MJPG and then become H265, H264, MJPG.
        Collections.sort(typeInfos, new Comparator<MzCameraInfo.TypeInfo>() {
            @Override
            public int compare(MzCameraInfo.TypeInfo o1, MzCameraInfo.TypeInfo o2) {
                return o1.getType().compareTo(o2.getType());
            }
        });

        // When an H265 stream is present, swap the first two entries
        for(MzCameraInfo.TypeInfo type : typeInfos) {
            if(type.getType().equals("H265") && typeInfos.size() > 1) {
                MzCameraInfo.TypeInfo o = typeInfos.get(0);
                typeInfos.set(0,  typeInfos.get(1));
                typeInfos.set(1,  o);
                break;
            }
        }

        return typeInfos;
    }

    /**
     * Each '|' entry must split into exactly two parts on '*' and then on '@', or it is skipped.
     * The rates are a '-' separated list. "1920*1080@30-15|1280*720@30" gives 1920x1080 with
     * [30.0, 15.0] and 1280x720 with [30.0]. A bad number throws NumberFormatException.
     */
    public static List<MzCameraInfo.TypeInfo.FormatInfo> convertFromFormatStr(String formatList) {
        List<MzCameraInfo.TypeInfo.FormatInfo> formatInfos = new ArrayList<>();

        String[] all1 = formatList.split("[|]");
        for(int i = 0 ; i < all1.length ; ++i ){
            String[] all2 = all1[i].split("[*]");
            if(2 == all2.length){
                int width = Integer.parseInt(all2[0]);

                String[] all3 = all2[1].split("@");
                if(2 == all3.length){
                    int height = Integer.parseInt(all3[0]);

                    String[] all4 = all3[1].split("-");
                    double[] fps = new double[all4.length];
                    for(int k = 0; k < all4.length; ++k) {
                        fps[k] = Double.parseDouble(all4[k]);
                    }

                    MzCameraInfo.TypeInfo.FormatInfo formatInfo = new MzCameraInfo.TypeInfo.FormatInfo(width, height, fps);
                    formatInfos.add(formatInfo);
                }
            }
        }

        return formatInfos;
    }




    /**
     * One parsed camera record. The constructor derives typeInfos from the type string. setType
     * later changes only the string and leaves that list as it was.
     */
    public static class MzCameraInfo{
        String name;
        String type;
        int deviceId;
        String api;
        int count;

        public  List<TypeInfo> typeInfos = null;

        int pid;
        int vid;

        public MzCameraInfo(String name, String type, int deviceId, String api, int count, int pid, int vid){
            this.name = name;
            this.type = type;
            this.deviceId = deviceId;
            this.api = api;
            this.count = count;

            this.pid = pid;
            this.vid = vid;

            typeInfos = MzCameraCommon.convertFromTypeStr(type, deviceId);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getPid() {
            return pid;
        }

        public int getVid() {
            return vid;
        }

        @Override
        public String toString() {
            return "MzCameraInfo{" +
                    "name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    ", deviceId=" + deviceId +
                    ", api='" + api + '\'' +
                    ", count=" + count +
                    ", typeInfos=" + typeInfos.size() +
                    '}';
        }

        public static String ToString(MzCameraInfo mzCameraInfo) {
            if (mzCameraInfo == null) return "null";
            else return mzCameraInfo.toString();
        }

        /**
         * One stream type and sub id of a camera. formats and formatInfos stay null until
         * updateFormats runs, which convertFromTypeStr does for every TypeInfo it creates.
         */
        public static class TypeInfo{
            String type;
            int subId;
            String formats;

            public  List<FormatInfo> formatInfos = null;

            public TypeInfo(String type, int subId){
                this.type = type;
                this.subId = subId;
            }

            /**
             * Stores the raw string and the list parsed from it. Calling this again replaces both.
             */
            public void updateFormats(int deviceId) {
                formats = MzCamera.getSupportedFormats(deviceId, type, subId);
                formatInfos = MzCameraCommon.convertFromFormatStr(formats);
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getSubId() {
                return subId;
            }

            public void setSubId(int subId) {
                this.subId = subId;
            }

            @Override
            public String toString() {
                return "TypeInfo{" +
                        "type='" + type + '\'' +
                        ", subId=" + subId +
                        '}';
            }

        /**
         * One resolution with its frame rates. fps holds the array reference it is given, so
         * getFps and setFps share that array with the caller.
         */
        static public class FormatInfo{
            int width;
            int height;
            double[] fps;

            public FormatInfo(int width, int height, double[] fps){
                this.width = width;
                this.height = height;
                this.fps = fps;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public double[] getFps() {
                return fps;
            }


            /**
             * Returns the rate at index i truncated toward zero, or 30 when i is past the end or
             * the array is empty. For [29.97], index 0 gives 29 and index 1 gives 30.
             */
            public int getFpsInt(int i) {
                if(i >= fps.length || fps.length <= 0) {
                    return 30;
                } else {
                    return (int)fps[i];
                }
            }

            public void setFps(double[] fps) {
                this.fps = fps;
            }


            @Override
            public String toString() {
                return "FormatInfo{" +
                        "width=" + width +
                        ", height=" + height +
                        ", fps=" + Arrays.toString(fps) +
                        '}';
            }

            /**
             * Builds a short label such as "1920*1080@[30.0, 15.0]", with the rates in
             * Arrays.toString form.
             */
            public String getWhFps() {
                return width + "*" + height + "@" + Arrays.toString(fps);
            }
        }

        }
    }
}
