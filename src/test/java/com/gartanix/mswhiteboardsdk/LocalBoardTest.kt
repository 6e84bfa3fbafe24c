package com.gartanix.mswhiteboardsdk

import android.app.Application
import android.graphics.BitmapFactory
import android.view.View
import com.gartanix.basefoundation.base.appContext
import com.gartanix.mswbframework.graphic.MSGraphicCircle
import com.gartanix.mswbframework.graphic.table.MSGraphicTable
import com.gartanix.mswbframework.utils.PDFUtils
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.simplestorage.MSSimpleStorageAdapter
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage.MSRawFileStorageDriver
import com.gartanix.mswhiteboardsdk.fragment.WhiteboardLocalFragment
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardExportResult
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardFileExporter
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveAction
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveRequest
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardSaveType
import com.gartanix.mswhiteboardsdk.localfile.export.LocalWhiteboardStorageTarget
import com.gartanix.mswhiteboardsdk.localfile.session.MSLocalWbOperationResult
import java.io.File
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.pdmodel.PDDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The local board as a host shows it: tools through its toolbar, .wb save/open and PNG export.
 * The app's Application class is not in the build yet, so a plain Application hosts it and sets
 * the SDK's appContext as the app would.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class, qualifiers = "w1920dp-h1080dp-mdpi", instrumentedPackages = [BOARD_SANDBOX])
class LocalBoardTest {
    private lateinit var fragment: WhiteboardLocalFragment
    private lateinit var root: File

    @Before
    fun setUp() {
        appContext = RuntimeEnvironment.getApplication()
        root = File(appContext.cacheDir, "storage").apply { mkdirs() }
        fragment = openLocalBoard()
    }

    private fun item(id: Int) = fragment.mViewBind.actionViewLocal.findViewById<View>(id)!!

    private fun tap(id: Int) = tap(item(id))

    private fun stroke() = stroke(fragment.mViewBind.surfaceViewLocal)

    private fun liveGraphics() = fragment.liveGraphics()

    private fun target() = LocalWhiteboardStorageTarget("local", "local", root, false)

    private fun request(name: String, type: LocalWhiteboardSaveType) =
        LocalWhiteboardSaveRequest(name, type, target(), LocalWhiteboardSaveAction.SAVE)

    @Test
    fun penStrokeUndoAndNewPageFromTheToolbar() {
        stroke()
        assertSettles(1) { liveGraphics().size }
        // An item takes taps once enabled: the page reports the step on the board's own thread,
        // and the item is enabled in a later post to the main thread. The item may start enabled,
        // so the board first draws what it was sent, its report among it.
        assertSettles(true) { fragment.drawn() }
        assertSettles(true) { item(R.id.undo_item).isEnabled }
        tap(R.id.undo_item)
        assertSettles(0) { liveGraphics().size }
        // The redo item starts enabled too: the board first reports the undo.
        assertSettles(true) { fragment.drawn() }
        assertSettles(true) { item(R.id.redo_item).isEnabled }
        tap(R.id.redo_item)
        assertSettles(1) { liveGraphics().size }
        tap(R.id.new_item)
        assertSettles(2) { fragment.mViewModel.pageManager.pageCount }
    }

    /** The board opens as its code sets it up: panels hidden until their button, the toolbar a row at the bottom. */
    @Test
    fun opensWithItsPanelsHidden() {
        val b = fragment.mViewBind
        assertTrue(listOf(b.toolbarSelected, b.toolbarColorSelect, b.toolbarColorWheel).none { it.isShown })
        assertTrue(b.actionViewShadow.height in 1 until b.flParent.height / 4)
        assertEquals(b.flParent.height, b.actionViewShadow.bottom)
    }

    @Test
    fun shapeToolDrawsItsDefaultCircle() {
        tap(R.id.shape_item)
        stroke()
        assertTrue(liveGraphics().single() is MSGraphicCircle)
    }

    @Test
    fun touchItemTogglesSingleWriting() {
        val single = fragment.mViewModel.isSingleMode
        tap(R.id.touch_item)
        assertEquals(!single, fragment.mViewModel.isSingleMode)
    }

    @Test
    fun tableIsCentredOnThePage() {
        fragment.insertTable(2, 3)
        // The table reaches the page on the board's own thread.
        assertSettles(1) { liveGraphics().size }
        val state = (liveGraphics().single() as MSGraphicTable).snapshotContainerState()
        assertEquals(6, state.cells.size)
        assertEquals(480f, state.left)
        assertEquals(340f, state.top)
    }

    /** The toolbar's Menu shows its three entries, each with a size, and its Save opens the save dialog. */
    @Test
    fun menuShowsItsEntriesAndSaveOpensTheSaveDialog() {
        tap(R.id.close_item)
        val menu = ShadowDialog.getLatestDialog()
        for (id in listOf(R.id.menu_open, R.id.menu_save, R.id.menu_exit)) {
            val entry = menu.findViewById<View>(id)!!
            assertTrue(entry.resources.getResourceEntryName(id), entry.isShown && entry.width > 0 && entry.height > 0)
        }
        menu.findViewById<View>(R.id.menu_save)!!.performClick()
        idleBoard()
        val save = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_save)!!
        assertTrue(save.isShown && save.width > 0 && save.height > 0)
    }

    @Test
    fun exitWithUnsavedChangesAsksFirst() {
        stroke()
        tap(R.id.close_item)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.menu_exit)!!.performClick()
        idleBoard()
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        assertFalse(fragment.requireActivity().isFinishing)
        ask.findViewById<View>(R.id.btn_exit_directly)!!.performClick()
        idleBoard()
        assertTrue(fragment.requireActivity().isFinishing)
    }

    @Test
    fun savedWbOpensWithItsStroke() = runBlocking {
        stroke()
        // The board ends the stroke on its own thread, taking it off the page and putting it back.
        assertSettles(true) { fragment.drawn() }
        val strokeType = liveGraphics().single().type
        val vm = fragment.mViewModel
        val surface = fragment.mViewBind.surfaceViewLocal
        val prepared = vm.prepareLocalWbSave(surface.width, surface.height) as MSLocalWbOperationResult.Success
        val saved = LocalWhiteboardFileExporter(appContext)
            .export(request("board", LocalWhiteboardSaveType.SOURCE), vm.pageManager.pages, prepared.value)
            as LocalWhiteboardExportResult.Success
        assertEquals(File(root, "viiboard/board.wb"), saved.destination)
        vm.completeLocalWbSave(prepared.value, saved.sourceReference!!)
        assertFalse(vm.localWbDocumentState.value.isDirty)

        val reference = (MSRawFileStorageDriver(MSSimpleStorageAdapter(appContext))
            .resolve(MSStorageLocator.AbsolutePath(saved.destination.path)) as MSFileManagerOutcome.Success).value
        val opened = vm.prepareLocalWbOpen(reference, surface.width, surface.height) as MSLocalWbOperationResult.Success
        vm.commitLocalWbOpen(opened.value)
        val graphics = vm.pageManager.selectedPage.graphicManager.graphics
        assertEquals(1, graphics.size)
        assertEquals(strokeType, graphics[0].type)
    }

    @Test
    fun pngAndPdfExportsWriteEveryPage() = runBlocking {
        stroke()
        fragment.addPage()
        val pages = fragment.mViewModel.pageManager.pages
        val pdf = LocalWhiteboardFileExporter(appContext)
            .export(request("lesson", LocalWhiteboardSaveType.PDF), pages) as LocalWhiteboardExportResult.Success
        assertEquals(2, PDDocument.load(pdf.destination).use { it.numberOfPages })
        val result = LocalWhiteboardFileExporter(appContext)
            .export(request("lesson", LocalWhiteboardSaveType.IMAGE), pages) as LocalWhiteboardExportResult.Success
        val files = result.destination.list()!!.sorted()
        assertEquals(listOf("01.png", "02.png"), files)
        val png = File(result.destination, "01.png").inputStream().use { BitmapFactory.decodeStream(it) }
        assertTrue(png.width > 0)
        // A second export under the same name is refused.
        assertEquals(
            LocalWhiteboardExportResult.Duplicate,
            LocalWhiteboardFileExporter(appContext).export(request("lesson", LocalWhiteboardSaveType.IMAGE), pages),
        )
    }

    /** The engine's PDF export reports a file it cannot write (its folder is a file) to its caller. */
    @Test(expected = IOException::class)
    fun anEnginePdfThatCannotBeWrittenIsReported() {
        val taken = File(root, "taken").apply { writeText("") }
        PDFUtils().save2PDF(fragment.mViewModel.pageManager.pages, File(taken, "lesson.pdf").path)
    }

    @Test
    fun aStrokeDrawnWhileSavingLeavesTheBoardUnsaved() = runBlocking {
        stroke()
        val vm = fragment.mViewModel
        val surface = fragment.mViewBind.surfaceViewLocal
        val prepared = (vm.prepareLocalWbSave(surface.width, surface.height) as MSLocalWbOperationResult.Success).value
        stroke()
        val saved = LocalWhiteboardFileExporter(appContext)
            .export(request("board", LocalWhiteboardSaveType.SOURCE), vm.pageManager.pages, prepared)
            as LocalWhiteboardExportResult.Success
        vm.completeLocalWbSave(prepared, saved.sourceReference!!)
        assertTrue(vm.localWbDocumentState.value.isDirty)
    }

    @Test
    fun badExportNamesAreRefusedBeforeAnythingIsWritten() = runBlocking {
        val exporter = LocalWhiteboardFileExporter(appContext)
        val pages = fragment.mViewModel.pageManager.pages
        for (name in listOf(".pdf", " a/b.pdf", "..", "x?")) {
            assertEquals(LocalWhiteboardExportResult.InvalidFileName, exporter.export(request(name, LocalWhiteboardSaveType.PDF), pages))
        }
        assertFalse(File(root, "viiboard").exists())
    }
}
