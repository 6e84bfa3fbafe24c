/*
 * Lists the file types available when saving, each with a string resource for its label.
 */
package com.gartanix.mswhiteboardsdk.localfile.export

import androidx.annotation.StringRes
import com.gartanix.mswhiteboardsdk.R

enum class LocalWhiteboardSaveType(@param:StringRes val labelRes: Int) {
    SOURCE(R.string.local_save_file_type_source),
    PDF(R.string.local_save_file_type_pdf),
    IMAGE(R.string.local_save_file_type_image)
}
