package com.gartanix.mswhiteboardsdk

import com.gartanix.mswhiteboardsdk.api.WhiteboardRepository
import com.gartanix.mswhiteboardsdk.filemanager.domain.operation.MSFileOperationProgress
import com.gartanix.mswhiteboardsdk.localfile.archive.MSWbArchiveCodec
import com.gartanix.mswhiteboardsdk.localfile.archive.MSWbArchiveErrorCode
import com.gartanix.mswhiteboardsdk.localfile.archive.MSWbArchiveException
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbCanvasSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbPageSnapshot
import com.gartanix.mswhiteboardsdk.localfile.model.MSWbSnapshot
import com.gartanix.mswhiteboardsdk.popup.ActionType
import com.gartanix.mswhiteboardsdk.utils.ShareImageSize
import com.gartanix.mswhiteboardsdk.utils.ShareImageSizePolicy
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Rules the SDK's comments state, one branch each. */
class RulesTest {

    @Test
    fun shareImagesAreHalvedThenCappedAt1920() {
        assertEquals(ShareImageSize(1920, 1152), ShareImageSizePolicy.calculate(5000, 3000))
        assertEquals(ShareImageSize(960, 540), ShareImageSizePolicy.calculate(1920, 1080))
        assertNull(ShareImageSizePolicy.calculate(0, 1080))
    }

    @Test
    fun progressFractionIsClampedAndNeedsATotal() {
        assertEquals(0.25f, MSFileOperationProgress(50, 200, 0).fraction)
        assertEquals(1f, MSFileOperationProgress(300, 200, 0).fraction)
        assertNull(MSFileOperationProgress(50, 0, 0).fraction)
    }

    @Test
    fun moreMenuActionsOutsideTheTableAreNull() {
        assertEquals(ActionType.SAVE, ActionType.fromInt(1))
        assertNull(ActionType.fromInt(0))
        assertNull(ActionType.fromInt(7))
    }

    @Test
    fun archiveEntriesMayNotClimbOutOfTheArchive() {
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use {
            it.putNextEntry(ZipEntry("assets/../board.json"))
            it.write("{}".toByteArray())
            it.closeEntry()
        }
        val error = runCatching { MSWbArchiveCodec().read(zip.toByteArray().inputStream()) }.exceptionOrNull()
        assertEquals(MSWbArchiveErrorCode.INVALID_ARCHIVE, (error as MSWbArchiveException).code)
    }

    @Test
    fun uploadsOverTenMegabytesAreRefusedBeforeAnyRequest() {
        val file = File.createTempFile("board", ".png")
        RandomAccessFile(file, "rw").use { it.setLength(10 * 1024 * 1024L + 1) }
        var error: String? = null
        WhiteboardRepository().uploadWhiteboardPic(file, "whiteboard", "secret") { _, e -> error = e }
        file.delete()
        assertEquals("文件大小不能超过 10MB", error)
    }

    @Test
    fun archivesWithAChangedBoardOrFromANewerWriterAreRefused() {
        val page = MSWbPageSnapshot("p1", 0, 0, null, emptyList())
        val snapshot = MSWbSnapshot(documentId = "doc", capturedAtEpochMillis = 1, canvas = MSWbCanvasSnapshot(800, 600), activePageIndex = 0, pages = listOf(page))
        val archive = ByteArrayOutputStream().also { MSWbArchiveCodec().write(snapshot, it) }.toByteArray()
        assertEquals(snapshot.canvas, MSWbArchiveCodec().read(archive.inputStream()).canvas)

        // Rewrites one entry of the archive and reads it back; returns the refusal's code.
        fun refusal(entry: String, change: (String) -> String): MSWbArchiveErrorCode {
            val out = ByteArrayOutputStream()
            ZipOutputStream(out).use { zip ->
                ZipInputStream(archive.inputStream()).use { input ->
                    generateSequence { input.nextEntry }.forEach {
                        val bytes = input.readBytes()
                        zip.putNextEntry(ZipEntry(it.name))
                        zip.write(if (it.name == entry) change(String(bytes)).toByteArray() else bytes)
                        zip.closeEntry()
                    }
                }
            }
            val error = runCatching { MSWbArchiveCodec().read(out.toByteArray().inputStream()) }.exceptionOrNull()
            return (error as MSWbArchiveException).code
        }
        assertEquals(MSWbArchiveErrorCode.CHECKSUM_MISMATCH, refusal("board.json") { it.replace("\"width\":800", "\"width\":801") })
        assertEquals(MSWbArchiveErrorCode.UNSUPPORTED_VERSION, refusal("manifest.json") { it.replace("\"formatVersion\":1", "\"formatVersion\":2") })
    }
}
