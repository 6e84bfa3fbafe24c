/*
 * Starts a fragment chosen by the "rout_fragment" extra, compared against simple class names and
 * the literal "ViiBooking". Setting, VPScreenShot and "ViiBooking" start a fragment without
 * arguments. VPReservation also gets the serialized reservation bean. A missing or unrecognised
 * route falls back to Setting. Missing extras start VPReservation and stop there.
 */
package com.gartanix.mtalk.settings

import androidx.lifecycle.AndroidViewModel
import com.example.library.utils.LogCat
import com.gartanix.mtalk.BaseActivity
import com.gartanix.mtalk.R
import com.gartanix.mtalk.Setting
import com.gartanix.mtalk.databinding.ActivityRoomsSettingsBinding
import com.gartanix.mtalk.videophone.VPReservation
import com.gartanix.mtalk.videophone.VPScreenShot
import java.io.Serializable

class SettingFragmentActivity : BaseActivity<AndroidViewModel, ActivityRoomsSettingsBinding>() {
    override fun setContentId(): Int {
        return R.layout.activity_rooms_settings
    }

    override fun initVariableId(): Int {
        return 24
    }

    override fun initData() {
        LogCat.d("initData")
        val extras = intent.extras
        if (extras == null) {
            startFragment(VPReservation())
            // Without this return, the null route would fall through to the final else and start
            // Setting as well.
            return
        }
        LogCat.d("initData extras=$extras")
        val route = extras?.getString("rout_fragment")
        if (route == Setting::class.simpleName) {
            LogCat.d("rout Setting")
            startFragment(Setting())
        } else if (route == VPReservation::class.simpleName) {
            LogCat.d("rout VPReservation")
            // A reservation bean has to accompany this route, since a missing one makes !! throw.
            val bundle = HashMap<String, Serializable>().apply { put("bundle_reservation_bean", extras?.getSerializable("bundle_reservation_bean")!!) }
            startFragment(bundle, VPReservation(), false)
        } else if (route == VPScreenShot::class.simpleName) {
            LogCat.d("rout VpScreenShot")
            startFragment(VPScreenShot())
        } else if (route == "ViiBooking") {
            startFragment(VPReservation())
        } else {
            startFragment(Setting())
        }
    }
}
