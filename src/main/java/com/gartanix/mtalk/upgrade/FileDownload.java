/*
 * Downloads an upgrade file over HTTP into a save directory on a worker thread, verifies it
 * against an expected MD5 and calls the listener once a matching file is on disk. downloadApk
 * clears the volatile cancelUpdate flag and starts a DownloadApkThread. That thread reuses a file
 * that already matches, or streams the URL into the file through downloadFile. downloadFile
 * updates progress and stops after any chunk once cancelUpdate is set, the flag shared between the
 * caller's thread and the worker.
 */
package com.gartanix.mtalk.upgrade;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.gartanix.util.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownload {
    private static final String TAG = "UpgradeManager";
    private static final String DIRECTORY_Download = "/download";

    private String mUrl;
    private String mMd5;
    private String mFileName;
    private String mSavePath;

    private static final int DOWNLOADING = 1;
    private static final int DOWNLOAD_FINISHED = 2;
    private static final int PATCHING = 3;
    private static final int APK_READIED = 4;
    private static final int APK_MD5_FAIL = 6;

    private int progress;
    /**
     * Starts true and is cleared only by downloadApk; volatile so the worker sees a write made by
     * another thread.
     */
    private volatile boolean cancelUpdate = true;

    private final Context mContext;
    private DownloadApkThread downloadThread = null;

    public interface OnDownloadListener {
        void onDownFinish();
    }

    private OnDownloadListener mOnDownloadListener;

    public FileDownload(Context context, NewVersionEntity newVersionEntity) {
        this.mContext = context;
        // Only the first URL of the entity is used; the save location is fixed to the download
        // folder on external storage.
        this.mUrl = newVersionEntity.getUrls().get(0);
        this.mMd5 = newVersionEntity.getMd5();
        this.mFileName = newVersionEntity.getFileName();
        this.mSavePath = Environment.getExternalStorageDirectory() + DIRECTORY_Download;
    }

    public FileDownload(Context context,String downloadUrl,String md5,String fileName,String savePath){
        this.mContext = context;
        this.mUrl = downloadUrl;
        this.mMd5 =md5;
        this.mFileName = fileName;
        this.mSavePath = savePath;

    }
    /**
     * 删除传入的文件
     */
    private static void deleteDownloadFile(final String filePath,
                                           final String fileName) {
        // Does nothing if the file is missing, and the result of delete is ignored.
        File file = new File(filePath, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.mOnDownloadListener = listener;
    }

    /**
     * Asks the worker to stop through the flag, then waits at most 1000 ms; the thread is not
     * interrupted, so it may still be running afterwards.
     */
    private void destroy() {
        cancelUpdate = true;
        if (downloadThread != null) {
            try {
                downloadThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void downloadApk() {
        // Cleared before start so the worker's cancel check lets the download proceed; each call
        // makes a new thread and replaces the stored reference.
        cancelUpdate = false;
        downloadThread = new DownloadApkThread();
        downloadThread.start();
    }

    /**
     * Compares the installed package at sourceDir with the old size and MD5; the length test comes
     * first so a size mismatch skips hashing.
     */
    private boolean checkOwnApkSizeAndMd5(NewVersionEntity newVersionEntity) {
        File file = new File(mContext.getApplicationInfo().sourceDir);
        if (file.exists()) {
            // Old APK 文件存在，先校验长度
            if (file.length() != newVersionEntity.getOldFileSize()) {
                return false; // 文件长度都不一样，md5 自然也不一样；
            }
            // Old APK 文件存在,并且文件长度一样，校验md5
            return checkFileMd5(file, newVersionEntity.getOldMd5());
        }
        // Old APK 文件不存在
        return false;
    }

    private boolean checkFileMd5(File file, String md5) {
        String sha1 = Md5Utils.getFileMd5(file);
        // Case-insensitive, so upper- and lower-case hex digests both match.
        if (sha1.equalsIgnoreCase(md5)) {
            return true;
        }
        return false;
    }

    private class DownloadApkThread extends Thread {
        public void run() {
            // 确保保存目录存在
            File ApkDir = new File(mSavePath);
            // mkdir creates only the last path level and its result is ignored.
            if (!ApkDir.exists())
                ApkDir.mkdir();
            File ApkFile = new File(mSavePath, mFileName);
            // A file already holding the expected MD5 skips the network, reports 100 percent and
            // notifies at once.
            if (ApkFile.exists() && Md5Utils.getFileMd5(ApkFile).equalsIgnoreCase(mMd5)) {
                progress = 100;
                mOnDownloadListener.onDownFinish();
                return;
            }
            // If cancelUpdate is set before this point, nothing is downloaded.
            if (!cancelUpdate) {
                if (downloadFile(ApkFile)) {
                    // APK下载完毕后校验md5
                    Log.i(TAG, "Download apk OK.");
                    // On a mismatch the file is left on disk and the listener is not called.
                    if (!checkFileMd5(ApkFile, mMd5)) {
                        Log.e(TAG, "Download apk md5 mismatch.");
                    }else {
                        mOnDownloadListener.onDownFinish();
                    }
                }
            }
            Log.e(TAG, "DownloadApkThread run() exit.");
        }
    }

    private boolean downloadFile(File desFile) {
        Log.i(TAG, "开始从" + mUrl + "下载升级包.");
        HttpURLConnection conn = null;
        InputStream input = null;
        FileOutputStream fos = null;
        boolean success = false;

        try {
            URL url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // The length is -1 when the server sends none; the guard below then leaves progress
            // unchanged.
            int length = conn.getContentLength();
            input = conn.getInputStream();
            // Any old or partial file at the target is removed before writing.
            if (desFile.exists()) {
                desFile.delete();
                desFile.createNewFile();
            }
            fos = new FileOutputStream(desFile);
            int count = 0;
            byte[] buffer = new byte[1024];
            while (true) {
                int numread = input.read(buffer);
                // 读到末尾，下载完毕
                if (numread <= 0) {
                    success = true;
                    break;
                }
                count += numread;
                // 计算进度条的当前位置
                if (length > 0) {
                    // Float division keeps the fraction, e.g. 512000 of 1024000 bytes gives 0.5,
                    // so progress is 50; integer division would give 0.
                    progress = (int) (((float) count / length) * 100);
                }
                // The chunk is written before the cancel check, so a cancelled download leaves a
                // partial file.
                fos.write(buffer, 0, numread);
                // 取消下载
                if (cancelUpdate) {
                    success = false;
                    break;
                }
            }
        } catch (MalformedURLException e) {
            Log.i(TAG, "从" + mUrl + "下载失败, url格式异常");
            e.printStackTrace();
        } catch (IOException e) {
            Log.i(TAG, "从" + mUrl + "下载失败, IO异常");
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return success;
    }

}
