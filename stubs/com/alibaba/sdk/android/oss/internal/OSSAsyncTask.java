// Stand-in for the Aliyun OSS Android SDK's OSSAsyncTask: a handle to cancel a request.
package com.alibaba.sdk.android.oss.internal;

public class OSSAsyncTask<T> {
    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
