/*
 * Defines the abstract base of a page action as a small state machine. start and doing set the
 * state to 1, end to 2, redo to 4 and invalidate to 5, and each then calls the matching protected
 * hook that a subclass implements. Once the state is 5, start, doing, end, redo and undo return
 * without calling their hooks, while invalidate can always run again. undo calls its hook but
 * leaves the state as it was. The update methods are separate from the hooks and return a RectF
 * for each phase; the subclasses here use them to apply changes and report the affected area.
 */
package com.gartanix.mswbframework.action;

import android.graphics.RectF;

import com.gartanix.mswbframework.bean.FUserInfo;
import com.gartanix.mswbframework.page.FPage;

import java.io.Serializable;

public abstract class FAction implements Serializable {
    protected String actionId;
    protected FPage page;
    /**
     * Volatile, so a read on one thread sees the latest write made on another.
     */
    protected volatile int state; //0未开始 1进行中 2结束 4redo 5invalidate(无效状态，不能再进行状态转换)
    private FUserInfo fUserInfo;
    public FAction(FPage page) {
        this.page = page;
    }

    /**
     * 执行动作
     * @param parameter 动作参数
     */
    public void doing(Object parameter) {
        if (state == 5) {
            return;
        }
        state = 1;

        onDoing(parameter);
    }

    protected abstract void onDoing(Object parameter);

    /**
     * 结束动作
     * @param parameter 动作参数
     */
    public void end(Object parameter) {
        if (state == 5) {
            return;
        }
        // The end hook runs only once; a second end while already in state 2 is ignored.
        if (state == 2) {
            return;
        }
        state = 2;
        onEnd(parameter);
    }

    protected abstract void onEnd(Object parameter);

    public String getId() {
        return actionId;
    }

    public FPage getPage() {
        return page;
    }

    public int getState() {
        return state;
    }

    public abstract int getType();

    /**
     * 将动作状态改为无效
     * @param parameter 动作参数
     */
    public void invalidate(Object parameter) {
        // Sets state 5 without checking the current state, so invalidating twice calls
        // onInvalidate twice.
        state = 5;

        onInvalidate(parameter);
    }

    protected void onInvalidate(Object parameter) {}

    public FUserInfo getUserInfo() {
        return fUserInfo;
    }

    public void setUserInfo(FUserInfo fUserInfo) {
        this.fUserInfo = fUserInfo;
    }

    public boolean isOKAction() {
        return true;
    }

    /**
     * 恢复动作
     * @param parameter 动作参数
     */
    public void redo(Object parameter) {
        if (state == 5) {
            return;
        }

        state = 4;

        onRedo(parameter);
    }

    protected abstract void onRedo(Object parameter);

    public void release() {}

    public void setId(String id) {
        this.actionId = id;
    }
    /**
     * Writes the state directly with no hook and no guard, so it can move an action into or out of
     * state 5.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 开始动作
     * @param parameter 动作参数
     */
    public void start(Object parameter) {
        if (state == 5) {
            return;
        }
        state = 1;
        onStart(parameter);
    }

    protected abstract void onStart(Object parameter);

    /**
     * 撤销动作
     * @param parameter 动作参数
     */
    public void undo(Object parameter) {
        if (state == 5) {
            return;
        }

        // Keeps the current state value, so getState still reports the last start, doing, end or
        // redo.
        onUndo(parameter);
    }

    protected abstract void onUndo(Object parameter);

    /**
     * 更新执行时的参数
     */
    public abstract RectF updateDoing();

    /**
     * 更新结束时的参数
     */
    public abstract RectF updateEnd();

    /**
     * 更新无效化时的参数
     */
    public RectF updateInvalidate() {
        // Default for subclasses with nothing to report on invalidate.
        return null;
    }

    /**
     * 更新恢复时的参数
     */
    public abstract RectF updateRedo();

    /**
     * 更新开始时的参数
     */
    public abstract RectF updateStart();

    /**
     * 更新撤销时的参数
     */
    public abstract RectF updateUndo();
}
