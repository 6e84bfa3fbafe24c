/*
 * Describes a camera switch request as an API name, a device name and front-facing and back-facing
 * flags, with a text form for logging.
 */
package com.gartanix.video.entity;

public class SwitchCameraEntity {
    //Api 接口和Device名称
    private String Api= "Default";
    /**
     * Until they are set, Api reads "Default" and Device reads "None", so the getters return null
     * only if null is passed in.
     */
    private String Device = "None";
    /**
     * The two facing flags are separate and both start false, and nothing stops both from being
     * true.
     */
    private boolean FrontFacing; //是否前置
    private boolean BackFacing; //是否后置

    public SwitchCameraEntity() {
    }

    public SwitchCameraEntity(String api, String device, boolean frontFacing, boolean backFacing) {
        Api = api;
        Device = device;
        FrontFacing = frontFacing;
        BackFacing = backFacing;
    }

    public String getApi() {
        return Api;
    }

    public void setApi(String api) {
        Api = api;
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String device) {
        Device = device;
    }

    public boolean isFrontFacing() {
        return FrontFacing;
    }

    public void setFrontFacing(boolean frontFacing) {
        FrontFacing = frontFacing;
    }

    public boolean isBackFacing() {
        return BackFacing;
    }

    public void setBackFacing(boolean backFacing) {
        BackFacing = backFacing;
    }

    @Override
    public String toString() {
        return "SwitchCameraEntity{" +
                "Api='" + Api + '\'' +
                ", Device='" + Device + '\'' +
                ", FrontFacing=" + FrontFacing +
                ", BackFacing=" + BackFacing +
                '}';
    }
}
