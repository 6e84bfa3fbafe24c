/*
 * Adapts the fragment's insertTable to a two-Int Kotlin function, passing both arguments in order.
 */
package com.gartanix.mswhiteboardsdk.fragment

class TableSizeInsertFunction(private val receiver: WhiteboardLocalFragment) :
    Function2<Int, Int, Unit> {
    override fun invoke(p1: Int, p2: Int) {
        receiver.insertTable(p1, p2)
    }

}
