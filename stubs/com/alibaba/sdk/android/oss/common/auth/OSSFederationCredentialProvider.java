// Stand-in for the Aliyun OSS Android SDK's OSSFederationCredentialProvider: supplies STS tokens.
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSFederationCredentialProvider {
    public abstract OSSFederationToken getFederationToken();
}
