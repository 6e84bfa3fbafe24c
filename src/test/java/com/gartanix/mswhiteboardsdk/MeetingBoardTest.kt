package com.gartanix.mswhiteboardsdk

import android.app.Application
import android.os.Looper
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.gartanix.basefoundation.base.appContext
import com.gartanix.mswbframework.graphic.MSGraphicTrace
import com.gartanix.mswhiteboardsdk.fragment.RoleType
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardFragment
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardType
import com.gartanix.mswhiteboardsdk.manager.MarsConnectionState
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The meeting board set up the way DialActivity does. The Mars stand-in reaches a board server on
 * this machine only; the server keeps each board's messages for whoever joins it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class, qualifiers = "w1920dp-h1080dp-mdpi", instrumentedPackages = [BOARD_SANDBOX])
class MeetingBoardTest {
    private val live = mutableListOf<WhiteboardFragment>()

    @Before
    fun setUp() {
        appContext = RuntimeEnvironment.getApplication()
    }

    /** The link is process-wide: each board leaves it, and the link is let go, before the next test. */
    @After
    fun tearDown() {
        live.toList().forEach(::close)
    }

    private fun close(board: WhiteboardFragment) {
        board.requireActivity().supportFragmentManager.beginTransaction().remove(board).commitNow()
        live.remove(board)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    private fun board(host: String, number: String, role: RoleType): WhiteboardFragment {
        val board = WhiteboardFragment().apply {
            setWhiteboardType(WhiteboardType.Normal)
            setLonglinkSvrAddr(arrayOf(8166), host)
            setShortlinkSvrAddr(9915)
            setInfo("1001", "s1", "user$number", number, role)
            startConnect()
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, board).commitNow()
        // The screen is laid out and its surface is up before the link answers, as on a device.
        val decor = activity.window.decorView
        decor.measure(MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1920, 1080)
        showSurface(board.mViewBind.surfaceViewSurface)
        idle()
        live += board
        return board
    }

    /** Runs the main looper while the network thread answers. */
    private fun idle() = idleBoard(10)

    private fun traces(board: WhiteboardFragment) =
        board.mViewModel.pageManager.selectedPage.graphicManager.graphics.filter { it is MSGraphicTrace && it.isAvailable }

    @Test
    fun ownersStrokeReachesABoardThatJoinsLater() {
        val owner = board("127.0.0.1", "1001", RoleType.Owner)
        assertEquals(MarsConnectionState.CONNECTED, owner.mViewModel.marsManager.getState())
        stroke(owner.mViewBind.surfaceViewSurface)
        idle()
        assertEquals(1, traces(owner).size)
        close(owner)

        val guest = board("127.0.0.1", "1002", RoleType.Participant)
        assertEquals(1, traces(guest).size)
    }

    @Test
    fun aServerOffThisMachineIsNeverReached() {
        val board = board("wb.example", "1001", RoleType.Owner)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_text)!!.text
        assertEquals(appContext.getString(R.string.loading_hud_fail), toast)
        assertEquals(MarsConnectionState.IDLE, board.mViewModel.marsManager.getState())
        assertTrue(board.mViewModel.collaborationEnabled)
    }
}
