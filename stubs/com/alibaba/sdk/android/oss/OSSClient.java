// Stand-in for the Aliyun OSS Android SDK's OSSClient. No OSS upload engine is available in this
// build, so every upload ends, on a background thread, with a ClientException in onFailure.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient implements OSS {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "oss-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final String endpoint;

    public OSSClient(Context context, String endpoint, OSSFederationCredentialProvider credentialProvider,
            ClientConfiguration conf) {
        this.endpoint = endpoint;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request,
            OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        executor.execute(() -> callback.onFailure(request, new ClientException(task.isCanceled()
                ? "upload canceled" : "no OSS service available for endpoint " + endpoint), null));
        return task;
    }
}
