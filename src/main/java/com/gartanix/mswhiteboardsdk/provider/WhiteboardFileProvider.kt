/*
 * Subclasses androidx FileProvider with no changes, adding only a distinct class name.
 */
package com.gartanix.mswhiteboardsdk.provider

import androidx.core.content.FileProvider

class WhiteboardFileProvider : FileProvider()
