/*
 * Keeps undo and redo history for finished tool actions. complete pushes an ENDED action onto the
 * undo stack and clears redo. undo and redo move the newest action between the two stacks and call
 * that action's own undo or redo. While history is disabled nothing is recorded, and disabling it
 * also empties both stacks.
 */
package com.gartanix.mswbframework.instrument.action;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 管理工具动作的历史栈。
 */
public class MSInstrumentActionManager {

    private final Deque<MSInstrumentAction> undoStack = new ArrayDeque<>();
    private final Deque<MSInstrumentAction> redoStack = new ArrayDeque<>();
    private boolean historyEnabled;

    public MSInstrumentActionManager(boolean enabled) {
        this.historyEnabled = enabled;
    }

    /**
     * 登记一个已完成的动作。
     */
    public void complete(MSInstrumentAction action) {
        // Null, idle, running and cancelled actions are ignored, and so is every action while
        // history is off.
        if (!historyEnabled || action == null || action.getState() != MSInstrumentAction.State.ENDED) {
            return;
        }
        undoStack.push(action);
        // A newly completed action starts a new branch, so steps undone earlier can no longer be
        // redone.
        redoStack.clear();
    }

    /**
     * 撤销最近一个动作。
     */
    public boolean undo() {
        // Returns false when the stack is empty, so callers can tell whether anything was changed.
        if (undoStack.isEmpty()) {
            return false;
        }
        MSInstrumentAction action = undoStack.pop();
        action.undo();
        redoStack.push(action);
        return true;
    }

    /**
     * 重做最近一个动作。
     */
    public boolean redo() {
        if (redoStack.isEmpty()) {
            return false;
        }
        MSInstrumentAction action = redoStack.pop();
        action.redo();
        undoStack.push(action);
        return true;
    }

    public void setHistoryEnabled(boolean enabled) {
        historyEnabled = enabled;
        if (!enabled) {
            clear();
        }
    }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
    }
}
