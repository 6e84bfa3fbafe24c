/*
 * Tracks the newest remote canvas resize request under a lock, so work for an older size can see
 * it was superseded. Callers begin a request, check isCurrent while working, then complete it.
 */
package com.gartanix.mswhiteboardsdk.fragment

internal class RemoteCanvasUpdateState {

    internal class Request(
        val width: Int,
        val height: Int,
        val needsFrameUpdate: Boolean
    )

    private var pending: Request? = null

    @Synchronized
    fun begin(
        width: Int,
        height: Int,
        currentWidth: Int,
        currentHeight: Int,
        force: Boolean,
        localSizeChanged: Boolean = false
    ): Request? {
        // Non-positive sizes yield no request and leave pending untouched.
        if (width <= 0 || height <= 0) {
            return null
        }

        // A superseded request's owed frame update carries over, so forced 100x100 then plain
        // 100x100 still needs one.
        val needsFrameUpdate = force ||
                localSizeChanged ||
                pending?.needsFrameUpdate == true ||
                width != currentWidth ||
                height != currentHeight
        return Request(width, height, needsFrameUpdate).also { pending = it }
    }

    @Synchronized
    fun isCurrent(request: Request): Boolean {
        return pending === request
    }

    @Synchronized
    fun complete(request: Request) {
        // A stale request finishing late must not clear a newer one.
        if (pending === request) {
            pending = null
        }
    }

    @Synchronized
    fun invalidate() {
        pending = null
    }
}
