/*
 * Orders board messages oldest first by timestamp; equal timestamps compare as equal and leave
 * their order to the sort.
 */
package com.gartanix.mswhiteboardsdk.manager

import com.gartanix.mars.proto.BoardMessageOuterClass

class MarsManagerSurfaceSizeComparator1<T>: Comparator<BoardMessageOuterClass.BoardMessage> {
    override fun compare(
        o: BoardMessageOuterClass.BoardMessage,
        o1: BoardMessageOuterClass.BoardMessage
    ): Int {
        return compareValues(o.timestamp, o1.timestamp)
    }
}
