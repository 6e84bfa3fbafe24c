/*
 * An empty BaseViewModel subclass that takes the Application and adds no state or methods.
 */
package com.gartanix.mswhiteboardsdk.viewmodel.state

import android.app.Application

import com.gartanix.basefoundation.base.viewmodel.BaseViewModel

class WhiteboardActivityVM(application: Application) : BaseViewModel(application) {

}
