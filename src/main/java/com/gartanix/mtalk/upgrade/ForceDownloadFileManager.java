/*
 * Downloads a forced app upgrade in the background, either as a binary patch applied to the
 * installed APK or as the full APK, then offers it for install in a dialog that cannot be
 * dismissed by the user. downloadApk starts DownloadApkThread, which reads the version entity from
 * UpgradeManager, checks MD5 sums at each stage and reports to mHandler by message codes. The
 * handler builds the dialog once the APK is ready, and the dialog's button installs the file; on
 * one device family a successful install leads to a reboot and a once-a-second wait for install
 * permission. cancelUpdate and mDownloading are shared between the worker and the caller, and
 * destroy sets cancelUpdate so the read loop stops.
 */
package com.gartanix.mtalk.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gartanix.media.MediaManager;
import com.gartanix.mtalk.R;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.PatchUtil1;
import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.util.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.talvoto.ViiTALKXMPPEnum;

public class ForceDownloadFileManager {
    private static final String TAG = "ForceDownload";
    private static final String DIRECTORY_Download = "/download";
    private static final String FILE_Patch = "TalvoTo.patch";

    /**
     * Message codes for mHandler; the literal 10 used in the handler is the install-permission
     * poll.
     */
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOAD_FINISHED = 2;
    private static final int PATCHING                      = 3;
    private static final int APK_READIED = 4;
    private static final int INSTALLING = 5;
    private static final int APK_MD5_FAIL = 6;
    private static final int CLOSE_DIALOG = 7;
    private static final int RE_BOOT = 8;
    private static final int SET_TITLE = 9;

    private final Context mContext;
    private Dialog mDownloadDialog;
    private NewVersionEntity mNewVersionEntity;
    private int progress;
    /**
     * Starts true so nothing is fetched until downloadApk clears it; destroy sets it again, and
     * the read loop checks it after every buffer, so it is volatile for cross-thread visibility.
     */
    private volatile boolean cancelUpdate = true;
    /**
     * Set by downloadApk before the thread starts and cleared on each exit path of
     * DownloadApkThread.run.
     */
    private volatile boolean mDownloading;
    private DownloadApkThread downloadThread = null;
    /**
     * Filled from the entity only when APK_READIED arrives, so the install paths build their file
     * from an empty name until then.
     */
    private String mUpgradeAPKName = "";

    private TextView downloadSubTitle;
    private TextView cancelButton;//取消按钮

    public ForceDownloadFileManager(Context context) {
        mContext = context;
        mDownloadDialog = null;

    }



    /**
     * Bound to the looper of the thread that constructs this object; its cases touch the dialog
     * and views.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case APK_READIED:
                    mUpgradeAPKName = mNewVersionEntity.getFileName();
                    Log.d(TAG, "APK_READIED " + APK_READIED);
                    showDownloadDialog();
                    break;
                case APK_MD5_FAIL:
                    // An MD5 failure after a full download leaves the dialog up for 8 seconds,
                    // then CLOSE_DIALOG dismisses it.
                    mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG,8000);
                    break;
                case RE_BOOT:
                    if (mDownloadDialog != null){
                        mDownloadDialog.dismiss();
                        Log.e(TAG,"新APK安装完成 隐藏dialog");
                    }
                    // Reboots through a root shell command; the permission check after it only
                    // matters if the reboot has not yet taken effect, and a denied state starts
                    // the poll in case 10.
                    AppUtils.executeSuCommand("reboot");
                    Log.e(TAG,"新APK安装完成  reboot");
                    String installEndStatus;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        installEndStatus = mContext.getPackageManager().canRequestPackageInstalls()?"1":"0";
                    }else {
                        installEndStatus = Settings.Global.getString(mContext.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS);
                    }
                    if ("0".equals(installEndStatus)){
                        mHandler.sendEmptyMessageDelayed(10,1000);
                    }
                    break;
                case CLOSE_DIALOG:
                    if (mDownloadDialog != null){
                        mDownloadDialog.dismiss();
                    }
                    break;
                // Polls once per second until the app may install packages
                // (canRequestPackageInstalls from API 26, the legacy global setting before), then
                // installs the ready APK; AppUtils.isUpdateInstalling keeps repeated messages from
                // installing twice.
                case 10:
                    String installStatus;
                    if (android.os.Build.VERSION.SDK_INT >= 26){
                        installStatus = mContext.getPackageManager().canRequestPackageInstalls()?"1":"0";
                    }else {
                        installStatus = Settings.Global.getString(mContext.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS);
                    }
                    if (installStatus.equals("0")){
                        mHandler.sendEmptyMessageDelayed(10,1000);
                    }else {
                        if (AppUtils.isUpdateInstalling){
                            return;
                        }
                        AppUtils.isUpdateInstalling = true;
                        String localPath = Environment.getExternalStorageDirectory() + DIRECTORY_Download;
                        File newApkFile = new File(localPath,mUpgradeAPKName);
                        AppUtils.installApp(newApkFile);
                    }
                    break;

            }
        }
    };

    /**
     * Runs the whole fetch off the main thread and relies on mNewVersionEntity, which downloadApk
     * sets just before starting it.
     */
    private class DownloadApkThread extends Thread {
        @Override
        public void run() {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String localPath = Environment.getExternalStorageDirectory() + DIRECTORY_Download;
                File filePath = new File(localPath);
                if (!filePath.exists()) {
                    filePath.mkdir();
                }

                if (mNewVersionEntity != null) {
                    File newApkFile = new File(localPath, mNewVersionEntity.getFileName());
                    // Rejects a server-supplied file name that resolves outside the download
                    // folder, such as one containing ../, and resumes upgrade checks before
                    // leaving.
                    if (!isInsideFolder(filePath, newApkFile)) {
                        Log.e(TAG, "Invalid apk file name: " + mNewVersionEntity.getFileName());
                        UpgradeManager.getInstance(mContext.getApplicationContext()).setPause(false);
                        mDownloading = false;
                        return;
                    }
                    Log.d("TimTest",mNewVersionEntity.getFileName());
                    // A file left from an earlier run whose MD5 matches is reused without network
                    // access, with progress forced to 100.
                    if (newApkFile.exists() && Md5Utils.getFileMd5(newApkFile).equalsIgnoreCase(mNewVersionEntity.getMd5())) {
                        progress = 100;
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISHED);
                        mHandler.sendEmptyMessage(APK_READIED);
                        mDownloading = false;
                        return;
                    }

                    boolean downloadApk = true;

                    // The patch path is tried only when patch URLs exist and the installed APK has
                    // exactly the size and MD5 the patch expects; otherwise downloadApk stays true
                    // and the full APK is fetched.
                    if (!mNewVersionEntity.getPatchUrls().isEmpty() && checkOwnApkSizeAndMd5(mNewVersionEntity)) {
                        File patchFile = new File(localPath, FILE_Patch);
                        if (downloadFile(patchFile, true) && patchFile.exists()) {
                            Log.i(TAG, "Download patch OK.");
                            if (checkFileMd5(patchFile, mNewVersionEntity.getPatchMd5())) {
                                mHandler.sendEmptyMessage(PATCHING);
                                try {
                                    // Writes the new APK at newApkFile from the installed APK plus
                                    // the patch; a non-zero code or an IOException leaves
                                    // downloadApk true so the full download follows.
                                    int applyCode = PatchUtil1.applyPatchToOwn(mContext, newApkFile.getAbsolutePath(), patchFile.getAbsolutePath());
                                    if (applyCode == 0) {
                                        Log.i(TAG, "applyPatchToOwn OK.");
                                        downloadApk = false;

                                        // A patched result with the wrong MD5 falls back to the
                                        // full download; once the patch applied with code 0 the
                                        // patch file is deleted whether or not this check passes.
                                        if (checkFileMd5(newApkFile, mNewVersionEntity.getMd5())) {
                                            mHandler.sendEmptyMessage(APK_READIED);
                                        } else {
                                            downloadApk = true;
                                            Log.e(TAG, "applyPatchToOwn apk md5 mismatch.");
                                        }

                                        deleteDownloadFile(localPath, FILE_Patch);
                                    }
                                } catch (IOException e) {
                                    Log.e(TAG, "applyPatchToOwn Exception: " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Skipped when destroy has set cancelUpdate in the meantime.
                    if (!cancelUpdate && downloadApk) {
                        mHandler.sendEmptyMessage(SET_TITLE);
                        if (downloadFile(newApkFile, false)) {
                            Log.i(TAG, "Download apk OK.");

                            if (checkFileMd5(newApkFile, mNewVersionEntity.getMd5())) {
                                mHandler.sendEmptyMessage(APK_READIED);
                            } else {
                                mHandler.sendEmptyMessage(APK_MD5_FAIL);
                                Log.e(TAG, "Download apk md5 mismatch.");
                            }
                        }
                    }
                    // Reached on every outcome once an entity is present, so upgrade checks resume
                    // even after a failed download.
                    UpgradeManager.getInstance(mContext.getApplicationContext()).setPause(false);
                }
            }
            mDownloading = false;
            Log.e(TAG, "DownloadApkThread run() exit.");
        }
    }

    /**
     * Compares canonical paths so ../ segments and symlinks are resolved first; the base gets a
     * trailing separator so that, for base /sdcard/download, /sdcard/download2/a.apk is not taken
     * as inside. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String fullPath = file.getCanonicalPath();
            return fullPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static void deleteDownloadFile(String path, String name) {
        File file = new File(path, name);
        if (file.exists()) {
            file.delete();
        }
    }

    View dialogView;
    /**
     * Builds the dialog only once; later APK_READIED messages find it non-null and leave it as is.
     */
    private void showDownloadDialog() {
        Log.d(TAG, "showDownloadDialog " + mDownloadDialog);
        if (mDownloadDialog == null) {
            dialogView = LayoutInflater.from(mContext).inflate(R.layout.upgrde_force_upgrde, null);

            downloadSubTitle = (TextView) dialogView.findViewById(R.id.downloadSubTitle);
            mDownloadDialog = AppUtils.getDialog(mContext);
            // Neither outside touches nor the back key close it, keeping the upgrade prompt on
            // screen.
            mDownloadDialog.setCanceledOnTouchOutside(false);
            mDownloadDialog.setContentView(dialogView);
            mDownloadDialog.setCancelable(false);

            cancelButton = dialogView.findViewById(R.id.cancel_update);
            cancelButton.requestFocus();

            downloadSubTitle.setText(mNewVersionEntity.getVersionName());


            mDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    destroy();
                }
            });

            // The button starts the install of mUpgradeAPKName and pauses upgrade checks while it
            // runs.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On these device types the button is disabled and relabelled so it cannot
                    // start a second install.
                    if (SystemUtil.getDeviceType() == 4
                            || SystemUtil.getDeviceType() == 10
                            || SystemUtil.isTalvoToDevice()){
                        cancelButton.setEnabled(false);
                        cancelButton.setText(R.string.install_new);
                    }

                    UpgradeManager.getInstance(mContext.getApplicationContext()).setPause(true);
                    String localPath = Environment.getExternalStorageDirectory() + DIRECTORY_Download;
                    File newApkFile = new File(localPath,mUpgradeAPKName);
                    Log.e(TAG,"新APK开始安装.");
                    if (SystemUtil.isTalvoToDevice()){
                        // On this device family the install runs on a worker thread after clearing
                        // AppUtils.isUpdateInstalling; a result of R.string.install_ok schedules
                        // RE_BOOT after 3 seconds, any other result sets XMPP presence back to
                        // online.
                        new Thread(){
                            @Override
                            public void run() {
                                AppUtils.isUpdateInstalling = false;
                                   int result = AppUtils.installApp(newApkFile);
                                   if (result == R.string.install_ok){
                                       if (SystemUtil.getDeviceType() == 4
                                               || SystemUtil.getDeviceType() == 10
                                               || SystemUtil.isTalvoToDevice()){
                                           Log.e(TAG,"新APK安装完成,准备重启.");
                                           mHandler.sendEmptyMessageDelayed(RE_BOOT,3000);
                                       }
                                   }else {
                                       Log.e(TAG,"新APK安装失败.");
                                       MediaManager.xmppSetPresence(ViiTALKXMPPEnum.PresenceState.PresenceOnline);
                                   }
                               }
                        }.start();

                    }else {
                        // Elsewhere installApp runs directly on the calling thread and its result
                        // is not used.
                        AppUtils.installApp(newApkFile);
                    }

                }
            });
        }
    }

    /**
     * Reattaches the same inflated view to the dialog and restores focus to the button; does
     * nothing before the first APK_READIED.
     */
    public void onResume(){
        if (mDownloadDialog != null){
            Log.i("TimTest","setContentView onResume");
            mDownloadDialog.setContentView(dialogView);
            if (cancelButton != null){
                cancelButton.requestFocus();
            }
        }
    }

    /**
     * Runs from the dialog's cancel listener: sets presence to the upgrade state, stops the read
     * loop through cancelUpdate and waits at most one second for the worker, so it may return
     * while the thread is still running.
     */
    private void destroy() {
        MediaManager.xmppSetPresence(ViiTALKXMPPEnum.PresenceState.PresenceUpgrade);
        cancelUpdate = true;
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }
        if (downloadThread != null) {
            try {
                downloadThread.join(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call fetches the current entity from UpgradeManager and starts a fresh worker,
     * replacing the reference destroy waits on.
     */
    public void downloadApk() {
        mNewVersionEntity = UpgradeManager.getInstance(mContext.getApplicationContext()).getNewVerEntity();
        cancelUpdate = false;
        mDownloading = true;
        downloadThread = new DownloadApkThread();
        downloadThread.start();
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    public String getName() {
        return mUpgradeAPKName;
    }

    /**
     * Size is compared first so the costly MD5 of the installed APK at sourceDir is only computed
     * when the length matches.
     */
    private boolean checkOwnApkSizeAndMd5(NewVersionEntity entity) {
        File file = new File(mContext.getApplicationInfo().sourceDir);

        if (file.exists() && file.length() == entity.getOldFileSize()) {
            return checkFileMd5(file, entity.getOldMd5());

        } else {
            return false;
        }
    }

    /**
     * Case-insensitive, so upper- and lower-case hex digests match.
     */
    private boolean checkFileMd5(File file, String md5) {
        String fileMd5 = Md5Utils.getFileMd5(file);
        return fileMd5.equalsIgnoreCase(md5);
    }

    /**
     * Tries each URL in order until one streams to end of input or the update is cancelled; each
     * attempt rewrites newFile from the start, and true means an attempt read to the end.
     */
    private boolean downloadFile(File newFile, boolean patch) {
        long minSpeed      = mNewVersionEntity.getMinSpeedKB();
        int urlCount       = (patch ? mNewVersionEntity.getPatchUrls() : mNewVersionEntity.getUrls()).size();
        List<String> urls  = patch ? mNewVersionEntity.getPatchUrls() : mNewVersionEntity.getUrls();
        HttpURLConnection conn = null;
        InputStream is         = null;
        FileOutputStream fos   = null;
        boolean downSuccess = false;
        int size, count;

        int urlIdx = 0;
        for (String url : urls) {
            Log.i(TAG, "开始从" + url + "下载升级包.");
            ++urlIdx;

            try {
                URL urlObject = new URL(url);
                conn = (HttpURLConnection) urlObject.openConnection();
                conn.connect();
                int fileSize = conn.getContentLength();

                is = conn.getInputStream();
                // A partial file from an earlier failed URL is replaced, since every attempt
                // writes from byte zero.
                if (newFile.exists()) {
                    newFile.delete();
                    newFile.createNewFile();
                }
                fos = new FileOutputStream(newFile);
                byte buf[]  = new byte[1024];
                long before = System.currentTimeMillis();
                count       = 0;
                do {
                    size = is.read(buf);
                    if (size > 0) {
                        count += size;
                        if (fileSize > 0) {
                            // Only set when the server sent a length; e.g. 512000 of 1024000 bytes
                            // gives 50.
                            progress = (int) (((float) count / fileSize) * 100);
                        }
                        mHandler.sendEmptyMessage(DOWNLOADING);

                        // The speed rule never applies to the last URL, since there is no next
                        // one, nor when minSpeed is 0 or less.
                        if (urlIdx < urlCount && minSpeed > 0) {
                            long used = System.currentTimeMillis() - before;
                            if (used > 8 * 1000) {    // 超过20秒且速度低于minSpeed时换下一个url下载
                                // Bytes per millisecond, roughly KB per second: 300000 bytes in
                                // 25000 ms gives 12, so with minSpeed 50 the loop breaks and the
                                // next URL is tried; a switch needs more than 20 seconds elapsed.
                                long speed = count / used;
                                if (speed < minSpeed && used > 20 * 1000) {
                                    Log.i(TAG, "16秒后,下载速度=" + speed + ",小于" + minSpeed + "KB/秒，换下一个url下载");
                                    break;
                                }
                            }
                        }

                        // When the speed rule breaks, the buffer just read is not written, which
                        // does not matter because the next URL restarts the file.
                        fos.write(buf, 0, size);
                    } else {
                        // read returns -1 at end of stream, the only way downSuccess becomes true.
                        downSuccess = true;
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISHED);
                        break;
                    }
                } while (!cancelUpdate);
            } catch (MalformedURLException e) {
                Log.i(TAG, "从" + url + "下载失败, url格式异常");
                e.printStackTrace();
            } catch (IOException e) {
                Log.i(TAG, "从" + url + "下载失败, IO异常");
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

                if (conn != null) {
                    conn.disconnect();
                }
            }

            // A slow, failed or exception-raising URL falls through to the next one; exceptions
            // are only logged.
            if (downSuccess || cancelUpdate) break;
        }

        return downSuccess;
    }
}
