/*
 * Empty view model tied to the base view interface, with no behaviour of its own.
 */
package com.gartanix.mtalk.vm

import android.app.Application
import com.gartanix.mtalk.BaseViewModel
import com.gartanix.mtalk.IBaseView

class BookingViewModel(context: Application) : BaseViewModel<IBaseView>(context) {

}
