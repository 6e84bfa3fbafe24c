/*
 * Mutable snapshot entry holding an optional bitmap, an optional file path and a selection flag.
 */
package com.gartanix.mswhiteboardsdk.bean

import android.graphics.Bitmap

class SnapshotModel(var bitmap: Bitmap?,var path :String?,var isSelected :Boolean) {
}
