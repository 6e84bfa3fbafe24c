/*
 * Filter that accepts every file and directory; as an object, all callers share one instance.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.filter

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference

internal object MSAcceptAllFileFilter : MSFileFilter {

    override fun accepts(file: MSFileReference): Boolean = true
}
