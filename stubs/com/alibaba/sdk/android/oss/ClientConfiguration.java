// Stand-in for the Aliyun OSS Android SDK's ClientConfiguration: connection settings.
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    public int connectionTimeout;
    public int socketTimeout;
    public int maxConcurrentRequest;
    public int maxErrorRetry;
}
