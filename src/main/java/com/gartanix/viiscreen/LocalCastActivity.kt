/*
 * Shows a screen cast full-screen. It hands its surface view to the shared CastManager as the
 * video sink, draws the remote cursor from cursor callbacks, and passes touches on to the cast.
 * LocalCastViewModel holds the controls' visibility and the hang-up request. initData wires the
 * listeners and observers, then calls start with the intent's from and jid extras. The screen
 * closes when the cast ends or hangupState turns true, and onDestroy unregisters both listeners.
 */
package com.gartanix.viiscreen

import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.lifecycle.lifecycleScope
import com.gartanix.common.base.BaseActivity
import com.gartanix.viiscreen.cast.CastManager
import com.gartanix.viiscreen.cast.LocalCastManager
import com.gartanix.viiscreen.cast.listener.CastCursorListener
import com.gartanix.viiscreen.cast.listener.CastEndListener
import com.gartanix.viiscreen.databinding.ActivityLocalCastBinding
import kotlinx.coroutines.launch
import org.webrtc.EglBase
import org.webrtc.RendererCommon

class LocalCastActivity : BaseActivity<ActivityLocalCastBinding, LocalCastViewModel>() {

    private val eglBase = EglBase.create()

    // Kept so that onDestroy removes these and not a later screen's.
    private val castEndListener = CastEndListener {
        // Cast callbacks may arrive off the main thread, so hangup posts finish to the UI thread.
        hangup()
    }

    private val castCursorListener = CastCursorListener { x: Int, y: Int, w: Int, h: Int, rotation: Int, hitemp: Int, bm: Bitmap? ->
        runOnUiThread {
            // A null bitmap keeps the current cursor image, so position-only updates just move it.
            if (bm != null) {
                binding.cursorView.setCursorBitmap(bm)
            }
            binding.cursorView.setPoint(x, y, w, h, rotation,hitemp)
        }
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityLocalCastBinding {
        TODO("Not yet implemented")
    }
    override fun getLayoutId(): Int = R.layout.activity_local_cast

    override fun getViewModelId(): Int = BR.viewModel

    override fun initView() {
    }

    override fun observeData() {
    }

    override fun initData() {
        val localCastManager = LocalCastManager.getInstance(application)
        val castManager = CastManager.getInstance(application)
        castManager.initVideoSink(binding.surfaceView)
        castManager.videoSink = binding.surfaceView

        castManager.setCastEndListener(castEndListener)

        binding.surfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)

        castManager.setCastCursorListener(castCursorListener)

        viewModel.backgroundResId.observe(this) {
            it?.let {
                // The value is 0 when the cast is not local, and 0 here sets no start drawable.
                binding.tvShareScreenTip.setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, 0);
            }
        }
        lifecycleScope.launch {
            viewModel.hangupState.collect {
                // hangupState starts false, so only a later true closes the screen.
                if (it) {
                    hangup()
                }
            }
        }
        val from = intent.getStringExtra("from")
        val jid = intent.getStringExtra("jid")
        viewModel.start(from, jid)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Any key release toggles the on-screen controls, just as a tap does.
        viewModel.click()
        return super.onKeyUp(keyCode, event)
    }

    private fun invite(){

    }

    fun hangup() {
        runOnUiThread {
            finish()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rootWidth = binding.root.width
        val rootHeight = binding.root.height
        val surfaceWidth = binding.surfaceView.width
        val surfaceHeight = binding.surfaceView.height
        // Converts to surface coordinates by treating the surface as centred in the root. With a
        // root 1080 wide, a surface 1000 wide and a touch at 540, x is 540 - 40 = 500.
        val x: Int = (event.x.toInt() - (rootWidth - surfaceWidth) / 2)
        val y: Int = (event.y.toInt() - (rootHeight - surfaceHeight) / 2)
        viewModel.touchClient(x, y, surfaceWidth, surfaceHeight, event.action, event)
        // Every action, moves included, goes to the cast, but only the finger lift toggles the
        // controls.
        if (event.action == MotionEvent.ACTION_UP) {
            viewModel.click()
        }
        return super.onTouchEvent(event)
    }

    override fun onDestroy() {
        val castManager = CastManager.getInstance(application)
        // The listeners are removed before the views are released below, so no later cursor or end
        // callback reaches them.
        castManager.removeCastEndListener(castEndListener)
        castManager.removeCastCursorListener(castCursorListener)
        super.onDestroy()
        binding.surfaceView.release()
        eglBase.release()
    }
}
