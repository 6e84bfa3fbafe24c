/*
 * Serializable holder for one flag recording whether joining a room succeeded. The no-argument
 * constructor leaves the flag false, and toString prints it.
 */
package com.gartanix.media.entity;

import java.io.Serializable;

/**
 * JoinRoomStateEntity: 设备是否成功入会实体
 */
public class JoinRoomStateEntity implements Serializable {
    private boolean isJoinRoomSuccess;

    public JoinRoomStateEntity() {
    }

    public JoinRoomStateEntity(boolean isJoinRoomSuccess) {
        this.isJoinRoomSuccess = isJoinRoomSuccess;
    }

    public boolean isJoinRoomSuccess() {
        return isJoinRoomSuccess;
    }

    public void setJoinRoomSuccess(boolean joinRoomSuccess) {
        isJoinRoomSuccess = joinRoomSuccess;
    }

    @Override
    public String toString() {
        return "JoinRoomStateEntity{" +
                "isJoinRoomSuccess=" + isJoinRoomSuccess +
                '}';
    }
}
