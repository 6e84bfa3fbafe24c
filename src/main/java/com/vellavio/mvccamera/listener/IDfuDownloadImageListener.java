package com.vellavio.mvccamera.listener;

import java.io.File;

// DFU 下载文件回调。
public interface IDfuDownloadImageListener
{
    // 下载img开始。
    public void onStart();

    // 下载img文件过程中返回已发送多少byte。
    public void onDownLoadFile(File file,long sendBytes, long totalBytes);

    // 升级结果。
    public void onResult(boolean bSuccess);

    // 开始安装升级文件。
    public void onInstallStart();

    // 安装升级文件完成。
    public void onInstallEnd();
}
