/*
 * Lock-free single-slot gate that lets one long whiteboard operation run at a time; a caller pairs
 * each successful tryStart with finish for the same operation.
 */
package com.gartanix.mswhiteboardsdk.interfaces

import java.util.concurrent.atomic.AtomicReference

class WhiteboardOperationGate {
    private val activeOperation = AtomicReference(WhiteboardOperation.IDLE)

    fun current(): WhiteboardOperation = activeOperation.get()

    /** 只有 IDLE 可以转换到新任务，已有任务进行中时返回 false。 */
    fun tryStart(operation: WhiteboardOperation): Boolean {
        // IDLE is not a task, so passing it throws IllegalArgumentException.
        require(operation != WhiteboardOperation.IDLE)
        return activeOperation.compareAndSet(WhiteboardOperation.IDLE, operation)
    }

    /** 只清除仍由当前任务持有的窗口，避免遗留回调误清新任务。 */
    fun finish(operation: WhiteboardOperation) {
        // Does nothing when another operation holds the slot.
        activeOperation.compareAndSet(operation, WhiteboardOperation.IDLE)
    }
}
