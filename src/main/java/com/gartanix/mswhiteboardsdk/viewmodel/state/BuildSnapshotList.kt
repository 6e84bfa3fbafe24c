/*
 * Runs the internal buildSnapshots, which also replaces the view model's stored snapshot list.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

import com.gartanix.mswhiteboardsdk.bean.SnapshotModel

import java.util.ArrayList

suspend fun WhiteboardLocalViewModel.buildSnapshotList(): ArrayList<SnapshotModel> {
    return buildSnapshots()
}
