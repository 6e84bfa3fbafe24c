/*
 * Downloads a new app version, checks its MD5 and hands it to the installer while a dialog shows
 * progress. downloadApk shows the dialog and starts a background thread. That thread first reuses
 * an APK already on disk if its MD5 matches, then tries a binary patch against the installed APK,
 * and otherwise downloads the full APK from each listed URL in turn. The thread reports to a
 * main-looper Handler through int message codes and the shared progress field, and the Handler
 * updates the UI and starts the install. On some devices the Handler then reboots and polls until
 * installing unknown apps is allowed. Cancelling the dialog sets the volatile cancelUpdate flag,
 * which the download loop checks after each chunk.
 */
package com.gartanix.mtalk.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartanix.media.MediaManager;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.PatchUtil1;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.util.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.talvoto.ViiTALKXMPPEnum;

public class DownloadFileManager {
    private static final String TAG = "UpgradeManager";
    /**
     * Message codes for mHandler; case 10 in the handler is a further, unnamed code used to poll
     * the install permission.
     */
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOAD_FINISHED = 2;
    private static final int PATCHING = 3;
    private static final int APK_READIED = 4;
    private static final int INSTALLING = 5;
    private static final int APK_MD5_FAIL = 6;
    private static final int CLOSE_DIALOG = 7;
    private static final int RE_BOOT = 8;
    private static final int SET_TITLE = 9;
    /**
     * Appended to the external storage root, so the APK and patch both live in <root>/download.
     */
    private static final String DIRECTORY_Download = "/download";
    private static final String FILE_Apk = "MTalk.apk";
    private static final String FILE_Patch = "MTalk.patch";
    final private NewVersionEntity mNewVersionEntity;
    private final Context mContext;
    private ProgressBar mProgress;
    private TextView percentText;
    private TextView titleText;
    private TextView tvUpgradeRomInfo;
    private TextView downloadSubTitle;

    private Dialog mDownloadDialog;
    /**
     * Written by the UI thread in destroy and downloadApk and read by the download thread, hence
     * volatile; it starts true and only downloadApk clears it.
     */
    private volatile boolean cancelUpdate = true;
    /**
     * Percentage written by the download thread and read by the Handler when it gets a DOWNLOADING
     * message.
     */
    private int progress;

    private DownloadApkThread downloadThread = null;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    // Uses whatever progress holds when the message is handled, so several queued
                    // DOWNLOADING messages may all show the latest value.
                    mProgress.setProgress(progress);
                    percentText.setText(progress + "%");
                    break;
                case DOWNLOAD_FINISHED:
                    mProgress.setProgress(0);
                    percentText.setText(R.string.download_finished);
                    break;
                case PATCHING:
                    titleText.setText(R.string.apply_patch);
                    break;
                case APK_READIED:
                    mProgress.setProgress(0);
                    percentText.setText(R.string.install_new);
                    // Installation is chained through a second message, so an APK_READIED always
                    // leads to an install attempt.
                    mHandler.sendEmptyMessage(INSTALLING);
                    break;
                case INSTALLING:
                    Log.e(TAG, "新APK开始安装.");
                    String apkDir = Environment.getExternalStorageDirectory() + DIRECTORY_Download;
                    File newApkFile = new File(apkDir, FILE_Apk);
                    // On these devices the install runs off the main thread and its result decides
                    // between reboot and failure; elsewhere installApp's result is ignored.
                    if (SystemUtil.isTalvoToDevice()){
                        new Thread() {
                            public void run() {
                                // Cleared before installing so that the later permission poll
                                // (case 10) is allowed to run installApp once.
                                AppUtils.isUpdateInstalling = false;
                                int retValue = AppUtils.installApp(newApkFile);
                                if (retValue == R.string.install_ok) {
                                    mHandler.post(() -> dismiss());
                                    Log.e(TAG, "新APK安装完成,准备重启.");
                                    mHandler.sendEmptyMessageDelayed(RE_BOOT, 3000);
                                } else if (retValue != R.string.install_new) {
                                    Log.e(TAG, "新APK安装失败.");
                                    mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG, 1000);
                                }
                            }
                        }.start();
                    }else {
                        AppUtils.installApp(newApkFile);
                    }
                    break;
                case APK_MD5_FAIL:
                    titleText.setText(R.string.md5_value_not_correct);
                    mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG, 8000);
                    break;
                case CLOSE_DIALOG:
                    ToastUtils.showToast("安装失败，请卸载后重新安装");
                    dismiss();
                    break;
                case RE_BOOT:
                    Log.e(TAG, "新APK安装完成,RE_BOOT");
                    dismiss();
                    // The permission check below still runs after the reboot command is issued, in
                    // case the process keeps running.
                    AppUtils.executeSuCommand("reboot");

                    String globalValue1 = "";
                    // From Android 8.0 the per-app canRequestPackageInstalls replaces the global
                    // unknown-sources setting; both are mapped to "1" or "0".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0
                        globalValue1 = mContext.getPackageManager().canRequestPackageInstalls() ? "1" : "0";
                    }else {
                        globalValue1 = Settings.Global.getString(mContext.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS);
                    }
                    Log.e(TAG, "新APK安装完成,RE_BOOT222  globalValue1="+globalValue1);
                    if (globalValue1.equals("0")){
                        // Starts the once-per-second poll handled by case 10 while unknown-app
                        // installs are not allowed.
                        mHandler.sendEmptyMessageDelayed(10,1000);
                    }
                    break;
                case SET_TITLE:
                    break;
                case 10:
                    // wait until installing unknown apps is allowed, then install once
                    String globalValue = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0
                        globalValue = mContext.getPackageManager().canRequestPackageInstalls() ? "1" : "0";
                    }else {
                        globalValue = Settings.Global.getString(mContext.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS);
                    }
                    // Reschedules itself every 1000 ms for as long as the value stays "0", with no
                    // limit on retries.
                    if (globalValue.equals("0")){
                        mHandler.sendEmptyMessageDelayed(10,1000);
                    }else {
                        if (!AppUtils.isUpdateInstalling){
                            AppUtils.isUpdateInstalling = true;
                            String apkDir2 = Environment.getExternalStorageDirectory() + DIRECTORY_Download;
                            File newApkFile2 = new File(apkDir2, FILE_Apk);
                            AppUtils.installApp(newApkFile2);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Only stores its inputs; the dialog and its views are created later by showDownloadDialog.
     */
    public DownloadFileManager(Context context, NewVersionEntity newVersionEntity) {
        this.mContext = context;
        mDownloadDialog = null;
        this.mNewVersionEntity = newVersionEntity;
    }

    /**
     * Does nothing if the dialog was never shown, and skips the dismiss when the hosting activity
     * is finishing or destroyed.
     */
    private void dismiss() {
        if (mDownloadDialog != null) {
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    mDownloadDialog.dismiss();
                }
            } else {
                mDownloadDialog.dismiss();
            }
        }
    }

    /**
     * Gives other classes the same fixed path that the download thread writes the full APK to.
     */
    public static File getNewApkFile() {
        String apkDir = Environment.getExternalStorageDirectory() + DIRECTORY_Download;
        File newApkFile = new File(apkDir, FILE_Apk);
        return newApkFile;
    }

    /**
     * Removes both the full APK and the patch from the download directory; a file that is missing
     * is simply skipped.
     */
    public static void deleteApkPatchFile() {
        String filePath = Environment.getExternalStorageDirectory() + DIRECTORY_Download;
        deleteDownloadFile(filePath, FILE_Apk);
        deleteDownloadFile(filePath, FILE_Patch);
    }

    private static void deleteDownloadFile(String filePath, String fileName) {
        File file = new File(filePath, fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Must run before the download thread starts, because the Handler writes to mProgress,
     * percentText and titleText, which are only assigned here.
     */
    private void showDownloadDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.soft_download_apk, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        percentText = (TextView) v.findViewById(R.id.percentNum);
        titleText = v.findViewById(R.id.downloadTitle);
        downloadSubTitle = v.findViewById(R.id.downloadSubTitle);

        mDownloadDialog = AppUtils.getDialog(mContext);
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.setContentView(v);
        downloadSubTitle.setText(mNewVersionEntity.getVersionName());
        // Back-button cancellation is routed to destroy so the download stops; touches outside the
        // dialog are ignored by the line above.
        mDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                destroy();
            }
        });

    }

    /**
     * Sets the upgrade presence, raises cancelUpdate so downloadFile stops after its current
     * chunk, and then waits at most 1000 ms for the thread, so the caller can return while the
     * thread is still finishing.
     */
    private void destroy() {
        MediaManager.xmppSetPresence(ViiTALKXMPPEnum.PresenceState.PresenceUpgrade);
        cancelUpdate = true;
        dismiss();
        if (downloadThread != null) {
            try {
                downloadThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    public void downloadApk() {
        // Cleared before the thread starts; otherwise the download loop would stop after its first
        // chunk.
        cancelUpdate = false;
        downloadThread = new DownloadApkThread();
        showDownloadDialog();
        downloadThread.start();
    }

    public void downloadApk(int type) {
        cancelUpdate = false;
        downloadThread = new DownloadApkThread();
        showDownloadDialog();
        downloadThread.start();
    }

    /**
     * A patch only applies to the exact base build, so the installed APK at sourceDir must match
     * both the old size and the old MD5; if the APK is missing, false is returned.
     */
    private boolean checkOwnApkSizeAndMd5(NewVersionEntity mNewVersionEntity) {
        File ownApkFile = new File(mContext.getApplicationInfo().sourceDir);
        if (ownApkFile.exists()) {
            if (ownApkFile.length() == mNewVersionEntity.getOldFileSize()
                    && checkFileMd5(ownApkFile, mNewVersionEntity.getOldMd5())) {
                return true;
            }
        }
        return false;
    }

    private boolean checkFileMd5(File file, String oldMd5) {
        // The comparison ignores case, so upper-case and lower-case hex digests both match.
        return Md5Utils.getFileMd5(file).equalsIgnoreCase(oldMd5);
    }

    private boolean downloadFile(File file, boolean isPatch) {
        boolean isDownloadOK = false;
        long minSpeedKB = mNewVersionEntity.getMinSpeedKB();
        // Counted so that the slow-speed switch below never gives up on the last URL in the list.
        int urlTotal = isPatch ? mNewVersionEntity.getPatchUrls().size() : mNewVersionEntity.getUrls().size();
        int urlNo = 0;
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        InputStream is = null;
        for (final String apkUrl : isPatch ? mNewVersionEntity.getPatchUrls() : mNewVersionEntity.getUrls()) {
            Log.i(TAG, "开始从" + apkUrl + "下载升级包.");
            urlNo++;
            try {
                conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                conn.connect();
                // HttpURLConnection returns -1 when the length is unknown; progress is then not
                // recomputed.
                int totalLength = conn.getContentLength();
                is = conn.getInputStream();
                // Any leftover file from an earlier attempt or URL is replaced, so each URL starts
                // from an empty file.
                if (file.exists()) {
                    file.delete();
                    file.createNewFile();
                }

                fos = new FileOutputStream(file);

                byte[] data = new byte[1024];
                int downloadCount = 0;
                int readCount;
                long beginTimeMills = System.currentTimeMillis();
                while (true) {
                    readCount = is.read(data);
                    // End of stream is the only path that marks success; a speed switch, an
                    // exception or a cancel all leave isDownloadOK false.
                    if (readCount <= 0) {
                        // end of stream reached: the file is complete
                        isDownloadOK = true;
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISHED);
                        break;
                    }
                    downloadCount += readCount;
                    if (totalLength > 0) {
                        // The float cast avoids integer division; for example 512000 of 2048000
                        // bytes gives 0.25 * 100 = 25.
                        progress = (int) (((float) downloadCount / totalLength) * 100);
                    }
                    mHandler.sendEmptyMessage(DOWNLOADING);
                    // The speed check is skipped on the last URL and when minSpeedKB is zero or
                    // less.
                    if (urlNo < urlTotal && minSpeedKB > 0) {
                        long costTimeMills = System.currentTimeMillis() - beginTimeMills;
                        if (costTimeMills > 8000) {
                            // Bytes per millisecond is close to KB per second; for example 200000
                            // bytes in 25000 ms gives 8, which is below a minimum of 10 after more
                            // than 20000 ms, so the next URL is tried.
                            long currentSpeedKB = downloadCount / costTimeMills;
                            if (currentSpeedKB < minSpeedKB && costTimeMills > 20000) {
                                Log.i(TAG, "16秒后,下载速度=" + currentSpeedKB + ",小于" +
                                        minSpeedKB + "KB/秒，换下一个url下载");
                                // Leaves this URL with the current chunk unwritten; the outer loop
                                // then moves on because neither success nor cancel is set.
                                break;
                            }
                        }
                    }
                    fos.write(data, 0, readCount);
                    // Checked after the write, so a cancel lands on a chunk boundary and the
                    // partial file stays on disk.
                    if (cancelUpdate) break;
                }

            } catch (MalformedURLException e) {
                Log.i(TAG, "从" + apkUrl + "下载失败, url格式异常");
                e.printStackTrace();
            } catch (IOException e) {
                Log.i(TAG, "从" + apkUrl + "下载失败, IO异常");
                e.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Only a failed or too slow URL moves on to the next one; success or cancel ends the
            // search.
            if (isDownloadOK || cancelUpdate) break;
        }
        // Returns false when every URL failed, the list was empty, or the user cancelled.
        return isDownloadOK;
    }


    private class DownloadApkThread extends Thread {
        @Override
        public void run() {
            //处理apk
            String apkDir = Environment.getExternalStorageDirectory() + DIRECTORY_Download;
            File tmpFile = new File(apkDir);
            // Creates only the last directory level; if the storage root is missing, the later
            // file writes fail and are logged.
            if (!tmpFile.exists()) {
                tmpFile.mkdir();
            }
            // A do-while(false) block, so each break jumps straight to the exit log.
            do {
                if (null == mNewVersionEntity) {
                    break;
                }
                UpgradeManager upgradeManager = UpgradeManager.getInstance(mContext.getApplicationContext());
                // UpgradeManager is paused while this thread works and resumed on each exit path
                // after this point.
                upgradeManager.setPause(true);
                File newApkFile = new File(apkDir, FILE_Apk);
                // An APK left by an earlier run is reused when its MD5 already matches the target,
                // and no network is used.
                if (newApkFile.exists() && Md5Utils.getFileMd5(newApkFile).equalsIgnoreCase(mNewVersionEntity.getMd5())) {
                    progress = 100;
                    mHandler.sendEmptyMessage(DOWNLOAD_FINISHED);
                    mHandler.sendEmptyMessage(APK_READIED);
                    upgradeManager.setPause(false);
                    return;
                }
                boolean isDownOk = false;

                // The patch path is tried only when patch URLs exist and the installed APK is the
                // exact base the patch was made for.
                if (!mNewVersionEntity.getPatchUrls().isEmpty() && checkOwnApkSizeAndMd5(mNewVersionEntity)) {
                    File patchFile = new File(apkDir, FILE_Patch);
                    if (downloadFile(patchFile, true) && patchFile.exists()) {
                        Log.i(TAG, "Download patch OK.");
                        if (checkFileMd5(patchFile, mNewVersionEntity.getPatchMd5())) {
                            mHandler.sendEmptyMessage(PATCHING);
                            try {
                                // A return value of 0 is treated as success; the patch file is
                                // then deleted whether or not the rebuilt APK's MD5 matches.
                                if (PatchUtil1.applyPatchToOwn(mContext, newApkFile.getAbsolutePath(), patchFile.getAbsolutePath()) == 0) {
                                    Log.i(TAG, "applyPatchToOwn OK.");
                                    if (checkFileMd5(newApkFile, mNewVersionEntity.getMd5())) {
                                        mHandler.sendEmptyMessage(APK_READIED);
                                        isDownOk = true;
                                    } else {
                                        Log.e(TAG, "applyPatchToOwn apk md5 mismatch.");
                                    }
                                    deleteDownloadFile(apkDir, FILE_Patch);
                                }
                            } catch (IOException e) {
                                Log.e(TAG, "applyPatchToOwn Exception: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }

                    }
                }

                // The full download is the fallback after any patch failure, but is skipped if the
                // user has cancelled.
                if (!cancelUpdate && !isDownOk) {
                    mHandler.sendEmptyMessage(SET_TITLE);
                    isDownOk = downloadFile(newApkFile, false);
                    if (isDownOk) {
                        Log.i(TAG, "Download apk OK.");
                        // A complete download with the wrong MD5 shows the error title and closes
                        // the dialog 8 seconds later.
                        if (checkFileMd5(newApkFile, mNewVersionEntity.getMd5())) {
                            mHandler.sendEmptyMessage(APK_READIED);
                        } else {
                            mHandler.sendEmptyMessage(APK_MD5_FAIL);
                            Log.e(TAG, "Download apk md5 mismatch.");
                        }
                    }
                }

                UpgradeManager.getInstance(mContext.getApplicationContext()).setPause(false);
            } while (false);
            Log.e(TAG, "DownloadApkThread run() exit.");
        }
    }
}
