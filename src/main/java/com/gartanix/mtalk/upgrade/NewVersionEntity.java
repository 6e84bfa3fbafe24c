/*
 * Describes an available upgrade: version identifiers, package file name, MD5, size and download
 * URLs, plus patch data (old package MD5 and size, patch name, MD5 and URLs). It is a mutable
 * bean: lists start as empty ArrayLists, strings as null and numbers as zero. MultiThreadDownload
 * reads the first URL, the file name, the MD5 and the version name.
 */
package com.gartanix.mtalk.upgrade;

import java.util.ArrayList;
import java.util.List;

public class NewVersionEntity {
    private int verId = 0;
    private long version = 0;
    private long minSpeedKB = 0;
    private String versionName = null;
    private String fileName = null;
    private String md5 = null;
    private String desc = null;
    /**
     * MultiThreadDownload downloads only from the entry at index 0, so the list needs at least one
     * URL before a download starts.
     */
    private List<String> urls = new ArrayList<>();
    private String oldMd5 = null;
    private long oldFileSize = 0;
    private String patch = null;
    private String patchMd5 = null;
    private List<String> patchUrls = new ArrayList<>();
    private long fileSize = 0;



    public int getVerId() {
        return verId;
    }

    public void setVerId(int verId) {
        this.verId = verId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the held list itself, so changes made by callers show up in this entity.
     */
    public List<String> getUrls() {
        return urls;
    }

    /**
     * Replaces the list reference; later addUrl calls append to the list passed here.
     */
    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    /**
     * Appends to whichever list is currently held.
     */
    public void addUrl(String url){
        urls.add(url);
    }

    public long getMinSpeedKB() {
        return minSpeedKB;
    }

    public String getOldMd5() {
        return oldMd5;
    }

    public void setOldMd5(String oldMd5) {
        this.oldMd5 = oldMd5;
    }

    public long getOldFileSize() {
        return oldFileSize;
    }

    public void setOldFileSize(long oldFileSize) {
        this.oldFileSize = oldFileSize;
    }

    public void setMinSpeedKB(long minSpeedKB) {
        this.minSpeedKB = minSpeedKB;
    }

    public String getPatch() {
        return patch;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    public void setPatchMd5(String patchMd5) {
        this.patchMd5 = patchMd5;
    }

    public List<String> getPatchUrls() {
        return patchUrls;
    }

    public void setPatchUrls(List<String> patchUrls) {
        this.patchUrls = patchUrls;
    }

    /**
     * Includes every field, fileSize among them, for logging.
     */
    @Override
    public String toString() {
        return "NewVersionEntity{" +
                "verId=" + verId +
                ", version=" + version +
                ", minSpeedKB=" + minSpeedKB +
                ", versionName='" + versionName + '\'' +
                ", fileName='" + fileName + '\'' +
                ", md5='" + md5 + '\'' +
                ", desc='" + desc + '\'' +
                ", urls=" + urls +
                ", oldMd5='" + oldMd5 + '\'' +
                ", oldFileSize=" + oldFileSize +
                ", patch='" + patch + '\'' +
                ", patchMd5='" + patchMd5 + '\'' +
                ", patchUrls=" + patchUrls +
                ", fileSize=" + fileSize +
                '}';
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Kept separately from the HTTP Content-Length that MultiThreadDownload uses to size the local
     * file.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
