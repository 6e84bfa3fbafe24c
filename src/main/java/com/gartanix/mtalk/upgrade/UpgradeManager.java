/*
 * Keeps one shared manager that asks an update server whether a newer app or ROM build exists and
 * reacts to the answer. A check builds a query URL from the server prefix, app code, current
 * version, scope and device serial, then fetches it and parses any JSON reply into a
 * NewVersionEntity. A valid app reply reschedules the periodic check and starts an APK download on
 * the UI thread of whichever main activity is current. A lock and the last check time make
 * concurrent or too-frequent checks collapse into one. One lazily created single-thread scheduler
 * runs the periodic app check, the daily ROM check and any task passed in through the scheduling
 * methods.
 */
package com.gartanix.mtalk.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.gartanix.media.MediaManager;
import com.gartanix.mtalk.MainActivity;
import com.gartanix.mtalk.VideoPhoneMainActivity;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.rtc.utils.SystemUtil;
import com.gartanix.util.GsonTools;
import com.gartanix.util.MyHttpUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.talvoto.ViiTALKXMPPEnum;

/**
 * 版本升级管理
 */

public class UpgradeManager {
    private static final String TAG = "UpgradeManager";

    /**
     * Created on the UI thread the first time a valid reply arrives, then reused so later checks
     * do not start a second download.
     */
    private ForceDownloadFileManager mDownloadFileManager1;

    private static final String MOBILE_APP_CODE = "mobile";
    private static final String ROM_APP_CODE = "S905DROM";
    public static final int SCOPE_Public = 2;
    public static final int SCOPE_Internal = 1;

    /**
     * Lazily created singleton; the Context from the first getInstance call is kept for the
     * manager's whole life.
     */
    private static UpgradeManager instance = null;

    /**
     * Sent as the app parameter of the check URL; the constructor sets it from AppUtils.isBox(),
     * and setAppCode can replace it.
     */
    private String APP_Code = "box" ;
    // url：{prefix}?app={app}&ver={ver}&scope={scope}&sn={sn}
    private static final String FORMAT_CheckNewUrl = "%s?app=%s&ver=%s&scope=%d&sn=%s";
    private static final String FORMAT_CHECK_ROM_URL = "%s?app=%s&ver=%s&scope=%d";
    /**
     * Static, so a prefix set through setCheckNewUrlPrefix holds for the ROM check as well as the
     * app check.
     */
    private static String checkNewUrlPrefix = "http://updates.example/restapi/checkNew";

    /**
     * 60 * 1000 ms, so a non-forced check runs at most once a minute.
     */
    public static final long MIN_Check_Interval = 60 * 1000;//最短检测间隔时间(单位毫秒)

    private final Context mContext;
    private Runnable runnableCheckNew; //定期运行检测程序
    /**
     * Handle of the periodic app check; non-null is what isStartedAutoCheck reports as started.
     */
    private Future futureCheckNew;
    /**
     * Created on first use by any scheduling method and set back to null by shutdown, so the next
     * scheduling call creates a new executor.
     */
    private ScheduledExecutorService scheduler;

    private INewVersionHandler newVersionHandler;

    private String currentVersionName;

    private NewVersionEntity newVerEntity;

    /**
     * Static but reset to SCOPE_Public by the constructor, then overwritten by the stored value
     * when a version handler is set.
     */
    public static int checkScope;

    private String deviceSN = "none";

    /**
     * Starts at 0, so the first non-forced check always passes the interval test.
     */
    private Long lastCheckTime = 0L;

    /**
     * Serialises checkNew so a periodic run and a checkOnce thread cannot query and update
     * newVerEntity at the same time.
     */
    private final Object checkLock = new Object();

    private UpgradeManager(Context context) {
        this.mContext = context;
        newVersionHandler = null;
        runnableCheckNew = null;
        futureCheckNew = null;
        scheduler = null;
        currentVersionName = null;
        newVerEntity = null;
        checkScope = UpgradeManager.SCOPE_Public;
        deviceSN = "none";
        lastCheckTime = 0L;
        pause = false;
        if (AppUtils.isBox()) {
            APP_Code = "box";
        } else {
            APP_Code = "boxTV";
        }
    }

    public static UpgradeManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeManager(context);
        }
        return instance;
    }

    public void setAppCode(String aPP_Code) {
        if (TextUtils.isEmpty(aPP_Code)) {
            return;
        }
        APP_Code = aPP_Code;
    }

    public static void setCheckNewUrlPrefix(String urlPrefix) {
        checkNewUrlPrefix = urlPrefix;
    }

    /**
     * Sent to the caller's Handler after every completed check, whether or not a new version was
     * found.
     */
    public final static int MSG_CHECK_SUCCEED = 5678;

    private void checkNew(Handler hander, boolean isForce) {
        SystemUtil.getDeviceType();
        boolean isChecked = false;
        // Falls back to the installed version name when none was set, so the ver parameter is not
        // empty.
        if (currentVersionName == null || currentVersionName.isEmpty()) {
            Log.i(TAG, "checkNew currentVersionName为空!!!");
            currentVersionName = AppUtils.getVersionName(mContext);
            Log.i(TAG, "checkNew currentVersionName 重新赋值：" + currentVersionName);
        }

        synchronized (checkLock) {
            // Re-tested under the lock because checkOnce tests the interval without it; two
            // threads started together end up querying only once.
            if (isForce || (System.currentTimeMillis() - lastCheckTime) > MIN_Check_Interval) {

                // For example, with app code box, version 1.2.3, scope 2 and the default serial
                // this yields prefix?app=box&ver=1.2.3&scope=2&sn=none.
                String url = String.format(FORMAT_CheckNewUrl, checkNewUrlPrefix, APP_Code, currentVersionName, checkScope, deviceSN);
                Log.i(TAG, "checkNew url: " + url);

                String content = MyHttpUtils.getJsonContent(url);
                Log.i(TAG, "checkNew return: " + content);
                // An empty reply means no update, so any earlier result is dropped and
                // hasNewVersion turns false.
                if (content.isEmpty()) {
                    Log.i(TAG, "checkNew result: 无新版本");
                    if (newVerEntity != null) {
                        newVerEntity = null;
                    }
                } else {
                    newVerEntity = GsonTools.getEntity(content, NewVersionEntity.class);
                    if (newVerEntity == null) {
                        Log.i(TAG, "checkNew result: 无效的版本信息");
                    } else {
                        Log.i(TAG, "checkNew result: " + newVerEntity.toString());
                        // Restarts the periodic check with a 180 s first delay and a 600 s period;
                        // since 180 is below 300, no next check time is written.
                        this.startAutoCheck(180, 600);
                        if (VideoPhoneMainActivity.context != null) {
                            ((VideoPhoneMainActivity.context instanceof VideoPhoneMainActivity ? (VideoPhoneMainActivity) VideoPhoneMainActivity.context : (MainActivity) VideoPhoneMainActivity.context)).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDownloadFileManager1 == null) {
                                        mDownloadFileManager1 = new ForceDownloadFileManager(VideoPhoneMainActivity.context instanceof VideoPhoneMainActivity ? VideoPhoneMainActivity.context : MainActivity.context);
                                    }
                                    Log.i(TAG, "mDownloadFileManager1 " + mDownloadFileManager1.isDownloading());
                                    // A download starts only when none is running and the
                                    // manager's name differs from the offered version name.
                                    if (!mDownloadFileManager1.isDownloading() && !mDownloadFileManager1.getName().equals(newVerEntity.getVersionName()))
                                        mDownloadFileManager1.downloadApk();
                                }
                            });
                        }
                    }
                }

                // Set on every completed query, so an empty or unparsable reply also resets the
                // one-minute interval.
                lastCheckTime = System.currentTimeMillis();
                isChecked = true;
            }
        }

        // Notified outside the lock so the caller's message handling never holds checkLock.
        if (isChecked && (hander != null)) {
            hander.sendEmptyMessage(MSG_CHECK_SUCCEED);
        }
    }

    /**
     * Created by the first ROM reply that parses; later daily runs see it non-null and do not
     * start another download.
     */
    private MultiThreadDownload mS905DRomDownload;

    public void checkROM(final String version, final Handler handler) {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // First run 10 s after the call, then every 24 hours; each call adds one more repeating
        // task.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The ROM query uses the fixed ROM app code and sends no serial.
                String url = String.format(FORMAT_CHECK_ROM_URL, checkNewUrlPrefix, ROM_APP_CODE, version, checkScope);
                String content = MyHttpUtils.getJsonContent(url);
                Log.i(TAG, content);
                if (content.isEmpty()) {
                    Log.i(TAG, "checkNew result: 无新版本");
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_CHECK_SUCCEED);
                    }
                } else {
                    NewVersionEntity newVerEntity = GsonTools.getEntity(content, NewVersionEntity.class);
                    if (newVerEntity == null) {
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_CHECK_SUCCEED);
                        }

                        Log.i(TAG, "checkNew result: 无效的版本信息");
                    } else {
                        Log.i(TAG, "checkNew result: " + newVerEntity.toString());
                        if (mS905DRomDownload == null){
                            mS905DRomDownload = new MultiThreadDownload(null);
                            mS905DRomDownload.dowanload(newVerEntity);
                        }


                        if (handler != null) {
                            // The parsed entity rides in msg.obj so the caller can show the ROM
                            // version details.
                            Message msg = new Message();
                            msg.what = MSG_CHECK_SUCCEED;
                            msg.obj = newVerEntity;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        }, 10, 24 * 3600, TimeUnit.SECONDS);
    }

    public void cancelRomDowanload() {
        // Cancels only while a download is in progress; before any ROM reply the field is null and
        // nothing happens.
        if (mS905DRomDownload != null && mS905DRomDownload.getDownLoadState() == MultiThreadDownload.DOWNLOAD_ING) {
            mS905DRomDownload.cancel();
        }
    }

    public void dowanloadRom() {
        // Restarts the ROM download unless it has finished, reusing the entity given to the first
        // download.
        if (mS905DRomDownload != null && mS905DRomDownload.getDownLoadState() != MultiThreadDownload.DOWNLOAD_FINISH) {
            mS905DRomDownload.dowanload();
        }
    }

    public boolean checkOnce(final Handler hander, final boolean isForce) {
        // Unforced calls skip the query while a new version is already known or within a minute of
        // the last check. Returns true only when a check thread was started.
        if (isForce || ((newVerEntity == null) && (System.currentTimeMillis() - lastCheckTime) > MIN_Check_Interval)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkNew(hander, isForce);
                }
            }).start();
        } else {
            return false;
        }

        return true;
    }

    public void startAutoCheck(long initialDelay, long period) {
        // Cancels any running schedule first so only one periodic check exists at a time.
        stopAutoCheck();
        if (initialDelay >= 300) {
            // Delay is in seconds: 300 gives a next check time of now plus 300000 ms.
            long nextCheckTime = System.currentTimeMillis() + 1000 * initialDelay;
            newVersionHandler.writeNextCheckTime(nextCheckTime);
        }

        if (runnableCheckNew == null) {
            runnableCheckNew = new Runnable() {
                @Override
                public void run() {
                    // A paused run skips one check and clears the flag, so the next period checks
                    // normally.
                    if (isPause()) {
                        Log.i(TAG, "因暂停跳过一次检测 pause=" + pause);
                        setPause(false);
                    } else {
                        checkNew(null, false);
                    }
                }
            };
        }

        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        futureCheckNew = scheduler.scheduleAtFixedRate(runnableCheckNew, initialDelay, period, TimeUnit.SECONDS);

        Log.i(TAG, "启动schedule initialDelay=" + initialDelay + " period=" + period + " futureCheckNew=" + futureCheckNew);

        AppUtils.isX2Rom();
    }

    public boolean isStartedAutoCheck() {
        return (futureCheckNew != null);
    }

    public void stopAutoCheck() {
        if (futureCheckNew != null) {
            // false lets a check already in progress finish instead of interrupting its HTTP
            // request.
            futureCheckNew.cancel(false);
            futureCheckNew = null;
        }
        // Dropped so the next startAutoCheck builds a new runnable.
        runnableCheckNew = null;
    }

    public Future scheduleAtFixedRate(Runnable run, long initialDelay, long period) {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // Delays and period are in seconds and the task shares the single thread used by the
        // update checks.
        return scheduler.scheduleAtFixedRate(run, initialDelay, period, TimeUnit.SECONDS);
    }

    public Future schedule(Runnable run, long delay) {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        return scheduler.schedule(run, delay, TimeUnit.SECONDS);
    }

    public void shutdown() {
        if (scheduler != null) {
            // Interrupts running tasks and drops queued ones, including the periodic and ROM
            // checks.
            scheduler.shutdownNow();
            scheduler = null;
            Log.i(TAG, "停止schedule");
        }
    }

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    public void setCurrentVersionName(String currentVersionName) {
        this.currentVersionName = currentVersionName;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getCheckScope() {
        return checkScope;
    }

    public void setCheckScope(int scope) {
        // Persisted through the version handler when one is set, so the scope survives a restart.
        checkScope = scope;
        if (newVersionHandler != null) {
            newVersionHandler.writeCheckScope(scope);
        }
    }

    public NewVersionEntity getNewVerEntity() {
        return newVerEntity;
    }

    public boolean hasNewVersion() {
        return (newVerEntity != null);
    }

    public INewVersionHandler getNewVersionHandler() {
        return newVersionHandler;
    }

    public void setNewVersionHandler(INewVersionHandler newVersionHandler) {
        this.newVersionHandler = newVersionHandler;
        if (newVersionHandler != null) {
            // Replaces the scope with the stored one, overriding the constructor's default.
            checkScope = newVersionHandler.readCheckScope();
        }
    }

    private boolean pause;

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
        Log.i(TAG, "setPause pause=" + pause);
        // Entering pause also sets the XMPP presence to the upgrade state; clearing it sends no
        // presence.
        if (pause == true) {
            MediaManager.xmppSetPresence(ViiTALKXMPPEnum.PresenceState.PresenceUpgrade);
        }
    }

    public void onResume() {
        // Only forwards when a download manager has already been created by a check.
        if (mDownloadFileManager1 != null) {
            Log.i("TimTest", "mDownloadFileManager1 onResume");
            mDownloadFileManager1.onResume();
        }
    }
}
