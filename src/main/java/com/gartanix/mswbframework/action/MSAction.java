/*
 * Base class for the undoable actions of a whiteboard page. The public lifecycle methods (start,
 * doing, end, undo, redo, async) first skip an action whose state is 5, which invalidate sets.
 * They then update the state field, call a protected on* hook that subclasses implement, and post
 * drawer messages that refresh the clear and undo/redo item status. When needAsync is set, end
 * also hands the action on for syncing: to the action manager in local mode, otherwise as a
 * remote-send message. The update* methods report a dirty rect for each phase, with null meaning
 * none.
 */
package com.gartanix.mswbframework.action;

import android.graphics.RectF;

import com.gartanix.mswbframework.GlobalDataManager;
import com.gartanix.mswbframework.bean.MSUserInfo;
import com.gartanix.mswbframework.graphic.MSGraphic;
import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;
import com.gartanix.mswbframework.wbdrawer.MSWBDrawerMessageType;
import com.gartanix.mswbframework.wbdrawer.message.MSWBDrawerSendActionMsg;

import java.io.Serializable;

/**
 * 操作指令抽象类
 */
public abstract class MSAction implements Serializable {

    private static final String TAG = "MSAction";
    /**
     * 指令id
     */
    protected String actionId;
    /**
     * 指令时间戳
     */
    protected long timestamp;

    /**
     * 指令状态
     */
    protected volatile int state;

    /**
     * 是否需要进行异步同步的操作
     */
    protected boolean needAsync = true;

    private MSUserInfo msUserInfo = null;

    /**
     * 构造方法
     */
    public MSAction(MSPage page) {
        // The page is set only here. Every drawer and manager lookup in end, undo, redo, async and
        // invalidate goes through it, so a null page makes those calls throw.
        this.page = page;
    }

    /**
     * 变换中
     */
    public void doing(Object unit) {
        // While state is 5, this and the other guarded steps return at once, so an invalidated
        // action is never resumed.
        if (state == 5) {
            //无效命令
            return;
        }
        // doing sets the same state as start, so a move that arrives without a prior start still
        // marks the action as in progress before onDoing runs.
        state = 1;
        onDoing(unit);
    }

    /**
     * 变换结束
     */
    public void end(Object unit) {
        if (state == 5) {
            //无效命令
            return;
        }
        // Returning on state 2 makes end run once: a second call neither re-runs onEnd nor posts
        // the status and sync messages again.
        if (state == 2) {
            return;
        }
        // State is set before onEnd, so an end call made from inside onEnd returns at the guard
        // above.
        state = 2;
        onEnd(unit);
        //此时应该刷新Clear和Undo/Redo的状态
        MSWBDrawerSendActionMsg msg1 = new MSWBDrawerSendActionMsg(this, MSWBDrawerMessageType.UPDATE_CLEAR_ITEM_STATUS);
        MSWBDrawerSendActionMsg msg2 = new MSWBDrawerSendActionMsg(this, MSWBDrawerMessageType.UPDATE_UNDO_REDO_ITEM_STATUS);
        // The drawer may be null. The messages are still built but are never posted, and the sync
        // step below runs regardless.
        if (page.getDrawer() != null) {
            page.getDrawer().requestDraw(msg1);
            page.getDrawer().requestDraw(msg2);
        }
        // With needAsync true, local mode passes the action to the action manager, and any other
        // mode posts SEND_REMOTE_ACTION through the drawer. With needAsync false, neither happens.
        if (needAsync && GlobalDataManager.getInstance().isLocalMode()) {
            if (page.getActionManager() != null)
                page.getActionManager().notifyLocalActionCommitted(this);
        } else if (needAsync) {
            MSWBDrawerSendActionMsg msgSendRemote = new MSWBDrawerSendActionMsg(this, MSWBDrawerMessageType.SEND_REMOTE_ACTION);
            if (page.getDrawer() != null) {
                page.getDrawer().requestDraw(msgSendRemote);
            }
        }
    }

    /**
     * 获取指令id
     *
     * @return 指令id
     */
    public String getId() {
        return actionId;
    }

    /**
     * 获取指令所属板书页
     *
     * @return 板书页对象
     */
    public MSPage getPage() {
        return page;
    }

    /**
     * 获取指令状态
     *
     * @return 指令状态
     * {@linkplain MSActionState MSActionState}
     */
    public int getState() {
        return state;
    }

    /**
     * Unlike the other lifecycle methods, this has no state guard, so calling it twice runs
     * onInvalidate twice. State 5 is written before the hook, so the hook already sees the action
     * as invalid.
     */
    public void invalidate(Object unit) {
        state = 5;
        onInvalidate(unit);

        MSWBDrawerSendActionMsg msg1 = new MSWBDrawerSendActionMsg(this, MSWBDrawerMessageType.UPDATE_CLEAR_ITEM_STATUS);
        MSWBDrawerSendActionMsg msg2 = new MSWBDrawerSendActionMsg(this, MSWBDrawerMessageType.UPDATE_UNDO_REDO_ITEM_STATUS);
        if (page.getDrawer() != null) {
            page.getDrawer().requestDraw(msg1);
            page.getDrawer().requestDraw(msg2);
        }
    }

    /**
     * Dirty rect after invalidation. The base returns null, meaning no area to repaint.
     */
    public RectF updateInvalidate() {
        return null;
    }

    /**
     * 是否需要进行异步同步的操作
     *
     * @return 是否需要异步
     */
    public boolean isNeedAsync() {
        return needAsync;
    }

    /**
     * 设置是否需要进行异步同步的操作
     *
     * @param needAsync
     */
    public void setNeedAsync(boolean needAsync) {
        // Read only by end, so it must be set before end to change whether the action is synced.
        this.needAsync = needAsync;
    }

    /**
     * 获取指令类型
     *
     * @return 指令类型
     * {@linkplain MSActionType MSActionType}
     */
    public abstract int getType();

    public MSUserInfo getUserInfo() {
        return msUserInfo;
    }

    public void setUserInfo(MSUserInfo msUserInfo) {
        this.msUserInfo = msUserInfo;
    }

    /**
     * 重做
     */
    public void redo(Object unit) {
        // Redo sets state 4. No guard treats 4 specially, so a later end still runs in full.
        if (state == 5) {
            //无效命令
            return;
        }
        state = 4;
        onRedo(unit);

        MSWBDrawerSendActionMsg msg1 = new MSWBDrawerSendActionMsg(this, MSWBDrawerMessageType.UPDATE_CLEAR_ITEM_STATUS);
        MSWBDrawerSendActionMsg msg2 = new MSWBDrawerSendActionMsg(this, MSWBDrawerMessageType.UPDATE_UNDO_REDO_ITEM_STATUS);
        if (page.getDrawer() != null) {
            page.getDrawer().requestDraw(msg1);
            page.getDrawer().requestDraw(msg2);
        }
    }

    /**
     * 设置指令id
     *
     * @param id id
     */
    public void setId(String id) {
        actionId = id;
    }

    /**
     * 设置指令状态
     *
     * @param state 指令状态
     * @see MSActionState
     * @see MSAction#getState()
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 变换开始
     */
    public void start(Object unit) {
        if (state == 5) {
            //无效命令
            return;
        }
        state = 1;
        onStart(unit);
    }

    /**
     * 撤销
     */
    public void undo(Object unit) {
        // Undo leaves state unchanged, unlike the other steps, and logs only when it skips an
        // invalidated action.
        if (state == 5) {
            MSWBLogger.i(MSWBLogType.WB_CORE, TAG, "legacy_log_i", "undo state 为5" );
            //无效命令
            return;
        }
        onUndo(unit);
        MSWBDrawerSendActionMsg msg1 = new MSWBDrawerSendActionMsg(this, MSWBDrawerMessageType.UPDATE_CLEAR_ITEM_STATUS);
        MSWBDrawerSendActionMsg msg2 = new MSWBDrawerSendActionMsg(this, MSWBDrawerMessageType.UPDATE_UNDO_REDO_ITEM_STATUS);
        if (page.getDrawer() != null) {
            page.getDrawer().requestDraw(msg1);
            page.getDrawer().requestDraw(msg2);
        }
    }

    /**
     * 释放内部对象
     */
    public void release() {
    }

    /**
     * 异步完成
     *
     * @param unit 异步完成参数
     */
    public void async(Object unit) {
        // Async refreshes only the clear item status, not the undo/redo status that the other
        // steps also update.
        if (state == 5) {
            //无效命令
            return;
        }
        onAsync(unit);
        MSWBDrawerSendActionMsg msg = new MSWBDrawerSendActionMsg(this, MSWBDrawerMessageType.UPDATE_CLEAR_ITEM_STATUS);
        if (page.getDrawer() != null) {
            page.getDrawer().requestDraw(msg);
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 获取需要远程的图元
     */
    public MSGraphic getGraphic4Remote() {
        // The base has no graphic to send remotely and returns null unless a subclass overrides
        // this.
        return null;
    }

    /**
     * 是否是有效的命令.
     * 默认有效，子类可重写以屏蔽某些命令的执行
     */
    public boolean isOKAction() {
        return true;
    }

    /*
     * 变换中
     */
    protected abstract void onDoing(Object unit);

    /*
     * 变换结束
     */
    protected abstract void onEnd(Object unit);

    /**
     * Optional hook with an empty default, unlike the abstract hooks that every subclass must
     * implement.
     */
    protected void onInvalidate(Object unit) {
    }

    /*
     * 重做
     */
    protected abstract void onRedo(Object unit);

    /*
     * 变换开始
     */
    protected abstract void onStart(Object unit);

    /*
     * 撤销
     */
    protected abstract void onUndo(Object unit);

    protected abstract void onAsync(Object unit);

    /**
     * Protected so subclasses reach the page's graphic manager, drawer, action manager and
     * thumbnail directly.
     */
    protected MSPage page;

    /**
     * 刷新区域，获取开始动作的范围，有些命令获取不到，就返回null
     *
     * @return 刷新区域
     */
    public abstract RectF updateStart();

    /**
     * 刷新区域，获取变换中动作的范围，有些命令获取不到，就返回null
     *
     * @return 刷新区域
     */
    public abstract RectF updateDoing();

    /**
     * 刷新区域，获取结束动作的范围，有些命令获取不到，就返回null
     *
     * @return 刷新区域
     */
    public abstract RectF updateEnd();

    /**
     * 刷新区域，获取撤销动作的范围，有些命令获取不到，就返回null
     *
     * @return 刷新区域
     */
    public abstract RectF updateUndo();
    /**
     * 刷新区域，获取重做动作的范围，有些命令获取不到，就返回null
     *
     * @return 刷新区域
     */
    public abstract RectF updateRedo();
}
