/*
 * Control contract for a whiteboard fragment. Callers set the session identity and role, the
 * long-link and short-link server addresses, and the whiteboard and device types through it. It
 * also covers connecting, shutting down with or without a release callback, toggling commentary
 * permission, querying annotation state and loading data from a local Uri.
 */
package com.gartanix.mswhiteboardsdk.fragment

import android.net.Uri

interface IWBFragmentInterface {

    /**
     * 设置白板会话信息
     */
    fun setInfo(
        ownerMzNumber: String,
        sid: String,
        nickName: String,
        mzNumber: String,
        roleType: RoleType
    )

    /**
     * Long-link takes several ports but all hosts in one string, while short-link below takes only
     * a port.
     */
    fun setLonglinkSvrAddr(ports: Array<Int>, hosts: String)

    fun setShortlinkSvrAddr(port: Int)

    /**
     * 设置白板类型
     */
    fun setWhiteboardType(whiteboardType: WhiteboardType)

    /**
     * 设备类型
     */
    fun setDeviceType(deviceType: DeviceType)

    /**
     * 白板连接
     */
    fun startConnect()

    /**
     * 销毁白板
     */
    fun shutdownWhiteboard()


    /**
     * 销毁白板并等待底层资源释放完成
     *
     * @param callback 用于通知释放成功或失败的回调
     */
    fun shutdownWhiteboard(callback: WhiteboardReleaseCallback) {
        // This default releases nothing and fails at once through the callback, so only overriding
        // implementers can ever report success.
        callback.onReleaseFailed(UnsupportedOperationException("Release completion is not supported"))
    }

    /**
     * 切换评论权限开关
     */
    fun toggleCommentaryPermission(isEnable: Boolean)


    fun isAnnotationEnabled(): Boolean


    /**从本地加载白板数据*/
    fun loadWBDataFromLocal(path: Uri?)
}
