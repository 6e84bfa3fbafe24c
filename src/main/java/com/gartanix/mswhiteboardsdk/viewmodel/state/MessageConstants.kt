/*
 * Holds the field keys used inside whiteboard message bodies: room and sender identity, line and
 * pen style, background and page indexes, and sync details. The strings, not the constant names,
 * are the keys, and they are case-sensitive.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

/**
 * 消息体常量值
 */
object MessageConstants {

    const val SID = "sid"                    // 房间号
    const val OWNER_NUMBER = "ownerNumber"   // 房主号码
    const val SEND_NUMBER = "sendNumber"     // 发起人号码
    const val SEND_NICKNAME = "sendNickname" // 发起人昵称
    const val SEND_ROLE_TYPE = "sendRoleType"    // 角色类型
    const val LINE_TYPE = "lineType"             // 笔型，曲线，直线，虚线，箭头
    const val LINE_COLOR = "lineColor"           // 笔型颜色
    const val LINE_STROKE = "lineStroke"         // 出墨尺寸
    const val PEN_TYPE = "penType"               // 笔迹样式，实线，虚线
    const val PEN_COLOR = "penColor"             // 颜色
    const val PEN_STROKE = "penStroke"           // 笔迹粗细
    const val BG_TYPE = "bgType"                 // 背景类型
    const val CHANGE_BG_PAGE_INDEX = "changeBgPageIndex"   // 改变背景的页面
    const val SELECT_PAGE_INDEX = "selectPageIndex"   // 选中的页面
    const val DELETE_PAGE_INDEX = "deletePageIndex"   // 删除的页面
    const val MOTION_EVENT = "motionEvent"
    const val EXTRA = "extra"
    const val GESTURE_INDEX = "gestureIndex"
    /**
     * The key string is ackSeq, which differs from the constant name; in the same way, PAGE_ID
     * maps to pageID.
     */
    const val ACK_KEY = "ackSeq"
    const val PAGE_ID = "pageID"
    const val DARK_MODE_ENABLE = "darkModeEnable"
}
