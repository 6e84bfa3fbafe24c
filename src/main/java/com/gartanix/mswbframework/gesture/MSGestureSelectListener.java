package com.gartanix.mswbframework.gesture;

import com.gartanix.mswbframework.action.MSAction;

/**
 * Select监听器
 *
 */
public interface MSGestureSelectListener {
    /**
     * 选取完成
     */
    void onSelected(MSAction action, MSGestureSelect gestureSelect);

    /**
     * 显示选中框回调
     * @param action  action Select
     */
    void onShow(MSAction action, MSGestureSelect gestureSelect);

    /**
     * Select隐藏
     * @param action  action Select
     */
    void onHide(MSAction action, MSGestureSelect gestureSelect);

    /**
     * Select移动
     * @param action  action Select
     */
    void onMove(MSAction action, MSGestureSelect gestureSelect);

    /**
     * 点击选中其他图层
     * @param graphicAction  选中的Action
     */
    void onGraphicClick(MSAction oldGraphicAction, MSAction graphicAction);

    /**
     * Select未选中
     * @param action 未选中的图层
     */
    void onUnSelect(MSAction action, MSGestureSelect gestureSelect);

    /**
     * Receives an action with the select gesture, the same argument pair as onSelected and the
     * other callbacks.
     */
    void onAction(MSAction action, MSGestureSelect gestureSelect);
}
