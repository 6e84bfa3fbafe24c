/*
 * Extracts a ZIP archive into a directory on a background thread and reports progress, success and
 * errors through a callback. The archive and target directory are checked on the caller's thread;
 * everything after that runs on the new thread, so callbacks arrive there. Entries are counted
 * once to compute a percentage, then each entry is written, or skipped if its path resolves
 * outside the target directory.
 */
package com.vellavio.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUncompressUtils {

    private static final int BUFFER_SIZE = 8 * 1024; // 8KB缓冲区

    /**
     * 解压回调：返回进度/成功/错误
     */
    public interface UncompressCallback {
        void onProgress(int progress); // 进度 0-100
        void onSuccess();             // 解压成功
        void onError(String errorMsg);// 解压失败（含错误信息）
    }

    /**
     * 解压ZIP包
     * @param zipFilePath 压缩包绝对路径
     * @param destDirPath 解压目标目录绝对路径
     * @param callback 解压回调
     */
    public static void uncompress(String zipFilePath, String destDirPath, UncompressCallback callback) {
        File zipFile = new File(zipFilePath);
        // This error and the directory error below are reported on the caller's thread, before any
        // thread starts.
        if (!zipFile.exists()) {
            callback.onError("压缩包不存在：" + zipFilePath);
            return;
        }

        // 创建解压目标目录
        File destDir = new File(destDirPath);
        if (!destDir.exists()) {
            if (!destDir.mkdirs()) {
                callback.onError("创建解压目录失败：" + destDirPath);
                return;
            }
        }

        // 开启子线程执行IO操作（避免阻塞主线程）
        new Thread(() -> {
            ZipFile zip = null;
            try {
                // 指定编码（解决中文文件名乱码，优先UTF-8）
                zip = new ZipFile(zipFile, Charset.forName("UTF-8"));
                int totalEntry = 0;
                // 预计算总条目数（用于计算进度）
                Enumeration<? extends ZipEntry> enumeration = zip.entries();
                while (enumeration.hasMoreElements()) {
                    enumeration.nextElement();
                    totalEntry++;
                }

                // 目标目录规范路径，用于防止条目路径越出目标目录
                String destDirCanonical = destDir.getCanonicalPath();

                // 重置枚举器，开始解压
                enumeration = zip.entries();
                int currentCount = 0;
                while (enumeration.hasMoreElements()) {
                    ZipEntry zipEntry = enumeration.nextElement();
                    String entryName = zipEntry.getName();
                    File destFile = new File(destDir, entryName);

                    // 跳过指向目标目录之外的条目
                    String destFileCanonical = destFile.getCanonicalPath();
                    // An entry whose canonical path is neither the target directory nor inside it,
                    // such as "../x", is reported and skipped. It is not counted, so progress then
                    // stays below 100.
                    if (!destFileCanonical.equals(destDirCanonical)
                            && !destFileCanonical.startsWith(destDirCanonical + File.separator)) {
                        callback.onError("非法路径：" + entryName);
                        continue;
                    }

                    // 处理目录（文件夹）
                    if (zipEntry.isDirectory()) {
                        // A directory that cannot be created is reported, but it still counts
                        // toward progress.
                        if (!destFile.exists() && !destFile.mkdirs()) {
                            callback.onError("创建目录失败：" + destFile.getPath());
                        }
                        currentCount++;
                        // Integer percentage; with 4 entries the values are 25, 50, 75 and 100. An
                        // empty archive never reaches this division.
                        callback.onProgress(currentCount * 100 / totalEntry);
                        continue;
                    }

                    // 处理文件：先创建父目录
                    File parentDir = destFile.getParentFile();
                    if (!parentDir.exists()) {
                        if (!parentDir.mkdirs()) {
                            callback.onError("创建父目录失败：" + parentDir.getPath());
                            // The file is skipped and not counted, so the final progress value
                            // falls short of 100.
                            continue; // 跳过当前文件，继续解压其他
                        }
                    }

                    // 读取ZIP条目流并写入目标文件
                    try (InputStream is = zip.getInputStream(zipEntry);
                         OutputStream os = new FileOutputStream(destFile)) {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int readLen;
                        while ((readLen = is.read(buffer)) != -1) {
                            os.write(buffer, 0, readLen);
                        }

                        // 关闭资源
                        os.flush();
                        os.close();
                        is.close();
                    }

                    // 更新进度
                    currentCount++;
                    callback.onProgress(currentCount * 100 / totalEntry);
                }

                // 解压成功回调
                callback.onSuccess();

            } catch (FileNotFoundException e) {
                callback.onError("文件未找到：" + e.getMessage());
            } catch (IOException e) {
                callback.onError("IO异常：" + e.getMessage());
            } catch (Exception e) {
                // Any other failure, such as an unreadable archive, ends extraction with a single
                // error; the ZIP file is still closed in the finally block.
                callback.onError("解压失败：" + e.getMessage());
            } finally {
                // 关闭ZIP文件资源
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
