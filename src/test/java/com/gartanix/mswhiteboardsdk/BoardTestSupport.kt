package com.gartanix.mswhiteboardsdk

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.gartanix.Defines
import com.gartanix.HostNetwork
import com.gartanix.mswbframework.page.MSPageManager
import com.gartanix.mswbframework.wbdrawer.messsagequeue.IRPMessageQueue
import com.gartanix.mswhiteboardsdk.api.WhiteboardPicUploader
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardFragment
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardLocalFragment
import com.gartanix.mswhiteboardsdk.ocr.OcrModelUpdateManager
import java.nio.file.Files
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSurfaceView
import standin.BoardServicesServer
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import org.robolectric.util.ReflectionHelpers

/**
 * Board tests name this (empty) package in their Robolectric config, which gives them a sandbox of
 * their own: the boards set process-wide engine state (GlobalDataManager, the Mars link) that the
 * engine's own tests expect at its defaults.
 */
const val BOARD_SANDBOX = "com.gartanix.mswhiteboardsdk.boardsandbox"

/** Runs the main looper while the board's own threads catch up. */
fun idleBoard(rounds: Int = 3) {
    repeat(rounds) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Brings up the surface as the system would; its frames go to the bitmap returned. */
fun showSurface(surface: SurfaceView): Bitmap {
    val holder = object : ShadowSurfaceView.FakeSurfaceHolder() {
        val frame = Bitmap.createBitmap(surface.width, surface.height, Bitmap.Config.ARGB_8888)
        val real = Surface(SurfaceTexture(false))
        override fun getSurface() = real
        override fun lockCanvas() = Canvas(frame)
        override fun lockCanvas(dirty: Rect?) = Canvas(frame)
    }
    // The board draws through surface.holder: it becomes this holder, with the callbacks it holds.
    shadowOf(surface).fakeSurfaceHolder.callbacks.forEach(holder::addCallback)
    ReflectionHelpers.setField(shadowOf(surface), "fakeSurfaceHolder", holder)
    holder.callbacks.toList().forEach {
        it.surfaceCreated(holder)
        it.surfaceChanged(holder, PixelFormat.RGBA_8888, surface.width, surface.height)
    }
    // drawn: the view punches its hole through the views beneath it
    ReflectionHelpers.callInstanceMethod<Unit>(surface, "performDrawFinished")
    return holder.frame
}

fun touch(view: View, action: Int, x: Float, y: Float) {
    val now = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
}

/** A toolbar item reacts to touch, not to clicks. */
fun tap(item: View) {
    touch(item, MotionEvent.ACTION_DOWN, 1f, 1f)
    touch(item, MotionEvent.ACTION_UP, 1f, 1f)
    idleBoard()
}

/**
 * One pen stroke across the view, from [from] to [to], its events 16 ms apart as a touch panel
 * reports them. The board draws each event on its own thread in the time those 16 ms give it, and
 * sizes a shape by what it has drawn when the pen lifts: each event waits until [drawn].
 */
@JvmOverloads
fun stroke(view: View, from: PointF = PointF(300f, 300f), to: PointF = PointF(600f, 400f), drawn: () -> Boolean = { true }) {
    touch(view, MotionEvent.ACTION_DOWN, from.x, from.y)
    for (i in 1..11) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(16))
        var rounds = 1000 // each round sleeps 5 ms
        while (!drawn() && rounds-- > 0) Thread.sleep(5)
        // ten moves, then the lift where the last move ended
        val step = minOf(i, 10) / 10f
        touch(view, if (i <= 10) MotionEvent.ACTION_MOVE else MotionEvent.ACTION_UP,
            from.x + (to.x - from.x) * step, from.y + (to.y - from.y) * step)
    }
    idleBoard()
}

/**
 * The board's drawer has drawn all it was sent: its queue is empty and its thread waits for more
 * (a message just taken leaves the queue empty before it is drawn).
 */
fun WhiteboardLocalFragment.drawn() = drawn(mViewModel.pageManager)

fun WhiteboardFragment.drawn() = drawn(mViewModel.pageManager)

private fun drawn(pages: MSPageManager): Boolean {
    val queue = ReflectionHelpers.getField<IRPMessageQueue>(pages.selectedPage.drawer, "messageQueue")
    return queue.isIdle && ReflectionHelpers.getField<Set<Thread>>(queue, "workers").all { it.state == Thread.State.WAITING }
}

/**
 * The screen as it shows: the window's background, the surface's [frame] where the surface is,
 * and the window's views over it (the surface's hole clears the views beneath it).
 */
fun screen(activity: Activity, surface: SurfaceView, frame: Bitmap): Bitmap {
    val decor = activity.window.decorView
    val views = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
    val background = decor.background
    decor.background = null
    decor.draw(Canvas(views))
    decor.background = background
    val screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(screen)
    background.draw(canvas)
    val at = IntArray(2)
    surface.getLocationInWindow(at)
    canvas.drawBitmap(frame, at[0].toFloat(), at[1].toFloat(), null)
    canvas.drawBitmap(views, 0f, 0f, null)
    return screen
}

/** The board applies operations on its own threads: waits up to 5 s for [actual] to reach [expected]. */
fun <T> assertSettles(expected: T, actual: () -> T) {
    var rounds = 100 // each round sleeps 50 ms (the looper's clock is paused)
    while (actual() != expected && rounds-- > 0) idleBoard(1)
    org.junit.Assert.assertEquals(expected, actual())
}

/** Hosts a local board in an activity, its surface up, on a device with a network. */
fun openLocalBoard(): WhiteboardLocalFragment {
    HostNetwork.connect()
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val fragment = WhiteboardLocalFragment()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    idleBoard()
    showSurface(fragment.mViewBind.surfaceViewLocal)
    // touches are dropped until the board's drawer thread has started
    assertSettles(true) { fragment.onWhiteboardStatusCheck() }
    return fragment
}

/** The graphics still on the selected page. */
fun WhiteboardLocalFragment.liveGraphics() =
    mViewModel.pageManager.selectedPage.graphicManager.graphics.filter { it.isAvailable }

/** Starts the share, upload and model servers' stand-in on this machine and points the board's settings at it. */
fun boardServices(): BoardServicesServer {
    val server = BoardServicesServer(Files.createTempDirectory("board-services").toFile())
    Defines.OSS_TOKEN_URL = server.url() + "/sts"
    Defines.OSS_PREFIX_URL = server.url() + "/" + BoardServicesServer.BUCKET + "/whiteboard/"
    Defines.SHARE_SERVER_URL = server.url()
    OcrModelUpdateManager.CHECK_API_BASE = server.url() + "/restapi/checkNew?app="
    WhiteboardPicUploader.UPLOAD_URL = server.url() + "/restapi/v1/lac/uploadWhiteboardPic"
    return server
}
