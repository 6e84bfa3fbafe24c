package com.gartanix.mswhiteboardsdk

import android.app.Application
import android.app.Dialog
import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.gartanix.basefoundation.base.appContext
import com.gartanix.mswbframework.bg.WBBgType
import com.gartanix.mswbframework.page.MSPagePathBitmapDrawable
import com.gartanix.mswbframework.gesture.MSGestureDrawArrowLine
import com.gartanix.mswbframework.graphic.MSGraphicCircle
import com.gartanix.mswbframework.graphic.MSGraphicPic
import com.gartanix.mswbframework.graphic.MSGraphicTrace
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardLocalFragment
import com.gartanix.mswhiteboardsdk.ocr.OcrModelUpdateManager
import com.gartanix.mswhiteboardsdk.view.SlideToConfirmClearView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import java.util.zip.GZIPInputStream
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.net.URL
import standin.BoardServicesServer

/** The local board's panels and tools, driven through its toolbar and popups. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class, qualifiers = "w1920dp-h1080dp-mdpi", instrumentedPackages = [BOARD_SANDBOX])
class LocalBoardToolsTest {
    private lateinit var fragment: WhiteboardLocalFragment

    /** Tool settings persist engine-wide: the next board starts with the plain pen again. */
    @After
    fun tearDown() {
        fragment.mViewModel.updateSmallPenType(5)
        fragment.mViewModel.updateBigPenType(5)
    }

    @Before
    fun setUp() {
        appContext = RuntimeEnvironment.getApplication()
        fragment = openLocalBoard()
    }

    private fun tap(id: Int) = tap(fragment.mViewBind.actionViewLocal.findViewById<View>(id)!!)

    private fun stroke() = stroke(fragment.mViewBind.surfaceViewLocal)

    private fun liveGraphics() = fragment.liveGraphics()

    /** The popup on top, once its posted set-up has run. */
    private fun popup(): Dialog {
        idleBoard()
        return ShadowDialog.getLatestDialog()
    }

    private fun click(id: Int) {
        popup().findViewById<View>(id)!!.performClick()
        idleBoard()
    }

    /** Settings entries open their dialog after a short delay. */
    private fun settings(item: Int) {
        tap(R.id.setting_item)
        click(item)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        idleBoard()
    }

    @Test
    fun penPanelWidthAndColourGoToTheNextStroke() {
        tap(R.id.pen_item)
        click(R.id.toolPen)
        val vm = fragment.mViewModel
        val before = vm.smallPenColor
        click(R.id.strokeFiveItem)
        click(R.id.colorItemThree)
        assertNotEquals(before, vm.smallPenColor)
        stroke()
        val trace = liveGraphics().single() as MSGraphicTrace
        assertEquals(vm.smallPenColor and 0xFFFFFF, trace.penColor and 0xFFFFFF)
        assertEquals(vm.smallPenStrokeWidth.toFloat(), trace.penSize)
    }

    @Test
    fun markerFromThePenPanelDrawsAHighlight() {
        tap(R.id.pen_item)
        click(R.id.highlightpen)
        assertEquals(7, fragment.mViewModel.smallPenType)
        stroke()
        assertSettles(1) { liveGraphics().size }
    }

    @Test
    fun eraserRemovesTheStrokeItCrosses() {
        stroke()
        tap(R.id.earse_item)
        stroke()
        assertSettles(0) { liveGraphics().size }
    }

    @Test
    fun slidingToClearEmptiesThePage() {
        stroke()
        tap(R.id.earse_item)
        tap(R.id.earse_item)
        val slider = popup().findViewById<SlideToConfirmClearView>(R.id.slide_clear_view)!!
        slider.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY))
        slider.layout(0, 0, 600, 96)
        // The thumb is hit-tested where it was last drawn.
        slider.draw(Canvas(Bitmap.createBitmap(slider.width, slider.height, Bitmap.Config.ARGB_8888)))
        touch(slider, MotionEvent.ACTION_DOWN, slider.paddingLeft + 10f, slider.height / 2f)
        touch(slider, MotionEvent.ACTION_MOVE, slider.width.toFloat(), slider.height / 2f)
        touch(slider, MotionEvent.ACTION_UP, slider.width.toFloat(), slider.height / 2f)
        idleBoard()
        assertSettles(0) { liveGraphics().size }
    }

    @Test
    fun rulerFromTheToolsPopupStandsOnTheBoard() {
        tap(R.id.tools_item)
        click(R.id.ruler_item)
        assertEquals(1, fragment.instrumentController!!.scene.instruments.count { it.isVisible })
    }

    @Test
    fun timerStartsCountingDown() {
        tap(R.id.tools_item)
        click(R.id.timer_item)
        val timer = fragment.mViewBind.whiteboardTimer
        assertTrue(timer.isShown)
        timer.findViewById<NumberPicker>(R.id.timer_seconds).value = 5
        timer.findViewById<View>(R.id.timer_toggle).performClick()
        val value = timer.findViewById<TextView>(R.id.timer_value)
        val start = value.text.toString()
        SystemClock.sleep(2000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNotEquals(start, value.text.toString())
    }

    @Test
    fun maskTogglesFromTheToolsPopup() {
        tap(R.id.tools_item)
        click(R.id.mask_item)
        assertTrue(fragment.mViewBind.whiteboardMask.isShown)
    }

    @Test
    fun aboutShowsTheHostsVersion() {
        fragment.setVersionString("9.1")
        settings(R.id.about_item)
        assertTrue(popup().findViewById<TextView>(R.id.tv_version)!!.text.contains("9.1"))
    }

    @Test
    fun penCalibrationOpensFromSettings() {
        settings(R.id.thres_item)
        assertNotEquals(null, popup().findViewById<View>(R.id.pen_sense_view))
    }

    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    private fun penTool(id: Int) {
        tap(R.id.pen_item)
        click(id)
        popup().dismiss()
        idleBoard()
    }

    /** The line panel's width and colour go to the line tool the next line is drawn with. */
    @Test
    fun linePanelWidthAndColourGoToTheLineTool() {
        tap(R.id.line_item)
        tap(R.id.line_item)
        val vm = fragment.mViewModel
        val before = vm.lineStrokeWidth
        click(R.id.strokeFiveItem)
        click(R.id.colorItemThree)
        assertNotEquals(before, vm.lineStrokeWidth)
        val tool = vm.userManager.currentUserInfo.msGestureDispatcher.activeGesture as MSGestureDrawArrowLine
        assertEquals(vm.lineStrokeWidth.toFloat(), tool.bigPenSize)
        assertEquals(vm.lineColor, tool.bigPenColor)
    }

    /** Each shape of the shape panel, drawn twice in a row in empty places, gives two shapes. */
    @Test
    fun eachShapeOfThePanelDrawnTwiceGivesTwoShapes() {
        val shapes = listOf(R.id.panel_circle_item, R.id.panel_triangle_item, R.id.panel_square_item, R.id.panel_pentagon_id,
            R.id.panel_parallelogram_item, R.id.panel_capsule_item, R.id.panel_rhombus_item, R.id.panel_hexagon_id)
        tap(R.id.shape_item)
        for ((n, shape) in shapes.withIndex()) {
            // the shape tool's item, tapped again, opens its panel
            tap(R.id.shape_item)
            click(shape)
            popup().dismiss()
            idleBoard()
            for (row in 0..1) {
                val from = PointF(100f + 230f * n, 150f + 400f * row)
                stroke(fragment.mViewBind.surfaceViewLocal, from, PointF(from.x + 100f, from.y + 100f), fragment::drawn)
            }
            val drawn = liveGraphics().drop(2 * n)
            assertEquals("shape $n", 2, drawn.size)
            assertEquals(drawn[0].javaClass, drawn[1].javaClass)
        }
    }

    /** The shape panel shows each shape and fill button with a size and a picture, to be picked by sight. */
    @Test
    fun shapePanelShowsItsButtons() {
        tap(R.id.shape_item)
        tap(R.id.shape_item)
        val panel = popup()
        for (id in listOf(R.id.panel_circle_item, R.id.panel_triangle_item, R.id.panel_square_item, R.id.panel_pentagon_id,
                R.id.panel_parallelogram_item, R.id.panel_capsule_item, R.id.panel_rhombus_item, R.id.panel_hexagon_id,
                R.id.figure_panel_opaque_item, R.id.figure_panel_translucent_item, R.id.figure_panel_transparent_item)) {
            val item = panel.findViewById<ImageView>(id)!!
            assertTrue(item.resources.getResourceEntryName(id), item.isShown && item.width > 0 && item.height > 0 && item.drawable != null)
        }
    }

    @Test
    fun selectingAStrokeAndDeletingIt() {
        stroke()
        tap(R.id.select_item)
        val board = fragment.mViewBind.surfaceViewLocal
        touch(board, MotionEvent.ACTION_DOWN, 250f, 250f)
        for (i in 1..10) touch(board, MotionEvent.ACTION_MOVE, 250f + 40 * i, 250f + 20 * i)
        touch(board, MotionEvent.ACTION_UP, 650f, 450f)
        idleBoard()
        val toolbar = fragment.mViewBind.toolbarSelected
        assertTrue(toolbar.isShown)
        toolbar.delItem.performClick()
        idleBoard()
        assertSettles(0) { liveGraphics().size }
    }

    @Test
    fun patternBackgroundFromSettings() {
        settings(R.id.bg_item)
        click(R.id.imageItemThree)
        assertEquals(WBBgType.HORIZONTAL_STRIPES_TYPE, fragment.mViewModel.pageManager.selectedPage.background.type)
    }

    @Test
    fun importedImageIsPlacedOnThePage() {
        val file = File(appContext.cacheDir, "pic.png")
        file.outputStream().use { Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        fragment.insertImportedImage(WhiteboardLocalFragment.ImportedImageFile(file, 80, 60))
        idleBoard()
        assertSettles(1) { liveGraphics().count { it is MSGraphicPic } }
    }

    /** Text (OCR) and shape recognition wait for OCR models the board downloads; until then they only say so. */
    @Test
    fun recognitionToolsWaitForTheirModels() {
        val type = fragment.mViewModel.smallPenType
        tap(R.id.pen_item)
        click(R.id.toolText)
        assertEquals(appContext.getString(R.string.ocr_model_background_updating_toast), toastText())
        ShadowToast.reset()
        click(R.id.toolShape)
        assertEquals(appContext.getString(R.string.ocr_model_background_updating_toast), toastText())
        assertEquals(type, fragment.mViewModel.smallPenType)
    }

    /**
     * The host has the board's OCR model downloaded from its server (checked, unzipped) and hands
     * the board its ready state; the shape pen then turns a drawn circle into a circle. It runs on
     * the first board of a process (a sandbox of its own): a board opened again keeps the first
     * board's recognizers, as nothing calls UserManager.beginInteractiveSession.
     */
    @Test
    @Config(instrumentedPackages = ["com.gartanix.mswhiteboardsdk.ocrsandbox"])
    fun shapePenTurnsADrawnCircleIntoACircle() {
        val server = boardServices()
        val main = Handler(Looper.getMainLooper())
        val host = object : OcrModelUpdateManager.Listener {
            override fun onModelProgress(modelKey: String, phase: OcrModelUpdateManager.UpdatePhase, progress: Int) {
                main.post { fragment.onOcrModelProgress(modelKey, phase, progress) }
            }
            override fun onModelsUpdated(updatedModelKeys: Set<String>) {
                main.post { fragment.onOcrModelsHotUpdated(updatedModelKeys) }
            }
            override fun onModelReadyChanged(allRequiredReady: Boolean, readyModelKeys: Set<String>) {
                main.post { fragment.onOcrModelReadyChanged(allRequiredReady) }
            }
        }
        try {
            OcrModelUpdateManager.addListener(host)
            OcrModelUpdateManager.configure(appContext, listOf(OcrModelUpdateManager.ModelSpec(OcrModelUpdateManager.MODEL_KEY_SHARED, "ocr_model")))
            OcrModelUpdateManager.start()
            await { OcrModelUpdateManager.areRequiredModelsReady() && fragment.mViewModel.userManager.areOcrRecognizersReady() }
            penTool(R.id.toolShape)
            val board = fragment.mViewBind.surfaceViewLocal
            // drawn by hand: 35 points round, each within 10% of a radius of 200, back to the first
            fun at(i: Int): PointF {
                val a = 2 * Math.PI * i / 35
                val r = 200 * (1 + 0.1 * Math.sin(2.0 * (i % 35)))
                return PointF(800f + (r * Math.cos(a)).toFloat(), 500f + (r * Math.sin(a)).toFloat())
            }
            touch(board, MotionEvent.ACTION_DOWN, at(0).x, at(0).y)
            for (i in 1..35) touch(board, MotionEvent.ACTION_MOVE, at(i).x, at(i).y)
            touch(board, MotionEvent.ACTION_UP, at(35).x, at(35).y)
            // The drawer thread ends the stroke and rewrites the points that recognition reads;
            // the looper's clock below lets no real time pass, so the board draws first.
            assertSettles(true) { fragment.drawn() }
            // Recognition runs a second after the last stroke.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertSettles(listOf<Class<*>>(MSGraphicCircle::class.java)) { liveGraphics().map { it.javaClass } }
            val circle = liveGraphics()[0] as MSGraphicCircle
            assertEquals(200f, circle.bound.width() / 2, 10f)
        } finally {
            OcrModelUpdateManager.removeListener(host)
            OcrModelUpdateManager.stop()
            OcrModelUpdateManager.configure(appContext, emptyList())
            server.stop()
        }
    }

    /** An OCR model left by an older install is taken over, then replaced by the server's model. */
    @Test
    fun anAdoptedOlderOcrModelIsUpdatedFromTheServer() {
        val server = boardServices()
        val older = File(appContext.filesDir, "ocr_model").apply { mkdirs() }
        File(older, "ocr_det.param").writeText("older")
        File(older, "ocr_det.bin").writeBytes(ByteArray(16))
        fun model() = OcrModelUpdateManager.getModelPath(OcrModelUpdateManager.MODEL_KEY_SHARED)
            ?.let { File(it, "ocr_det.param").takeIf(File::isFile)?.readText() }
        try {
            OcrModelUpdateManager.configure(appContext, listOf(OcrModelUpdateManager.ModelSpec(OcrModelUpdateManager.MODEL_KEY_SHARED, "ocr_model")))
            OcrModelUpdateManager.checkNow()
            await { model()?.contains("stand-in model package") == true }
            assertTrue(model()!!.contains("stand-in model package"))
        } finally {
            OcrModelUpdateManager.configure(appContext, emptyList())
            server.stop()
        }
    }

    /** The AI picture stops at the model config check: no signed config, no picture. */
    @Test
    fun aiPictureStopsAtTheModelConfigCheck() {
        penTool(R.id.toolAI)
        stroke()
        repeat(20) { if (toastText() == null) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); idleBoard() } }
        assertTrue(toastText() != null)
        assertTrue(liveGraphics().none { it is MSGraphicPic })
    }

    /** The laser leaves nothing on the page; drawing it needs an accelerated board. */
    @Test
    fun laserLeavesNothingOnThePage() {
        penTool(R.id.toolLaser)
        stroke()
        assertSettles(0) { liveGraphics().size }
    }

    @Test
    fun startingAMeetingHandsTheBoardToTheMeetingApp() {
        // the page pictures go to the upload server's stand-in
        val server = boardServices()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val meeting = ComponentName("com.gartanix.mtalk", "Meeting")
        shadowOf(app.packageManager).addActivityIfNotPresent(meeting)
        shadowOf(app.packageManager).addIntentFilterForActivity(meeting, IntentFilter("com.gartanix.mtalk.ACTION.MEETING").apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("application/x-whiteboard")
        })
        stroke()
        // Public folders sit under external storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        fragment.mViewBind.joinMeetingBtn.performClick()
        click(R.id.clickable_area2)
        val activity = shadowOf(fragment.requireActivity())
        // The board asked for its storage permission when it opened; the hand-off comes after.
        var sent: Intent? = null
        repeat(300) {
            if (sent == null) {
                idleBoard(1)
                sent = generateSequence { activity.nextStartedActivity }.firstOrNull { it.action == "com.gartanix.mtalk.ACTION.MEETING" }
            }
        }
        assertEquals("com.gartanix.mtalk.ACTION.MEETING", sent?.action)
        // the board handed on (gzipped JSON) names its page picture at the upload server
        val wb = GZIPInputStream(app.contentResolver.openInputStream(sent!!.data!!)).bufferedReader().readText()
        assertTrue(wb.contains(server.url() + "/pics/"))
    }

    @Test
    fun startingAMeetingWithoutStorageAccessAsksForIt() {
        fragment.mViewBind.joinMeetingBtn.performClick()
        click(R.id.clickable_area2)
        val asked = shadowOf(fragment.requireActivity()).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), asked?.requestedPermissions?.toList())
    }

    @Test
    fun thumbnailsListEveryPage() {
        tap(R.id.new_item)
        // The page list ignores taps within 600 ms of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(R.id.pagelist_item)
        // The thumbnails are drawn on a background thread and reach the list in a later post to
        // the main thread.
        assertSettles(2) { fragment.popupViewHolder.thumbPopup!!.snapshotAdapter.itemCount }
    }

    /** Waits, letting the board's network threads answer, until the check holds. */
    private fun await(check: () -> Boolean) {
        repeat(40) { if (!check()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); idleBoard(2) } }
    }

    /**
     * A picked image is cached as a custom background before its upload to the board backend
     * (which is not reachable here); its tile then sets the page background.
     */
    @Test
    fun customBackgroundTileSetsThePicture() {
        val vm = fragment.mViewModel
        val png = File(appContext.cacheDir, "bg.png")
        png.outputStream().use { Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        vm.saveToCacheDir(vm.bgCacheManager.cacheCustomLocalFile(png))
        settings(R.id.bg_item)
        val list = popup().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)!!
        await { (list.adapter?.itemCount ?: 0) > 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1200, 400)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleBoard()
        assertTrue(vm.pageManager.selectedPage.background is MSPagePathBitmapDrawable)
    }

    /** The code the QR dialog shows, read as a phone's camera reads it; null while none shows. */
    private fun scanQr(): String? {
        val image = popup().findViewById<ImageView>(R.id.qr_code_image_view)!!
        val bitmap = (image.drawable as? BitmapDrawable)?.bitmap ?: return null
        if (!image.isShown) return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    /**
     * Sharing by QR uploads the page to OSS with the token of the STS server and shows the share
     * server's code for it; the code's page links the uploaded picture.
     */
    @Test
    fun shareByQrShowsACodeForTheUploadedBoard() {
        val server = boardServices()
        try {
            stroke()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            tap(R.id.save_item)
            var shown: String? = null
            await { shown = scanQr(); shown != null }
            assertTrue(shown!!, shown!!.startsWith(server.url() + "/whiteBoard/preview2?shortCode="))
            val file = Regex("href=\"([^\"]+)\"").find(URL(shown).readText())!!.groupValues[1]
            assertTrue(file, file.startsWith(server.url() + "/" + BoardServicesServer.BUCKET + "/whiteboard/ViiBoard_"))
            val picture = URL(file).openStream().use { BitmapFactory.decodeStream(it) }
            assertEquals(fragment.mViewModel.pageManager.selectedPage.width.toFloat() / fragment.mViewModel.pageManager.selectedPage.height,
                picture.width.toFloat() / picture.height, 0.01f)
            // Closing the dialog ends the share.
            popup().findViewById<View>(R.id.close_button)!!.performClick()
            idleBoard()
        } finally {
            server.stop()
        }
    }
}
