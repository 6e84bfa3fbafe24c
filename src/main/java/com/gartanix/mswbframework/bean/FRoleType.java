package com.gartanix.mswbframework.bean;

/**
 * @Description 用户角色类型
 */
public enum FRoleType {
    /**
     * 主持人
     */
    Owner,
    /**
     * 普通成员
     */
    Participant,
}
