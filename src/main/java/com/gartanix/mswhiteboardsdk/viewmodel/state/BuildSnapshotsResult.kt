/*
 * Exposes the view model's snapshot building as a suspending extension that returns a list of
 * snapshot models.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

import com.gartanix.mswhiteboardsdk.bean.SnapshotModel

suspend fun WhiteboardViewModel.buildSnapshotsResult(): ArrayList<SnapshotModel> = buildSnapshots()
