/*
 * Uploads a local file to an OSS bucket without blocking, using the OSS client and bucket name
 * given at construction. asyncPutFile checks the object key and the local file first, and only
 * logs and returns if either is missing. Otherwise the SDK reports the outcome through a callback,
 * which deletes the uploaded file on request or logs the error.
 */
package com.gartanix.mtalk.aliyun.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

public class OssService {
    private static final String TAG = "OssService";

    private final OSS oss;
    private final String bucket;

    public OssService(OSS oss, String bucket) {
        this.oss = oss;
        this.bucket = bucket;
    }

    /**
     * 异步上传文件
     */
    public void asyncPutFile(String objKey, String localFile, boolean deleteOnSucceed) {
        // A null or empty key and a missing file both end the call with only a warning in the log.
        // No upload starts and no callback fires, so the caller gets no signal.
        if(objKey == null || objKey.isEmpty()){
            Log.w(TAG, "asyncPutFile Object Null");
            return;
        }
        if(!new File(localFile).exists()){
            Log.w(TAG, "asyncPutFile localFile Not Exist: " + localFile);
            return ;
        }
        PutObjectRequest put = new PutObjectRequest(bucket, objKey, localFile);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d(TAG, "PutObject Upload Success: " + request.getUploadFilePath());
                if(deleteOnSucceed) {
                    // The path kept on the request is used, so the file given as localFile is
                    // removed only after the upload succeeds.
                    new File(request.getUploadFilePath()).delete();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String content = "";
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    content = clientExcepion.toString();
                }
                // When both exceptions are present, the service exception's text replaces the
                // client exception's text in the log.
                content = serviceException != null ? serviceException.toString() : content;

                Log.d(TAG, "PutObject Excepion: " + content);
            }
        });
    }
}
