// Stand-in for the Aliyun OSS Android SDK's OSSFederationToken: temporary STS credentials.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSFederationToken {
    /** No upload engine reads the credentials here, so none are kept. */
    public OSSFederationToken(String accessKeyId, String secretKeyId, String securityToken, String expiration) {
    }
}
