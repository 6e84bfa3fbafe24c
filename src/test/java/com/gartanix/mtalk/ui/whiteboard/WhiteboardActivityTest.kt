package com.gartanix.mtalk.ui.whiteboard

import android.content.Intent
import android.os.Looper
import android.view.View
import com.gartanix.mswbframework.graphic.MSGraphicNameLabel
import com.gartanix.mswhiteboardsdk.R
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardFragment
import com.gartanix.mswhiteboardsdk.manager.MarsConnectionState
import com.gartanix.mswhiteboardsdk.BOARD_SANDBOX
import com.gartanix.mswhiteboardsdk.assertSettles
import com.gartanix.mswhiteboardsdk.idleBoard
import com.gartanix.mswhiteboardsdk.showSurface
import com.gartanix.mswhiteboardsdk.stroke
import com.gartanix.mswhiteboardsdk.tap
import com.gartanix.mtalk.LocalServerApp
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The standalone board as the app opens it: drawing, the toolbar, and the close broadcast. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LocalServerApp::class, qualifiers = "w1920dp-h1080dp-mdpi", instrumentedPackages = [BOARD_SANDBOX])
class WhiteboardActivityTest {
    private val activity = Robolectric.buildActivity(WhiteboardActivity::class.java).setup().get()
    private val board = activity.supportFragmentManager.fragments.single() as WhiteboardFragment

    private fun item(id: Int) = board.mViewBind.actionView.findViewById<View>(id)!!

    /** The strokes on the page; the drawer's name label is left aside. */
    private fun liveGraphics() =
        board.mViewModel.pageManager.selectedPage.graphicManager.graphics.filter { it.isAvailable && it !is MSGraphicNameLabel }

    @Test
    fun drawUndoAndAddAPageOnTheAppsBoard() {
        idleBoard()
        val surface = board.mViewBind.surfaceViewSurface
        assertTrue(surface.width > 0)
        showSurface(surface)
        idleBoard()
        // touches are dropped until the board's drawer thread has started
        assertSettles(true) { board.onWhiteboardStatusCheck() }
        stroke(surface)
        assertSettles(1) { liveGraphics().size }
        tap(item(R.id.undo_item))
        assertSettles(0) { liveGraphics().size }
        tap(item(R.id.new_item))
        assertSettles(2) { board.mViewModel.pageManager.pageCount }
    }

    @Test
    fun closeBroadcastReleasesTheBoardAndFinishes() {
        idleBoard()
        activity.sendBroadcast(Intent("com.gartanix.mtalk.ACTION_CLOSE_WHITEBOARD"))
        idleBoard()
        assertTrue(activity.isFinishing)
        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.map { it.action }
        assertTrue("com.gartanix.mtalk.ACTION_WHITEBOARD_DESTROY" in sent)
        assertFalse(board.mViewModel.collaborationEnabled)
        // Leaving lets the process-wide board link go a moment later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MarsConnectionState.IDLE, board.mViewModel.marsManager.getState())
    }
}
