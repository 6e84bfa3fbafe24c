package com.sylarix.upgrade.processor;

/**
 * Progress of a download and of the install that follows it; called on the main thread.
 */
public interface DownloadProcessor {
    void onDownloadStart();

    void onDownLoading(int progress);

    void onDownLoadFinish();

    void onInstallReadied();

    void onInstallStart();

    void onApkMd5Fail();

    void onInstallFinish();

    void onInstallFail(String reason);
}
