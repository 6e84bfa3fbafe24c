/*
 * Serializable holder for one flag recording whether a remote-user search succeeded. The flag
 * defaults to false, and toString prints it.
 */
package com.gartanix.media.entity;

import java.io.Serializable;

/**
 * SearchRemoteUserEntity: 检索远端用户状态实体
 */
public class SearchRemoteUserEntity implements Serializable {
    private boolean isSearchUserSuccess;

    public SearchRemoteUserEntity() {
    }

    public SearchRemoteUserEntity(boolean isSearchUserSuccess) {
        this.isSearchUserSuccess = isSearchUserSuccess;
    }

    public boolean isSearchUserSuccess() {
        return isSearchUserSuccess;
    }

    public void setSearchUserSuccess(boolean searchUserSuccess) {
        isSearchUserSuccess = searchUserSuccess;
    }

    @Override
    public String toString() {
        return "SearchRemoteUserEntity{" +
                "isSearchUserSuccess=" + isSearchUserSuccess +
                '}';
    }
}
