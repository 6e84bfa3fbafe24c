package com.gartanix.mswhiteboardsdk

import android.app.Application
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.gartanix.mswbframework.gesture.LineType
import com.gartanix.mswhiteboardsdk.filemanager.api.MSFileManagerRequest
import com.gartanix.mswhiteboardsdk.filemanager.application.command.MSFileOperationCommand
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerErrorCode
import com.gartanix.mswhiteboardsdk.filemanager.domain.error.MSFileManagerOutcome
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileManagerMode
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSFileReference
import com.gartanix.mswhiteboardsdk.filemanager.domain.model.MSStorageLocator
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationState
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.MSFileManagerAndroidComponent
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.simplestorage.MSSimpleStorageAdapter
import com.gartanix.mswhiteboardsdk.filemanager.infrastructure.storage.MSRawFileStorageDriver
import com.gartanix.mswhiteboardsdk.filemanager.presentation.MSFileManagerContentState
import com.gartanix.mswhiteboardsdk.filemanager.presentation.MSFileManagerDialogFragment
import com.gartanix.mswhiteboardsdk.utils.FileManager
import java.io.File
import java.util.Date
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The file manager's operations, as its dialog runs them, on a temporary folder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val root = File(context.cacheDir, "fm").apply { deleteRecursively(); mkdirs() }
    private val operations = MSFileManagerAndroidComponent(context).executeFileOperation
    private val driver = MSRawFileStorageDriver(MSSimpleStorageAdapter(context))

    private fun ref(file: File): MSFileReference = runBlocking {
        (driver.resolve(MSStorageLocator.AbsolutePath(file.path)) as MSFileManagerOutcome.Success).value
    }

    private fun run(command: MSFileOperationCommand): MSFileOperationState =
        runBlocking { operations(command).toList().last() }

    @Test
    fun createRenameCopyMoveAndDelete() {
        File(root, "page.wb").writeText("wb")
        assertTrue(run(MSFileOperationCommand.CreateFolder(ref(root), "lessons")) is MSFileOperationState.Succeeded)
        val folder = File(root, "lessons")
        assertTrue(folder.isDirectory)

        assertTrue(run(MSFileOperationCommand.Rename(ref(File(root, "page.wb")), "math.wb")) is MSFileOperationState.Succeeded)
        assertTrue(run(MSFileOperationCommand.Copy(listOf(ref(File(root, "math.wb"))), ref(folder))) is MSFileOperationState.Succeeded)
        assertEquals("wb", File(folder, "math.wb").readText())

        // Moving onto a name that exists asks first: the operation fails with the conflict.
        val clash = run(MSFileOperationCommand.Move(listOf(ref(File(root, "math.wb"))), ref(folder)))
        assertEquals(MSFileManagerErrorCode.FILE_ALREADY_EXISTS, (clash as MSFileOperationState.Failed).error.code)
        assertTrue(File(root, "math.wb").exists())

        assertTrue(run(MSFileOperationCommand.Delete(listOf(ref(folder)))) is MSFileOperationState.Succeeded)
        assertFalse(folder.exists())
        assertTrue(run(MSFileOperationCommand.Move(listOf(ref(File(root, "math.wb"))), ref(root.parentFile!!))) is MSFileOperationState.Succeeded)
        assertTrue(File(root.parentFile, "math.wb").delete())
    }

    /** A first listing cut off by the host going to the background is made when the host comes back. */
    @Test
    fun aListingCutOffInTheBackgroundIsMadeOnReturn() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val dialog = MSFileManagerDialogFragment.create(context, MSFileManagerRequest(MSFileManagerMode.BROWSE)) {}
        dialog.showNow(host.get().supportFragmentManager, "fm")
        // the listing runs on the IO dispatcher: the host stops before its answer reaches the main thread
        host.pause().stop()
        host.start().resume()
        idleBoard(20)
        assertNotEquals(MSFileManagerContentState.LOADING_LOCATIONS, dialog.viewModel.state.value.contentState)
    }

    @Test
    fun aFolderMayNotGoIntoItsOwnTreeAndBadNamesAreRefused() {
        val a = File(root, "a")
        val inner = File(a, "in").apply { mkdirs() }
        val ab = File(root, "ab").apply { mkdirs() }
        val inside = run(MSFileOperationCommand.Copy(listOf(ref(a)), ref(inner))) as MSFileOperationState.Failed
        assertEquals(MSFileManagerErrorCode.TARGET_INSIDE_SOURCE, inside.error.code)
        // "ab" only shares a prefix with "a": it is not inside it.
        assertTrue(run(MSFileOperationCommand.Copy(listOf(ref(a)), ref(ab))) is MSFileOperationState.Succeeded)
        assertTrue(File(ab, "a/in").isDirectory)
        for (name in listOf("notes.", " notes", "a:b", "..")) {
            val bad = run(MSFileOperationCommand.Rename(ref(ab), name)) as MSFileOperationState.Failed
            assertEquals(MSFileManagerErrorCode.INVALID_FILE_NAME, bad.error.code)
        }
    }

    /** A board file opened by its content URI reads back as written; one holding a value no board writes is refused. */
    @Test
    fun aBoardFileByUriReadsBackOnlyWhatABoardWrites() {
        val trace = floatArrayOf(0.1f, 0.2f, 1f, 0.5f)
        val graphic = linkedMapOf<String, Any>("center" to listOf(0.5f, 0.25f), "points" to arrayListOf(trace),
            "props" to hashMapOf("lineType" to LineType.SOLID_SINGLE, "alpha" to 255, "fill" to true, "angle" to 2.5))
        val board = hashMapOf<String, Any>("file_number" to "1", "save_time" to 5L, "actions" to arrayListOf(hashMapOf("g" to graphic)))
        // here the provider's external root is not the Documents folder's parent: the file's own URI stands in
        val uri = Uri.fromFile(File(FileManager.getLocalDir(), "uri.wb"))
        FileManager.writeHashMapToFile(context, "uri", board)
        val read = FileManager.readHashMapFromUri(context, uri)!!
        val readGraphic = ((read["actions"] as List<*>)[0] as Map<*, *>)["g"] as Map<*, *>
        assertTrue(trace.contentEquals((readGraphic["points"] as List<*>)[0] as FloatArray))
        assertEquals(graphic - "points", readGraphic - "points")
        board["save_time"] = Date(5)
        FileManager.writeHashMapToFile(context, "uri", board)
        assertNull(FileManager.readHashMapFromUri(context, uri))
    }

    /** A .wb file read by its path reads back as written; one holding a value no board writes is refused. */
    @Test
    fun aBoardFileByPathReadsBackOnlyWhatABoardWrites() {
        val board = hashMapOf<String, Any>("file_number" to "2", "canvas_size" to hashMapOf("ws_w" to 1920, "ws_h" to 1080))
        FileManager.writeHashMapToFile(context, "path", board)
        assertEquals(board, FileManager.readHashMapFromFile("path.wb"))
        board["save_time"] = Date(5)
        FileManager.writeHashMapToFile(context, "path", board)
        assertNull(FileManager.readHashMapFromFile("path.wb"))
    }
}
