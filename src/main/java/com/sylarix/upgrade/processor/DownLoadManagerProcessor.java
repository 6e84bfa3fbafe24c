package com.sylarix.upgrade.processor;

/**
 * Downloads the package described by a version entity.
 */
public interface DownLoadManagerProcessor<T> {
    void downloadApk(T entity);
}
