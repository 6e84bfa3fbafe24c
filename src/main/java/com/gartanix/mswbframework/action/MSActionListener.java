/*
 * Callbacks reporting changes in a page's undo, redo and clear availability, and handing actions
 * over to be sent remotely.
 */
package com.gartanix.mswbframework.action;

import com.gartanix.mswbframework.page.MSPage;

/**
 * Action监听器 接收Action相关的回调消息
 */

public interface MSActionListener {
    /**
     * Undo状态改变
     */
    void onUndoActionChanged(MSPage page, boolean bCanUndo);

    /**
     * Redo状态改变
     */
    void onRedoActionChanged(MSPage page, boolean bCanRedo);

    /**
     * Clear状态改变
     */
    void onClearStatusChanged(MSPage page, boolean bCanClear, boolean havingContent);

    /**
     * Empty by default, so implementers may leave it out.
     */
    default void onLocalActionCommitted(MSPage page, MSAction action) {

    }

    /**
     * 发送Action数据
     */
    void onSendAction2Remote(MSPage page, MSAction action, long timestamp);
}
