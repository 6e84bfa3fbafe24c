package com.gartanix.mswhiteboardsdk

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.gartanix.basefoundation.base.appContext
import com.gartanix.mswbframework.GlobalDataManager
import com.gartanix.mswbframework.graphic.MSGraphicArc
import com.gartanix.mswbframework.graphic.MSGraphicTrace
import com.gartanix.mswbframework.page.MSPageManager
import com.gartanix.mswhiteboardsdk.fragment.RoleType
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardFragment
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardType
import com.gartanix.mswhiteboardsdk.manager.MarsConnectionState
import com.gartanix.mswhiteboardsdk.paraser.MSNetLoaderContext
import com.gartanix.mswhiteboardsdk.paraser.MSNetSaverContext
import com.gartanix.mswhiteboardsdk.paraser.graphic.arc.MSGraphicArcLoader
import com.gartanix.mswhiteboardsdk.paraser.graphic.arc.MSGraphicArcSaver
import com.gartanix.mswhiteboardsdk.paraser.page.MSSimpleLoader4Remote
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
import org.robolectric.util.ReflectionHelpers
import standin.BoardServer

/**
 * The meeting board set up the way DialActivity does. The Mars stand-in reaches a board server on
 * this machine only (standin.BoardServer); the server keeps each board's messages for whoever joins it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class, qualifiers = "w1920dp-h1080dp-mdpi", instrumentedPackages = [BOARD_SANDBOX])
class MeetingBoardTest {
    private val live = mutableListOf<WhiteboardFragment>()

    @Before
    fun setUp() {
        appContext = RuntimeEnvironment.getApplication()
        BoardServer.start()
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

    private fun board(host: String, number: String, role: RoleType, type: WhiteboardType = WhiteboardType.Normal): WhiteboardFragment {
        val board = WhiteboardFragment().apply {
            setWhiteboardType(type)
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
        live += board
        // A screen-share board draws on its texture view instead.
        if (type == WhiteboardType.Normal) showSurface(board.mViewBind.surfaceViewSurface)
        idle()
        // touches are dropped until the board's drawer thread has started
        if (type == WhiteboardType.Normal) assertSettles(true) { board.onWhiteboardStatusCheck() }
        return board
    }

    /** Runs the main looper while the network thread answers. */
    private fun idle() = idleBoard(10)

    private fun traces(board: WhiteboardFragment) =
        board.mViewModel.pageManager.selectedPage.graphicManager.graphics.filter { it is MSGraphicTrace && it.isAvailable }

    /**
     * The board has loaded what the server holds, and its drawer has swapped in those pages (they
     * get the drawer then) and drawn them.
     */
    private fun loaded(board: WhiteboardFragment) =
        ReflectionHelpers.getField<Boolean>(board.mViewModel.marsManager, "isHistoryDataLoaded") &&
            board.mViewModel.pageManager.selectedPage.drawer != null && board.drawn()

    @Test
    fun ownersStrokeReachesABoardThatJoinsLater() {
        val owner = board("127.0.0.1", "1001", RoleType.Owner)
        assertEquals(MarsConnectionState.CONNECTED, owner.mViewModel.marsManager.getState())
        // the drawer swaps in the server's pages: a stroke before that lands on the pages it lets go
        assertSettles(true) { loaded(owner) }
        stroke(owner.mViewBind.surfaceViewSurface)
        // the drawer hands the stroke to the link; closing drops what it still holds
        assertSettles(true) { owner.drawn() }
        idle()
        assertEquals(1, traces(owner).size)
        close(owner)

        val guest = board("127.0.0.1", "1002", RoleType.Participant)
        // the guest loads the server's pages on its network thread, and its drawer swaps them in
        assertSettles(true) { loaded(guest) }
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

    /** What the host (DialActivity) hears from the board. */
    private val heard = mutableListOf<String>()
    private val host = object : IWBStatusListener {
        override fun onWBFragmentCreated(context: Context) {}
        override fun onWBFragmentResume(context: Context) {}
        override fun onWBFragmentPause(context: Context) {}
        override fun onWBFragmentDestroy(context: Context) {}
        override fun onCloseBtnClicked() { heard += "close" }
        override fun onCommentaryPermissionChanged(isEnable: Boolean) {}
        override fun onWBServerConnected() {}
        override fun onWBServerDisconnected() {}
        override fun onLaserMouseActive(isActive: Boolean) { heard += "laser $isActive" }
        override fun onAnnotationEnabled(isEnable: Boolean) { heard += "annotation $isEnable" }
    }

    private fun item(board: WhiteboardFragment, id: Int) = board.mViewBind.actionView.findViewById<View>(id)!!

    /** A thumbnail of the page list, laid out as the popup shows it. */
    private fun thumbnail(board: WhiteboardFragment, index: Int): View {
        val popup = board.popupViewHolder.thumbPopup!!
        val list = popup.contentView.findViewById<RecyclerView>(R.id.recyclerViewSnapshots)
        list.measure(MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1600, 300)
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    private fun openPageList(board: WhiteboardFragment) {
        // The page list ignores taps within 600 ms of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(item(board, R.id.pagelist_item))
        idle()
    }

    @Test
    fun pageAddDeleteAndSwitchReachABoardThatJoinsLater() {
        val owner = board("127.0.0.1", "1001", RoleType.Owner)
        tap(item(owner, R.id.new_item))
        tap(item(owner, R.id.new_item))
        openPageList(owner)
        thumbnail(owner, 1).findViewById<View>(R.id.imageViewDelete).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.del_item).performClick()
        idle()
        assertSettles(2) { owner.mViewModel.pageManager.pageCount }
        openPageList(owner)
        thumbnail(owner, 0).performClick()
        idle()
        assertEquals(0, owner.mViewModel.pageManager.selectedPageIndex)
        close(owner)

        val guest = board("127.0.0.1", "1002", RoleType.Participant)
        assertSettles(2) { guest.mViewModel.pageManager.pageCount }
        assertEquals(0, guest.mViewModel.pageManager.selectedPageIndex)
    }

    /** A full history load that brings the status already taken from a status message still rebuilds the pages. */
    @Test
    fun fullHistoryWithAStatusAlreadySeenKeepsItsPages() {
        val loader = MSSimpleLoader4Remote(MSNetLoaderContext(appContext))
        val status = mapOf<String, Any>("ts" to 1000L, "pd" to arrayListOf(mapOf("id" to "p1")))
        loader.loadDataForWBStatus(status, MSPageManager())
        loader.loadDataFromServer(status, emptyList())
        assertEquals(listOf("p1"), loader.msPageManager.pages.map { it.id })
    }

    /** A sector (an arc drawn with its two radii) sent over the link arrives as a sector. */
    @Test
    fun aSectorArrivesWithItsRadii() {
        GlobalDataManager.getInstance().drawerWidth = 400
        GlobalDataManager.getInstance().drawerHeight = 300
        val sector = MSGraphicArc().apply {
            setCenterPoint(PointF(200f, 150f))
            setStartPoint(PointF(300f, 150f))
            rotation = 90f
            setEndPoint(PointF(200f, 250f))
            strokeColor = Color.WHITE
        }
        val sent = MSGraphicArcSaver(MSNetSaverContext(appContext)).save4Remote(sector)
        val arrived = MSGraphicArcLoader(MSNetLoaderContext(appContext)).load4Remote(sent) as MSGraphicArc
        val frame = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        arrived.draw(Canvas(frame))
        // the radius from the centre to the start point is drawn
        assertTrue((245..255).any { x -> (147..153).any { y -> Color.alpha(frame.getPixel(x, y)) > 0 } })
    }

    /** Over a screen share the close item opens and closes annotation; the host is told each time. */
    @Test
    fun annotationOverAScreenShareOpensAndCloses() {
        val board = board("127.0.0.1", "1001", RoleType.Owner, WhiteboardType.Screen)
        board.setDelegate(host)
        assertEquals(View.GONE, item(board, R.id.new_item).visibility)
        tap(item(board, R.id.close_item))
        tap(item(board, R.id.close_item))
        assertEquals(listOf("annotation true", "annotation false"), heard)
    }

    /** A participant's laser pen arrives over the link as a moving dot the host hears of. */
    @Test
    fun remoteLaserShowsAndHidesItsDot() {
        val board = board("127.0.0.1", "1001", RoleType.Owner)
        board.setDelegate(host)
        val laser = { active: Boolean -> mapOf("type" to "move", "is_active" to active, "position" to mapOf("x" to 0.5, "y" to 0.5)) }
        board.mViewModel.onMarsMessageActionChanged("laserPen", laser(true), false)
        idle()
        assertEquals(View.VISIBLE, board.mViewBind.mouseLaser.visibility)
        board.mViewModel.onMarsMessageActionChanged("laserPen", laser(false), false)
        idle()
        assertEquals(View.GONE, board.mViewBind.mouseLaser.visibility)
        assertEquals(listOf("laser true", "laser false"), heard)
    }
}
