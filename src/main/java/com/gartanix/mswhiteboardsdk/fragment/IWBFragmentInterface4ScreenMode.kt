/*
 * Single-method contract a full-screen screen uses to toggle the annotation-mode button.
 */
package com.gartanix.mswhiteboardsdk.fragment

/**
 * 供全屏界面调用的接口, 用来控制批注按钮显示|隐藏
 */
interface IWBFragmentInterface4ScreenMode {


    fun setNoteModeBtnShown(isShow: Boolean)
}
