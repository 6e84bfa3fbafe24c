/*
 * Gathers the assets that a captured snapshot refers to, using the view model's current page
 * manager, into a capture bundle.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

import com.gartanix.mswhiteboardsdk.localfile.asset.MSWbCaptureBundle
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbSnapshot

suspend fun WhiteboardLocalViewModel.collectLocalWbBundle(
    snapshot: MSWbSnapshot
): MSWbCaptureBundle {
    return localWbService.collectAssets(snapshot, pageManager)
}
