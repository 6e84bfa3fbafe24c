/*
 * Describes one audio endpoint, either a microphone or a speaker. The first public constructor
 * selects it by numeric type and sets useUac to false. The second selects it by device name alone,
 * leaving type at 0 and setting useUac to true. The private four-argument constructor lets copy()
 * reproduce all four fields exactly, so each holder can keep its own instance. equals and hashCode
 * use the same four fields, so two devices match only when name, type, mic flag and useUac all
 * agree.
 */
package com.gartanix.sdk.gallavo;

/**
 * 音频设备
 */
public class AudioDevice {
    //设备名
    final String deviceName;
    //设备类型
    int type = 0;
    //是否麦克风
    final boolean isMic;
    /**
     * The public constructors never take this as an argument; each one sets it according to which
     * constructor was called.
     */
    boolean useUac;

    /**
     * 按类型指定音频设备,useUac为false
     *
     * @param deviceName 设备名
     * @param type       类型
     * @param isMic      是否麦克风
     */
    public AudioDevice(String deviceName, int type, boolean isMic) {
        this.deviceName = deviceName;
        this.type = type;
        this.isMic = isMic;
        useUac = false;
    }

    /**
     * 按设备名指定音频设备,type为0,useUac为true
     *
     * @param deviceName 设备名
     * @param isMic      是否麦克风
     */
    public AudioDevice(String deviceName, boolean isMic) {
        this.deviceName = deviceName;
        this.isMic = isMic;
        useUac = true;
    }

    /**
     * Only copy() uses this constructor, because it is the one path that can set type and useUac
     * together.
     */
    private AudioDevice(String deviceName, int type, boolean isMic, boolean useUac) {
        this.deviceName = deviceName;
        this.type = type;
        this.isMic = isMic;
        this.useUac = useUac;
    }

    public AudioDevice copy() {
        return new AudioDevice(this.deviceName, type, isMic, useUac);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getType() {
        return type;
    }

    public boolean isMic() {
        return isMic;
    }

    public boolean isUseUac() {
        return useUac;
    }

    @Override
    public String toString() {
        return "AudioDevice{" +
                "deviceName='" + deviceName + '\'' +
                ", type=" + type +
                ", isMic=" + isMic +
                ", useUac=" + useUac +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AudioDevice audioDevice = (AudioDevice) o;
        // Gives false as soon as any of the four fields differs, and true otherwise; the name
        // comparison calls equals on the other object's deviceName.
        return !audioDevice.deviceName.equals(deviceName)
                || audioDevice.type != type
                || audioDevice.isMic != isMic
                || audioDevice.useUac != useUac ? false
                : true;
    }

    @Override
    public int hashCode() {
        // Combines the four fields that equals compares using the usual multiplier of 31, and
        // counts a null name as 0, so equal devices hash alike.
        int result = deviceName == null ? 0 : deviceName.hashCode();
        result = 31 * result + type;
        result = 31 * result + (isMic ? 1 : 0);
        result = 31 * result + (useUac ? 1 : 0);
        return result;
    }
}
