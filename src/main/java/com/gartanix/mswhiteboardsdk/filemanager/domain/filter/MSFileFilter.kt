/*
 * A test on a single file reference; because this is a fun interface, a lambda can implement it.
 */
package com.gartanix.mswhiteboardsdk.filemanager.domain.filter

import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference

public fun interface MSFileFilter {
    public fun accepts(file: MSFileReference): Boolean
}
