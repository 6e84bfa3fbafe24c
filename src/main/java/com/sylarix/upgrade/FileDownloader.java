/*
 * Fetches an upgrade APK on a background thread, preferring a small patch merged into the
 * installed APK and falling back to the full file. download() stores the version entity and starts
 * DownloadApkThread. That thread checks storage, reuses an already matching file, tries the patch
 * path, then calls downloadFile() for the full APK. downloadFile() walks the entity's URL list
 * until one stream ends or cancelDownload() sets the shared cancelUpdate flag. Results reach
 * DownloadListener on the download thread; a run whose full download is skipped by cancellation
 * ends with no callback.
 */
package com.sylarix.upgrade;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.gartanix.mtalk.upgrade.NewVersionEntity;
import com.gartanix.util.Md5Utils;
import com.gartanix.mtalk.util.PatchUtil1;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p>文件下载管理器，是将升级管理器的下载功能抽离出来, 主要功能包括以下几点:
 * <ul>
 * <li>开启下载和取消下载;</li>
 * <li>执行MD5校验;</li>
 * <li>下载补丁并合成升级包.</li>
 * </ul>
 *
 */

public class FileDownloader {

    private static final String TAG = "DownloadFileManager";
    private static final String DIRECTORY_DOWNLOAD = "/download";
    private static final String FILE_PATCH         = "MTalk.patch";
    private static final String FILE_APK          = "MTalk.apk";

    /**
     * Status codes; this class passes only MD5_FAIL, and it sends it to the listener for every
     * kind of failure, including missing storage and a rejected path.
     */
    private static final int DOWNLOAD_START =    0;
    private static final int DOWNLOADING =    1;
    private static final int DOWNLOAD_FINISHED = 2;
    private static final int PATCHING      = 3;
    private static final int APK_READIED   = 4;
    private static final int INSTALL_START = 5;
    private static final int INSTALL_FINISH = 7;
    private static final int INSTALL_FAIL = 8;
    private static final int RE_BOOT      = 9;
    private static final int UNKNOWN_DIALOG = 11;
    private static final int INSTALL_APP = 10;
    private static final int MD5_FAIL = 6;
    public static final int REQUEST_CODE_UNKNOWN = 10001;


    public interface DownloadListener {
        void onProgress(int progress);
        void onDownloadFinish();
        void onDownLoadError(int errorCode);
    }
    /** 下载存放目录*/
    private String mFilePath;
    /** 下载后保存的文件名*/
    private String mFileName;
    /**
     * Written by the caller's thread and by the download thread, so volatile keeps each side's
     * writes visible; it is true from download() until the thread finishes.
     */
    private volatile boolean mDownloading;

    /**
     * Starts true and is set false by download(). The copy loop polls it after each written buffer
     * and the URL loop after each URL, so cancelDownload() takes effect only at those points and
     * does not interrupt a blocked read.
     */
    private volatile boolean cancelUpdate = true;
    private NewVersionEntity mNewVersionEntity;
    /** 文件下载监听器 */
    private DownloadListener mDownloadListener;
    /** 进度值 */
    private int progress;
    /**
     * Last progress value reported, so onProgress fires only when the whole-percent value changes
     * rather than for every buffer.
     */
    private int oldProgress;
    /** 下载线程 */
    private DownloadApkThread downloadThread = null;
    private Context mContext;

    public FileDownloader(Context context, String filePath, String fileName) {
        mContext = context;
        this.mFilePath = filePath;
        this.mFileName = fileName;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.mDownloadListener = downloadListener;
    }

    /**
     * Each call starts a new thread and replaces downloadThread; no guard here stops a second run
     * from starting while one is active.
     */
    public void download(NewVersionEntity newVersionEntity){
        cancelUpdate = false;
        mDownloading = true;
        this.mNewVersionEntity = newVersionEntity;
        downloadThread = new DownloadApkThread();
        downloadThread.start();
    }

    /**
     * Only sets the flag. The listener hears of a cancellation only if the full download was in
     * progress, and then as onDownLoadError.
     */
    public void cancelDownload(){
        cancelUpdate = true;
    }

    public boolean ismDownloading() {
        return mDownloading;
    }

    /**
     * 依次尝试各下载地址，下载file，直到成功或取消
     */
    private boolean downloadFile(File outFile, boolean usePatch) {
        // Set only when a stream reaches end of data; a cancelled copy leaves it false.
        boolean downloadited = false;

        // Patch and full downloads use separate URL lists. An exception moves on to the next URL,
        // while a stream that ends or is cancelled stops the loop.
        for (String url: usePatch ? mNewVersionEntity.getPatchUrls() : mNewVersionEntity.getUrls()) {
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try {
                URL thisUrl = new URL(url);
                conn = (HttpURLConnection) thisUrl.openConnection();
                conn.connect();

                // getContentLength() gives -1 when the server sends no length; progress is then
                // left unchanged for the whole file.
                int total = conn.getContentLength();

                inputStream = conn.getInputStream();
                // A file left by an earlier run or by a URL that failed part way is removed and
                // recreated empty before writing.
                if (outFile.exists()) {
                    outFile.delete();
                    outFile.createNewFile();
                }
                outputStream = new FileOutputStream(outFile);
                //读取大文件
                byte[] buffer = new byte[1024];
                int countTotal = 0;
                while (true) {
                    int len = inputStream.read(buffer);
                    if (len <= 0) {
                        downloadited = true;
                        break;
                    }
                    // 获取当前下载量
                    countTotal += len;
                    if (total > 0) {
                        // Percent of bytes received; for example, 512000 of 1024000 bytes gives
                        // 50. The float division avoids the int/int result of 0 until the last
                        // byte.
                        progress = (int) (((float) countTotal / total) * 100);
                    }
                    if (progress != oldProgress && mDownloadListener != null) {
                        mDownloadListener.onProgress(progress);
                    }
                    oldProgress = progress;
                    outputStream.write(buffer, 0, len);
                    // Checked after the buffer is written, so a cancelled file keeps the data read
                    // so far and is not deleted here.
                    if (cancelUpdate) {
                        // 取消下载
                        break;
                    }
                }
                // Reached after the stream ends or is cancelled, so later URLs are tried only
                // after an exception.
                break;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Streams and connection are closed for each URL, whether it succeeded or threw,
                // before the next URL is opened.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            if (downloadited) {
                break;
            }

            if (cancelUpdate) {
                break;
            }
        }

        return downloadited;
    }

    /**
     * 校验文件MD5
     */
    private boolean checkFileMd5(File filePath, String md5) {
        String fileMd5 = Md5Utils.getFileMd5(filePath);
        // Comparison ignores case, so hex digests written in either letter case match.
        return (fileMd5.equalsIgnoreCase(md5));
    }

    /**
     * Removes both fixed-name files from the external download directory; it does not use any
     * instance's mFilePath or mFileName, so a download saved under another name stays in place.
     */
    public static void deleteApkPatchFile() {
        String filePath = Environment.getExternalStorageDirectory() + DIRECTORY_DOWNLOAD;
        deleteDownloadFile(filePath, FILE_APK);
        deleteDownloadFile(filePath, FILE_PATCH);
    }

    private static void deleteDownloadFile(String dir, String fileName) {
        File patchFile = new File(dir, fileName);
        if (patchFile.exists()) {
            patchFile.delete();
        }   
    }

    private static boolean isInsideDirectory(File dir, File file) {
        try {
            // The separator is appended so a sibling with a shared prefix, such as download2/x
            // against download, does not count as inside; canonical paths resolve .. segments and
            // links first.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    /**
     * The patch is built against one exact old APK, so it is used only when the installed APK's
     * size and MD5 both match the old-version values in the entity; size is checked first because
     * it is cheap.
     */
    private boolean checkOwnApkSizeAndMd5(NewVersionEntity newVersionEntity) {
        File ownFile = new File(mContext.getApplicationInfo().sourceDir);
        return ownFile.exists()
            && ownFile.length() == newVersionEntity.getOldFileSize()
            && checkFileMd5(ownFile, newVersionEntity.getOldMd5());
    }

    private class DownloadApkThread extends Thread{
        @Override
        public void run() {
            File outFile ;
            String filePath;
            // Without mounted external storage nothing is downloaded and the listener gets
            // MD5_FAIL.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                filePath = mFilePath;
                File dir = new File(filePath);
                if (!dir.exists()) {
                    // mkdir creates only the last path segment; its result is not checked, so a
                    // failure shows up later when the file cannot be written.
                    dir.mkdir();
                }

                outFile = new File(filePath, mFileName);
                // Rejects a file name that would resolve outside the download directory, such as
                // one containing ../, before anything is written.
                if (!isInsideDirectory(dir, outFile)) {
                    if (null != mDownloadListener) {
                        mDownloadListener.onDownLoadError(MD5_FAIL);
                    }
                    mDownloading = false;
                    return;
                }
                // A file left by an earlier run whose MD5 already matches counts as done at once,
                // with no network access.
                if (outFile.exists()
                    && Md5Utils.getFileMd5(outFile).equalsIgnoreCase(mNewVersionEntity.getMd5())) {
                    progress = 100;
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadFinish();
                    }
                    mDownloading = false;
                    return;
                }

                boolean needDownloadApk = true;
                // An empty patch URL list sends the run straight to the full download.
                boolean needDownloadPatch = !mNewVersionEntity.getPatchUrls().isEmpty();
                // 如果有提供patch文件，则先下载patch文件，再补丁合成
                if (needDownloadPatch && checkOwnApkSizeAndMd5(mNewVersionEntity)) {
                    File patchFile = new File(filePath, FILE_PATCH);
                    boolean downloaded = downloadFile(patchFile, true);
                    if (downloaded && patchFile.exists()) {
                        Log.d(TAG, "run: Download patch ok");
                        if (checkFileMd5(patchFile, mNewVersionEntity.getPatchMd5())) {
                            try {
                                // applyPatchToOwn writes the merged APK to outFile. Only a return
                                // value of 0 counts as success; any other value or an IOException
                                // leaves needDownloadApk true, so the full file is fetched.
                                if (PatchUtil1.applyPatchToOwn(
                                    mContext, outFile.getAbsolutePath(), patchFile.getAbsolutePath()) == 0) {
                                    Log.i(TAG, "applyPatchToOwn OK.");
                                    if (checkFileMd5(outFile, mNewVersionEntity.getMd5())) {
                                        needDownloadApk = false;
                                        if (mDownloadListener != null) {
                                            mDownloadListener.onDownloadFinish();
                                        }
                                    } else {
                                        Log.w(TAG, "patched apk md5 mismatch, fall back to full download");
                                    }

                                    // Deleted after any merge that returned 0, whether or not the
                                    // result matched; other failures leave the patch on disk.
                                    deleteDownloadFile(filePath, FILE_PATCH);
                                }
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                    }
                }

                // Skipped when a patch produced a matching APK or the run was cancelled; a failed
                // download and a wrong MD5 both report MD5_FAIL.
                if (!cancelUpdate && needDownloadApk) {
                    // 下载文件
                    if (downloadFile(outFile, false)) {
                        if (checkFileMd5(outFile, mNewVersionEntity.getMd5())) {
                            if (mDownloadListener != null) {
                                mDownloadListener.onDownloadFinish();
                            }
                        } else {
                            if (null != mDownloadListener) {
                                mDownloadListener.onDownLoadError(MD5_FAIL);
                            }
                        }
                    } else {
                        if (null != mDownloadListener) {
                            mDownloadListener.onDownLoadError(MD5_FAIL);
                        }
                    }
                }
            } else if (null != mDownloadListener) {
                mDownloadListener.onDownLoadError(MD5_FAIL);
            }
            // Cleared at the end of every path that does not return early; the early returns clear
            // it themselves.
            mDownloading = false;
        }
    }

    /**
     * Waits at most one second for the download thread; it does not set cancelUpdate, so a running
     * download goes on after the wait.
     */
    private void destroy() {
        if(downloadThread != null){
            try {
                downloadThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
