/*
 * Hosts the meeting whiteboard screen: it creates its view model, turns the view model's hangup
 * and exitRoom LiveData into exit UI and listener calls, and hands the video surface to a
 * host-supplied listener. Write permission and user info can be set before the view exists; they
 * are kept in fields and applied in onCreateView. Back key presses go to the view model's hangup,
 * whose emitted value picks which exit UI appears.
 */
package com.gartanix.mtalk.whiteboard

import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.gartanix.common.ui.BaseFragment
import com.gartanix.mtalk.R
import com.gartanix.mtalk.databinding.FragmentMeetingWhiteBoardBinding
import com.gartanix.mtalk.util.CommonUtil
import com.gartanix.mtalk.util.MyBitmapUtils
import com.gartanix.rtc.transfer.RoomUserInfo
import org.webrtc.VideoSink

class MeetingWhiteboardFragment: BaseFragment<MeetingWhiteBoardViewModel, FragmentMeetingWhiteBoardBinding>() {

    /**
     * Cached so that a setWriteEnabled call made before onCreateView still reaches the view model
     * once it is created.
     */
    private var writeEnabled = true

    /**
     * Read only in onCreateView, so setUserInfo must come before the view is created for the
     * avatar to show it.
     */
    private var roomUserInfo: RoomUserInfo? = null

    var onFragmentViewListener: OnFragmentViewListener? = null

    interface OnFragmentViewListener {
        fun onFragmentViewCreated(view: VideoSink)
        fun onExitRoom(closeRoom: Boolean)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_meeting_white_board
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewModel: MeetingWhiteBoardViewModel by viewModels()
        mViewModel = viewModel
        val createView = super.onCreateView(inflater, container, savedInstanceState)
        // True shows a popup offering to leave or to close the room; false shows a dialog that can
        // only leave.
        mViewModel.hangup.observe(viewLifecycleOwner) {
            if (it) {
                showExitPopupWindow()
            } else {
                showExitDial()
            }
        }

        mViewModel.exitRoom.observe(viewLifecycleOwner) {
            onFragmentViewListener?.onExitRoom(it)
        }

        mViewModel.setWriteEnabled(writeEnabled)
        // Each click flips the button's selected state, and selected hides the video container.
        mViewDataBind.btnWhiteboardHideVideo.setOnClickListener {
            it.isSelected = !it.isSelected
            mViewDataBind.clVideo.visibility = if (it.isSelected) View.GONE else View.VISIBLE
        }
        // The listener must be set before view creation, or the surface is never reported.
        onFragmentViewListener?.onFragmentViewCreated(mViewDataBind.surfaceView)
        val bitmapUtil = MyBitmapUtils()
        bitmapUtil.disPlay(mViewDataBind.tvHead,roomUserInfo?.avatarID,roomUserInfo?.number,roomUserInfo?.nickName)
        return createView
    }

    override fun getViewModelId(): Int {
        return 23
    }

    private fun showExitPopupWindow() {
        val popupWindow = PopupWindow(layoutInflater.inflate(R.layout.popup_whiteboard_exit_room, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val view = popupWindow.contentView
        view.findViewById<TextView>(R.id.btn_leave_room).setOnClickListener {
            popupWindow.dismiss()
            mViewModel.exitRoom(false)
        }
        view.findViewById<TextView>(R.id.btn_close_room).setOnClickListener {
            popupWindow.dismiss()
            mViewModel.exitRoom(true)
        }
        popupWindow.contentView = view
        // The negative y offset lifts the popup above the bottom button bar instead of dropping it
        // below.
        popupWindow.showAsDropDown(mViewDataBind.scBottomBtn, resources.getDimensionPixelSize(R.dimen.xm30), - resources.getDimensionPixelSize(R.dimen.xm210), Gravity.NO_GRAVITY)
    }

    private fun showExitDial() {
        CommonUtil.showLeaveRoomDialog(context, true) {
            mViewModel.exitRoom(false)
        }
    }

    fun click() {
        mViewModel.click()
    }

    fun setWriteEnabled(enabled: Boolean) {
        this.writeEnabled = enabled
        // Before onCreateView the value is only cached in writeEnabled.
        if (mViewModel != null) {
            mViewModel.setWriteEnabled(enabled)
        }
    }

    fun setUserInfo(userInfo: RoomUserInfo) {
        this.roomUserInfo =userInfo

    }

    override fun onDestroy() {
        super.onDestroy()
        mViewDataBind.surfaceView.release()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The back key triggers hangup but is still passed on to the base dispatch.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            mViewModel.hangup()
        }
        return super.dispatchKeyEvent(event)
    }
}
