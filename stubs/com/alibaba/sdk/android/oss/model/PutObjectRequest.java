// Stand-in for the Aliyun OSS Android SDK's PutObjectRequest: a local file to upload.
package com.alibaba.sdk.android.oss.model;

public class PutObjectRequest {
    private final String uploadFilePath;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }
}
