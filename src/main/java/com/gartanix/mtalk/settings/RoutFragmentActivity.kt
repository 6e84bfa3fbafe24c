/*
 * Starts one fragment based on the "rout_fragment" intent extra. When there are no extras, or the
 * route is "ViiBooking", it starts a plain VPReservation. When the route is VPReservation's simple
 * class name, it starts VPReservation with the serialized reservation bean. The class is open so
 * subclasses can share this routing.
 */
package com.gartanix.mtalk.settings

import androidx.lifecycle.AndroidViewModel
import com.example.library.utils.LogCat
import com.gartanix.mtalk.BaseActivity
import com.gartanix.mtalk.R
import com.gartanix.mtalk.databinding.ActivityRoomsSettingsBinding
import com.gartanix.mtalk.videophone.VPReservation
import java.io.Serializable

open class RoutFragmentActivity : BaseActivity<AndroidViewModel, ActivityRoomsSettingsBinding>() {
    override fun setContentId(): Int {
        return R.layout.activity_rooms_settings
    }

    override fun initVariableId(): Int {
        return 24
    }

    override fun initData() {
        LogCat.d("initData")
        val extras = intent.extras
        // There is no return here. With null extras, route is also null, so neither branch below
        // matches and only this fragment starts.
        if (extras == null) {
            startFragment(VPReservation())
        }
        LogCat.d("initData extras=$extras")
        val route = extras?.getString("rout_fragment")
        if (route == VPReservation::class.simpleName) {
            LogCat.d("rout VPReservation")
            // The bean extra must be present on this route, because a missing one makes !! throw.
            val bundle = HashMap<String, Serializable>().apply { put("bundle_reservation_bean", extras?.getSerializable("bundle_reservation_bean")!!) }
            startFragment(bundle, VPReservation(), false)
        } else if (route == "ViiBooking") {
            startFragment(VPReservation())
        }
    }
}
