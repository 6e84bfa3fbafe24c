/*
 * Describes one camera: its name, encoding type string, device id, API, count and USB product and
 * vendor ids. The constructor parses the type string into a list of type entries, and each entry
 * is given the device id as its pixel format index. The list is sorted by type name, then the
 * first H265 entry is moved to the front.
 */
package com.gartanix.video.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MzCameraInfoEntity {
    String name;
    String type;
    String TAG = "MzCameraInfo";
    int deviceId;
    String api;
    int count;
    List<TypeInfoEntity> typeInfos;
    int pid;
    int vid;

    public List<TypeInfoEntity> getTypeInfos() {
        return typeInfos;
    }

    public void setTypeInfos(List<TypeInfoEntity> typeInfos) {
        this.typeInfos = typeInfos;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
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

    @Override
    public String toString() {
        return "MzCameraInfo {" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", deviceId=" + deviceId +
                ", api='" + api + '\'' +
                ", count=" + count +
                ", typeInfos=" + typeInfos +
                '}';
    }

    /**
     * Null-safe form of toString that returns the text "null" for a null argument.
     */
    public static String ToString(MzCameraInfoEntity mzCameraInfo){
        if (mzCameraInfo == null) return "null";
        return mzCameraInfo.toString();
    }

    public MzCameraInfoEntity(String name, String type, int deviceId, String api, int count, int pid, int vid) {
        this.name = name;
        this.type = type;
        this.deviceId = deviceId;
        this.api = api;
        this.count = count;
        this.pid = pid;
        this.vid = vid;
        // Relies on the comparator field. Field initialization sets it before this constructor
        // body runs, even though it is declared further down.
        this.typeInfos = convertFromTypeStr(type,deviceId);
    }

    // typesStr 形如 "类型_序号;类型_序号;"
    public List<TypeInfoEntity> convertFromTypeStr(String typesStr,int pixFormatIndex){
        List<TypeInfoEntity> infoList = new ArrayList<>();
        // The type string must not be null. Entries are split on ';' and then on '_', and any
        // piece that does not have exactly two parts is skipped. For "MJPEG_0;H264_1;" the sorted
        // list is [H264 1, MJPEG 0]. The trailing ';' adds nothing, because split drops trailing
        // empty pieces.
        getTypeInfos(typesStr,pixFormatIndex,infoList);
        Collections.sort(infoList, comparator);
        setH265TypeInfo(infoList);
        return infoList;
    }

    /**
     * If any entry is H265, the first H265 entry is moved to the front. For example, "H264_0;H265_1;" sorts
     * to [H264, H265] and becomes [H265, H264]. A single entry is left as it is.
     */
    private void setH265TypeInfo(List<TypeInfoEntity> typeInfos) {
        // The loop breaks right after moving an entry, so the for-each iterator never steps on
        // after the list has changed.
        for (TypeInfoEntity entity : typeInfos){
            if (entity.getType().equals("H265")){
                typeInfos.remove(entity);
                typeInfos.add(0,entity);
                break;
            }
        }
    }

    /**
     * Orders entries by type name in plain String order, which is case-sensitive, so uppercase
     * names sort before lowercase ones.
     */
    Comparator<TypeInfoEntity> comparator = (o1, o2 ) -> {
        return o1.getType().compareTo(o2.getType());
    };

    private void getTypeInfos(String typesStr,int pixFormatIndex,List<TypeInfoEntity> infoList) {
        String[] infoStrs = typesStr.split(";");
        for (int i = 0;i<infoStrs.length;i++){
            String[] str = infoStrs[i].split("_");
            if (str.length == 2){
                String type = str[0];
                // Integer.parseInt throws NumberFormatException if the part after '_' is not a
                // decimal number, which ends the whole parse.
                int index = Integer.parseInt(str[1]);
                TypeInfoEntity typeInfo = new TypeInfoEntity(type,index);
                typeInfo.updateFormats(pixFormatIndex);
                infoList.add(typeInfo);
            }
        }
    }
}
