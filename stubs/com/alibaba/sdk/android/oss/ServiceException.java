// Stand-in for the Aliyun OSS Android SDK's ServiceException: an error answered by the server.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
