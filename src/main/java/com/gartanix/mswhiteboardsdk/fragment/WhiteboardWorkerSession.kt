/*
 * Captures the shared executor together with the workers of the removable and picture-load pools,
 * so they can be shut down and waited on as one unit. capture() builds the session, stop() shuts
 * the executor down at once and stops each worker, and awaitTermination() then waits on the
 * executor and on each worker thread against a single deadline. Call stop() first: otherwise the
 * executor wait only ends at the timeout and returns false.
 */
package com.gartanix.mswhiteboardsdk.fragment

import com.gartanix.mswbframework.utils.threads.ExecutorPool
import com.gartanix.mswbframework.utils.threads.ExecutorThread
import com.gartanix.mswbframework.utils.threads.PicLoadExecutorPool
import com.gartanix.mswbframework.utils.threads.RemoveableExecutorPool
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

class WhiteboardWorkerSession(
    private val executor: ExecutorService,
    workers: List<ExecutorThread>
) {
    /**
     * Reads each worker's thread once, at construction, so later joins target that thread.
     */
    private val ownedWorkers = workers.map { worker -> worker to worker.workerThread }

    fun stop() {
        executor.shutdownNow()
        ownedWorkers.forEach { (worker) -> worker.stop() }
    }

    @Throws(InterruptedException::class)
    fun awaitTermination(timeoutMs: Long): Boolean {
        // Negative timeouts count as zero, and one deadline is shared: with 500 ms, the executor
        // wait and every join together get 500 ms.
        val deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs.coerceAtLeast(0))
        fun remainingMillis() =
            TimeUnit.NANOSECONDS.toMillis((deadline - System.nanoTime()).coerceAtLeast(0))

        if (!executor.awaitTermination(remainingMillis(), TimeUnit.MILLISECONDS)) {
            return false
        }
        ownedWorkers.forEach { (_, thread) ->
            if (thread == null) return@forEach
            // Returns false rather than joining the calling thread on itself, which would only
            // wait out the time left.
            if (thread === Thread.currentThread()) return false
            val remaining = remainingMillis()
            // A thread still alive once the time is used up makes the result false.
            if (thread.isAlive && remaining > 0) {
                thread.join(remaining)
            }
            if (thread.isAlive) return false
        }
        return true
    }

    companion object {
        fun capture(): WhiteboardWorkerSession {
            val executor = ExecutorPool.snapshotExecutor()
            val executorWorkers =
                RemoveableExecutorPool.removeableExecutor.snapshotWorkers() +
                        PicLoadExecutorPool.removeableExcutor.snapshotWorkers()
            return WhiteboardWorkerSession(executor, executorWorkers)
        }
    }
}
