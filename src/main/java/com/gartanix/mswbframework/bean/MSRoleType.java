package com.gartanix.mswbframework.bean;

/**
 * <pre>
 *     desc  : 用户身份
 * </pre>
 */
public enum MSRoleType {
    /**
     * 主持人
     */
    Owner,
    /**
     * 参会人员
     */
    Participant
}
