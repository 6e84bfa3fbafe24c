/*
 * Shows a screen cast received through CastManager on a full-screen surface and sends local
 * touches and page keys to the remote side through the view model. initData sets up the video sink
 * and checks that the cast named by the intent's "id" extra is active, finishing at once if not.
 * It then registers end and cursor listeners and observes view-model state: a tip icon, a request
 * to join a room, and a hangup flow. Cursor updates are posted to the UI thread before views are
 * touched. onStop ends the session through the view model, and onDestroy releases the surface and
 * EGL context and removes both listeners.
 */
package com.gartanix.mtalk.cast

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.gartanix.mtalk.BaseActivity
import com.gartanix.mtalk.EnterRoom
import com.gartanix.mtalk.R
import com.gartanix.mtalk.RoomManager
import com.gartanix.mtalk.databinding.ActivityLocalCastBinding
import com.gartanix.viiscreen.cast.CastManager
import com.gartanix.viiscreen.cast.ICastManager
import com.gartanix.viiscreen.cast.LocalCastManager
import com.gartanix.viiscreen.cast.listener.CastCursorListener
import com.gartanix.viiscreen.cast.listener.CastEndListener
import kotlinx.coroutines.launch
import org.webrtc.EglBase
import org.webrtc.RendererCommon

class LocalCastActivity :BaseActivity<LocalCastViewModel,ActivityLocalCastBinding>() , CastEndListener, CastCursorListener {

    override fun beforeInitView() {
        super.beforeInitView()
        // These flags keep the screen on and let the cast show over the lock screen, waking the
        // device if needed.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
    }

    /**
     * Created with the activity and released in onDestroy.
     */
    private val eglBase = EglBase.create()

    override fun initVariableId(): Int {
        return 23
    }

    override fun setContentId(): Int {
        return R.layout.activity_local_cast
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {
        LocalCastManager.getInstance(application)
        val castManager = CastManager.getInstance(application)
        // The sink is set up before the active check, so the surface is initialised even when the
        // activity finishes immediately; onDestroy still releases it.
        castManager.initVideoSink(b.surfaceView)
        castManager.setVideoSink(b.surfaceView)
        // Returning here skips listener registration and vm.start, so a stale cast id never starts
        // a session.
        if(!castManager.isCastActive(intent.getStringExtra("id"))){
            hangup()
            return
        }
        castManager.setCastEndListener(this)
        b.surfaceView.scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT
        castManager.setCastCursorListener(this)
        vm.backgroundResId.observe(this){
            // A null resource id leaves the tip unchanged; otherwise the drawable is placed at the
            // start of the tip text.
            it?.apply {
                b.tvShareScreenTip.setCompoundDrawablesRelativeWithIntrinsicBounds(it,0,0,0)
            }
        }
        vm.startRoomScreen.observe(this){
            EnterRoom(this).apply {
                // Only a successful join ends the cast, sends the invite and closes this screen;
                // on failure the cast stays open.
                setJoinRoomListener { success, result ->
                    //加入会议成功
                    if (success) {
                        vm.hangup()
                        vm.invite()
                        hangup()
                    }
                }
                joinRoom(it.roomNumber, "", it.openCamera, it.openMic, it.isRoomScreen, false)
            }
        }
        // Collection is tied to lifecycleScope, so it stops when the activity is destroyed; any
        // true value finishes the screen.
        lifecycleScope.launch {  vm.hangupState.collect{ if(it){ hangup() } }}
        // Called last so all observers and collectors are in place before the view model starts
        // emitting.
        vm.start(intent.getStringExtra("from"), intent.getStringExtra("jid"))
    }



    @SuppressLint("GestureBackNavigation")
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Runs for every key release, before the key is handled.
        vm.click()

        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Back is consumed by returning true, so leaving requires confirming in this
                // dialog.
                val create: AlertDialog =
                    AlertDialog.Builder(this, R.style.AlertDialog).create()
                val inflate = LayoutInflater.from(this).inflate(R.layout.call_exit_dialog, null, false)
                // The content view is set after show(), so the findViewById calls below search the
                // inflated exit layout.
                create.show()
                create.setContentView(inflate)
                create.findViewById<TextView>(R.id.call_exit_ok).setOnClickListener {
                    hangup()
                    vm.hangup()
                    create.dismiss()
                }
                create.findViewById<TextView>(R.id.call_exit_cancel).setOnClickListener {
                    create.dismiss()
                }
                return true
            }
            // Page keys send zero coordinates and no event, then fall through to super.onKeyUp.
            KeyEvent.KEYCODE_PAGE_UP -> {
                    // action code 3 is sent to the remote side for page up
                    vm.touchClient(0,0,0,0,3,null)
            }
            KeyEvent.KEYCODE_PAGE_DOWN -> {

                    // action code 4 is sent to the remote side for page down
                    vm.touchClient(
                        0,
                        0,
                        0,
                        0,
                        4,
                        null
                    )

            }
        }
        return super.onKeyUp(keyCode, event)
    }
    fun hangup(){
        // Cast callbacks can call this, so finish is posted to the UI thread.
        runOnUiThread { finish() }
    }
    //仅远控的事件
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        //Display size in pixels
        val displayWidth = b.root.width
        val displayHeight = b.root.height
        val videoWidth = b.surfaceView.width
        val videoHeight = b.surfaceView.height

        // The surface is centred in the root, so half the margin is subtracted; a root 1920 wide
        // with a surface 1440 wide gives an offset of 240, so a touch at x=300 becomes 60. Touches
        // outside the surface pass on as negative or oversized values.
        val x = event!!.x.toInt() - (displayWidth - videoWidth) / 2
        val y = event.y.toInt() - (displayHeight - videoHeight) / 2
        vm.touchClient(x, y, videoWidth, videoHeight, event.action,event)
        if (event.action == MotionEvent.ACTION_UP) {
            vm.click()
        }
        return super.onTouchEvent(event)
    }
    private fun invite() {
        RoomManager.getInstance(application).p2pInvite("", "")
    }

    override fun onStop() {
        super.onStop()
        // Leaving the foreground ends the session, not just destroying the activity.
        vm.hangup()
    }

    override fun onDestroy() {
        super.onDestroy()
        b.surfaceView.release()
        eglBase.release()
        CastManager.getInstance(application).removeCastEndListener(this)
        CastManager.getInstance(application).removeCastCursorListener(this)
    }
    override fun onEnd(castManager: ICastManager?) {
        hangup()
    }

    override fun onCursorInfo(cx: Int, cy: Int, tw: Int, th: Int, vw: Int, vh: Int, bitmap: Bitmap?) {
        runOnUiThread {
            // A null bitmap keeps the previous cursor image, while the position still updates.
            if(bitmap!=null){
                b.cursorView.setCursorBitmap(bitmap)
            }
            b.cursorView.setPoint(cx, cy, tw, th, vw, vh)
        }
    }

}
