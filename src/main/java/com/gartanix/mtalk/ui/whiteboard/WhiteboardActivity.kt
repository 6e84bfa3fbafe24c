/*
 * Hosts a standalone whiteboard fragment and closes either from the fragment's close button or
 * from a close broadcast sent within the app. initData adds the fragment and sets a delegate for
 * its status callbacks. It then registers a receiver that shuts the whiteboard down and finishes
 * the activity. When the release completes, a destroy broadcast is sent. The receiver field
 * carries the registration from initData to onDestroy, which unregisters it.
 */
package com.gartanix.mtalk.ui.whiteboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.AndroidViewModel
import com.gartanix.mswhiteboardsdk.IWBStatusListener
import com.gartanix.mswhiteboardsdk.fragment.DeviceType
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardFragment
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardReleaseCallback
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardType
import com.gartanix.mtalk.BaseActivity
import com.gartanix.mtalk.R

class WhiteboardActivity : BaseActivity<AndroidViewModel, ViewDataBinding>() {
    override fun setContentId(): Int = R.layout.activity_whiteboard

    override fun initVariableId(): Int = 0

    /**
     * Set at the end of initData and read in onDestroy; it is null until initData has run.
     */
    private var receiver: BroadcastReceiver? = null

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
    }

    override fun initData() {
        val supportFragmentManager = supportFragmentManager
        val transaction = supportFragmentManager.beginTransaction()
        val wbFragment =
            WhiteboardFragment.newStandaloneInstance().apply {
                setDeviceType(DeviceType.Rooms)
                setWhiteboardType(WhiteboardType.Normal)
            }

        transaction.add(R.id.fragment_container_view, wbFragment)
        // The commit is scheduled and not run at once, so the delegate set next is in place before
        // the fragment is attached. Allowing state loss keeps the commit from throwing if the
        // state has already been saved.
        transaction.commitAllowingStateLoss()

        wbFragment.setDelegate(
            object : IWBStatusListener {
                override fun onWBFragmentCreated(context: Context) {
                    Log.e("DevTestTemp", "onWBFragmentCreated")
                }

                override fun onWBFragmentDestroy(context: Context) {
                }

                override fun onWBFragmentPause(context: Context) {
                }

                override fun onWBFragmentResume(context: Context) {
                    Log.e("DevTestTemp", "onWBFragmentResume")
                }

                override fun onWBServerConnected() {
                    TODO("Not yet implemented")
                }

                override fun onWBServerDisconnected() {
                    TODO("Not yet implemented")
                }

                override fun onLaserMouseActive(isActive: Boolean) {
                    TODO("Not yet implemented")
                }

                override fun onCloseBtnClicked() {
                    Log.e("DevTestTemp", "onCloseBtnClicked")
                    // The qualified this is needed because a plain this here would mean the
                    // listener object, not the activity.
                    this@WhiteboardActivity.finish()
                }

                override fun onCommentaryPermissionChanged(isEnable: Boolean) {
                    TODO("Not yet implemented")
                }

                override fun onAnnotationEnabled(isEnable: Boolean) {
                    TODO("Not yet implemented")
                }
            },
        )
        // Only broadcasts whose action equals this exact string reach the receiver.
        val filter = IntentFilter("com.gartanix.mtalk.ACTION_CLOSE_WHITEBOARD")

        receiver =
            object : BroadcastReceiver() {
                override fun onReceive(
                    context: Context,
                    intent: Intent,
                ) {
                    Log.e("DevTestTemp", "shutdownWhiteboard")
                    // The release result arrives through the callback, while finish below runs as
                    // soon as shutdownWhiteboard returns and does not wait for onReleased.
                    wbFragment.shutdownWhiteboard(
                        object : WhiteboardReleaseCallback {
                            override fun onReleaseFailed(error: Throwable) {
                                TODO("Not yet implemented")
                            }

                            override fun onReleased() {
                                // On release, the app announces that the whiteboard is gone with
                                // the destroy action.
                                sendBroadcast(Intent("com.gartanix.mtalk.ACTION_WHITEBOARD_DESTROY"))
                                Log.e("DevTestTemp", "onReleased")
                            }
                        },
                    )

                    finish()
                }
            }
        // Registered as not exported, so broadcasts from other apps are not delivered.
        // ContextCompat applies that flag in a way that works across API levels.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }
}
