/*
 * Runs update checks as a process-wide singleton. checkNew() builds the request URL from
 * UpgradeConfig, parses the JSON reply into newVerEntity through GsonTools, and notifies
 * UpdateListeners on the Handler's thread. Checks come from checkOnce() on a new thread or from
 * startAutoCheck() on one scheduled thread, and lastCheckTime under checkLock spaces passive
 * checks over a minute apart. startDownload() hands newVerEntity to a FileDownloader and relays
 * its callbacks; a CheckUpdateProcessor and a config must be set before the first check.
 */
package com.sylarix.upgrade;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.gartanix.mtalk.upgrade.NewVersionEntity;
import com.sylarix.upgrade.processor.CheckUpdateProcessor;
import com.sylarix.upgrade.processor.DownLoadManagerProcessor;
import com.sylarix.upgrade.util.AppUtil;
import com.gartanix.util.GsonTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * <p>升级管理类
 *
 */
public class UpgradeManager {
    public static final int MSG_CHECK_SUCCEED = 5678;

    private static final String TAG = "UpgradeManager";
    private static final String DIRECTORY_DOWNLOAD = "/download";
    /**
     * Query order is app, ver, scope, sn, upgradeCode; String.format inserts the values without
     * URL encoding, e.g. base?app=A&ver=1.0&scope=2&sn=S&upgradeCode=C.
     */
    private static final String FORMAT_CHECK_NEW_URL = "%s?app=%s&ver=%s&scope=%d&sn=%s&upgradeCode=%s";
    private static UpgradeManager instance;

    private Context context;
    private CheckUpdateProcessor checkUpdateProcessor;
    private DownLoadManagerProcessor downloadFileManager;
    private ScheduledExecutorService scheduler;
    private Future futureCheckNew;
    private NewVersionEntity newVerEntity;
    private boolean pause; // 是否暂停一次检查升级
    private boolean mAutoDownload;
    private boolean mDownloading;
    /**
     * new Handler() binds to the Looper of the thread that builds the singleton, so getInstance
     * must first run on a Looper thread such as the main thread; every listener callback is posted
     * there.
     */
    private Handler mHandler = new Handler();
    private long minCheckInterval = 60 * 1000;
    private Long lastCheckTime = 0L; //上次检查时间
    private final Object checkLock = new Object();
    private List<UpdateListener> mUpdateListenerList = new ArrayList<>();
    private UpgradeConfig config;
    private Runnable runnableCheckNew; //定时检查任务

    public NewVersionEntity getNewVerEntity() {
        return newVerEntity;
    }

    private UpgradeManager(Context context) {
        this.context = context;
    }

    private UpgradeManager(Context context, UpgradeConfig config) {
        this.context = context;
        if (config != null) {
            this.config = config;
        }
    }


    public void setDownloadFileManager(DownLoadManagerProcessor downloadFileManager) {
        this.downloadFileManager = downloadFileManager;
    }

    public void setCheckUpdateProcessor(CheckUpdateProcessor checkUpdateProcessor) {
        this.checkUpdateProcessor = checkUpdateProcessor;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their context and
     * config, so setConfig is how settings change afterwards.
     */
    public static UpgradeManager getInstance(Context context, UpgradeConfig config) {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager(context, config);
                }
            }
        }
        return instance;
    }

    /**
     * Creates the instance with no config; setConfig must be called before any check.
     */
    public static UpgradeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized void addUpdateListener(UpdateListener updateListener) {
        mUpdateListenerList.add(updateListener);
    }

    public synchronized void removeUpdateListener(UpdateListener updateListener) {
        mUpdateListenerList.remove(updateListener);
    }

    public void setConfig(UpgradeConfig config) {
        this.config = config;
    }

    public UpgradeConfig getConfig() {
        return config;
    }

    public boolean hasNewVersion(){
        return newVerEntity != null;
    }

    public void setAutoDownload(boolean autoDownload){
        mAutoDownload = autoDownload;
    }

    private void checkNew(boolean active) {
        if (checkUpdateProcessor == null) {
            throw new IllegalArgumentException("checkUpgradeProcessor 不能为空");
        }

        // The processor can veto a check; a vetoed call returns without touching lastCheckTime.
        boolean filter = checkUpdateProcessor.filterUpdate();
        if (filter) {
            return;
        }

        synchronized (checkLock) {
            boolean needCheck = active;
            if (!active) {
                long currentTime = System.currentTimeMillis();
                // Example: last check at 100000 ms and now 150000 ms give delta 50000, not above
                // 60000, so no request is made.
                long delta = currentTime - lastCheckTime;
                needCheck = delta > minCheckInterval;
            }
            if (needCheck) {
                String upgradeCode = context.getString(R.string.upgrade_version_name);
                String requestUrl;
                if (!config.isGeneral()) {
                    requestUrl = String.format(FORMAT_CHECK_NEW_URL, config.getCheckUrl(),
                        config.getApp(), config.getCurrentVersionName(), config.getScope(), config.getSn(), upgradeCode);
                } else {
                    requestUrl = config.getCheckUrl();
                }
                Log.e(TAG, "Check Url " + requestUrl);
                // The result replaces any earlier entity; a null result makes hasNewVersion()
                // false and listeners see hasNew false.
                newVerEntity = GsonTools.getEntity(AppUtil.getJsonContent(requestUrl), NewVersionEntity.class);
                if (mAutoDownload && (newVerEntity != null)) {
                    startDownload();
                }
                mHandler.post(() -> {
                    // Iterates a copy so a listener added or removed during notification does not
                    // disturb the loop.
                    for (UpdateListener listener : new ArrayList<>(mUpdateListenerList)) {
                        listener.onUpdate((newVerEntity != null));
                    }
                });
            }
            // Refreshed even when the interval test skipped the request, so frequent passive calls
            // keep deferring the next check.
            lastCheckTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns whether a check thread was started, not whether a new version exists; a passive call
     * is refused while a version is already known or within the minimum interval.
     */
    public boolean checkOnce(boolean active) {
        if (active) {
            new Thread(() -> checkNew(active)).start();
            return true;
        } else {
            long now = System.currentTimeMillis();
            if (newVerEntity != null || now - lastCheckTime <= minCheckInterval) {
                return false;
            } else {
                new Thread(() -> checkNew(active)).start();
                return true;
            }
        }
    }

    public void startAutoCheck() {
        startAutoCheck(config.getInitialDelay(), config.getPeriod());
    }

    /**
     * stopAutoCheck() nulls runnableCheckNew, so a fresh task is always created here, while the
     * single-thread scheduler is kept and reused.
     */
    private void startAutoCheck(long initialDelay, long delay) {
        stopAutoCheck();
        if (runnableCheckNew == null) {
            runnableCheckNew = new Runnable() {
                @Override
                public void run() {
                    if (isPause()) {
                        setPause(false);
                    } else {
                        checkNew(false);
                    }
                }
            };
        }
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        futureCheckNew = scheduler.scheduleAtFixedRate(runnableCheckNew, initialDelay, delay, TimeUnit.SECONDS);
    }

    public void stopAutoCheck() {
        if (futureCheckNew != null) {
            // cancel(false) lets a check already running finish; only later runs are dropped.
            futureCheckNew.cancel(false);
            futureCheckNew = null;
        }
        runnableCheckNew = null;
    }

    public void startDownload(){
        // The flag is cleared only by the finish and error callbacks below.
        if (mDownloading) {
            return;
        }
        mDownloading = true;
        String filePath = Environment.getExternalStorageDirectory() + DIRECTORY_DOWNLOAD;
        // Needs newVerEntity from an earlier check; FileDownloader checks that the name it
        // supplies stays inside the download directory.
        FileDownloader downloader = new FileDownloader(context, filePath, newVerEntity.getFileName());
        downloader.setDownloadListener(new FileDownloader.DownloadListener() {

            @Override
            public void onProgress(int progress) {
                // Callbacks arrive on the download thread, so each is posted to the Handler's
                // thread before reaching listeners.
                mHandler.post(() -> {
                    for (UpdateListener updateListener : mUpdateListenerList) {
                        updateListener.onProgress(progress);
                    }
                });
            }

            @Override
            public void onDownloadFinish() {
                mDownloading = false;
                mHandler.post(() -> {
                    for (UpdateListener updateListener : mUpdateListenerList) {
                        updateListener.onDownloadFinish();
                    }
                });
            }

            @Override
            public void onDownLoadError(int errorCode) {
                mDownloading = false;
                mHandler.post(() -> {
                    for (UpdateListener updateListener : mUpdateListenerList) {
                        updateListener.onDownLoadError(errorCode);
                    }
                });
            }
        });

        downloader.download(newVerEntity);
    }

    public File getDownloadFile() {
        String filePath = Environment.getExternalStorageDirectory() + DIRECTORY_DOWNLOAD;
        // Uses the same directory and name as startDownload(), so it points at the file a download
        // writes; newVerEntity must be set.
        return new File(filePath, newVerEntity.getFileName());
    }

    public interface UpdateListener {
        void onUpdate(boolean hasNew);
        void onProgress(int progress);
        void onDownloadFinish();
        /**
         * what carries FileDownloader's error code, which is 6 for every failure it reports.
         */
        void onDownLoadError(int what);
    }


}
