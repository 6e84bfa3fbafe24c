/*
 * Lets the user pick between the rooms and videophone variants, saving the choice in shared
 * preferences under "version_control". On later launches the saved value skips the picker and
 * opens the matching screen.
 */
package com.gartanix.mtalk

import androidx.lifecycle.AndroidViewModel
import com.gartanix.mtalk.databinding.ActivitySwitchVersionBinding
import com.gartanix.mtalk.util.SPUtils

class SwitchVersionActivity: BaseActivity<AndroidViewModel, ActivitySwitchVersionBinding>() {

    override fun setContentId(): Int  = R.layout.activity_switch_version

    override fun initVariableId(): Int = 24

    override fun initData() {
        // A tap saves the choice before navigating but does not finish the picker, so it stays on
        // the back stack.
        b.llRooms.setOnClickListener {
            SPUtils.instance.putSP("version_control", "version_rooms")
            startActivity(MainActivity::class.java)
        }
        b.llVideophone.setOnClickListener {
            SPUtils.instance.putSP("version_control", "version_videophone")
            startActivity(VideoPhoneMainActivity::class.java)
        }
        // These checks run after the listeners are set and use distinct values, so at most one
        // fires; each one finishes the picker.
        if ("version_rooms" == SPUtils.instance.getString("version_control")){
            startActivity(MainActivity::class.java)
            finish()
        }
        if ("version_videophone" == SPUtils.instance.getString("version_control")){
            startActivity(VideoPhoneMainActivity::class.java)
            finish()
        }
        // The picker never writes "version_camera", but a stored value of it also opens the
        // videophone screen.
        if ("version_camera" == SPUtils.instance.getString("version_control")){
            startActivity(VideoPhoneMainActivity::class.java)
            finish()
        }
    }
}
