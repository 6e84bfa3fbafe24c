/*
 * Downloads a new app version on a background thread, checks it by MD5 and installs it.
 * downloadApk starts DownloadApkThread, which reuses a matching file already on disk, tries an
 * incremental patch when the installed package matches the old size and MD5, and otherwise
 * downloads the full package. Worker threads report status only by posting codes to mHandler,
 * which forwards them to the optional DownloadProcessor and drives installation. The download
 * thread and the handler share the progress, cancelUpdate and mDownloading fields.
 */
package com.sylarix.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.sylarix.upgrade.bean.InstallWay;
import com.gartanix.mtalk.upgrade.NewVersionEntity;
import com.sylarix.upgrade.processor.DownLoadManagerProcessor;
import com.sylarix.upgrade.processor.DownloadProcessor;
import com.sylarix.upgrade.util.AppUtil;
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
import java.util.List;

/**
 * @描述: 下载apk文件管理类
 */
public class DownloadFileManager implements DownLoadManagerProcessor<NewVersionEntity> {

    private final static String TAG = "DownloadFileManager";

    /**
     * The folder under the external storage root that both the download thread and installApp use
     * to build the package path, so both look for the same file.
     */
    private static final String DIRECTORY_DOWNLOAD = "/download";
    private static final String FILE_APK = "MTalk.apk";
    /**
     * The patch is deleted after it is applied with result 0, or through deleteApkPatchFile.
     */
    private static final String FILE_PATCH = "MTalk.patch";

    /**
     * Message codes that worker threads post to mHandler; PATCHING has no case in handleMessage,
     * so posting it triggers no callback.
     */
    private static final int DOWNLOAD_START = 0;
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOAD_FINISHED = 2;
    private static final int PATCHING = 3;
    private static final int APK_READIED = 4;
    private static final int INSTALL_START = 5;
    private static final int APK_MD5_FAIL = 6;
    private static final int INSTALL_FINISH = 7;
    private static final int INSTALL_FAIL = 8;
    private static final int RE_BOOT = 9;
    private static final int INSTALL_APP = 10;
    private static final int UNKNOWN_DIALOG = 11;

    /**
     * Request code sent with the unknown-sources settings screen, so the host Activity can
     * recognise the result in onActivityResult.
     */
    public static final int REQUEST_CODE_UNKNOWN = 10001;


    //是否取消更新
    private volatile boolean cancelUpdate = true;

    private Context mContext;
    private DownloadProcessor downloadProcessor;

    /**
     * Written by the download thread and read by the handler when DOWNLOADING arrives, so the
     * value shown may be newer than the one that caused the post.
     */
    private int progress;
    private int oldProgress;
    private DownloadConfig config;
    private AlertDialog alertDialog;
    /**
     * True from downloadApk until the thread's run method finishes; read through ismDownloading.
     */
    private volatile boolean mDownloading;

    private NewVersionEntity mNewVersionEntity;

    private DownloadApkThread downloadThread = null;

    /**
     * With a context that is not an Activity, a missing unknown-sources permission causes
     * installApp to retry every 2 seconds instead of showing the settings dialog.
     */
    public DownloadFileManager(Context context, DownloadConfig config) {
        this.mContext = context;
        this.config = config;
    }

    /**
     * Waits at most one second for the download thread to end; it runs on the handler's thread,
     * which it can block for up to that long.
     */
    private void destroy() {
        if (downloadThread != null) {
            try {
                downloadThread.join(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * construction must happen on a Looper thread, and every callback below runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_START:
                    if (downloadProcessor != null) {
                        downloadProcessor.onDownloadStart();
                    }
                    break;
                case DOWNLOADING:
                    // 设置进度条
                    if (downloadProcessor != null) {
                        downloadProcessor.onDownLoading(progress);
                    }
                    break;
                case DOWNLOAD_FINISHED:
                    if (downloadProcessor != null) {
                        downloadProcessor.onDownLoadFinish();
                    }
                    break;
                // A config that does not require install goes straight to installation by posting
                // INSTALL_APP; a required one asks the user first through showInstallDialog.
                case APK_READIED:
                    destroy();
                    if (downloadProcessor != null) {
                        downloadProcessor.onInstallReadied();
                    }
                    if (!config.isRequire()) {
                        sendEmptyMessage(INSTALL_APP);
                        return;
                    }
                    // 显示是否安装的对话框
                    showInstallDialog();
                    break;
                case INSTALL_START:
                    if (downloadProcessor != null) {
                        downloadProcessor.onInstallStart();
                    }
                    break;
                case APK_MD5_FAIL:
                    if (downloadProcessor != null) {
                        downloadProcessor.onApkMd5Fail();
                    }
                    break;
                case INSTALL_FINISH:
                    if (downloadProcessor != null) {
                        downloadProcessor.onInstallFinish();
                    }
                    break;
                case INSTALL_FAIL:
                    if (downloadProcessor != null) {
                        downloadProcessor.onInstallFail((String) msg.obj);
                    }
                    break;
                // Posted only after a successful silent install; asks AppUtil to run reboot as a
                // su command.
                case RE_BOOT:
                    AppUtil.executeSuCommand("reboot");
                    break;
                case INSTALL_APP:
                    installApp();
                    break;
                case UNKNOWN_DIALOG:
                    showUnknownDialog();
                    break;
            }
        }
    };

    /**
     * Builds the same path the download thread wrote to, then installs on a new thread so the
     * handler's thread is not held by the 500 ms sleep or the install call.
     */
    public void installApp() {
        String path = Environment.getExternalStorageDirectory() + DIRECTORY_DOWNLOAD + File.separator + config.getApkName();
        new Thread(){
            @Override
            public void run() {
                installApp(path, mContext);
            }
        }.start();
    }

    public void cancelDownload() {
        cancelUpdate = true;
    }


    /**
     * A silent install sleeps 500 ms and installs without posting INSTALL_START. A default install
     * on Android 8.0 and later needs the unknown-sources permission; without it an Activity
     * context gets the settings dialog, and any other context re-posts INSTALL_APP after 2 s. For
     * example, a Service context keeps retrying every 2 s until the permission is granted.
     */
    private void installApp(String path, Context context) {
        if (config.getInstallWay() == InstallWay.SILENT) {
            try {
                Thread.sleep(500);
                sendInstallResultMessage(AppUtil.installApp(path, context, InstallWay.SILENT));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean b = context.getPackageManager().canRequestPackageInstalls();
                if (b) {
                    mHandler.sendEmptyMessage(INSTALL_START);
                    sendInstallResultMessage(AppUtil.installApp(path, context, InstallWay.DEFAULT));
                } else {
                    //请求安装未知来源应用,开启对话框
                    if (context instanceof Activity) {
                        mHandler.sendEmptyMessage(UNKNOWN_DIALOG);
                    } else {//确保安全重复安装apk
                        mHandler.sendEmptyMessageDelayed(INSTALL_APP, 2000);
                    }
                }
            } else {
                mHandler.sendEmptyMessage(INSTALL_START);
                sendInstallResultMessage(AppUtil.installApp(path, context, InstallWay.DEFAULT));
            }
        }
    }

    /**
     * Takes a string resource id from AppUtil.installApp. install_ok posts RE_BOOT only for a
     * silent install and nothing for a default one; any other id posts INSTALL_FAIL carrying the
     * resolved text, which the handler casts back to String.
     */
    public void sendInstallResultMessage(int resultStringId) {
        if (resultStringId == R.string.install_ok) {
            if (config.getInstallWay() == InstallWay.SILENT) {
                mHandler.sendEmptyMessage(RE_BOOT);
            }
        } else {
            Message msg = Message.obtain();
            msg.what = INSTALL_FAIL;
            msg.obj = mContext.getString(resultStringId);
            mHandler.sendMessage(msg);
        }
    }


    /**
     * Opens the system unknown-sources screen for this package; this class does not call
     * installApp again after the user returns, which is left to whoever handles
     * REQUEST_CODE_UNKNOWN. The Activity cast holds because this path is reached only when
     * mContext is an Activity.
     */
    public void showUnknownDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.alter_dialog_title))
                .setMessage(R.string.unknown_message_tips)
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("package:" + mContext.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
                        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_UNKNOWN);
                    }
                }).create();
        dialog.show();
    }


    /**
     * The dialog is created once and reused, and the isShowing check keeps repeated calls from
     * stacking copies; choosing yes starts installApp.
     */
    public void showInstallDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle("Install")
                    .setMessage("Do you want to install app now")
                    .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            installApp();
                        }
                    })
                    .setNegativeButton("no", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }

    }

    public boolean ismDownloading() {
        return mDownloading;
    }

    public void setDownloadProcessor(DownloadProcessor downloadProcessor) {
        this.downloadProcessor = downloadProcessor;
    }

    /**
     * Each call clears cancellation and starts a fresh thread that replaces downloadThread;
     * callers can check ismDownloading first.
     */
    public void downloadApk(NewVersionEntity newVersionEntity) {
        cancelUpdate = false;
        mDownloading = true;
        this.mNewVersionEntity = newVersionEntity;
        downloadThread = new DownloadApkThread();
        downloadThread.start();
    }


    /**
     * 下载apk,最少进行两次回调，一次若更新未完成，二次已经完成或者失败
     */
    private class DownloadApkThread extends Thread {

        @Override
        public void run() {
            // If external storage is not mounted, nothing is posted to the handler and only
            // mDownloading is cleared.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String mSavePath = Environment.getExternalStorageDirectory() + DIRECTORY_DOWNLOAD;
                File file = new File(mSavePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                File apkFile = new File(mSavePath, config.getApkName());
                // A file already on disk with the expected MD5 is reused: progress is set to 100,
                // DOWNLOAD_FINISHED and APK_READIED are posted, and no network request is made.
                if (apkFile.exists()) {
                    String nativeMd5 = Md5Utils.getFileMd5(apkFile);
                    if (nativeMd5.equalsIgnoreCase(mNewVersionEntity.getMd5())) {
                        progress = 100;
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISHED);
                        mHandler.sendEmptyMessage(APK_READIED);
                        mDownloading = false;
                        return;
                    }
                }
                boolean needDownload = true;
                // A patch is tried only when incremental updates are enabled, patch URLs exist,
                // and the installed package has the old size and MD5 the patch was built against.
                if (config.isSupportIncremental() && !mNewVersionEntity.getPatchUrls().isEmpty() && checkOwnApkSizeAndMd5(mNewVersionEntity)) {
                    File patchFile = new File(mSavePath, FILE_PATCH);
                    boolean downFlag = downloadFile(patchFile, true);
                    if (downFlag && patchFile.exists()) {
                        String patchMd5 = mNewVersionEntity.getPatchMd5();
                        if (checkFileMd5(patchFile, patchMd5)) {
                            mHandler.sendEmptyMessage(PATCHING);
                            try {
                                int result = PatchUtil1.applyPatchToOwn(mContext, apkFile.getAbsolutePath(), patchFile.getAbsolutePath());
                                // Result 0 counts as success. If the patched file still fails the
                                // MD5 check, needDownload stays true and the full download below
                                // runs; the patch file is removed only in this branch.
                                if (result == 0) {
                                    if (checkFileMd5(apkFile, mNewVersionEntity.getMd5())) {
                                        mHandler.sendEmptyMessage(APK_READIED);
                                        needDownload = false;
                                    }
                                    // 增量更新包完成需删除
                                    deleteDownloadFile(mSavePath, FILE_PATCH);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The full download runs when the patch path was skipped or failed and the user
                // has not cancelled; a cancelled or failed download posts nothing further.
                if (!cancelUpdate && needDownload) {
                    boolean downloadSuccess = downloadFile(apkFile, false);
                    if (downloadSuccess) {
                        if (checkFileMd5(apkFile, mNewVersionEntity.getMd5())) {
                            mHandler.sendEmptyMessage(APK_READIED);
                        } else {
                            mHandler.sendEmptyMessage(APK_MD5_FAIL);
                        }
                    }
                }
            }
            // Reached on every path except the early return for a reused file, which clears the
            // flag itself.
            mDownloading = false;
        }
    }

    /**
     * Tries each URL in order, posting DOWNLOAD_START once per call rather than once per URL. An
     * exception on one URL is logged and the next URL is tried. The method returns true only when
     * a stream reaches its end; cancelling mid-read leaves a partial file and returns false.
     */
    private boolean downloadFile(File apkFile, boolean isPatch) {
        boolean flag = false;
        List<String> urls = isPatch ? mNewVersionEntity.getPatchUrls() : mNewVersionEntity.getUrls();
        HttpURLConnection hpcon = null;
        // 下载数据
        InputStream is = null;
        FileOutputStream fos = null;
        mHandler.sendEmptyMessage(DOWNLOAD_START);
        for (String urlStr : urls) {
            try {
                URL url = new URL(urlStr);
                hpcon = (HttpURLConnection) url.openConnection();
                hpcon.connect();
                int length = hpcon.getContentLength();
                is = hpcon.getInputStream();
                if (apkFile.exists()) {
                    apkFile.delete();
                    apkFile.createNewFile();
                }
                fos = new FileOutputStream(apkFile);
                int count = 0;
                int percent;
                byte buf[] = new byte[1024];
                do {
                    int numread = 0;
                    numread = is.read(buf);
                    if (numread <= 0) {
                        flag = true;
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISHED);
                        break;
                    }
                    count += numread;
                    // For example, 512,000 bytes read of 1,024,000 gives 0.5 × 100 = 50. If the
                    // length is unknown (-1), progress keeps its last value.
                    if (length > 0) {
                        percent = (int) (((float) count / length) * 100);
                        progress = percent;
                    }
                    // Posts only when the whole percent changes; 1024-byte reads of a 10 MB file
                    // would otherwise post about 10,000 messages instead of about 101.
                    if (progress != oldProgress) {
                        mHandler.sendEmptyMessage(DOWNLOADING);
                    }
                    oldProgress = progress;
                    // 写入文件
                    fos.write(buf, 0, numread);
                } while (!cancelUpdate);// 点击取消就停止下载
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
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
                if (hpcon != null) {
                    hpcon.disconnect();
                }
            }
            // Stops trying further URLs once one has completed or the user has cancelled.
            if (flag || cancelUpdate) {
                break;
            }
        }
        return flag;
    }


    /**
     * Compares without regard to case, so upper- and lower-case hex digests match; a null expected
     * MD5 gives false.
     */
    private boolean checkFileMd5(File source, String sourceMd5) {
        boolean sameFlag = false;
        String newMd5 = Md5Utils.getFileMd5(source);
        if (newMd5.equalsIgnoreCase(sourceMd5)) {
            sameFlag = true;
        }
        return sameFlag;
    }




    /**
     * Static, so the leftover patch can be removed without a manager instance.
     */
    public static void deleteApkPatchFile() {
        String mSavePath = Environment.getExternalStorageDirectory() + DIRECTORY_DOWNLOAD;
        //删除补丁文件，根据需求使用
        deleteDownloadFile(mSavePath, FILE_PATCH);
    }

    private static void deleteDownloadFile(String filePath, String fileName) {
        File fileDir = new File(filePath, fileName);
        if (fileDir.exists()) {
            fileDir.delete();
        }
    }

    /**
     * 检查自身apk包大小和md5，即检查收到的包大小和旧包对应
     */
    private boolean checkOwnApkSizeAndMd5(NewVersionEntity newVersionEntity) {
        // Compares sizes first so the costly hash runs only on an exact match; for example, an
        // installed file of 20,971,520 bytes against an old size of 20,971,000 leaves 520 and
        // returns false without hashing.
        boolean result = false;
        File file = new File(mContext.getApplicationInfo().sourceDir);
        if (file.exists()) {
            long fileLength = file.length() - newVersionEntity.getOldFileSize();
            if (fileLength == 0) {
                result = checkFileMd5(file, newVersionEntity.getOldMd5());
            }
        }
        return result;
    }
}
