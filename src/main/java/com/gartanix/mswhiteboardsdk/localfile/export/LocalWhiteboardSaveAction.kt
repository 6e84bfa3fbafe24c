/*
 * Lists the save actions offered, each paired with the string resource used as its button text.
 */
package com.gartanix.mswhiteboardsdk.localfile.export

import androidx.annotation.StringRes
import com.gartanix.mswhiteboardsdk.R

enum class LocalWhiteboardSaveAction(@param:StringRes val buttonTextRes: Int) {
    SAVE(R.string.local_save_action_save),
    SAVE_AND_EXIT(R.string.local_save_action_save_and_exit),
    SAVE_AND_NEW(R.string.local_save_action_save_and_new),
    SAVE_AND_OPEN(R.string.local_save_action_save_and_open)
}
