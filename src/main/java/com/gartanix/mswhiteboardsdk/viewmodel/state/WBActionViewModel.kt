/*
 * An empty ViewModel with no state or behavior of its own.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

import androidx.lifecycle.ViewModel

class WBActionViewModel : ViewModel() {

}
