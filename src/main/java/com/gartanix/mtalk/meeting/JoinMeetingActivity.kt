/*
 * Screen for typing or picking a meeting room number and joining it. JoinMeetingViewModel owns the
 * number text, and the activity turns hardware keys into calls on it. The activity then reacts to
 * its LiveData: record lists go to the adapter, a JoinRoomState starts EnterRoom.joinRoom, and a
 * contact request launches InvitationActivity. The "number" that InvitationActivity returns is
 * written back through setRoomNumber.
 */
package com.gartanix.mtalk.meeting

import android.content.Intent
import android.view.KeyEvent
import android.view.KeyEvent.KEYCODE_0
import android.view.KeyEvent.KEYCODE_9
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DEL
import android.view.KeyEvent.KEYCODE_NUMPAD_0
import android.view.KeyEvent.KEYCODE_NUMPAD_9
import android.view.KeyEvent.KEYCODE_PROG_GREEN
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.gartanix.common.ui.BaseListAdapter
import com.gartanix.mtalk.BaseActivity
import com.gartanix.mtalk.EnterRoom
import com.gartanix.mtalk.R
import com.gartanix.mtalk.RecordData
import com.gartanix.mtalk.databinding.ActivityJoinMeetingBinding
import com.gartanix.mtalk.invitation.InvitationActivity
import com.gartanix.mtalk.weight.RecycleGridDivider

class JoinMeetingActivity : BaseActivity<JoinMeetingViewModel, ActivityJoinMeetingBinding>() {

    /**
     * Registered as a field initializer so that registration happens before the activity starts,
     * as the result API requires. A cancelled pick leaves the room number unchanged.
     */
    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            vm.setRoomNumber(result.data?.getStringExtra("number"))
        }
    }

    override fun setContentId(): Int {
        return R.layout.activity_join_meeting
    }

    // data binding variable id of the view model
    override fun initVariableId(): Int {
        return 23
    }

    override fun initData() {
        b.rvRecord.layoutManager = LinearLayoutManager(application)
        // data binding variable ids for the item layout
        val adapter =
            BaseListAdapter<RecordData>(R.layout.item_meeting_record, 13, vm, 23, null)
        b.rvRecord.adapter = adapter
        val drawable = ContextCompat.getDrawable(
            applicationContext,
            R.drawable.divider_gray6
        )
        // The drawable is applied only when it loads; otherwise the decoration is added without
        // it.
        val decoration = RecycleGridDivider(applicationContext, 0)
        if (drawable != null) {
            decoration.setDrawable(drawable)
        }
        b.rvRecord.addItemDecoration(decoration)
        vm.recordDataList.observe(this) {
            adapter.submitList(it)
        }

        // Only a non-null state starts a join. Its room number is the unformatted text from the
        // view model, together with the camera and mic choices.
        vm.joinMeeting.observe(this) {
            if (it != null) {
                val enterRoom = EnterRoom(this)
                enterRoom.joinRoom(
                    it.roomNumber,
                    "",
                    it.openCamera,
                    it.openMic,
                    false,
                    false
                )
            }
        }

        vm.openContactUi.observe(this) {
            if (it) {
                val intent = Intent(this, InvitationActivity::class.java)
                launcher.launch(intent)
            }
        }

        // Passing true lets the view model prefill the number from the first record. onResume
        // passes false so a number the user typed survives later reloads.
        vm.start(true)
    }

    override fun onResume() {
        super.onResume()
        vm.start(false)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Tracking the down event and consuming it is what lets the framework deliver
        // onKeyLongPress for this key.
        if (keyCode == KEYCODE_DEL) {
            event?.startTracking()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when {
            // Digit key codes are consecutive, so subtracting the zero code yields the digit; for
            // example, KEYCODE_7 gives 7. The main row and the numpad are handled alike.
            keyCode in KEYCODE_0..KEYCODE_9 -> {
                vm.inputNumber(keyCode - KEYCODE_0)
                return true
            }
            keyCode in KEYCODE_NUMPAD_0..KEYCODE_NUMPAD_9 -> {
                vm.inputNumber(keyCode - KEYCODE_NUMPAD_0)
                return true
            }
            // A short press removes one digit; the long-press handler below clears the whole
            // number.
            keyCode == KEYCODE_DEL -> {
                vm.deleteNumber()
            }
            keyCode == KEYCODE_BACK -> {
                return super.onKeyUp(keyCode, event)
            }
            // The green programmable key acts as the join button; joinMeeting ignores it while the
            // number is empty.
            keyCode == KEYCODE_PROG_GREEN -> vm.joinMeeting()
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KEYCODE_DEL) {
            vm.clearNumber()
        }
        return super.onKeyLongPress(keyCode, event)
    }

}
