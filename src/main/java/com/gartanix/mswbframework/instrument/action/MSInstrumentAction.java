/*
 * Defines the lifecycle of one tool interaction. start moves IDLE to RUNNING, and after that at
 * most one of end or cancel moves it to ENDED or CANCELED, running the matching hook that
 * subclasses override. Calls made in the wrong state are ignored, so each hook runs at most once.
 */
package com.gartanix.mswbframework.instrument.action;

/**
 * 表示一次尚未结束的工具交互。
 */
public abstract class MSInstrumentAction {

    /**
     * 工具动作生命周期。
     */
    public enum State {
        /**
         * 尚未开始。
         */
        IDLE,

        /**
         * 正在交互。
         */
        RUNNING,

        /**
         * 已正常结束。
         */
        ENDED,

        /**
         * 已取消。
         */
        CANCELED
    }

    private State state = State.IDLE;

    /**
     * 开始动作。
     */
    public final void start() {
        // A second start, or a start after end or cancel, does nothing.
        if (state != State.IDLE) {
            return;
        }
        state = State.RUNNING;
        onStart();
    }

    /**
     * 正常结束动作。
     */
    public final void end() {
        if (state != State.RUNNING) {
            return;
        }
        // The hook runs before the state changes, so getState still returns RUNNING inside onEnd.
        onEnd();
        state = State.ENDED;
    }

    /**
     * 取消动作。
     */
    public final void cancel() {
        if (state != State.RUNNING) {
            return;
        }
        onCancel();
        state = State.CANCELED;
    }

    /**
     * 撤销动作带来的修改。
     */
    public abstract void undo();

    /**
     * 重做动作带来的修改。
     */
    public abstract void redo();

    /**
     * 获取动作状态。
     */
    public State getState() {
        return state;
    }

    protected void onStart() {
    }

    protected void onEnd() {
    }

    protected void onCancel() {
        // By default cancelling rolls back what the running action changed by calling undo.
        undo();
    }
}
