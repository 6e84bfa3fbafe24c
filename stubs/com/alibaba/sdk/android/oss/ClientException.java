// Stand-in for the Aliyun OSS Android SDK's ClientException: a local (client-side) failure.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
