/*
 * Exports pages to a PDF file: each page is drawn through its snapshot method onto one reused
 * 1080×720 bitmap, which is then drawn onto a fresh PDF page, and the finished document is written
 * to disk. The file name is used as the file path when it ends in .pdf and otherwise as a
 * directory that receives wb.pdf. Write failures are logged and rethrown, and the document and
 * bitmap are released in the write step's finally block.
 */
package com.gartanix.mswbframework.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import com.gartanix.mswbframework.log.MSWBLogType;
import com.gartanix.mswbframework.log.MSWBLogger;
import com.gartanix.mswbframework.page.MSPage;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class PDFUtils {

    private OnProgressListener mProgress;

    public PDFUtils() {
    }

    public void save2PDF(List<MSPage> pages, String fileName) throws IOException {
        System.out.println("PDFUtils: fileName: " + fileName);
        int width = 1080;
        int height = 720;
        PdfDocument document = new PdfDocument();
        // One PageInfo, sized like the bitmap, is reused for every page.
        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(width, height, pages.size()).create();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for(int i = 0; i < pages.size(); i++){
            MSPage page = pages.get(i);
            PdfDocument.Page create = document.startPage(info);
            Canvas canvas = create.getCanvas();
            // The bitmap is shared across pages, so it is cleared to white first; otherwise the
            // previous page's content would show under the next.
            bitmap.eraseColor(Color.WHITE);
            page.snapShotToBitmap(new Canvas(bitmap));
            canvas.drawBitmap(bitmap, 0, 0, null);
            document.finishPage(create);
            // Progress is reported after each page is finished, with its zero-based index.
            if (mProgress != null){
                mProgress.onProgress(i);
            }
        }

        final File file;
        // For example, out.pdf is written as given, while a name of exports becomes
        // exports/wb.pdf.
        if (fileName.endsWith(".pdf")) {
            file = new File(fileName);
        } else {
            file = new File(fileName, "wb.pdf");
        }

        final File p = file.getParentFile();
        if (p != null) {
            // The mkdirs result is not checked; if the directory cannot be made, opening the
            // stream throws and the catch below logs and rethrows it.
            makeDir(p);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
            System.out.println("PDFUtils: success fileName: " + fileName);
        } catch (Exception e) {
            MSWBLogger.e(MSWBLogType.WB_ERROR, "PDFUtils", "pdf_export_fail", "save2PDF failed", e, null);
            // Only IOException or unchecked exceptions can leave the try body, so rethrowing the
            // caught Exception still fits the throws clause.
            throw e;
        } finally {
            document.close();
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private void makeDir(File fp) {
        if (!fp.exists()) {
            fp.mkdirs();
        }
    }

    private void closes(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    MSWBLogger.e(MSWBLogType.WB_ERROR, TAG, "pdf_close_resource_fail", "close resource failed while exporting pdf", e, null);
                }
            }
        }
    }

    private static final String TAG = "PDFUtils";

}
