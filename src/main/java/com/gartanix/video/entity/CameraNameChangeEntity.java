/*
 * Holds a single camera name string, with an empty constructor and a setter so it can be filled in
 * after creation.
 */
package com.gartanix.video.entity;

public class CameraNameChangeEntity {
    private String changeCameraName;

    public CameraNameChangeEntity() {
    }

    public CameraNameChangeEntity(String changeCameraName) {
        this.changeCameraName = changeCameraName;
    }

    public String getChangeCameraName() {
        return changeCameraName;
    }

    public void setChangeCameraName(String changeCameraName) {
        this.changeCameraName = changeCameraName;
    }
}
