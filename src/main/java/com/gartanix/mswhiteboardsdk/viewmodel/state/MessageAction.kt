/*
 * Names the action values that identify each kind of received whiteboard message, from opening and
 * joining a board through drawing, paging and undo to state sync. Each value is an exact,
 * case-sensitive string, and the value matters, not the constant name.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

/**
 * 接收消息类型 Action
 *
 */
object MessageAction {
    const val OPEN_BOARD = "openBoard"               //打开白板
    const val JOIN_BOARD = "joinBoard"               //用户加入白板
    const val LEFT_BOARD = "leftBoard"               //用户离开白板
    const val CLOSE_BOARD = "closeBoard"             //关闭白板
    const val CHANGE_SCREEN_SOURCE = "changeScreenSource" //切换屏幕源
    const val DRAW = "draw"                          //画线
    const val CLEAR_BOARD = "clear"                  //清屏
    const val ADD_PAGE = "addPage"                   //添加页
    const val DEL_PAGE = "delPage"                   //删除页
    const val TO_PAGE = "toPage"                     //翻页
    const val CHANGE_BG = "changeBg"                 //改变白板背景
    const val ERASE = "erase"                        //擦除
    const val UNDO = "undo"                          //撤销
    const val REDO = "redo"                          //重做
    const val LASER_PEN = "laserPen"                 //激光笔
    const val SYNC_ACTION_DATA = "syncActionData"    //同步数据
    /**
     * The value is updateCanvasSize, without the WB part of the constant name.
     */
    const val UPDATE_WB_CANVAS_SIZE = "updateCanvasSize"    //更新画布大小
    const val UPDATE_WB_STATUS = "updateWbStatus"    //更新白板状态
    const val VERSION_CONFLICT = "versionConflict"           //版本冲突
}
